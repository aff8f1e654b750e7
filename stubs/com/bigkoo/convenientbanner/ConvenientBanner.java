// Stand-in for the ConvenientBanner library's banner view (com.bigkoo.convenientbanner.ConvenientBanner):
// a ViewPager of holder pages with an indicator row, turned on a timer.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout indicators;
    private List<T> data = new ArrayList<>();
    private int[] indicatorIds;
    private long turnMillis;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            // Steps forward and, from the last page, jumps back to the first with a backwards
            // scroll; the library loops pages endlessly by default, so it keeps scrolling forward.
            if (count > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            postDelayed(this, turnMillis);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators();
            }
        });
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> creator, final List<T> pages) {
        data = pages;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, pages.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicatorIds != null) setPageIndicator(indicatorIds);
        return this;
    }

    /** ids[0] marks the other pages, ids[1] the current one. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicators.removeAllViews();
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, pad, pad, pad);
            indicators.addView(dot);
        }
        updateIndicators();
        return this;
    }

    private void updateIndicators() {
        if (indicatorIds == null) return;
        for (int i = 0; i < indicators.getChildCount(); i++) {
            ((ImageView) indicators.getChildAt(i)).setImageResource(indicatorIds[i == pager.getCurrentItem() ? 1 : 0]);
        }
    }

    /**
     * Turning goes on while the banner is touched; the library stops it on touch down and resumes
     * it on release.
     */
    public ConvenientBanner<T> startTurning(long millis) {
        turnMillis = millis;
        removeCallbacks(turn);
        postDelayed(turn, millis);
        return this;
    }
}
