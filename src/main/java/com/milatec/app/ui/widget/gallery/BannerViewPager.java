/*
 * A FrameLayout holding a ViewPager and, above it, a row of dot views. The configuration calls
 * only store values or adjust the pager. finishConfig builds every page view up front, installs an
 * adapter over that list, adds one dot per page and selects page 0. The page-change listener
 * registered in the constructor keeps mPostion and the dots in step with swipes, and
 * getCurrentView uses mPostion to return the live page. To show a new list, call initBanner and
 * then finishConfig again.
 */
package com.milatec.app.ui.widget.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.milatec.app.data_transfer_object.InvitateImgData;
import com.milatec.app.ui.widget.gallery.transformer.ZoomPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery banner of invite posters: each page shows a background image with the QR code and the
 * invite code drawn on it. Configured as a chain: initBanner, addPageMargin, addPointBottom,
 * addPoint, then finishConfig builds the pages and the dot indicator.
 */
public class BannerViewPager extends FrameLayout {

    /**
     * Told when the user taps the invite code on a page.
     */
    public interface OnClickBannerTextListener {
        void onClickBannerText();
    }

    private final ViewPager mViewPager;
    private final LinearLayout mPointLayout;
    /**
     * A copy of the list given to initBanner, so later changes to the caller's list do not reach
     * the banner.
     */
    private final List<InvitateImgData> mDatas = new ArrayList<>();
    /**
     * One view per poster, built once in finishConfig. The adapter adds and removes these same
     * objects instead of creating new pages.
     */
    private final List<View> mPages = new ArrayList<>();
    private boolean mIsGallery;
    /**
     * In dp. It stays 6 unless addPoint changes it.
     */
    private int mPointSize = 6;
    /**
     * 0 means no drawable was given; selectPoint then leaves those dots without a background.
     */
    private int mPointSelectedRes;
    private int mPointUnselectedRes;
    /**
     * Index of the selected page, updated by the page listener and reset to 0 by finishConfig.
     */
    private int mPostion = 0;
    private OnClickBannerTextListener mBannerListener2;

    public BannerViewPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerViewPager(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        // Lets the side pages draw into the padding set by addPageMargin, which is how the
        // neighbours show at the edges.
        mViewPager.setClipToPadding(false);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointLayout = new LinearLayout(context);
        mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the pager, so the dots are drawn on top of it.
        addView(mPointLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPostion = position;
                selectPoint(position);
            }
        });
    }

    /**
     * Takes the posters to show; a gallery banner shows the neighbouring pages smaller at the
     * sides.
     */
    public BannerViewPager initBanner(List<InvitateImgData> datas, boolean isGallery) {
        // Clearing first makes a repeated call replace the posters instead of appending to them.
        mDatas.clear();
        mDatas.addAll(datas);
        mIsGallery = isGallery;
        return this;
    }

    /**
     * pageMargin: gap between pages, sideMargin: how far the side pages show; both in dp.
     */
    public BannerViewPager addPageMargin(int pageMargin, int sideMargin) {
        // Applied at once. For example, pageMargin 10 and sideMargin 40 at density 3 give a 30 px
        // gap and 120 px of padding on each side.
        mViewPager.setPageMargin(dp2px(pageMargin));
        mViewPager.setPadding(dp2px(sideMargin), 0, dp2px(sideMargin), 0);
        return this;
    }

    /**
     * Distance of the dot row from the bottom, in dp.
     */
    public BannerViewPager addPointBottom(int bottom) {
        // The cast holds because the constructor added mPointLayout with FrameLayout LayoutParams.
        // The margin counts from the bottom because that gravity is BOTTOM.
        LayoutParams lp = (LayoutParams) mPointLayout.getLayoutParams();
        lp.bottomMargin = dp2px(bottom);
        mPointLayout.setLayoutParams(lp);
        return this;
    }

    /**
     * Dot size in dp and the drawables of the selected and the other dots.
     */
    public BannerViewPager addPoint(int pointSize, int selectedRes, int unselectedRes) {
        // Only stored, and read in finishConfig, so this must be called before finishConfig to
        // take effect.
        mPointSize = pointSize;
        mPointSelectedRes = selectedRes;
        mPointUnselectedRes = unselectedRes;
        return this;
    }

    /**
     * Builds one page per poster and the dots, and shows the first page.
     */
    public BannerViewPager finishConfig() {
        mPages.clear();
        for (InvitateImgData data : mDatas) {
            mPages.add(createPage(data));
        }
        if (mIsGallery) {
            // Keeps every page attached so the zoom transformer has the side pages to scale. With
            // an empty list the limit is 1, the smallest the ViewPager accepts.
            mViewPager.setOffscreenPageLimit(Math.max(1, mPages.size()));
            mViewPager.setPageTransformer(false, new ZoomPageTransformer());
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page views serve as their own keys, since instantiateItem returns the view
                // it adds.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = mPages.get(position);
                // The same view object is added each time. It can be added again only because
                // destroyItem removed it from the container first.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Clears the old dots so that repeated finishConfig calls do not pile up dots.
        mPointLayout.removeAllViews();
        for (int i = 0; i < mPages.size(); i++) {
            View point = new View(getContext());
            // For example, 6 dp at density 2 gives a 12 px dot with 6 px on each side, so the dots
            // sit 12 px apart.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(mPointSize), dp2px(mPointSize));
            lp.leftMargin = dp2px(mPointSize) / 2;
            lp.rightMargin = dp2px(mPointSize) / 2;
            mPointLayout.addView(point, lp);
        }
        // Set directly because setCurrentItem(0) on a pager already at page 0 need not trigger
        // onPageSelected.
        mPostion = 0;
        mViewPager.setCurrentItem(0);
        selectPoint(0);
        return this;
    }

    public BannerViewPager setmBannerListener2(OnClickBannerTextListener listener) {
        mBannerListener2 = listener;
        return this;
    }

    /**
     * Index of the page on screen.
     */
    public int getmPostion() {
        return mPostion;
    }

    /**
     * The page on screen, e.g. to save it as an image; null before finishConfig.
     */
    public View getCurrentView() {
        // With no pages, before finishConfig or after an empty list, this returns null.
        if (mPostion < 0 || mPostion >= mPages.size()) {
            return null;
        }
        return mPages.get(mPostion);
    }

    private View createPage(InvitateImgData data) {
        Context context = getContext();
        FrameLayout page = new FrameLayout(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView bg = new ImageView(context);
        // FIT_XY stretches the background to fill the whole page, whatever its aspect ratio.
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        page.addView(bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Glide loads asynchronously, so the background stays empty until the image arrives; a
        // page captured earlier lacks it.
        Glide.with(context).load(data.getUrl()).into(bg);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        page.addView(bottom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        ImageView qr = new ImageView(context);
        // The QR code arrives as a finished bitmap in data and is not generated here.
        qr.setImageBitmap(data.getQrContent());
        bottom.addView(qr, new LinearLayout.LayoutParams(dp2px(80), dp2px(80)));

        TextView tip = new TextView(context);
        tip.setText("扫码下载");
        tip.setTextColor(parseColor(data.getTextColor()));
        bottom.addView(tip);

        TextView code = new TextView(context);
        code.setText("邀请码：" + data.getCode());
        code.setTextColor(parseColor(data.getCodeColor()));
        code.setBackgroundColor(parseColor(data.getCodeBgColor()));
        code.setPadding(dp2px(8), dp2px(2), dp2px(8), dp2px(2));
        // This is View.OnClickListener, reached through the inherited name, not the banner's own
        // listener interface.
        code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so setmBannerListener2 also works when called after
                // finishConfig.
                if (mBannerListener2 != null) {
                    mBannerListener2.onClickBannerText();
                }
            }
        });
        LinearLayout.LayoutParams codeLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Lifts the QR, tip and code block 24 dp above the bottom edge of the page.
        codeLp.bottomMargin = dp2px(24);
        bottom.addView(code, codeLp);
        return page;
    }

    private void selectPoint(int position) {
        // A position outside the dot range leaves every dot unselected.
        for (int i = 0; i < mPointLayout.getChildCount(); i++) {
            int res = i == position ? mPointSelectedRes : mPointUnselectedRes;
            if (res != 0) {
                mPointLayout.getChildAt(i).setBackgroundResource(res);
            }
        }
    }

    /**
     * Colours come from the server as "#RRGGBB"; an unreadable one is drawn black.
     */
    private static int parseColor(String color) {
        try {
            // Color.parseColor also accepts "#AARRGGBB" and colour names. A null or malformed
            // string throws a RuntimeException, which is caught below, so "#FF0000" gives red and
            // "abc" gives black.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    private int dp2px(int dp) {
        // The cast truncates; for example, 8 dp at density 2.75 is 22.0 and gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
