package com.renmefen.delivery.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.renmefen.delivery.R;

/**
 * Message dialog with an OK button and an optional Cancel button (cancelLayout, hidden until a
 * caller makes it visible). Callers attach their own listeners and show the dialog themselves.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds the dialog but does not show it. OK has no listener of its own; Cancel dismisses the
     * dialog unless the caller sets a listener on cancelPressed or on cancelLayout.
     */
    public static CustomDialog show(Context context, CharSequence message, boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        // The same style ProgressHUD uses.
        final CustomDialog dialog = new CustomDialog(context, R.style.CustomLoadingDialog);
        dialog.setContentView(R.layout.custom_dialog);

        TextView dialogMessageTV = (TextView) dialog.findViewById(R.id.dialogMessageTV);
        dialogMessageTV.setText(message);

        // Whether the layout has a listener is checked at tap time, so one set after this method
        // returns still counts.
        final View cancelLayout = dialog.findViewById(R.id.cancelLayout);
        View cancelPressed = dialog.findViewById(R.id.cancelPressed);
        cancelPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view takes the tap, so pass it on when a caller listens on the layout.
                if (cancelLayout.hasOnClickListeners()) {
                    cancelLayout.performClick();
                } else {
                    dialog.dismiss();
                }
            }
        });

        // When false, the back key and outside taps do not cancel the dialog.
        dialog.setCancelable(cancelable);
        // Runs only on a cancel; dismiss() from the Cancel button does not call it.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
