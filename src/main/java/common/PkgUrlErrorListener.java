package common;

import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PkgUrlErrorListener implements Response.ErrorListener {
    private final NotificationReceiver receiver;

    public PkgUrlErrorListener(NotificationReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.d("PkgUrlErrorListener", receiver + " pkg request failed:" + error);
    }
}
