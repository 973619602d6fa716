/*
 * Volley error handler for the activity's home package request. It only logs the failure, and the
 * activity passed to the constructor is not kept.
 */
package common;

import app.theme.the.sad.man.speedcombustion.ThemeActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PkgErrorListener implements Response.ErrorListener {

    public PkgErrorListener(ThemeActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.d("PkgErrorListener", "home pkg request failed:" + error);
    }
}
