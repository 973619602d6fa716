/*
 * Handles three broadcast actions: a repeating notification that promotes the launcher, a periodic
 * check for new themes and icons, and a tap on that notification, which opens the launcher's
 * market page and reports the click. The launcher package comes from the "homepkg" key in
 * "main_prefs", and an empty string means none is known yet. The first two actions do work,
 * including their next schedule call, only while that package is not installed. When no package is
 * known, the update action also starts a Volley request for it, whose result goes to the two
 * listener objects given this receiver.
 */
package app.selravio.launcher.theme.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.theme.R;
import app.theme.the.sad.man.speedcombustion.WeatherApp;

import common.AppInitializer;
import common.AppUtil;
import common.DeviceUtil;
import common.Logger;
import common.NotificationHelper;
import common.PkgUrlErrorListener;
import common.PkgUrlResponseListener;
import common.ServiceHelper;
import common.ThemeUpdateHelper;
import common.UrlConstants;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

public class NotificationReceiver extends BroadcastReceiver {

    private static String TAG = "NotificationReceiver";

    public String getHomePkg(Context context) {
        SharedPreferences sp = context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);
        return sp.getString("homepkg", "");
    }

    /**
     * The null body makes this an asynchronous GET. The retry policy gives each attempt a 3500 ms
     * timeout with 3 retries and a backoff multiplier of 1.0, so the timeout never grows and at
     * most four attempts are made. The "obj" tag lets queued requests be cancelled together.
     */
    private void requestPkgUrl(Context context, String url) {
        Logger.d(TAG, "request pkg url:" + url);
        JsonObjectRequest req = new JsonObjectRequest(url, null,
                new PkgUrlResponseListener(this, context), new PkgUrlErrorListener(this));
        req.setTag("obj");
        req.setRetryPolicy(new DefaultRetryPolicy(
                3500, 3, 1.0f));
        WeatherApp.getRequestQueue().add(req);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String homePkg = getHomePkg(context);
        Logger.d(TAG, "NotificationReceiver:" + action + ", homePkg:" + homePkg);
        if ("app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION".equals(action)) {
            if (!AppInitializer.isPackageInstalled(context, homePkg)) {
                // The install check above also runs when the name is empty. Only an empty name
                // triggers the server request, and the notification is shown either way.
                if (TextUtils.isEmpty(homePkg)) {
                    String url = UrlConstants.HOME_PKG_URL + DeviceUtil.getUrlParams(context);
                    requestPkgUrl(context, url);
                }

                NotificationHelper.showNotification(context,
                        context.getString(R.string.notification_content), "recommend_cobo");
                NotificationHelper.scheduleNotification(context);
            }
        } else if ("app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS".equals(action)) {
            if (!AppInitializer.isPackageInstalled(context, homePkg)) {
                ThemeUpdateHelper.checkNewThemes(context);
                ThemeUpdateHelper.checkNewIcons(context);
                NotificationHelper.scheduleThemeCheck(context);
            }
        } else if ("app.selravio.themes.tab.notification.to.gp.reporter".equals(action)) {
            AppInitializer.init(context);
            // The market call passes the app name with an "NF_" prefix, where
            // ThemeActivity.openHomeMarket passes the bare name; in both places init runs first.
            AppInitializer.openMarket(context, "NF_" + context.getString(R.string.app_name), homePkg);
            ServiceHelper.getInstance(context).reportNotificationClick();
        }
    }

}
