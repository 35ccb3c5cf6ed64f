/*
 * Binds WithDrawRecord items into rows for a RecyclerArrayAdapter. Each row shows the creation
 * time, amount, status in its own color, account, name and an optional reason.
 */
package com.milatec.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib_base.util.StringUtil;
import com.example.lib_base.util.TimeUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.milatec.app.R;
import com.milatec.app.data_transfer_object.WithDrawRecord;

public class WithDrawAdapter extends RecyclerArrayAdapter<WithDrawRecord> {
    public WithDrawAdapter(Context context) {
        super(context);
    }

    @Override
    public CommonViewHoler OnCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHoler view = new CommonViewHoler(LayoutInflater.from(getContext()).inflate(R.layout.item_view_withdraw_rec, parent, false));
        return view;
    }

    class CommonViewHoler extends BaseViewHolder<WithDrawRecord> {
        TextView tvMoney;
        TextView tvState;
        TextView tvAccount;
        LinearLayout llReason;
        TextView tvReason;
        TextView tvName;
        TextView tvTime;
        /**
         * Looks up the seven views once per holder, so setData only writes values.
         */
        CommonViewHoler(View itemView) {
            super(itemView);
            tvTime= itemView.findViewById(R.id.tv_time);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvState = itemView.findViewById(R.id.tv_state);
            tvAccount = itemView.findViewById(R.id.tv_account);
            llReason = itemView.findViewById(R.id.ll_reason);
            tvReason = itemView.findViewById(R.id.tv_reason);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(WithDrawRecord item) {
            super.setData(item);
            // created_at is formatted by TimeUtil.utc8ToDate_ss.
            tvTime.setText(TimeUtil.utc8ToDate_ss(item.getCreated_at()));
            // The amount is divided by 100f, so 12345 becomes 123.45, and then passed with "" to
            // StringUtil.append.
            tvMoney.setText(StringUtil.append(item.getAmount()/100f,""));
            tvState.setText(item.getStatus_name());
            // Color.parseColor throws IllegalArgumentException for a status_color string it cannot
            // parse.
            tvState.setTextColor(Color.parseColor(item.getStatus_color()));
            tvAccount.setText(item.getAccount());
            // The reason row is hidden when the description is null or empty and shown otherwise.
            // tvReason still receives StringUtil.unNullString of that description.
            llReason.setVisibility(TextUtils.isEmpty(item.getDescription())?View.GONE:View.VISIBLE);
            tvReason.setText(StringUtil.unNullString(item.getDescription()));
            tvName.setText(item.getName());

        }
    }

}
