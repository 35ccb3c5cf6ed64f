/*
 * Hosts a subclass layout inside a shared frame with an optional title bar and error page, and
 * loads data lazily based on visibility. onCreateView inflates the frame, fills the header and
 * content, then tries a refresh, and setUserVisibleHint tries again whenever the fragment becomes
 * visible. Both paths check isReady and the visible hint, so initData runs only once the view
 * exists and the fragment is visible; isOverLoaded chooses between loading on every such visit or
 * only the first. Title, error and loading views are created on first use and cached in their
 * fields.
 */
package com.example.lib_base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.lib_base.R;
import com.example.lib_base.ui.commonView.impl.HDefaultErrorView;
import com.example.lib_base.ui.commonView.impl.HDefaultLoadingView;
import com.example.lib_base.ui.commonView.impl.HDefaultTitleView;
import com.example.lib_base.ui.commonView.view.HBaseErrorView;
import com.example.lib_base.ui.commonView.view.HBaseHeadView;
import com.example.lib_base.ui.commonView.view.HBaseLoadingView;

import java.util.Map;

public abstract class HBaseFragment extends Fragment implements View.OnClickListener {
    protected FrameLayout baseContentLayout;
    protected FrameLayout headerLayout, networkErrorLayout;

    protected HBaseHeadView headView;
    protected HBaseErrorView errorView;
    protected HBaseLoadingView loadingView;
    /**
     * Set once the frame view is inflated; refresh and refresh2 do nothing until then, which
     * covers setUserVisibleHint being called before onCreateView.
     */
    private boolean isReady = false;
    /**
     * Set by the first load and never cleared, so through refresh2 data loads at most once per
     * fragment instance.
     */
    private boolean isLoaded = false;
    protected FragmentActivity mActivity;

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    protected String getTitleString() {
        return "";
    }

    /**
     * 是否重载
     */
    protected boolean isOverLoaded() {
        // True routes loads through refresh, which calls initData on every visible pass; false
        // routes them through refresh2, which loads only once.
        return true;
    }

    /**
     * 是否有标题
     */
    protected boolean hasTitleView(){
        return false;
    };

    /**
     * 是否有错误页
     */
    protected boolean hasErrorPage() {
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCreat();
    }

    /**
     * 优先初始化
     */
    protected void initCreat() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before the refresh below, otherwise the first load for an already visible
        // fragment would be skipped.
        isReady = true;
        View rootView = inflater.inflate(R.layout.fragment_hbase, container,false);
        initHeadView(rootView);
        initContentView(rootView);
        // Outside a ViewPager the visible hint defaults to true, so a plain fragment loads here;
        // inside one, a hidden page waits for setUserVisibleHint.
        if (isOverLoaded()) refresh(); else refresh2();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // With isOverLoaded true, each visible hint received after the view exists calls initData
        // again.
        if (getUserVisibleHint()){
            if (isOverLoaded()) refresh(); else refresh2();
        }

    }

    /**
     * 刷新
     */
    protected void refresh() {
        if (isReady && getUserVisibleHint()) {
            isLoaded = true;
            initData();
        }
    }

    protected void refresh2() {
        if (isReady && getUserVisibleHint() && !isLoaded) {
            isLoaded = true;
            initData();
        }
    }

    @Override
    public void onClick(View v) {

    }


    protected HBaseErrorView getErrorView() {
        if (errorView == null) {
            errorView = new HDefaultErrorView(getActivity());
        }

        return errorView;
    }


    protected HBaseHeadView getTitleView() {
        if (headView == null) {
            headView = new HDefaultTitleView(getActivity());
        }
        return headView;
    }



    protected void initHeadView(View rootView) {
        // The header frame is looked up even without a title, so the field is set either way, but
        // the frame stays empty when hasTitleView is false.
        headerLayout = (FrameLayout)rootView.findViewById(R.id.lib_layout_header);
        if (!hasTitleView())return;
        // getTitleView creates the default title view on first call, so a subclass can override it
        // to supply its own header.
        getTitleView().getTextview().setText(getTitleString());
        getTitleView().getBackView().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBack();
            }

        });
        headerLayout.addView(getTitleView().getView());
    }

    /**
     * 个性化ContentView
     */
    @CallSuper
    protected void initContentView(View rootView) {
        baseContentLayout = (FrameLayout)rootView.findViewById(R.id.lib_base_content);
        networkErrorLayout = (FrameLayout)rootView.findViewById(R.id.lib_layout_network_error);

        // Inflated with the content frame as parent for layout params but not attached, then added
        // after clearing so the frame holds only this one child.
        View childView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), baseContentLayout, false);
        baseContentLayout.removeAllViews();
        baseContentLayout.addView(childView);

        // Without an error page the error frame keeps whatever the shared layout defines, and
        // showErrorView still toggles its visibility.
        if (hasErrorPage()) {
            networkErrorLayout.setVisibility(View.GONE);
            networkErrorLayout.removeAllViews();
            networkErrorLayout.addView(getErrorView().getView());
        }
    }


    public void showErrorView() {
        baseContentLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }


    public void showContentView() {
        baseContentLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }




    public HBaseLoadingView getLoadingView() {

        if (loadingView == null) {
            // Created with the library's loading dialog style; showProgressDialog and
            // dismissProgressDialog both use this cached instance's dialog.
            loadingView = new HDefaultLoadingView(getActivity(),
                    R.style.LibDefaultLoadingDialogStyle);

        }
        return loadingView;
    }

    /***
    * 结束loading
    *
    */
    public void dismissProgressDialog() {
        getLoadingView().getDialog().dismiss();
    }

    /***
     * 开始loading
     *
     */
    public void showProgressDialog() {
        getLoadingView().getDialog().show();
    }

    /**
     * Wired to the title view's back button; finishes the host activity by default.
     */
    protected void onBack() {
        getActivity().finish();
    }

    protected View findView(int id) {
        return findView(id, true);
    }

    protected View findView(int id, boolean needClick) {
        // Searches only inside the content frame, not the header or error page; by default the
        // found view also gets this fragment as its click listener.
        View view = baseContentLayout.findViewById(id);
        if (view != null && needClick) {
            view.setOnClickListener(this);
        }
        return view;
    }


    /**
     * 跳转到下一个页面
     */
    protected void router(Class toActivity) {
        // Classes that are not activities are ignored, so no intent is started.
        if (Activity.class.isAssignableFrom(toActivity) || AppCompatActivity.class.isAssignableFrom(toActivity)) {
            Intent intent = new Intent(getActivity() , toActivity);
            startActivity(intent);
        }
    }

    protected void router(Class toActivity, Map<String, String> intentValues) {
        if (Activity.class.isAssignableFrom(toActivity) || AppCompatActivity.class.isAssignableFrom(toActivity)) {
            Intent intent = new Intent(getActivity() , toActivity);
            if (intentValues != null) {
                for (String key : intentValues.keySet()) {
                    intent.putExtra(key, intentValues.get(key));
                }
            }
            startActivity(intent);
        }

    }

    protected void toast(String string) {
        toast(string, false);
    }

    protected void toast(String string, boolean center) {
        if(string != null && isAdded()){
            Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached on attach and cleared on detach, so mActivity is null whenever the fragment is
        // not attached.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
