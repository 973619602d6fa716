/*
 * Robolectric tests that drive the activities, the receiver and the helpers, then check what
 * reached the system: started activities and services, broadcasts, alarms, notifications, toasts,
 * preferences and log output. A ThemeServer answers requests with a launcher package and the items
 * added to it; `launcher` serves as the bound theme service. Volley replies arrive on other
 * threads, so tests wait with idle(), often in loops of up to 100 rounds that stop once the
 * expected state appears. tearDown stops the server and clears the ServiceHelper singleton so that
 * no state carries into the next test.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;
import app.theme.fragment.ThemeObj;
import app.theme.the.sad.man.speedcombustion.ThemeActivity;
import app.theme.the.sad.man.speedcombustion.UninstallActivity;

import common.LauncherService;
import common.ServiceHelper;
import common.ThemeServer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {
    static final String LAUNCHER = "app.selravio.launcher";
    /**
     * Uses the same yyyy-MM-dd form as the item dates, so items dated TODAY count as new.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * The https store URL that openMarket builds when the store app is absent.
     */
    static final String MARKET = "https://play.google.com/store/apps/details?id=";
    /**
     * The referrer tail that openMarket appends, with the source URL-encoded.
     */
    static final String SOURCE = "&referrer=utm_source%3DSpeed%20Combustion%20Theme";
    static final String UPDATE = "app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION";
    static final String CHECK = "app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS";
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Registered as the service behind the launcher component when a test binds, so the activity's
     * service calls reach this object in process.
     */
    LauncherService launcher = new LauncherService();
    ThemeServer server;

    @After
    public void tearDown() {
        // ServiceHelper's static instance would otherwise keep the first test's context.
        ReflectionHelpers.setStaticField(ServiceHelper.class, "instance", null);
        if (server != null) {
            server.stop();
        }
    }

    /** Lets Volley's answers and posted clicks run on the main looper. */
    static void idle() throws InterruptedException {
        // The short sleep gives Volley's threads time to finish; idling the main looper then runs
        // the delivered callbacks and any posted messages.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String homePkg() {
        return app.getSharedPreferences("main_prefs", 0).getString("homepkg", "");
    }

    static boolean tracked(String event) {
        // Matches event names in quotes, so for example 'apply' does not hit inside a longer event
        // name in the StatsTracker log.
        return ShadowLog.getLogsForTag("StatsTracker").toString().contains("'" + event + "'");
    }

    ActivityController<ThemeActivity> start(Intent intent, boolean bound) {
        if (bound) {
            // Only with this mapping does binding to the launcher package connect to `launcher`;
            // unbound tests leave remoteService null.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(LAUNCHER, "R"), launcher);
        }
        // setup runs create, start and resume, so the requests and binding done in onCreate have
        // already happened on return.
        return Robolectric.buildActivity(ThemeActivity.class, intent).setup();
    }

    Intent launch(int tab) {
        // Extras the activity reads: where the launch comes from, the home package and the tab to
        // open.
        return new Intent().putExtra("from", "launcher").putExtra("home", LAUNCHER).putExtra("currenttab", tab);
    }

    @Test
    public void opensOnClampedTabAndReportsOpened() throws Exception {
        server = new ThemeServer(LAUNCHER, "");
        // Tab 5 is past the three tabs, so the activity clamps it to the last tab, index 2.
        ActivityController<ThemeActivity> controller = start(launch(5), true);
        idle();
        ViewGroup tabs = (ViewGroup) controller.get().findViewById(R.id.tabs);
        assertTrue(tabs.getChildAt(2).isSelected());
        // The click goes through PagerSlidingTabStrip.onClick to the pager, which moves the
        // selected state to tab 1.
        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(2).isSelected());
        assertTrue(tracked("new_user"));
        // The home extra was saved to preferences, and the activity started a service in the
        // launcher package.
        assertEquals(LAUNCHER, homePkg());
        assertEquals(LAUNCHER, shadowOf(app).getNextStartedService().getPackage());
        // Two alarms, from the reminder and the theme check that UiHandler message 3 arms.
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        // Pausing sends the OPENED broadcast, which carries this app's package.
        controller.pause();
        Intent opened = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("app.selravio.launcher.theme.apk_action.OPENED", opened.getAction());
        assertEquals(app.getPackageName(), opened.getStringExtra("pkg"));
    }

    @Test
    public void bindsLauncherFromServerWhenNoneKnown() throws Exception {
        // No home extra and no binding, so the launcher must come from the server's answer through
        // PkgResponseListener.
        server = new ThemeServer(LAUNCHER + ".x", "");
        start(new Intent(), false);
        // Polls until the package is stored, for at most 100 idle rounds.
        for (int i = 0; i < 100 && homePkg().isEmpty(); i++) {
            idle();
        }
        assertEquals(LAUNCHER + ".x", homePkg());
        assertEquals(LAUNCHER + ".x", shadowOf(app).getNextStartedService().getPackage());
    }

    @Test
    public void applyMakesThisThemeCurrentAndStartsHome() {
        ThemeActivity activity = start(launch(0), true).get();
        activity.findViewById(R.id.apply).performClick();
        assertEquals(app.getPackageName(), launcher.getCurrentTheme());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && LAUNCHER.equals(home.getPackage()));
        assertTrue(shadowOf(activity).getResultCode() == 5 && activity.isFinishing());
    }

    @Test
    public void applyWhenCurrentAsksForDefaultHome() {
        // Makes this theme current before the activity starts, so applying again shows the in-use
        // toast and asks the service for default home.
        launcher.applyTheme(app.getPackageName());
        start(launch(0), true).get().applyTheme();
        assertEquals(app.getString(R.string.theme_is_using), ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.defaultHomeRequested);
    }

    @Test
    public void wallpaperWithoutLauncherOpensPlayStore() {
        // An installed store package makes AppInitializer choose the market: URI pinned to that
        // package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // Not bound, so the wallpaper button falls back to applyTheme, which here opens the
        // launcher's store page and tracks launcher_download.
        ThemeActivity activity = start(launch(0), false).get();
        activity.findViewById(R.id.wallpaper).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + LAUNCHER + SOURCE, market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(tracked("launcher_download"));
    }

    @Test
    public void liveWallpaperAppliesThemeOnlyWhenChanged() throws Exception {
        // The activity compares the live wallpaper before and after the chooser: an unchanged
        // result keeps it open, while a changed one applies the theme and finishes.
        setWallpaper("old");
        ThemeActivity activity = start(launch(0), true).get();
        activity.findViewById(R.id.wallpaper).performClick();
        // peek leaves the entry in place, so getNext can still read its request code.
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(111, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Result code 0 both times; only the wallpaper comparison decides the outcome.
        shadowOf(activity).receiveResult(chooser, 0, null);
        assertFalse(activity.isFinishing());
        setWallpaper("new");
        shadowOf(activity).receiveResult(chooser, 0, null);
        assertTrue(app.getPackageName().equals(launcher.getCurrentTheme()) && activity.isFinishing());
    }

    static void setWallpaper(String name) throws Exception {
        // Unsafe creates a WallpaperInfo without running any constructor; mService, which its
        // component name comes from, is then set by reflection.
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        WallpaperInfo info = (WallpaperInfo) ((Unsafe) field.get(null)).allocateInstance(WallpaperInfo.class);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "live";
        service.serviceInfo.name = name;
        ReflectionHelpers.setField(info, "mService", service);
        // The shadow returns this static info as the current wallpaper.
        ReflectionHelpers.setStaticField(ShadowWallpaperManager.class, "wallpaperInfo", info);
    }

    ListFragment tab(ThemeActivity activity, int position) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so this finds the fragment for one page.
        return (ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    static String row(ListFragment list, int position) {
        // Builds a row with no recycled view and no parent, which is enough for the one-line
        // TextView layout.
        return ((TextView) list.getListAdapter().getView(position, null, null)).getText().toString();
    }

    @Test
    public void listsOnlineThemesAndOpensMarketOnTap() throws Exception {
        server = new ThemeServer(LAUNCHER, "");
        // Fresh is dated today and not installed, so its row shows NEW.
        server.addItem(101, "Fresh", "pkg.fresh", TODAY);
        // Mine uses this app's own package, which is installed, and an old date, so its row shows
        // only Installed.
        server.addItem(101, "Mine", app.getPackageName(), "2020-01-01");
        ThemeActivity activity = start(launch(0), false).get();
        // Also waits for an OnlineListFragment log, which only onErrorResponse writes, so the
        // other tab's request has ended before tab 2 is checked for emptiness.
        for (int i = 0; i < 100 && (tab(activity, 1).getListAdapter().isEmpty()
                || ShadowLog.getLogsForTag("OnlineListFragment").isEmpty()); i++) {
            idle();
        }
        ListFragment themes = tab(activity, 1);
        assertEquals("Fresh  NEW", row(themes, 0));
        assertEquals("Mine  Installed", row(themes, 1));
        assertTrue(tab(activity, 2).getListAdapter().isEmpty());
        // Tapping row 0 clears its new flag and opens its store page; no store app is installed
        // here, so the https URL is used.
        themes.getListView().performItemClick(null, 0, 0);
        assertEquals("Fresh", row(themes, 0));
        assertEquals(MARKET + "pkg.fresh" + SOURCE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void newWhenDatedTodayOrLaterUntilCancelled() {
        ThemeObj.ThemeData item = new ThemeObj.ThemeData();
        // With no date the item counts as old, so getNewFlag gives 2.
        assertEquals(2, item.getNewFlag());
        item = new ThemeObj.ThemeData();
        // A future date gives a negative day difference, which counts as new: 1.
        item.t = "2999-01-01";
        assertEquals(1, item.getNewFlag());
        // cancelFlag turns the flag back to 2 even though the date is still ahead.
        item.cancelFlag();
        assertEquals(2, item.getNewFlag());
    }

    Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    }

    String nextAlarm() {
        // The action of the broadcast the next alarm will send, read back from its PendingIntent.
        return shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation)
                .getSavedIntent().getAction();
    }

    @Test
    public void remindsOfLauncherAndTapOpensMarket() throws Exception {
        server = new ThemeServer(LAUNCHER, "");
        // An update broadcast makes the receiver request the home package, save it, post the
        // reminder and re-arm the same alarm.
        new NotificationReceiver().onReceive(app, new Intent(UPDATE));
        for (int i = 0; i < 100 && homePkg().isEmpty(); i++) {
            idle();
        }
        assertEquals(LAUNCHER, homePkg());
        assertEquals(app.getString(R.string.notification_content), shadowOf(notification()).getContentText());
        assertEquals(UPDATE, nextAlarm());
        // Feeding the notification's own tap intent back to the receiver opens the store and
        // tracks notification_click.
        new NotificationReceiver().onReceive(app, shadowOf(notification().contentIntent).getSavedIntent());
        // The only capital D in SOURCE is the one in %3D, so this expects the referrer source on
        // this path to start with NF_.
        assertEquals(MARKET + LAUNCHER + SOURCE.replace("D", "DNF_"),
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(tracked("notification_click"));
    }

    @Test
    public void notifiesNewThemesNotInstalledOnly() throws Exception {
        server = new ThemeServer(LAUNCHER, "");
        // Only Fresh is a theme dated today and not installed; Old is dated 2020 and Mine is
        // installed, so exactly one notification appears, opening tab 1.
        server.addItem(101, "Fresh", "pkg.fresh", TODAY);
        server.addItem(102, "Old", "pkg.old", "2020-01-01");
        server.addItem(102, "Mine", app.getPackageName(), TODAY);
        new NotificationReceiver().onReceive(app, new Intent(CHECK));
        // A fixed 40 rounds give both list requests time to finish, since an absent second
        // notification cannot be polled for.
        for (int i = 0; i < 40; i++) {
            idle();
        }
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(ThemeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("currenttab", 0));
        // The check re-arms its own alarm.
        assertEquals(CHECK, nextAlarm());
    }

    @Test
    public void feedbackOkSendsMailAndHomeAppsAreNotified() throws Exception {
        // A home app that resolves for ACTION_MAIN with CATEGORY_HOME is the package that the
        // uninstall activity sends the UNINSTALL broadcast to.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // setup alone sends that broadcast and shows the feedback dialog.
        UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        Intent uninstall = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("app.selravio.launcher.theme.apk_action.UNINSTALL", uninstall.getAction());
        assertEquals(LAUNCHER, uninstall.getPackage());
        assertEquals(app.getPackageName(), uninstall.getStringExtra("pkg"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.uninstall_feedback), shadowOf(dialog).getMessage());
        // The positive button runs FeedbackOkListener, which sends the mail, dismisses the dialog
        // and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog posts the button's click handling to the main looper, so idle lets it run.
        idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("contact@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(!dialog.isShowing() && activity.isFinishing());
    }
}
