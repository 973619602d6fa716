/*
 * Horizontal row of text tabs, one per ViewPager page, with a colored bar under the current tab.
 * The setters only store styling, so they must be called before setViewPager, which builds the
 * tabs from the pager adapter's titles and registers the strip as the pager's page listener. A
 * page selection, by swipe or by tapping a tab, marks the matching child selected, repaints the
 * bar and forwards the event to the optional outer listener; scroll events are forwarded too.
 */
package app.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends LinearLayout
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private final Paint indicatorPaint = new Paint();
    /**
     * Pixel sizes and a color-state-list resource id, read only while setViewPager builds the
     * tabs.
     */
    private int tabPaddingH, tabPaddingV, indicatorHeight, textSize, textColorId;
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, and the indicator bar is drawn there.
        setWillNotDraw(false);
    }

    public void setTabDimensions(int paddingH, int paddingV, int indicatorHeight) {
        this.tabPaddingH = paddingH;
        this.tabPaddingV = paddingV;
        this.indicatorHeight = indicatorHeight;
    }

    public void setTextSize(int px) {
        textSize = px;
    }

    public void setTextColorStateList(int resId) {
        textColorId = resId;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    /**
     * The strip takes the pager's own listener slot, so callers register here to still receive
     * page events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This replaces any listener that was set on the pager directly.
        pager.setOnPageChangeListener(this);
        // Clearing old tabs first means a second call after an adapter change does not duplicate
        // them.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // textColorId must name a valid color-state-list resource; the selected state set in
            // onPageSelected picks which color applies.
            tab.setTextColor(getResources().getColorStateList(textColorId, null));
            tab.setOnClickListener(this);
            // With shouldExpand, each tab gets width 0 and weight 1, so the tabs share the width
            // equally; otherwise each tab wraps its text.
            addView(tab, new LayoutParams(shouldExpand ? 0 : LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, shouldExpand ? 1 : 0));
        }
        // Marks the starting tab, for example page 2 when the pager opened there.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onClick(View tab) {
        // Tabs are added in page order, so a tab's child index equals its page index.
        pager.setCurrentItem(indexOfChild(tab));
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        // onDraw paints the bar under the current item, so every page change must trigger a
        // repaint.
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // pager must already be set before the first draw. getChildAt gives null when the current
        // item has no tab, so nothing is drawn then.
        View tab = getChildAt(pager.getCurrentItem());
        if (tab != null) {
            // The bar spans the tab's left to right edge over the bottom indicatorHeight pixels of
            // the strip. It jumps between tabs and does not follow the scroll offset.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
                    indicatorPaint);
        }
    }
}
