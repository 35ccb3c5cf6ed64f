/*
 * Draws each MonthPay as a grid tile labelled with its month count plus "个月" and styled by its
 * selected flag. A selected tile gets a red background with white text, and any other tile gets a
 * gray background with black text. The list is held by reference, so the owner edits the flags and
 * calls notifyDataSetChanged. A tap only reports the tile's position through OnClickPayListener
 * and changes nothing itself.
 */
package com.milatec.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milatec.app.R;
import com.milatec.app.data_transfer_object.MonthPay;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.VH> {

    private List<MonthPay> mDatas;

    public PayAdapter(List<MonthPay> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_pay, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // A MonthPay with month 3 makes the tile read "3个月".
        holder.title.setText(mDatas.get(position).getMonth() + "个月");

        if (mDatas.get(position).isSelected()) {
            holder.title.setBackgroundResource(R.drawable.red_bd2);
            holder.title.setTextColor(0xFFFFFFFF);
        } else {
            holder.title.setBackgroundResource(R.drawable.bg_corner_gray);
            holder.title.setTextColor(0xFF000000);
        }

        // The listener is read when the tile is tapped, so setListener must be called before the
        // user can tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickmonth(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private OnClickPayListener listener;

    public void setListener(OnClickPayListener listener) {
        this.listener = listener;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final TextView title;

        public VH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    public interface OnClickPayListener {
        void clickmonth(int pos);
    }
}
