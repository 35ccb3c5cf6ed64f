/*
 * Shows withdrawal records in a paged list driven by the next cursor. refresh resets the cursor to
 * "1", clears the adapter and queries. queryOk stores the reply's cursor and appends its items.
 * When the load-more footer appears, another query runs with that cursor, or, if the cursor is
 * empty, paging ends. queryFailed pauses load-more so the footer stops firing until the user acts.
 */
package com.milatec.app.ui.activity;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.milatec.app.R;
import com.milatec.app.base.defalut.mvp.HBaseMvpActivity;
import com.milatec.app.data_transfer_object.WithDrawRecData;
import com.milatec.app.ui.adapter.WithDrawAdapter;

import java.util.ArrayList;

public class WithDrawRecordActivity extends HBaseMvpActivity<WithDrawRecPresenter, WithDrawRecView> implements WithDrawRecView {
    private EasyRecyclerView recyclerView;
    private WithDrawAdapter adapter;
    private String next;

    @Override
    protected WithDrawRecPresenter getPresenter() {
        return new WithDrawRecPresenter(this);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerView);
        initAdapter();
        // startRefreshing is paired with the stopRefreshing calls in both queryOk and queryFailed.
        startRefreshing();
        refresh();
    }

    @Override
    protected void refresh() {
        // The cursor is reset before clearing, so the first query always asks for page "1".
        next = "1";
        adapter.clear();
        mPresenter.query(next);
    }

    @Override
    public void queryFailed(String message) {
        stopRefreshing();
        adapter.pauseMore();
        toast(message);
    }

    @Override
    public void queryOk(WithDrawRecData data) {
        stopRefreshing();
        // The stored cursor replaces the old one, and the next load-more call uses it.
        next = data.getNext();
        adapter.addAll(data.getItems());
    }

    private void initAdapter() {
        adapter = new WithDrawAdapter(this);
        adapter.setMore(R.layout.more_progress, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // An empty cursor means no further pages. Adding an empty list adds no rows and
                // ends the load-more state, so the no_more layout shows instead.
                if (!TextUtils.equals("", next)) {
                    mPresenter.query(next);
                } else {
                    adapter.addAll(new ArrayList());
                }
            }

            @Override
            public void onMoreClick() {

            }
        });
        adapter.setNoMore(R.layout.no_more);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_draw_record;
    }
}
