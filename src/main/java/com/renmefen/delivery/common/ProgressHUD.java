/*
 * Builds the dialog with the CustomLoadingDialog style and the progress_hud layout, fills it and
 * shows it in one static call. The caller keeps the returned dialog and dismisses it when the work
 * ends.
 */
package com.renmefen.delivery.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmefen.delivery.R;

/**
 * Busy dialog: a spinner with an optional message below it.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Shows the HUD at once and returns it. An empty or null message hides the message view.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.CustomLoadingDialog);
        dialog.setContentView(R.layout.progress_hud);

        ProgressBar progressSpinner = (ProgressBar) dialog.findViewById(R.id.progressSpinner);
        progressSpinner.setIndeterminate(indeterminate);

        TextView progressMessage = (TextView) dialog.findViewById(R.id.progressMessage);
        if (TextUtils.isEmpty(message)) {
            // GONE rather than INVISIBLE, so an absent message leaves no blank space under the
            // spinner.
            progressMessage.setVisibility(View.GONE);
        } else {
            progressMessage.setText(message);
            // Set explicitly so the message shows whatever visibility the layout starts with.
            progressMessage.setVisibility(View.VISIBLE);
        }

        // When cancelable, the back key cancels the dialog and cancelListener runs; otherwise it
        // stays until the caller dismisses it.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
