/*
 * Click handler that asks the uninstall activity to open a link built from a string resource and
 * shows a short no-app toast when openQqQrLink returns false.
 */
package common;

import android.view.View;
import android.widget.Toast;

import app.theme.R;
import app.theme.the.sad.man.speedcombustion.UninstallActivity;

public class QqClickListener implements View.OnClickListener {
    private final UninstallActivity activity;

    public QqClickListener(UninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.openQqQrLink(activity.getString(R.string.intrnal_uninstall_qq_key))) {
            Toast.makeText(activity, R.string.no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
