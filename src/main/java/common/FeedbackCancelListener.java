/*
 * Lets the close behaviour serve as a dialog button: the dialog callback calls the view onClick
 * with null, which dismisses the dialog and finishes the activity.
 */
package common;

import android.content.DialogInterface;

import app.theme.the.sad.man.speedcombustion.UninstallActivity;

public class FeedbackCancelListener extends CloseClickListener implements DialogInterface.OnClickListener {

    public FeedbackCancelListener(UninstallActivity activity, ThemedDialog dialog) {
        super(activity, dialog);
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        onClick(null);
    }
}
