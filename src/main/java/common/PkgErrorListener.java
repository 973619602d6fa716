package common;

import app.theme.the.sad.man.speedcombustion.ThemeActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PkgErrorListener implements Response.ErrorListener {
    private final ThemeActivity activity;

    public PkgErrorListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.d("PkgErrorListener", "home pkg of " + ThemeActivity.getHomePkg(activity) + " failed:" + error);
    }
}
