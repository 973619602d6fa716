/*
 * Receiver-side handler for the home package answer. It logs the received and saved packages, then
 * stores the received one in preferences.
 */
package common;

import android.content.Context;

import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;

import com.android.volley.Response;

import org.json.JSONObject;

public class PkgUrlResponseListener implements Response.Listener<JSONObject> {
    private final NotificationReceiver receiver;
    private final Context context;

    public PkgUrlResponseListener(NotificationReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        String pkg = response.optString("pkg");
        Logger.d("PkgUrlResponseListener", "pkg:" + pkg + " saved:" + receiver.getHomePkg(context));
        // Unlike PkgResponseListener, this overwrites the saved package without any check, and an
        // answer without pkg stores "".
        AppUtil.setHomePkg(context, pkg);
    }
}
