/*
 * Click handler that asks the uninstall activity to open its link through openWeiboLink and shows
 * a short no-app toast when that returns false.
 */
package common;

import android.view.View;
import android.widget.Toast;

import app.theme.R;
import app.theme.the.sad.man.speedcombustion.UninstallActivity;

public class WeiboClickListener implements View.OnClickListener {
    private final UninstallActivity activity;

    public WeiboClickListener(UninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.openWeiboLink()) {
            Toast.makeText(activity, R.string.no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
