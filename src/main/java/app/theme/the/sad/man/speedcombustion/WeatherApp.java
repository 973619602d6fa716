/*
 * Application object that, at process start, hands itself to AppUtil as the shared context and
 * creates the Volley request queue that ThemeUpdateHelper.requestList adds to.
 */
package app.theme.the.sad.man.speedcombustion;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import common.AppUtil;

public class WeatherApp extends Application {
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.setContext(this);
        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
