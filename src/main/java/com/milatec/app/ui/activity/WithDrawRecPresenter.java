/*
 * Requests one page of withdrawal records through HttpManager and reports the outcome to
 * WithDrawRecView. Errors and a null result go to queryFailed, and any other result goes to
 * queryOk.
 */
package com.milatec.app.ui.activity;

import com.game.rxhttp.HttpManager;
import com.milatec.app.base.defalut.mvp.HBasePresenter;
import com.milatec.app.data_transfer_object.WithDrawRecData;
import com.milatec.app.rxinput.WithDrawRecInput;
import com.milatec.app.source.BaseCallBack;
import com.milatec.app.source.RxApiSource;

public class WithDrawRecPresenter extends HBasePresenter<WithDrawRecView> {
    WithDrawRecPresenter(WithDrawRecView view) {
        super(view);
    }

    /**
     * next is the page cursor sent in WithDrawRecInput. The activity passes "1" for the first page
     * and afterwards whatever the last reply returned.
     */
    public void query(String next){
        WithDrawRecInput input =new WithDrawRecInput();
        input.setNext(next);
        HttpManager.getInstance().requestHttp(RxApiSource.withdrawRecord.setObj(input), new BaseCallBack<WithDrawRecData>() {
            @Override
            public void onError(String message) {
                mView.queryFailed(message);
            }

            @Override
            public void onResult(WithDrawRecData result) {
                if(result==null){
                    mView.queryFailed("数据异常");
                    return;
                }
                mView.queryOk(result);
            }
        });
    }
}
