/*
 * Draws a horizontal strip of text tabs bound to a ViewPager. setViewPager stores the pager,
 * listens for page selection and builds one TextView per page title; notifyDataSetChanged rebuilds
 * the tabs after the adapter changes. selectTab restyles every tab, scrolls the strip so the
 * chosen tab sits scrollOffset px from the left edge, and triggers onDraw. onDraw paints a divider
 * along the bottom and an indicator under the selected tab. The style setters only store values,
 * so they take effect at the next rebuild, selectTab call or redraw; set them before setViewPager.
 */
package com.veldania.priritor.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs over a ViewPager, one per page title, with a line under the selected
 * tab. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Told only about taps on tabs; swipes between pages reach onPageChangeListener instead.
     */
    public interface TabSelectListener {
        /** A tab was tapped. */
        void textViewOnclick();
    }

    /** Told of the pager's page changes once the strip is bound to it. */
    public ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * The scroll view's only child; it holds the tabs in page order, so a tab's index equals its
     * page position.
     */
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private TabSelectListener tabSelectListener;
    /**
     * selected is the index of the highlighted tab, which is also where onDraw places the
     * indicator. textSize is in pixels and starts at 16. The colours start at 0, which is
     * transparent, until they are set.
     */
    private int selected, textColor, selectedTextColor, indicatorColor, dividerColor, textSize = 16;
    /**
     * underlineHeight and indicatorHeight start at 0, so neither line shows until it is given a
     * height.
     */
    private int underlineHeight, indicatorHeight, indicatorMode, indicatorWidth, tabPadding, scrollOffset;
    /**
     * With tabsExpand true, the tabs share the strip's width equally; with false, each tab is as
     * wide as its text plus padding.
     */
    private boolean tabsExpand = true, textBold, smoothScroll;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tab row stretch to the strip's width when the tabs are narrower than the
        // strip, which the equal-share tabs need.
        setFillViewport(true);
        // Without this, onDraw would not run for this ViewGroup, and neither the divider nor the
        // indicator would be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // A default of 12 dp per side, converted to pixels; for example, density 2.0 gives 24 px.
        tabPadding = (int) (12 * getResources().getDisplayMetrics().density);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlight in step with swipes as well as taps; the outside listener is
                // told only after the strip has updated.
                selectTab(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        // The pager and its adapter must be set before this runs. A null page title gives a tab
        // with empty text.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied into a final local so that each click handler keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the page actually changes, the pager fires onPageSelected, which calls
                    // selectTab; the tap itself does not restyle anything.
                    pager.setCurrentItem(position, smoothScroll);
                    if (tabSelectListener != null) {
                        tabSelectListener.textViewOnclick();
                    }
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share; for example, 4 tabs in a
            // 400 px strip are 100 px each.
            tabs.addView(tab, tabsExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // The new tabs were created without any styling, so this applies the colours, size and
        // highlight for the current page.
        selectTab(pager.getCurrentItem());
    }

    public void selectTab(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // COMPLEX_UNIT_PX makes textSize count as raw pixels, not scaled sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == position ? selectedTextColor : textColor);
            // Only the selected tab turns bold, and only when textBold is set.
            tab.setTypeface(null, textBold && i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        // getChildAt returns null for an index out of range, for example before any tabs exist,
        // and in that case the scroll is skipped.
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // For example, a tab at 300 px with scrollOffset 100 scrolls to 200; an offset larger
            // than the tab's left edge is clamped to 0. Before layout, getLeft() is 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - scrollOffset), 0);
        }
        // Redraws the strip so that onDraw moves the indicator under the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(dividerColor);
        // The divider spans the whole tab row and is underlineHeight px tall at the bottom; the
        // indicator drawn next sits on top of it.
        canvas.drawRect(0, height - underlineHeight, tabs.getWidth(), height, paint);
        View tab = tabs.getChildAt(selected);
        if (tab == null) {
            return;
        }
        // In mode 1 the width is indicatorWidth dp times the screen density; for example, 20 dp at
        // density 3 gives 60 px. Any other mode uses the tab's full width.
        float width = indicatorMode == 1 ? indicatorWidth * getResources().getDisplayMetrics().density : tab.getWidth();
        // Centres the line under the tab; for example, a tab at left 200 and 120 px wide with a 60
        // px line gives a line from 230 to 290.
        float left = tab.getLeft() + (tab.getWidth() - width) / 2;
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, left + width, height, paint);
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        tabSelectListener = listener;
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
    }

    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
    }

    public void setTextSize(int px) {
        textSize = px;
    }

    public void setTextBold(boolean bold) {
        textBold = bold;
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
    }

    /** 1: a line indicatorWidth dp wide, centred under the tab; otherwise the tab's width. */
    public void setIndicatorMode(int mode) {
        indicatorMode = mode;
    }

    public void setIndicatorWidth(int dp) {
        indicatorWidth = dp;
    }

    public void setTabsExpand(boolean expand) {
        tabsExpand = expand;
    }

    public void setTabPaddingLeftRight(int px) {
        tabPadding = px;
    }

    public void setScrollOffset(int px) {
        scrollOffset = px;
    }

    public void setSmoothScroll(boolean smooth) {
        smoothScroll = smooth;
    }
}
