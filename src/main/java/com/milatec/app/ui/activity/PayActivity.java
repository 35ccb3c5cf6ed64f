/*
 * Lets the user pick a renewal period of one to six months, shows the fee for it and hands the
 * server's payment URL to the Alipay SDK. initView builds six MonthPay entries in a list that both
 * PayAdapter and this activity read, and the selected flag on those entries is the only record of
 * the chosen month. Tapping a tile clears every flag, sets one, redraws the grid and requests that
 * month's fee. The pay button reads the selection back and requests a pay path for it. Each
 * network call runs on the io scheduler and delivers on the main thread, and initData loads the
 * profile to show the service expiry date.
 */
package com.milatec.app.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.milatec.app.R;
import com.milatec.app.base.BaseActivity;
import com.milatec.app.data_transfer_object.FeeData;
import com.milatec.app.data_transfer_object.MonthPay;
import com.milatec.app.data_transfer_object.PayPath;
import com.milatec.app.data_transfer_object.UserProfileData;
import com.milatec.app.source.ResponseWrapper;
import com.milatec.app.ui.adapter.PayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sen.yuan.magic.magic_core.xFunctor.DateXKt;

public class PayActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private PayAdapter adapter;

    /**
     * Holds months 1 to 6 in order, so index pos maps to month pos + 1. The adapter holds this
     * same list, so flag changes made here show up after notifyDataSetChanged.
     */
    private List<MonthPay> list = new ArrayList<>();

    private TextView ws_service_expired_at;
    private TextView btnPay;

    private TextView feeTv;

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        ws_service_expired_at = findViewById(R.id.ws_service_expired_at);
        btnPay = findViewById(R.id.btnPay);
        feeTv = findViewById(R.id.feeTv);

        // Three columns lay the six month tiles out as two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // i runs from 1 to 6, giving six entries, none selected at start.
        for (int i = 1; i < 7; i++) {
            list.add(new MonthPay(i, false));
        }

        adapter = new PayAdapter(list);
        adapter.setListener(new PayAdapter.OnClickPayListener() {
            @Override
            public void clickmonth(int pos) {
                // Clearing every flag first keeps at most one month selected, which
                // getSelectedMonth relies on.
                for (MonthPay monthPay : list) {
                    monthPay.setSelected(false);
                }

                list.get(pos).setSelected(true);
                adapter.notifyDataSetChanged();

                // A fee request goes out on every tap, so quick taps can leave several in flight.
                getFee(list.get(pos).getMonth());
            }
        });
        recyclerView.setAdapter(adapter);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 0 means nothing is chosen, since valid months start at 1.
                if (getSelectedMonth() == 0) {
                    toast("请选择续费月数");
                    return;
                }
                getPayPath(getSelectedMonth());
            }
        });

    }

    @Override
    protected void initData() {
        refresh();
    }

    /**
     * Fetches the profile with argument 1 and shows ws_service_expired_at after converting it with
     * DateXKt.UTC8ToDate_mm. On failure a toast shows the exception message and the label keeps
     * its text.
     */
    private void refresh() {
        getApi().getProfile(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseWrapper<UserProfileData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        toast("网络故障" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseWrapper<UserProfileData> data) {
                        String s = DateXKt.UTC8ToDate_mm(data.getData().getProfile().getWs_service_expired_at());
                        ws_service_expired_at.setText(s);
                    }
                });
    }

    /**
     * month is final so the observer can compare it with the current selection when the reply
     * arrives.
     */
    private void getFee(final int month) {
        getApi().getFee(month)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseWrapper<FeeData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        toast("网络故障" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseWrapper<FeeData> data) {
                        // A reply for a month that is no longer selected is dropped.
                        if (month != getSelectedMonth()) {
                            return;
                        }
                        // price is in cents
                        feeTv.setText("" + data.getData().getPrice() / 100.0F);
                    }
                });
    }

    /**
     * Asks the server for a payment URL for the given month and passes it to
     * PayTask.payInterceptorWithUrl.
     */
    private void getPayPath(int month) {
        getApi().getPayPath(month)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseWrapper<PayPath>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        toast("网络故障" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseWrapper<PayPath> data) {
                        PayTask alipay = new PayTask(PayActivity.this);

                        // A null payload and an empty URL both take the else branch, which toasts
                        // the server's message instead.
                        if (data.getData() != null && !TextUtils.isEmpty(data.getData().getPay_url())) {
                            alipay.payInterceptorWithUrl(data.getData().getPay_url(), true, new H5PayCallback() {
                                @Override
                                public void onPayResult(final H5PayResultModel result) {
                                    result.getReturnUrl();

                                    final String code = result.getResultCode();

                                    // The toast and finish touch the UI, so they are posted with
                                    // runOnUiThread whatever thread delivers the callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only 9000 closes the screen. 8000, 4000, 5000, 6001
                                            // and 6002 each show a message and keep the screen
                                            // open, and any other code does nothing.
                                            switch (code) {
                                                case "9000":
                                                    toast("订单支付成功");
                                                    finish();
                                                    break;
                                                case "8000":
                                                    toast("正在处理中");

                                                    break;
                                                case "4000":
                                                    toast("订单支付失败");

                                                    break;
                                                case "5000":
                                                    toast("重复请求");

                                                    break;
                                                case "6001":
                                                    toast("用户中途取消");

                                                    break;
                                                case "6002":
                                                    toast("网络连接出错");

                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });

                                }
                            });
                        } else {
                            toast(data.getMessage());
                        }

                    }
                });
    }

    /**
     * Returns the month of the last selected entry, or 0 if none is selected. Under the
     * single-selection rule in clickmonth this is the one chosen month, so tapping the third tile
     * gives 3.
     */
    private int getSelectedMonth() {
        int save = 0;
        for (MonthPay monthPay : list) {
            if (monthPay.isSelected()) {
                save = monthPay.getMonth();
            }
        }

        return save;
    }

    private void toast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    @Override
    public int getContent_layout_id() {
        return R.layout.activity_pay;
    }

    /**
     * Does nothing; the layout comes only from getContent_layout_id.
     */
    @Override
    public void setContent_layout_id(int content_layout_id) {

    }

}
