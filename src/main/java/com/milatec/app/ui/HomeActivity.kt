/*
 * Hosts a bottom navigation bar whose tabs swap five lazily created fragments in one container:
 * each selection hides every fragment, then shows the chosen one or adds it on its first visit.
 * Tabs other than the first send a user with an empty token to the login screen instead. The back
 * key on the discover tab first steps back inside the business fragment, then falls to a
 * double-press exit. For a signed-in user, creation may show an upgrade dialog and then fetches
 * social connections, offering WeChat binding when none exist; a login-back event returns the bar
 * to the first tab.
 */
package com.milatec.app.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.HttpManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.milatec.app.R
import com.milatec.app.actions.ActionLoginBack
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.ConnectionData
import com.milatec.app.source.BaseCallBack
import com.milatec.app.source.RxApiSource
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.fragment.BusinessFragment
import com.milatec.app.ui.fragment.HomeFragment
import com.milatec.app.ui.widget.BindWechatDialog
import com.milatec.app.ui.widget.UpgradeLevelDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.app_module.DoubleClickExitApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource

class HomeActivity(override var content_layout_id: Int = R.layout.activity_home) : BaseActivity() {
    /**
     * Each fragment field stays null until its tab is first shown; the kept instance is reused
     * afterwards, so its view and state survive tab switches.
     */
    var homeFragment: HomeFragment? = null
    var discoverFragment: DiscoverFragment? = null
    var meFragment: MeFragment? = null
    var recommendFragment: RecommendFragment? = null
    var businessFragment: BusinessFragment? = null

    // Returns the given fragment, or a new one built through its no-argument constructor.
    private inline fun <reified T : BaseFragment> getFragmentInstance(fragment: T?): T
            = fragment ?: T::class.constructors.first { it.parameters.isEmpty() }.call()

    /**
     * Returning true marks the tapped item as selected, even on the login redirects, which return
     * before any fragment is shown; an unknown id returns false and leaves the selection
     * unchanged.
     */
    private val onNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            var transaction = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.forEach {
                transaction.hide(it)
            }
            // commitNow applies the hides at once, before the second transaction runs; allowing
            // state loss lets it go ahead after the activity state is saved.
            transaction.commitNowAllowingStateLoss()
            when (item.itemId) {
                R.id.navigation_selection -> {
                    setStatusBar(true)
                    transaction = supportFragmentManager.beginTransaction()
                    // A fragment already in the manager is only shown again, since adding it a
                    // second time to the container is not wanted; a null field means it was never
                    // added.
                    if (homeFragment != null) transaction.show(homeFragment!!)
                    else {
                        homeFragment = getFragmentInstance(homeFragment)
                        transaction.add(R.id.fragment_container, homeFragment!!)
                    }
                    transaction.commitNowAllowingStateLoss()
                    return true
                }
                // This tab shows businessFragment; discoverFragment has the square tab below.
                R.id.navigation_discover -> {
                    setStatusBar(false)
                    // An empty token is treated as signed out, so the login screen opens and no
                    // fragment is shown behind it.
                    if (NetSource.token.isEmpty()) {
                        startActivity<LoginMainActivity>()
                        return true
                    }
                    transaction = supportFragmentManager.beginTransaction()
                    if (businessFragment != null) transaction.show(businessFragment!!)
                    else {
                        businessFragment = getFragmentInstance(businessFragment)
                        transaction.add(R.id.fragment_container, businessFragment!!)
                    }
                    transaction.commitNowAllowingStateLoss()
                    return true
                }
                // The square tab shows the discover page (its data is portal/square), for a signed-in user.
                R.id.navigation_square -> {
                    setStatusBar(false)
                    if (NetSource.token.isEmpty()) {
                        startActivity<LoginMainActivity>()
                        return true
                    }
                    transaction = supportFragmentManager.beginTransaction()
                    if (discoverFragment != null) transaction.show(discoverFragment!!)
                    else {
                        discoverFragment = getFragmentInstance(discoverFragment)
                        transaction.add(R.id.fragment_container, discoverFragment!!)
                    }
                    transaction.commitNowAllowingStateLoss()
                    return true
                }
                R.id.navigation_me -> {
                    setStatusBar(false)
                    if (NetSource.token.isEmpty()) {
                        // Only this tab passes an "action" extra, set to "logout", to the login
                        // screen.
                        startActivity<LoginMainActivity>("action" to "logout")
                        return true
                    }
                    transaction = supportFragmentManager.beginTransaction()
                    if (meFragment != null) transaction.show(meFragment!!)
                    else {
                        meFragment = getFragmentInstance(meFragment)
                        transaction.add(R.id.fragment_container, meFragment!!)
                    }
                    transaction.commitNowAllowingStateLoss()
                    return true
                }
                R.id.navigation_recommend -> {
                    // As with the first tab this passes true to setStatusBar, while the other
                    // three tabs pass false.
                    setStatusBar(true)
                    if (NetSource.token.isEmpty()) {
                        startActivity<LoginMainActivity>()
                        return true
                    }
                    transaction = supportFragmentManager.beginTransaction()
                    if (recommendFragment != null) transaction.show(recommendFragment!!)
                    else {
                        recommendFragment = getFragmentInstance(recommendFragment)
                        transaction.add(R.id.fragment_container, recommendFragment!!)
                    }
                    transaction.commitNowAllowingStateLoss()
                    return true
                }
            }
            return false
        }
    }

    /**
     * The discover tab shows businessFragment, so back presses there are first offered to it.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val nav_view: BottomNavigationView = findViewById(R.id.nav_view)
        if (nav_view.selectedItemId == R.id.navigation_discover) {
            val fragment = businessFragment
            if (fragment != null) {
                // For example, a back press while the fragment reports canGoBack() is consumed by
                // goBack() and the app stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK && fragment.canGoBack()) {
                    fragment.goBack()
                    return true
                } else return DoubleClickExitApp.doubleClickExitApp(keyCode)
                    ?: super.onKeyUp(keyCode, event)
            }
        }
        return DoubleClickExitApp.doubleClickExitApp(keyCode)
            ?: super.onKeyUp(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nav_view: BottomNavigationView = findViewById(R.id.nav_view)
        // The listener is attached before the menu is inflated and the first item selected, so the
        // selection on the next lines runs it and adds the home fragment.
        nav_view.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        commonX.loginForwardActivity = this
        nav_view.inflateMenu(R.menu.bottom_nav_menu)
        nav_view.selectedItemId = R.id.navigation_selection
        // A null tint list leaves the menu icons in their own colours rather than a tint; the same
        // call follows every programmatic selection here.
        nav_view.setItemIconTintList(null)
        // The named domain is registered with RetrofitUrlManager, which maps that name to a base
        // URL for requests tagged with it.
        RetrofitUrlManager.getInstance()
            .putDomain("xinjiang", "https://detailskip.taobao.com/")

        // Registered here and unregistered in onDestroy, so login-back events only reach a live
        // activity.
        EventBus.getDefault().register(this)
        // A signed-in user may see the upgrade dialog; the connection check runs only through
        // showUpgrade.
        if (NetSource.token.isNotEmpty()){
            showUpgrade()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the view lookup and tab change are safe; selecting the
     * first tab runs the listener and shows the home fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginBackReceive(event: ActionLoginBack) {
        val nav_view: BottomNavigationView = findViewById(R.id.nav_view)
        nav_view.selectedItemId = R.id.navigation_selection
        nav_view.setItemIconTintList(null)
    }

    private fun showUpgrade() {
        val profile = state.userProfileData.profile
        // For example, is_x 1, x_level 0 and money_30 3000 show the dialog, while money_30 2999 or
        // any non-zero x_level skip it.
        if (profile.is_x == 1 && profile.x_level == 0 && profile.money_30 >= 3000) {
            UpgradeLevelDialog().setListener(object :UpgradeLevelDialog.OnCommitListener{
                override fun commit() {
                    val nav_view: BottomNavigationView = findViewById(R.id.nav_view)
                    // Committing the upgrade switches to the discover tab, which shows the
                    // business fragment.
                    nav_view.selectedItemId = R.id.navigation_discover
                    nav_view.setItemIconTintList(null)
                }
            }).show(supportFragmentManager, "")
        }
        // The connection check runs whether or not the dialog was shown.
        getConnections()
    }

    private fun getConnections() {
        HttpManager.getInstance()
            .requestHttp(RxApiSource.socialConnections,object : BaseCallBack<ConnectionData>(){
                // A null error message shows no toast.
                override fun onError(msg: String?) {
                    msg?.apply {
                        ToastUtil.toast(msg, this@HomeActivity)
                    }
                }

                override fun onResult(data: ConnectionData?) {
                    data?.apply {
                        // Only a non-null result with an empty connections list offers WeChat
                        // binding; null data does nothing.
                        if (items.isEmpty()){
                            BindWechatDialog().setListener(object :BindWechatDialog.OnClickListener{
                                override fun click() {
                                    // The bind flag is set before the authorization request is
                                    // sent.
                                    state.wx_bind = true
                                    // The WeChat API is built with the app id from state.wx_id;
                                    // the SendAuth request with scope snsapi_userinfo asks the
                                    // user to authorize sharing their profile, and the reply
                                    // arrives outside this activity.
                                    val api:IWXAPI = WXAPIFactory.createWXAPI(this@HomeActivity, state.wx_id, true)
                                    var req = SendAuth.Req()
                                    req.scope = "snsapi_userinfo";
                                    req.state = "wechat_sdk_demo_test"
                                    api.sendReq(req)

                                }

                            }).show(supportFragmentManager, "")
                        }
                    }

                }

            })
    }

}
