/*
 * Runs the theme app's main screen: a ViewPager of one or three tabs, plus a binding to the
 * launcher's remote service through which this package is applied as the launcher theme. onCreate
 * takes the launcher package and start tab from the intent extras, asks the server for the package
 * when none is given, builds the tabs, binds the service, posts to the UI handler and records the
 * current live wallpaper. applyTheme and onActivityResult then call remoteService, a public field
 * that this class only reads. Helper classes reach private state through the static accessors
 * below. Install and upgrade events are tracked with a version code stored in "main_prefs".
 */
package app.theme.the.sad.man.speedcombustion;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.theme.R;
import app.theme.view.PagerSlidingTabStrip;

import common.AppInitializer;
import common.AppUtil;
import common.DensityUtil;
import common.DeviceUtil;
import common.IThemeService;
import common.Logger;
import common.PageChangeListener;
import common.PkgErrorListener;
import common.PkgResponseListener;
import common.SdkInitializer;
import common.ServiceHelper;
import common.StatsTracker;
import common.TabFragmentFactory;
import common.ThemeInitializer;
import common.ThemeListFragment;
import common.ThemeServiceConnection;
import common.UiHandler;
import common.UrlConstants;
import common.VersionUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

public class ThemeActivity extends FragmentActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private String[] tabTitles;
    private String[] appNameTitles;
    private int startTab;
    private static boolean debugMode = false;
    private int fragmentSeq = 0;

    public IThemeService remoteService = null;
    private boolean fromLauncher = false;
    private boolean onLauncher = false;
    /**
     * True until the first onResume, so that first resume does not post message 2 while the
     * asynchronous bind started in onCreate may still be pending.
     */
    private boolean firstRun = true;
    public Object lock = new Object();
    /**
     * The live wallpaper present when onCreate ran, or null for a static one. onActivityResult
     * compares against it to tell whether a new live wallpaper was chosen.
     */
    private WallpaperInfo wallpaperInfo;
    private String homePkg;
    private int currentPage;
    private String appName;

    private ThemeListFragment firstFragment;
    private String lastPkg;
    private String homeUrl;
    /**
     * Static accessors give helper classes, such as the handler, listeners and
     * service connection, access to the private fields.
     */
    public static Handler getHandler(ThemeActivity activity) {
        return activity.handler;
    }

    /**
     * Returns its argument so a caller can assign and use the value in one expression; the other
     * setters here follow the same pattern.
     */
    public static String setHomeUrl(ThemeActivity activity, String s) {
        activity.homeUrl = s;
        return s;
    }

    public static int getFragmentSeq(ThemeActivity activity) {
        return activity.fragmentSeq;
    }

    /**
     * Post-increment: returns the current value, then advances it. Starting from 0, the first call
     * returns 0 and leaves the field at 1.
     */
    public static int nextFragmentSeq(ThemeActivity activity) {
        return activity.fragmentSeq++;
    }

    public static String getLastPkg(ThemeActivity activity) {
        return activity.lastPkg;
    }

    public static String getHomePkg(ThemeActivity activity) {
        return activity.homePkg;
    }

    public static String setHomePkg(ThemeActivity activity, String s) {
        activity.homePkg = s;
        return s;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static ThemeListFragment getFirstFragment(ThemeActivity activity) {
        return activity.firstFragment;
    }

    public static String getHomeUrl(ThemeActivity activity) {
        return activity.homeUrl;
    }

    public static String setLastPkg(ThemeActivity activity, String s) {
        activity.lastPkg = s;
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkInitializer.setAppKey("YOUR_APP_KEY");
        SdkInitializer.setPackageName(getPackageName());
        ThemeInitializer.init(this);

        firstRun = true;
        setContentView(R.layout.main_activity);
        Intent intent = this.getIntent();

        // Only the exact extra "launcher" sets fromLauncher; a missing extra leaves it false.
        if ("launcher".equals(intent.getStringExtra("from"))) {
            fromLauncher = true;
        }
        onLauncher = intent.getBooleanExtra("onlauncher", false);
        homePkg = intent.getStringExtra("home");
        appName = getString(R.string.app_name);

        // The tab to open at start, 0 by default. initViews clamps it to the adapter's range, and
        // onResume also reads it to send a tab notification.
        startTab = intent.getIntExtra("currenttab", 0);
        Logger.d("ThemeActivity", "mHomePkgName:" + homePkg);
        // The server request is asynchronous, so homePkg can still be empty when bindHomeService
        // runs a few lines later; that method then falls back to installed launcher packages.
        if (TextUtils.isEmpty(homePkg)) {
            String url = UrlConstants.HOME_PKG_URL + DeviceUtil.getUrlParams(this);
            requestPkgUrl(url);
        } else {
            AppUtil.setHomePkg(getApplicationContext(), homePkg);
        }

        // Both title arrays must exist before initViews, which hands one of them to the adapter as
        // its page list.
        tabTitles = new String[] {
                getString(R.string.beautify),
                getString(R.string.themes),
                getString(R.string.icons)
        };
        appNameTitles = new String[] {
                getString(R.string.app_name)
        };

        initViews();

        bindHomeService();
        // handler is set by a field initializer, so it already exists here even though its
        // declaration appears later in the class.
        handler.sendEmptyMessage(3);
        loadWallpaperInfo();

        checkNewUser(getApplicationContext());
    }

    private void requestPkgUrl(String url) {
        Logger.d("ThemeActivity", "request pkg url:" + url);
        JsonObjectRequest req = new JsonObjectRequest(url, null,
                new PkgResponseListener(this), new PkgErrorListener(this));
        req.setTag("obj");
        req.setRetryPolicy(new DefaultRetryPolicy(
                3500, 3, 1.0f));
        WeatherApp.getRequestQueue().add(req);
    }

    public String getHomePkgName() {
        return homePkg;
    }

    public void bindHomeService() {
        Logger.d("ThemeActivity", "bindHomeService pkg:" + homePkg);
        // Fallback order when no package is known: the pro launcher first, then the standard one.
        // The choice is persisted through AppUtil.
        if (TextUtils.isEmpty(homePkg)) {
            if (AppInitializer.isPackageInstalled(this, "app.selravio.launcher.pro")) {
                Logger.d("ThemeActivity", "pro installed");
                homePkg = "app.selravio.launcher.pro";
                AppUtil.setHomePkg(getApplicationContext(), homePkg);
            } else if (AppInitializer.isPackageInstalled(this, "app.selravio.launcher")) {
                homePkg = "app.selravio.launcher";
                AppUtil.setHomePkg(getApplicationContext(), homePkg);
            }
        }

        Logger.d("ThemeActivity", "check mHomePkgName:" + homePkg);
        if (!TextUtils.isEmpty(homePkg)) {
            Intent intent = new Intent("app.selravio.launcher.remote_service");
            intent.setPackage(homePkg);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // No launcher is known, so the service action is bound in whichever package offers it;
            // Android 5 and later refuse an implicit service intent.
            Intent intent = new Intent("app.selravio.launcher.remote_service");
            ResolveInfo info = getPackageManager().resolveService(intent, 0);
            if (info != null) {
                intent.setPackage(info.serviceInfo.packageName);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void loadWallpaperInfo() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        wallpaperInfo = wallpaperManager.getWallpaperInfo();
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        tabStrip = findViewById(R.id.tabs);
        tabStrip.setTabDimensions(DensityUtil.dp2px(20.0F),
                DensityUtil.dp2px(20.0F),
                DensityUtil.dp2px(3.0F));
        tabStrip.setTextSize(DensityUtil.sp2px(14.0F));
        tabStrip.setTextColorStateList(R.color.theme_tab_title_text_selector);

        // The "internal" string resource selects the layout. "true" gives a single tab titled with
        // the app name, a transparent indicator and unexpanded tabs. "false" gives the beautify,
        // themes and icons tabs, with a white indicator and tabs spread across the width.
        String internalFlag = getResources().getString(R.string.internal);
        if (internalFlag != null && internalFlag.equals("true")) {
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), appNameTitles));
            tabStrip.setTextSize(DensityUtil.sp2px(16.0F));
            tabStrip.setIndicatorColor(getResources().getColor(R.color.transparent));
            tabStrip.setShouldExpand(false);
        } else if (internalFlag.equals("false")) {
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
            tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
            tabStrip.setShouldExpand(true);
        }

        // A limit of 3 keeps every page of the largest adapter alive, so swiping never recreates a
        // fragment.
        viewPager.setOffscreenPageLimit(3);
        currentPage = startTab;
        if (viewPager.getAdapter().getCount() > 1 || !internalFlag.equals("false")) {
            tabStrip.setViewPager(viewPager);
            // Clamps the start tab into 0..count-1. With three tabs, startTab 5 gives 2 and -1
            // gives 0; with the single internal tab, any value gives 0.
            int current = Math.min(viewPager.getAdapter().getCount() - 1,
                    Math.max(0, currentPage));
            Logger.d("ThemeActivity", "current:" + current);
            viewPager.setCurrentItem(current);
        } else {
            tabStrip.setVisibility(View.GONE);
        }

        tabStrip.setOnPageChangeListener(new PageChangeListener(this));
    }

    private Handler handler = new UiHandler(this);

    private ServiceConnection serviceConnection = new ThemeServiceConnection(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws when nothing was bound, as when no package offered the service;
        // that exception is swallowed here.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (debugMode)
            Log.d("ThemeActivity", "onResume");
        // Message 2 is posted only on later resumes, and only while remoteService is still null.
        if (!firstRun && remoteService == null) {
            handler.sendEmptyMessage(2);
        }
        firstRun = false;
        ServiceHelper.getInstance(getApplicationContext()).onResume(this);
        ServiceHelper.getInstance(getApplicationContext()).reportActive();

        // Runs on every resume, not just the first, so a start tab of 1 or 2 is reported again
        // each time the screen returns.
        sendStartTabNotification();
    }

    private void sendStartTabNotification() {
        if (startTab == 1) {
            ServiceHelper.getInstance(getApplicationContext()).sendTabNotificationToThemes();
            Logger.i("ThemeActivity", "--------------sendTabNotificationToThemes");
        } else if (startTab == 2) {
            ServiceHelper.getInstance(getApplicationContext()).sendTabNotificationToIcons();
            Logger.i("ThemeActivity", "--------------sendTabNotificationToIcons");
        }
    }

    private String ownPkg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 111 acts only when a live wallpaper is now set and either none was recorded
        // before or its component differs. A static wallpaper yields null info and leaves the
        // screen open.
        if (requestCode == 111) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            WallpaperInfo curWallpaperInfo = wallpaperManager.getWallpaperInfo();

            if (curWallpaperInfo != null &&
                    (wallpaperInfo == null || !wallpaperInfo.getComponent().equals(curWallpaperInfo.getComponent()))) {
                AppInitializer.startHome(this, homePkg);
                try {
                    // Applies this package; ownPkg is set only once applyTheme has run.
                    remoteService.applyTheme(getPackageName());
                } catch (RemoteException e) {
                    if (debugMode)
                        e.printStackTrace();
                }
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Broadcast on every pause with this package name, including the pause that follows finish
        // in applyTheme.
        Intent intent = new Intent("app.selravio.launcher.theme.apk_action.OPENED");
        intent.putExtra("pkg", getPackageName());
        sendBroadcast(intent);
        ServiceHelper.getInstance(getApplicationContext()).onPause(this);
    }

    /**
     * Serves one fragment per title. getPageTitle and getCount read straight from the array passed
     * in, so the pager has one or three pages.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager lacks that page. So
            // firstFragment holds the last page-0 fragment this adapter built, and stays null when
            // the manager restores the page instead.
            if (position == 0) {
                firstFragment = new ThemeListFragment();
                return firstFragment;
            } else if (1 == position) {
                return TabFragmentFactory.newInstance(101);
            } else if (2 == position) {
                return TabFragmentFactory.newInstance(102);
            }

            // Neither title array yields a position past 2, but such a position would fall back to
            // the 101 fragment.
            return TabFragmentFactory.newInstance(101);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    public void openHomeMarket() {
        Logger.d("ThemeActivity", "mHomePkg:" + homePkg);
        AppInitializer.init(this);
        AppInitializer.openMarket(this, appName, homePkg);
    }

    /**
     * Three outcomes. If this package is already the current theme, it may restore the default
     * home and then toasts. Otherwise it asks the service to apply this package. With no service,
     * it opens the launcher's market page. In the already-applied branch, onLauncher decides
     * between starting the launcher and returning result 5; the apply branch sets result 5 in both
     * cases. reportApply runs after each outcome, but a RemoteException skips it.
     */
    public void applyTheme() {
        try {
            ownPkg = getPackageName();
            // cn matters only in the already-applied branch, where a null value makes the service
            // set the default home.
            ComponentName cn = AppInitializer.getDefaultHome(this);
            if (remoteService != null) {
                if (remoteService.getCurrentTheme().equals(ownPkg)) {
                    if (cn == null) {
                        remoteService.setDefaultHome();
                    }
                    Toast.makeText(getApplicationContext(),
                            R.string.theme_is_using, Toast.LENGTH_SHORT).show();
                    if (!onLauncher)
                        AppInitializer.startHome(this, homePkg);
                    else
                        setResult(5);
                    finish();
                } else {
                    if (!onLauncher)
                        AppInitializer.startHome(this, homePkg);
                    remoteService.applyTheme(ownPkg);
                    setResult(5);
                    finish();
                }
            } else {
                openHomeMarket();
                ServiceHelper.getInstance(getApplicationContext()).reportLauncherDownload();
            }
            ServiceHelper.getInstance(getApplicationContext()).reportApply();
        } catch (RemoteException e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /**
     * A stored code of 0 means no run has been recorded. Stored 0 with installed 12: stores 12,
     * tracks new_user and returns true. Stored 12 with installed 14: stores 14, tracks up_user and
     * returns false. An equal or lower installed code changes nothing.
     */
    public static boolean checkNewUser(Context context) {
        int savedVersionCode = getSavedVersionCode(context);
        if (savedVersionCode == 0) {
            // new user
            int versionCode = VersionUtil.getVersionCode(context, context.getPackageName());
            setSavedVersionCode(context, versionCode);
            StatsTracker.trackEvent(context, "new_user");
            return true;
        } else {
            int versionCode = VersionUtil.getVersionCode(context, context.getPackageName());
            if (versionCode > savedVersionCode) {
                setSavedVersionCode(context, versionCode);
                StatsTracker.trackEvent(context, "up_user");
            }
            return false;
        }
    }

    /**
     * Both accessors lock the ThemeActivity class. apply updates the in-memory preferences at once
     * and writes to disk in the background, so a read right after sees the new value.
     */
    public static synchronized void setSavedVersionCode(Context context, int versionCode) {
        SharedPreferences sp = context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("versioncode", versionCode);
        editor.apply();
    }

    public static synchronized int getSavedVersionCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);
        return sp.getInt("versioncode", 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
