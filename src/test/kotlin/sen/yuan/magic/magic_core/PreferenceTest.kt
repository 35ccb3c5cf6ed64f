/*
 * Robolectric tests for the Preference property delegate and the state token setter. Settings
 * declares three properties stored through Preference, each with a default. A second Settings
 * instance must read back what the first wrote, including a list and a FastPurchaseListData
 * object, so the values live outside the instance. The second test checks that assigning
 * state.token also updates NetSource.token and the LocalSpUtil entry named by state.token_name.
 * Assigning null clears state.token and leaves an empty string in LocalSpUtil.
 */
package sen.yuan.magic.magic_core

import org.robolectric.RuntimeEnvironment
import com.game.rxhttp.LocalSpUtil
import com.milatec.app.data_transfer_object.FastPurchaseListData
import com.milatec.app.source.state
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sen.yuan.magic.magic_core.source.net.NetSource

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {
    private class Settings {
        var count: Int by Preference(0, RuntimeEnvironment.getApplication())
        var keywords: MutableList<String> by Preference(mutableListOf(), RuntimeEnvironment.getApplication())
        var favourites: FastPurchaseListData by Preference(FastPurchaseListData(), RuntimeEnvironment.getApplication())
    }

    @Test
    fun valuesOutliveTheObjectThatWroteThem() {
        Settings().apply {
            count = 3
            keywords = mutableListOf("裙子", "T恤")
            favourites = FastPurchaseListData().apply { items.add(com.milatec.app.data_transfer_object.CommonProductData()) }
        }
        val later = Settings()
        assertEquals(3, later.count)
        assertEquals(listOf("裙子", "T恤"), later.keywords)
        assertEquals(1, later.favourites.items.size)
    }

    @Test
    fun theTokenIsKeptWhereTheAppReadsItAndSigningOutClearsIt() {
        state.token = "t-1"
        assertEquals("t-1", NetSource.token)
        assertEquals("t-1", LocalSpUtil.getString(state.token_name))
        state.token = null
        assertNull(state.token)
        assertEquals("", LocalSpUtil.getString(state.token_name))
    }
}
