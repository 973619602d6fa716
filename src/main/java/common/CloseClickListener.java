/*
 * Click handler that dismisses a dialog and then finishes its activity. FeedbackCancelListener
 * reuses it for dialog buttons by passing a null view.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    private final Activity activity;
    private final AlertDialog dialog;

    public CloseClickListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
