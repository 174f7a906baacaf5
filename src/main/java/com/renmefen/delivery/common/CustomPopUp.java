/*
 * Builds a modal message dialog from one fixed layout. A Builder collects a message, option labels
 * and up to three click listeners in any order, and only create() reads them to inflate the
 * layout, fill it and return a CustomPopUp. Each button is shown only when its listener was set,
 * so a caller can have a lone OK button, one or two options, or any mix. Clicks just forward the
 * dialog and a button code to the caller's listener; nothing here dismisses it.
 */
package com.renmefen.delivery.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renmefen.delivery.R;

/**
 * Builder.create constructs it with the CustomLoadingDialog style; it adds nothing beyond Dialog.
 */
public class CustomPopUp extends Dialog {

    public CustomPopUp(Context context, int theme) {
        super(context, theme);
    }

    /**
     * A setter called twice keeps its last value, and nothing reaches a view until create().
     */
    public static class Builder {

        private Context context;
        private String message;
        private SpannableStringBuilder formattedMessage;
        private String leftOptionText;
        private String rightOptionText;
        private DialogInterface.OnClickListener okCL;
        private DialogInterface.OnClickListener leftOptionCL;
        private DialogInterface.OnClickListener rightOptionCL;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string resource at once, so the context must be non-null here even though
         * create() checks it later.
         */
        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setFormattedMessage(SpannableStringBuilder formattedMessage) {
            this.formattedMessage = formattedMessage;
            return this;
        }

        public Builder setLeftOptionText(String leftOptionText) {
            this.leftOptionText = leftOptionText;
            return this;
        }

        public Builder setRightOptionText(String rightOptionText) {
            this.rightOptionText = rightOptionText;
            return this;
        }

        public Builder setLeftOptionText(int leftOptionText) {
            this.leftOptionText = context.getString(leftOptionText);
            return this;
        }

        public Builder setRightOptionText(int rightOptionText) {
            this.rightOptionText = context.getString(rightOptionText);
            return this;
        }

        public Builder setOkClickListener(DialogInterface.OnClickListener okCL) {
            this.okCL = okCL;
            return this;
        }

        public Builder setLeftOptionClickListener(DialogInterface.OnClickListener leftOptionCL) {
            this.leftOptionCL = leftOptionCL;
            return this;
        }

        public Builder setRightOptionClickListener(DialogInterface.OnClickListener rightOptionCL) {
            this.rightOptionCL = rightOptionCL;
            return this;
        }

        public CustomPopUp create() {
            if (this.context != null) {
                // instantiate the dialog with the custom Theme
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View layout = inflater.inflate(R.layout.dialog_custom, null);

                // The dialog exists before the buttons are wired so each click handler below can
                // capture it and pass it to its listener.
                final CustomPopUp dialog = new CustomPopUp(context, R.style.CustomLoadingDialog);

                TextView customDialogMessageTV = (TextView) layout.findViewById(R.id.customDialogMessageTV);
                // A plain message wins when both kinds are set; with neither, the layout's own
                // text stays.
                if (!TextUtils.isEmpty(message)) {
                    customDialogMessageTV.setText(message);
                } else if (!TextUtils.isEmpty(formattedMessage)) {
                    customDialogMessageTV.setText(formattedMessage);
                }

                TextView customDialogOkTV = (TextView) layout.findViewById(R.id.customDialogOkTV);
                // The OK button is shown only with a listener and passes BUTTON_POSITIVE.
                if (okCL != null) {
                    customDialogOkTV.setVisibility(View.VISIBLE);
                    customDialogOkTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            okCL.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                } else {
                    customDialogOkTV.setVisibility(View.GONE);
                }

                TextView customDialogLeftOptionTV = (TextView) layout.findViewById(R.id.customDialogLeftOptionTV);
                if (leftOptionCL != null) {
                    // An empty label keeps the layout's default text instead of blanking the
                    // button.
                    if (!TextUtils.isEmpty(leftOptionText)) {
                        customDialogLeftOptionTV.setText(leftOptionText);
                    }
                    customDialogLeftOptionTV.setVisibility(View.VISIBLE);
                    customDialogLeftOptionTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes BUTTON_POSITIVE, the same value the OK button passes, so one
                            // listener used for both gets identical arguments.
                            leftOptionCL.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                } else {
                    customDialogLeftOptionTV.setVisibility(View.GONE);
                }

                View customDialogDividerV = layout.findViewById(R.id.customDialogDividerV);
                TextView customDialogRightOptionTV = (TextView) layout.findViewById(R.id.customDialogRightOptionTV);
                if (rightOptionCL != null) {
                    if (!TextUtils.isEmpty(rightOptionText)) {
                        customDialogRightOptionTV.setText(rightOptionText);
                    }
                    // The divider follows the right option's visibility only, whether or not the
                    // left option is shown.
                    customDialogDividerV.setVisibility(View.VISIBLE);
                    customDialogRightOptionTV.setVisibility(View.VISIBLE);
                    customDialogRightOptionTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The right option is the only one passing BUTTON_NEGATIVE.
                            rightOptionCL.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                } else {
                    customDialogDividerV.setVisibility(View.GONE);
                    customDialogRightOptionTV.setVisibility(View.GONE);
                }

                dialog.setContentView(layout);
                // Back presses and outside touches won't close it; with no listener set, all three
                // buttons are hidden.
                dialog.setCancelable(false);

                return dialog;
            }
            // A null context yields null instead of a dialog, so callers must check before showing
            // it.
            return null;
        }
    }
}
