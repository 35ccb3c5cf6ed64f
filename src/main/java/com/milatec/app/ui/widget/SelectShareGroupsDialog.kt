/*
 * Shows a dialog listing the groups from a ShareableGroupsData argument, where each row tap flips
 * that group's is_select flag. newInstance packs the data into the arguments bundle and attaches
 * the listener. getIntentData unpacks the data before initContentView builds the list from it.
 * Confirm hands the adapter's full list to the listener and closes the dialog, while close only
 * dismisses. The companion also holds a shared dialog reference and a lazily built adapter that
 * other classes in this package read.
 */
package com.milatec.app.ui.widget

import android.app.AlertDialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milatec.app.R
import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.ui.adapter.SelectShareGroupsRecyclerAdapter

import sen.yuan.magic.magic_core.app_module.BaseDialog

class SelectShareGroupsDialog : BaseDialog() {

    /**
     * Assigned in getIntentData; as a lateinit it throws if initContentView reads it before that
     * has run.
     */
    private lateinit var data: ShareableGroupsData
    /**
     * Held only on the instance, not in the arguments bundle, so it is not rebuilt from saved
     * state the way data is.
     */
    var listener:OnClickListener? = null

    override fun getIntentData() {
        super.getIntentData()
        // Without arguments a default-constructed ShareableGroupsData is used, so the list shows
        // whatever groups that default holds.
        data = if (arguments != null) {
            arguments!!.getSerializable("data" ) as ShareableGroupsData
        } else {
            ShareableGroupsData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_share_groups
    }

    override fun getBgRes(): Int {
        return R.drawable.bg_white_corner_6
    }

    override fun isWhiteBackground(): Boolean {
        return false
    }

    override fun getWidthMargin(): Int {
        return 20
    }

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    override fun isCancel(): Boolean {
        return true
    }

    override fun isBgFromSelf(): Boolean {
        return false
    }

    override fun initContentView() {
        super.initContentView()
        var ivClose = mRootLayout.findViewById<ImageView>(R.id.iv_close)
        var recyclerView = mRootLayout.findViewById<RecyclerView>(R.id.recycler_view)
        var tvConfirm = mRootLayout.findViewById<TextView>(R.id.tv_confirm)
        var adapter = SelectShareGroupsRecyclerAdapter(context)
        recyclerView.adapter = adapter
        adapter.clear()
        adapter.addAll(data.groups)
        // Selection is stored on the group objects themselves, so the list passed on confirm
        // already reflects every toggle; the whole list is redrawn after each flip.
        adapter.setOnItemClickListener {adapter.getItem(it).is_select = !adapter.getItem(it).is_select; adapter.notifyDataSetChanged()  }
        ivClose.setOnClickListener { dismissAllowingStateLoss() }
        tvConfirm.setOnClickListener {
            // Unselected groups are passed too, so the receiver must filter on is_select itself.
            listener?.onClick(adapter.allData)
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * Static reference read by dismiss and the SingleClick classes; nothing in this class
         * assigns it.
         */
        var dialog: AlertDialog? = null

        /**
         * A second adapter, created on first access and distinct from the one built in
         * initContentView; the ShowLambda classes read selections from this one.
         */
        val adapter: SelectShareGroupsRecyclerAdapter by lazy(SelectShareGroupsDialogAdapter)

        fun dismiss() {
            dialog?.dismiss()
        }

        @JvmStatic
        fun newInstance(data:ShareableGroupsData, listener: OnClickListener?):SelectShareGroupsDialog {
            var dialog = SelectShareGroupsDialog()
            var bundle = Bundle()
            bundle.putSerializable("data", data)
            dialog.arguments = bundle
            dialog.listener = listener
            return dialog
        }
    }

    interface OnClickListener{
        fun onClick(groups: List<ShareableGroupsData.Group>)
    }
}
