/*
 * Asks the backend to reset the password for an entered email address. save hides the keyboard and
 * checks the email. It then shows a progress HUD and calls LoginResponse.resetPassword. Success
 * shows a toast and goes back; an error shows the message.
 */
package com.renmefen.delivery.view;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renmefen.delivery.R;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.common.ProgressHUD;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.LoginResponse;
import com.renmefen.sdk.utils.Validation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends RootActivity {

    @ViewById
    EditText emailET;

    @ViewById
    Button save;
    ProgressHUD mProgressHUD;

    @AfterViews
    public void init() {
        save.setText("SUBMIT");
    }

    private boolean validateEmail() {
        // & lets both checks run, so each can set its own error on the field even after the first
        // one fails.
        return validateEmpty() & validateFormat();
    }

    public boolean validateEmpty() {
        return Validation.validateNonEmpty(emailET.getText().toString()) || setError(emailET, getString(R.string.email_required));
    }

    public boolean validateFormat() {
        return Validation.validateEmailFormat(emailET.getText().toString()) || setError(emailET, getString(R.string.email_incorrect));
    }

    @Click
    public void save() {
        hideKeyboard(emailET);
        if (validateEmail()) {
            // Kept in a field so that both callbacks can dismiss it before any other UI action.
            mProgressHUD = ProgressHUD.show(this, getString(R.string.loading), true, false, this);
            LoginResponse loginResponse = new LoginResponse();
            loginResponse.resetPassword(emailET.getText().toString(), new ResponseCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    mProgressHUD.dismiss();
                    Toast.makeText(getContext(), getResources().getString(R.string.password_reset_success), Toast.LENGTH_LONG).show();
                    onBackPressed();
                }

                @Override
                public void onError(String s) {
                    mProgressHUD.dismiss();
                    showMessage(s);
                }
            });
        }
    }

    /**
     * When a screen started with request code 1 returns RESULT_OK, this screen also finishes and
     * passes RESULT_OK on.
     */
    @OnActivityResult(1)
    public void onResult(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void handlePullToRefresh() {

    }

}
