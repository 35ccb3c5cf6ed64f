package sen.yuan.magic.magic_core.xFunctor

import org.junit.Assert.assertEquals
import org.junit.Test

/** The server's ISO times, as the order and share screens show them. */
class DateXTest {
    /** A fraction of a second of any length is that fraction, not a count of milliseconds. */
    @Test
    fun aFractionOfASecondIsReadAsSuch() {
        val whole = "2017-10-15T01:11:06GMT+08:00".UTC8ToDateClass_ss()!!.time
        assertEquals(whole + 123, "2017-10-15T01:11:06.123456789GMT+08:00".UTC8ToDateClass_ss()!!.time)
        assertEquals(whole + 500, "2017-10-15T01:11:06.5GMT+08:00".UTC8ToDateClass_ss()!!.time)
    }
}
