/*
 * Fetches and parses the server's theme and icon lists. requestList sends a GET for a type through
 * the app's Volley queue, and parse turns the JSON into a ThemeObj with each item marked installed
 * or not. checkNewThemes and checkNewIcons run the same request without any UI and post one
 * notification when a listed item is new and not on the device.
 */
package common;

import android.content.Context;

import app.theme.R;
import app.theme.fragment.ThemeObj;
import app.theme.the.sad.man.speedcombustion.WeatherApp;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

public class ThemeUpdateHelper {
    public static void checkNewThemes(Context context) {
        // Type 101 is themes and 102 is icons, matching TabFragmentFactory; the tag also decides
        // which tab a notification tap opens.
        checkNew(context, 101, "new_themes", R.string.new_themes);
    }

    public static void checkNewIcons(Context context) {
        checkNew(context, 102, "new_icons", R.string.new_icons);
    }

    /** Posts the notification when the list of type holds a new item that is not installed. */
    private static void checkNew(final Context context, int type, final String tag, final int content) {
        // The error listener is null, so a failed check posts nothing and reports nothing.
        requestList(context, type, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                for (ThemeObj.ThemeData item : parse(context, response).data) {
                    // Example: Fresh dated today and not installed triggers a notification; Mine
                    // dated today but installed, or Old dated 2020, does not.
                    if (!item.installed && item.getNewFlag() == 1) {
                        NotificationHelper.showNotification(context, context.getString(content), tag);
                        // Stops at the first match, so each list gives at most one notification.
                        return;
                    }
                }
            }
        }, null);
    }

    public static void requestList(Context context, int type, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // Example: type 101 gives LIST_URL + "101&pkg=...&vc=...&lang=...&sdk=...".
        String url = UrlConstants.LIST_URL + type + "&" + DeviceUtil.getUrlParams(context);
        Logger.d("ThemeUpdateHelper", "request list:" + url);
        // WeatherApp must already have created the queue; Volley delivers the listener callbacks
        // on the main thread.
        WeatherApp.getRequestQueue().add(new StringRequest(url, listener, errorListener));
    }

    public static ThemeObj parse(Context context, String json) {
        ThemeObj obj = new Gson().fromJson(json, ThemeObj.class);
        // An answer without data becomes an empty array, so callers can loop without a null check.
        if (obj.data == null) {
            obj.data = new ThemeObj.ThemeData[0];
        }
        for (ThemeObj.ThemeData item : obj.data) {
            // The installed state is checked on this device for each item's package k.
            item.installed = AppInitializer.isPackageInstalled(context, item.k);
        }
        return obj;
    }
}
