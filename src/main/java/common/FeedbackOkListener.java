/*
 * Positive button of the uninstall feedback dialog. It asks the activity to send the feedback
 * mail, then dismisses the dialog and finishes the activity, in that order; the test expects the
 * mail intent while the activity is finishing.
 */
package common;

import android.content.DialogInterface;

import app.theme.the.sad.man.speedcombustion.UninstallActivity;

public class FeedbackOkListener implements DialogInterface.OnClickListener {
    private final UninstallActivity activity;
    private final ThemedDialog dialog;

    public FeedbackOkListener(UninstallActivity activity, ThemedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        activity.sendFeedbackEmail();
        dialog.dismiss();
        activity.finish();
    }
}
