// Stand-in for com.bigkoo.convenientbanner.ConvenientBanner (Bigkoo ConvenientBanner): a
// ViewPager of pages made by Holders, a row of indicator dots, and turning to the next page by
// itself on the main looper. Written from VideoFragment's calls.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

    private final ViewPager mViewPager;
    private final LinearLayout mLlIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator mHolderCreator;
    private int[] mIndicatorRes;
    private OnItemClickListener mOnItemClickListener;
    private long mTurningTime;

    private final Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            int count = mDatas.size();
            if (count > 1) {
                // After the last page this scrolls all the way back to page 0, and it keeps
                // turning while the banner is touched. The library loops by default, so it moves
                // on without that jump, and it stops turning on touch down until the touch ends.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLlIndicator = new LinearLayout(context);
        mLlIndicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mLlIndicator, lp);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        // A copy: the caller refills its list before it sets the pages again.
        mDatas = new ArrayList<>(datas);
        mViewPager.setAdapter(new BannerPagerAdapter());
        buildIndicator();
        return this;
    }

    /**
     * @param res {drawable of a dot, drawable of the current page's dot}
     */
    public ConvenientBanner<T> setPageIndicator(int[] res) {
        mIndicatorRes = res;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Moves on one page every ms milliseconds (back to the first after the last) until
     * stopTurning.
     */
    public ConvenientBanner<T> startTurning(long ms) {
        stopTurning();
        mTurningTime = ms;
        mHandler.postDelayed(mTurningTask, ms);
        return this;
    }

    public void stopTurning() {
        mHandler.removeCallbacks(mTurningTask);
    }

    private void buildIndicator() {
        mLlIndicator.removeAllViews();
        if (mIndicatorRes == null) return;
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(4), 0, dp(4), 0);
            mLlIndicator.addView(dot);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (mIndicatorRes == null) return;
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mLlIndicator.getChildCount(); i++) {
            ((ImageView) mLlIndicator.getChildAt(i))
                    .setImageResource(mIndicatorRes[i == current ? 1 : 0]);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // This gives just the page count, because the stub has no looping. The library's
            // default pager lets a swipe past the last page come round to the first.
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, mDatas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
