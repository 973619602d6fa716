package common;

import android.support.v4.view.ViewPager;

import app.theme.the.sad.man.speedcombustion.ThemeActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final ThemeActivity activity;

    public PageChangeListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        Logger.d("PageChangeListener", activity.getLocalClassName() + " page:" + position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
