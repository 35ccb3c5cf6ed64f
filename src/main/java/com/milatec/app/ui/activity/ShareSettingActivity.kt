/*
 * Shows and edits a user's push settings. initView runs the refresh action, renderView paints each
 * switch and the push interval from a UserProfileData, and initEvent wires taps that toggle
 * switches, step the interval and hand saving to ShareSettingSaveClick. Each switch ImageView
 * keeps its current image resource id in its tag: initButton and switchButton write it and
 * getSwitchStateID reads it back, so after rendering the tag holds the on/off state. The robot
 * rows and the product group label read the shared state object rather than a passed profile. An
 * ActionSearchThenSuperSearch event on MagicBus closes the screen.
 */
package com.milatec.app.ui.activity

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.milatec.app.R
import com.milatec.app.actions.ActionSearchThenSuperSearch
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.state
import kotlinx.android.synthetic.main.activity_share_setting.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class ShareSettingActivity(override var content_layout_id: Int = R.layout.activity_share_setting) : BaseActivity() {
    /**
     * Minutes between pushes as typed in the field. A blank field counts as 5, so both stepper
     * buttons start from 5 when it is empty.
     */
    val push_gap_time: Int
        get() =  if(this.push_gap_minutes.text.isBlank()) 5 else this.push_gap_minutes.text.toString().toInt()
    val refresh: () -> Unit = ShareSettingRefreshAction(this)

    companion object {
        /**
         * Opens the push settings from a share screen, passing on its Moments flag and the groups
         * it can push to.
         */
        fun start(activity: Activity, is_sns: Int, groups: List<ShareableGroupsData.Group>) {
            // The groups are copied into an ArrayList before being put in the intent extras under
            // "groups".
            activity.startActivity<ShareSettingActivity>("is_sns" to is_sns, "groups" to ArrayList(groups))
        }
    }


    override fun onSignalReceiver() {
        super.onSignalReceiver()
        // Closes this screen whenever an ActionSearchThenSuperSearch event is posted. The
        // subscription is added to subscriptionList, and errors are only logged.
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ finish() }, { Log.e("MagicBus", "——【原因】——" + it.cause) }).addInList(subscriptionList)
    }

    fun renderView(it: UserProfileData ) {
        // The two robot rows show only when the shared profile has both agent_robot_visible and
        // agent_robot_enabled equal to 1. This check reads state, not the profile passed in.
        if (state.userProfileData.taoke.agent_robot_visible == 1 && state.userProfileData.taoke.agent_robot_enabled == 1) {
            layout_is_qdg.visibility = View.VISIBLE
            layout_is_sldg.visibility = View.VISIBLE
        } else {
            layout_is_qdg.visibility = View.GONE
            layout_is_sldg.visibility = View.GONE
        }
        initButton(push_customize_content, it.profile.push_customize_content)
        initButton(push_customize_groups, it.profile.push_customize_groups)
        initButton(push_enable_filehelper, it.profile.push_enable_filehelper)
        // Inverted: a stored push_sns_ignore_me of 1 renders as unselected, and 0 renders as
        // selected.
        initButton(push_sns_ignore_me, reverseTempState(it.profile.push_sns_ignore_me))
        initButton(is_robot, it.profile.is_robot)
        initButton(chatroom_is_robot, it.profile.chatroom_is_robot)
        push_gap_minutes.setText(it.profile.push_gap_minutes.toString())
        signature.setText(it.profile.signature)
    }
    override fun initView() {
        super.initView()
        refresh()
    }


    override fun initEvent() {
        super.initEvent()
        // Each switch toggles on tap. getSwitchStateID gives 0 for the unselected image, and
        // switchButton maps 0 to the selected image and 1 back to unselected.
        push_customize_content.onSingleClick {
            switchButton(push_customize_content, getSwitchStateID(push_customize_content))
        }
        push_customize_groups.onSingleClick {
            switchButton(push_customize_groups, getSwitchStateID(push_customize_groups))
        }
        is_robot.onSingleClick {
            switchButton(is_robot, getSwitchStateID(is_robot))
        }
        chatroom_is_robot.onSingleClick {
            switchButton(chatroom_is_robot, getSwitchStateID(chatroom_is_robot))
        }
        push_enable_filehelper.onSingleClick {
            switchButton(push_enable_filehelper, getSwitchStateID(push_enable_filehelper))
        }
        push_sns_ignore_me.onSingleClick {
            switchButton(push_sns_ignore_me, getSwitchStateID(push_sns_ignore_me))
        }
        click_black_list.onClick {
            shareSettingSingleClick7(click_black_list, this@ShareSettingActivity, it)
        }
         layout_choice_product_group.onClick {
             shareSettingSingleClick8(layout_choice_product_group, this@ShareSettingActivity, it)
         }

        text_minus.onSingleClick {
            // A blank field is set to 5; otherwise the value drops by one, for example 3 becomes
            // 2.
            push_gap_minutes.setText((if(push_gap_minutes.text.isBlank()) push_gap_time else push_gap_time - 1 ).toString())
        }

        text_plus.onSingleClick {
            // A blank field counts as 5, so the first tap writes 6.
            push_gap_minutes.setText((push_gap_time +1).toString())
        }

        button.onClick {
            ShareSettingSaveClick(button, this@ShareSettingActivity).onClick()
        }
    }
    fun initButton(imageView: ImageView, stateID: Int): Int {
        // 0 renders the fdsz_button_wxz image and any other value renders fdsz_button_xz. The id
        // also goes into the tag so getSwitchStateID can read the state back.
        val image = if(stateID == 0) R.mipmap.fdsz_button_wxz else R.mipmap.fdsz_button_xz
        imageView.imageResource = image
        imageView.tag = image
        return image
    }
    fun switchButton(imageView: ImageView, stateID: Int): Int {
        // This is the opposite mapping of initButton: 0 gives fdsz_button_xz. Passing in the
        // current state from getSwitchStateID therefore flips the switch.
        val image = if(stateID == 0) R.mipmap.fdsz_button_xz else R.mipmap.fdsz_button_wxz
        imageView.imageResource = image
        imageView.tag = image
        return image
    }
    // 0 while the button shows the unselected image, otherwise 1
    fun getSwitchStateID(imageView: ImageView): Int {
        // A view whose tag is not yet set also counts as 1, so tapping it before renderView sets
        // the unselected image.
        return if(imageView.tag == R.mipmap.fdsz_button_wxz) 0 else 1
    }
   fun reverseTempState(stateID: Int): Int {
        return if(stateID == 0) 1 else 0
    }

   override fun onResume() {
        super.onResume()
        // This is read on every resume, so a change to state.selectedProductGroup made while this
        // screen was in the background shows on return.
        text_group.text = state.selectedProductGroup.name
    }
}
