/*
 * Page listener that only logs the selected page index under its own tag; the activity passed to
 * the constructor is not kept.
 */
package common;

import android.support.v4.view.ViewPager;

import app.theme.the.sad.man.speedcombustion.ThemeActivity;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public PageChangeListener(ThemeActivity activity) {
    }

    @Override
    public void onPageSelected(int position) {
        Logger.d("PageChangeListener", "page:" + position);
    }
}
