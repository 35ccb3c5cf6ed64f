/*
 * Holds income figures as immutable values: this and last month's totals, a family split, a wallet
 * amount, and a nested report of counts and totals for five periods. Every property has a default,
 * so each level can be built with no arguments.
 */
package com.milatec.app.data_transfer_object

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, and any unset figure reads as 0.0.
 */
data class IncomeDetailData(
    val last_month: Double = 0.0,
    val month: Double = 0.0,
    val last_month_family: Double = 0.0,
    val month_family: Double = 0.0,
    val report: Report = Report(),
    val wallet: Double = 0.0
){
    /**
     * Each period defaults to a fresh instance whose counts and totals are all zero.
     */
    data class Report(
        val last_month: LastMonth = LastMonth(),
        val month: Month = Month(),
        val today: Today = Today(),
        val week: Week = Week(),
        val yesterday: Yesterday = Yesterday()
    ){
        /**
         * The five period classes have identical fields but are distinct types, so one cannot be
         * passed where another is expected.
         */
        data class LastMonth(
            val count_agent: Int = 0,
            val count_self: Int = 0,
            val income_agent_total: Double = 0.0,
            val income_self_total: Double = 0.0,
            val count_family: Int = 0,
            val income_family_total: Double = 0.0,
        )

        data class Month(
            val count_agent: Int = 0,
            val count_self: Int = 0,
            val income_agent_total: Double = 0.0,
            val income_self_total: Double = 0.0,
            val count_family: Int = 0,
            val income_family_total: Double = 0.0,
        )

        data class Today(
            val count_agent: Int = 0,
            val count_self: Int = 0,
            val income_agent_total: Double = 0.0,
            val income_self_total: Double = 0.0,
            val count_family: Int = 0,
            val income_family_total: Double = 0.0,
        )

        data class Week(
            val count_agent: Int = 0,
            val count_self: Int = 0,
            val income_agent_total: Double = 0.0,
            val income_self_total: Double = 0.0,
            val count_family: Int = 0,
            val income_family_total: Double = 0.0,
        )

        data class Yesterday(
            val count_agent: Int = 0,
            val count_self: Int = 0,
            val income_agent_total: Double = 0.0,
            val income_self_total: Double = 0.0,
            val count_family: Int = 0,
            val income_family_total: Double = 0.0,
        )
    }
}
