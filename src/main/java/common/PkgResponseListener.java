/*
 * Handles the server's JSON answer that names a launcher package. When the activity knows no home
 * package yet and the answer has one, it stores that package and its url on the activity, saves
 * the package to shared preferences and binds the launcher service.
 */
package common;

import android.text.TextUtils;

import app.theme.the.sad.man.speedcombustion.ThemeActivity;

import com.android.volley.Response;

import org.json.JSONObject;

public class PkgResponseListener implements Response.Listener<JSONObject> {
    private final ThemeActivity activity;

    public PkgResponseListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        String pkg = response.optString("pkg");
        Logger.d("PkgResponseListener", "pkg:" + pkg);
        // Does nothing when a home package is already known or when the answer lacks pkg, since
        // optString gives "" for a missing key.
        if (TextUtils.isEmpty(ThemeActivity.getHomePkg(activity)) && !TextUtils.isEmpty(pkg)) {
            ThemeActivity.setHomePkg(activity, pkg);
            ThemeActivity.setHomeUrl(activity, response.optString("url"));
            AppUtil.setHomePkg(activity.getApplicationContext(), pkg);
            activity.bindHomeService();
        }
    }
}
