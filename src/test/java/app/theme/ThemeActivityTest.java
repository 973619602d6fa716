package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.ViewGroup;

import app.theme.the.sad.man.speedcombustion.ThemeActivity;

import common.LauncherService;
import common.ServiceHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    static final String LAUNCHER = "app.selravio.launcher";
    Application app;
    LauncherService launcher = new LauncherService();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(ServiceHelper.class, "instance", null);
    }

    /** Lets Volley's answers and posted work reach the main looper. */
    static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    ActivityController<ThemeActivity> start(Intent intent, boolean bound) {
        if (bound) {
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(LAUNCHER, "Remote"), launcher);
        }
        return Robolectric.buildActivity(ThemeActivity.class, intent).setup();
    }

    Intent launch(int tab) {
        return new Intent(app, ThemeActivity.class).putExtra("from", "launcher")
                .putExtra("home", LAUNCHER).putExtra("currenttab", tab);
    }

    @Test
    public void opensThemeOnTabsAndReportsOpened() {
        ActivityController<ThemeActivity> controller = start(launch(5), true);
        ViewGroup tabs = (ViewGroup) controller.get().findViewById(R.id.tabs);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Icons", ((android.widget.TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(2).isSelected());
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) controller.get().findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(2).isSelected());
        assertTrue(logged("StatsTracker", "new_user"));
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        controller.pause();
        Intent opened = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("app.selravio.launcher.theme.apk_action.OPENED", opened.getAction());
        assertEquals(app.getPackageName(), opened.getStringExtra("pkg"));
    }

    @Test
    public void findsLauncherFromServerWhenNoneGivenOrInstalled() throws Exception {
        common.ThemeServer server = new common.ThemeServer("app.selravio.launcher.server", "http://x");
        try {
            start(new Intent(app, ThemeActivity.class), false);
            for (int i = 0; i < 100 && !app.getSharedPreferences("main_prefs", 0).contains("homepkg"); i++) {
                idle();
            }
        } finally {
            server.stop();
        }
        assertEquals("app.selravio.launcher.server", app.getSharedPreferences("main_prefs", 0).getString("homepkg", ""));
        assertEquals("app.selravio.launcher.server", shadowOf(app).getNextStartedService().getPackage());
    }

    @Test
    public void homeExtraIsSavedAndProLauncherIsPreferred() {
        start(launch(0), false);
        assertEquals(LAUNCHER, app.getSharedPreferences("main_prefs", 0).getString("homepkg", ""));
        assertEquals(LAUNCHER, shadowOf(app).getNextStartedService().getPackage());
        install(LAUNCHER);
        install(LAUNCHER + ".pro");
        start(new Intent(), false);
        assertEquals(LAUNCHER + ".pro", shadowOf(app).getNextStartedService().getPackage());
    }

    @Test
    public void tabNotificationOnlyForThemesAndIconsAndUpgradeTracked() {
        ThemeActivity.setSavedVersionCode(app, 1);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        start(launch(1), true);
        assertTrue(logged("StatsTracker", "tab_notification_themes"));
        assertTrue(logged("StatsTracker", "up_user"));
        assertFalse(logged("StatsTracker", "new_user"));
    }

    @Test
    public void applyMakesThisThemeCurrentAndStartsHome() {
        launcher.currentTheme = "other.theme";
        ThemeActivity activity = start(launch(0), true).get();
        activity.findViewById(R.id.apply).performClick();
        assertEquals(app.getPackageName(), launcher.getCurrentTheme());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && LAUNCHER.equals(home.getPackage()));
        assertEquals(5, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyWhenCurrentAsksForDefaultHome() {
        launcher.currentTheme = app.getPackageName();
        start(launch(0), true).get().applyTheme();
        assertEquals(app.getString(R.string.theme_is_using), ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.defaultHomeRequested);
    }

    @Test
    public void wallpaperWithoutLauncherOpensMarket() {
        install("com.android.vending");
        ThemeActivity activity = start(launch(0), false).get();
        activity.findViewById(R.id.wallpaper).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + LAUNCHER + "&referrer=utm_source%3DSpeed%20Combustion%20Theme",
                market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(logged("StatsTracker", "launcher_download"));
    }

    @Test
    public void liveWallpaperAppliesThemeOnlyWhenChanged() throws Exception {
        setWallpaper("old.Live");
        ThemeActivity activity = start(launch(0), true).get();
        activity.findViewById(R.id.wallpaper).performClick();
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(111, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).receiveResult(chooser, 0, null);
        assertFalse(activity.isFinishing());
        setWallpaper("new.Live");
        shadowOf(activity).receiveResult(chooser, 0, null);
        assertEquals(app.getPackageName(), launcher.getCurrentTheme());
        assertTrue(activity.isFinishing());
    }

    static void setWallpaper(String name) throws Exception {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        WallpaperInfo info = (WallpaperInfo) ((Unsafe) field.get(null)).allocateInstance(WallpaperInfo.class);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "live";
        service.serviceInfo.name = name;
        ReflectionHelpers.setField(info, "mService", service);
        ReflectionHelpers.setStaticField(ShadowWallpaperManager.class, "wallpaperInfo", info);
    }
}
