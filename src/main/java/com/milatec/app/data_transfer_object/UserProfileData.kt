/*
 * Holds the user profile payload as nested immutable data classes. The top-level record bundles a
 * token and flags with a Profile, a PddUser, a Report and a Taoke, plus a tag set, a ttl and
 * several URL strings. Every property has a default, so UserProfileData() builds a complete
 * instance with empty strings, zeros, false flags and default nested objects. Only profile is a
 * var, so it alone can be reassigned after construction; the other fields change only through
 * copy().
 */
package com.milatec.app.data_transfer_object

/**
 * The top-level token is separate from Profile.token. Both default to an empty string, and nothing
 * here keeps them in step. Because the default Profile is built fresh, two UserProfileData() calls
 * give unequal values, while copy() shares the Profile and compares equal.
 */
data class UserProfileData (
    val token: String = "",
    val failed: Boolean = false,
    val over_push: Boolean = false,
    var profile: Profile = Profile(),
    val pdd_user: PddUser = PddUser(),
    val report: Report = Report(),
    val taoke: Taoke = Taoke(),
    val tags: Set<String> = emptySet(),

    val ttl: Long = 0L,
    val x_url: String = "",
    val yfd_url: String = "",
    val order_url: String = "",
    val yfd_settings_url: String = "",

    ) {
    /**
     * Flags here are stored as Int or Long rather than Boolean. push_sns_ignore_me alone defaults
     * to 1, while the other push settings default to 0. became_at, deleted_at, permissions and
     * wechat_service are typed Any and default to a new Any(), which compares by identity, so
     * Profile() == Profile() is false.
     */
    data class Profile (
        val extra_parent_bonus_rate: Float = 0.0f,
        val ignore_team_contribution: Int = 0,
        val is_fanli: Int = 0,
        val is_team_leader: Int = 0,
        val team_leader_id: Int = 0,
        val alipay: String = "",
        val alipay_name: String = "",
        val app_notification_enabled: Long = 0L,
        val app_reg_id: String = "",
        val avatar: String = "",
        val bank_branch: String = "",
        val bank_id: String = "",
        val bank_name: String = "",
        val became_at: Any = Any(),
        val chatroom_is_robot: Int = 0,
        val class_id: Long = 0L,
        val commission_rate: Float = 0f,
        val created_at: String = "",
        val deleted_at: Any = Any(),
        val grandpa_bonus_rate: Float = 0.0f,
        val grandpa_id: Long = 0L,
        val grandson_bonus_rate : Float = 0.0f,
        val group_id: Long = 0L,
        val id: Long = 0L,
        val invite_code: String = "",
        val is_robot: Int = 0,
        val label: String = "",
        val name: String = "",
        val open_id: OpenId = OpenId(),
        val parent_bonus_rate: Float = 0.0f,
        val parent_id: Long = 0L,
        val permissions: Any = Any(),
        val phone: String = "",
        val push_customize_content: Int = 0,
        val push_customize_groups: Int = 0,
        val push_enable_filehelper: Int = 0,
        val push_sns_ignore_me: Int = 1,
        val push_enable_kouling: Long = 0L,
        val push_gap_minutes: Long = 0L,
        val push_ignore_me: Long = 0L,
        val qrcode: String = "",
        val relation_id: Long = 0L,
        val relation_name: String = "",
        val relation_needed: Long = 0L,
        val relation_spm_id: String = "",
        val role: Long = 0L,
        val role_resources: String = "",
        val signature: String = "",
        val son_bonus_rate: Float = 0.0f,
        val spm_id: String = "",
        val spm_name: String = "",
        val status: Long = 0L,
        val taoke_id: Long = 0L,
        val token: String = "",
        val total_income: Long = 0L,
        val unsecure_password: String = "",
        val updated_at: String = "",
        val wallet: Long = 0L,
        val wechat_service: Any = Any(),
        val weixin_open_id: String = "",
        val weixin_uid: String = "",
        val ws_enabled: Long = 0L,
        val ws_id: String = "",
        val ws_login_time: String = "",
        val ws_logout_time: String = "",
        val ws_nickname: String = "",
        val ws_served_groups: Long = 0L,
        val ws_server: String = "",
        val ws_service_expired_at: String = "",
        val ws_status: Long = 0L,
        val is_x: Int = 0,
        val x_level: Int = 0,
        val money_30: Float = 0f,

    ) {
        // Pairs a string with a Valid flag; the default is an empty string with Valid false.
        data class OpenId (
            val String: String = "",
            val Valid: Boolean = false
        )
    }

    /**
     * Money fields here are Double, while Profile.wallet and Profile.total_income are Long, so
     * amounts from the two must be converted before they are combined.
     */
    data class PddUser (
        val id: Long = 0L,
        val taoke_id: Long = 0L,
        val user_id: Long = 0L,
        val pdd_open_id: String = "",
        val pdd_pid: PddPid = PddPid(),
        val pdd_total_income: Double = 0.0,
        val wallet: Double = 0.0,
        val total_income: Double = 0.0,
        val created_at: String = "",
        val updated_at: String = ""
    ) {
        /**
         * Has the same shape as Profile.OpenId but is a separate type, so a value of one cannot be
         * assigned where the other is expected.
         */
        data class PddPid (
            val String: String = "",
            val Valid: Boolean = false
        )
    }

    /**
     * Each of the four fixed periods defaults to a zeroed ReportDetail, so an empty report reads
     * as 0.0 everywhere rather than null.
     */
    data class Report (
        val last_month: ReportDetail = ReportDetail(),
        val month: ReportDetail = ReportDetail(),
        val today: ReportDetail = ReportDetail(),
        val yesterday: ReportDetail = ReportDetail(),
    ) {
        /**
         * All five figures are Double, counts included, so a count of 3 is held as 3.0.
         */
        data class ReportDetail(
            val count_self: Double = 0.0,
            val count_team: Double = 0.0,
            val income_agent_total: Double = 0.0,
            val income_self_total: Double = 0.0,
            val income_team_total: Double = 0.0,
        )
    }

    /**
     * Switches mix Int, Long and Boolean. cms_enabled is Long, so a check must compare it with 1L,
     * since Kotlin rejects == between Long and Int. xjby and show_pay_entry are Boolean and are
     * read directly.
     */
    data class Taoke (
        val app: App = App(),
        val agent_pay_enabled: Int = 0,
        val agent_robot_enabled: Int = 0,
        val agent_robot_visible: Int = 0,
        val avatar: String = "",
        val cms_enabled: Long = 0L,
        val order_enabled: Long = 0L,
        val relation_auth_enabled: Long = 0L,
        val settle_enabled: Int = 0,
        val team: String = "",
        val url: String = "",
        val xjby: Boolean = false,
        val show_pay_entry: Boolean = false,
        val team_mode: Int = 0,
    ) {
        /**
         * Holds three strings for the contact and download entries, each defaulting to empty.
         */
        data class App (
            val contact_qrcode: String = "",
            val download_qrcode: String = "",
            val download_url: String = "",
        )
    }
}
