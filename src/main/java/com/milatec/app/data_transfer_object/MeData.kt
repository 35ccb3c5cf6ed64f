/*
 * Holds a FAQ string, a list of ads, a profile, a report of counts and income totals for five
 * periods, a URL string and a list of tutorials, all as immutable data classes. Every property has
 * a default, so each class can be built with no arguments and yields empty strings, empty lists
 * and zeroed counters instead of nulls.
 */
package com.milatec.app.data_transfer_object

/**
 * The profile type comes from UserProfileData, so changes there change what this class holds. All
 * properties are val, so copy() is how to derive an altered instance.
 */
data class MeData(val faq: String = "",
                  val ads: List<Ad> = emptyList(),
                  val profile: UserProfileData.Profile = UserProfileData.Profile(),
                  val report: Report = Report(),
                  val yfd_url: String = "",
                  val tutorials: List<Tutorial> = emptyList()){

    /**
     * Each of the five periods is a separate class with the same six Long fields. A field added to
     * one must be added to the others by hand, and callers cannot treat them through one shared
     * type.
     */
    data class Report(
            val last_month: LastMonth = LastMonth(),
            val month: Month = Month(),
            val today: Today = Today(),
            val week: Week = Week(),
            val yesterday: Yesterday = Yesterday()
    ){
        /**
         * Counts and income are split three ways: agent, self and family. No combined total is
         * stored, so a caller sums them, for example 2 + 3 + 0 gives 5.
         */
        data class LastMonth(
                val count_agent: Long = 0L,
                val count_self: Long = 0L,
                val income_agent_total: Long = 0L,
                val income_self_total: Long = 0L,
                val income_family_total: Long = 0L,
                val count_family: Long = 0L
        )
        data class Week(
                val count_agent: Long = 0L,
                val count_self: Long = 0L,
                val income_agent_total: Long = 0L,
                val income_self_total: Long = 0L,
                val income_family_total: Long = 0L,
                val count_family: Long = 0L
        )

        data class Yesterday(
                val count_agent: Long = 0L,
                val count_self: Long = 0L,
                val income_agent_total: Long = 0L,
                val income_self_total: Long = 0L,
                val income_family_total: Long = 0L,
                val count_family: Long = 0L
        )

        data class Month(
                val count_agent: Long = 0L,
                val count_self: Long = 0L,
                val income_agent_total: Long = 0L,
                val income_self_total: Long = 0L,
                val income_family_total: Long = 0L,
                val count_family: Long = 0L
        )

        data class Today(
                val count_agent: Long = 0L,
                val count_self: Long = 0L,
                val income_agent_total: Long = 0L,
                val income_self_total: Long = 0L,
                val income_family_total: Long = 0L,
                val count_family: Long = 0L
        )
    }

    /**
     * A default Ad has an empty image, link and title, so any display must handle blank strings.
     */
    data class Ad(
            val image: String = "",
            val link: String = "",
            val title: String = ""
    )

    /**
     * A usage tutorial page (the FAQ entry opens the only one directly, or the tutorial list).
     */
    data class Tutorial(
            val title: String = "",
            val url: String = ""
    )
}
