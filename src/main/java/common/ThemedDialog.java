/*
 * AlertDialog with setters that take string resource ids, resolved through the dialog's context,
 * for the message and the positive and negative buttons.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;

public class ThemedDialog extends AlertDialog {

    public ThemedDialog(Context context) {
        super(context);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setPositiveButton(int textId, OnClickListener listener) {
        // As with any AlertDialog button, the dialog is dismissed after the listener runs.
        setButton(BUTTON_POSITIVE, getContext().getString(textId), listener);
    }

    public void setNegativeButton(int textId, OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(textId), listener);
    }
}
