/*
 * Shows the outcome of claiming a task reward. The boolean argument stored under PARAM picks the
 * icon, title, message and button text. Both buttons only dismiss the dialog, and
 * setCancelable(false) keeps a back press from closing it.
 */
package com.milatec.app.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatec.app.R;

import sen.yuan.magic.magic_core.app_module.BaseDialog;

public class TaskResultDialog extends BaseDialog {

    /**
     * Argument key the caller must put into the fragment's Bundle. If it is missing or false, the
     * failure texts are shown.
     */
    public static final String PARAM = "isSuccess";


    @Override
    protected void initContentView() {
        super.initContentView();
        setCancelable(false);

        // Defaults to the failure case when the dialog was created without arguments.
        boolean isSuccess = false;
        if(getArguments() != null){
            isSuccess = getArguments().getBoolean(PARAM,false);
        }

        ImageView topIcon = mRootLayout.findViewById(R.id.top_icon);
        TextView title = mRootLayout.findViewById(R.id.tv_title);
        TextView message = mRootLayout.findViewById(R.id.tv_msg);
        TextView knowAbear = mRootLayout.findViewById(R.id.bt_know);
        TextView closeDialog = mRootLayout.findViewById(R.id.btn_close);

        // The success case shows the crown icon with the claimed texts. Any other value shows the
        // lose icon with the keep-trying texts.
        if(isSuccess){
            topIcon.setImageResource(R.mipmap.icon_crown);
            title.setText("领取成功");
            message.setText("领取成功，您已获得奖励");
            knowAbear.setText("我知道了");
        }else {
            topIcon.setImageResource(R.mipmap.icon_lose);
            title.setText("领取失败");
            message.setText("您尚未满足条件，请继续加油哦");
            knowAbear.setText("好的");
        }

        // Both buttons just dismiss, and nothing tells the caller which one was pressed.
        knowAbear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_6;
    }

    @Override
    protected boolean isBgFromSelf() {
        return false;
    }

    @Override
    protected boolean isWhiteBackground() {
        return false;
    }






    @Override
    protected int getLayoutId() {
        return R.layout.dialog_task;
    }
}
