/*
 * Signs a user in with an email or mobile number and a password, and sends accepted users to the
 * dashboard. The login button and the keyboard's done action on the password field both call
 * userSignIn. That method validates the inputs, shows a dialog for the first problem found, and
 * only then calls sendUserDetails. The server reply decides the outcome: role id 4, 6 or 7 saves
 * the session in preferences and opens the dashboard, any other role shows an
 * incorrect-credentials toast, and an error reply shows its message.
 */
package com.renmefen.delivery.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renmefen.delivery.R;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.common.CustomPopUp;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.LoginResponse;
import com.renmefen.sdk.service.PreferencesService;
import com.renmefen.sdk.utils.Validation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends RootActivity {

    /**
     * Role ids from the login reply that may use this app. onSuccess compares them with equals, so
     * the value decides a match, not Integer identity.
     */
    public static final Integer ROLE_MILKINGMAN = 4;
    public static final Integer ROLE_DELIVERYBOY = 6;
    public static final Integer ROLE_MILKINGMAN_DELIVERYBOY = 7;

    @ViewById
    EditText emailET;

    @ViewById
    EditText passwordET;

    @ViewById
    Button customerLoginBT;

    private boolean showValidationErrors = false;

    @AfterViews
    public void init()
    {
        emailET.requestFocus();
        passwordET.setImeActionLabel("LOGIN", EditorInfo.IME_ACTION_DONE);
        passwordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard actions arrive with a null event, so the null check guards the
                // hardware Enter test; either path signs in.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    userSignIn();
                }
                // Returning true consumes the action for every key, including ones that did not
                // sign in, so the keyboard does not run its own handling.
                return true;
            }
        });
    }

    @Click
    public void customerLoginBT()
    {
        userSignIn();
    }

    public void userSignIn()
    {
        showValidationErrors = true;
        if (validate())
        {
            showValidationErrors = false;
            // Trimmed copies are sent; validate has already run on the raw field text.
            String email=emailET.getText().toString().trim();
            String password=passwordET.getText().toString().trim();

            // No Google id is passed for a password login.
            sendUserDetails(email, password, null);
        }
    }

    public void sendUserDetails(String email, String password, String googleId)
    {
        showProgressbar("Logging In...");
        LoginResponse loginResponse = new LoginResponse();
        // The third argument is null here. The callback closes the progress bar opened above on
        // both the success and the error path.
        loginResponse.login(email, password, null, googleId, new ResponseCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {

            	dismissProgressBar();

            	// A successful reply is still rejected unless its role is one of the three
            	// accepted ids; a rejected role saves nothing and the user stays on this screen.
            	if (response.getRoleId().equals(ROLE_DELIVERYBOY) || response.getRoleId().equals(ROLE_MILKINGMAN) || response.getRoleId().equals(ROLE_MILKINGMAN_DELIVERYBOY))
            	{
            		PreferencesService.getInstance().saveSession(response.getSessionId(), response.getDairyId(), response.getRoleId(), response.getUserId());
                    // NEW_TASK with CLEAR_TASK clears the back stack, so pressing back on the
                    // dashboard does not return to the login screen.
                    startActivity(CustomerDashboardActivity_.intent(LoginActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).get());
                    setSlideAnimationIn();
            	}
            	else
            	{
                    Toast.makeText(getContext(), R.string.email_or_password_incorrect, Toast.LENGTH_LONG).show();
            	}
            }
            
            @Override
            public void onError(String error)
            {
            	dismissProgressBar();
                showMessage(error);
            }
        });
    }

    public Boolean validate()
    {
        // Checks run in order and stop at the first failure, so only one dialog shows: empty
        // identifier, then empty password, then format.
        if(emailET.getText().toString().isEmpty())
        {
            showCustomDialog(LoginActivity.this, getString(R.string.email_or_phone_is_required));
            return false;
        }
        else if(passwordET.getText().toString().isEmpty())
        {
            showCustomDialog(LoginActivity.this, getString(R.string.password_required));
            return false;
        }
        else if(!(Validation.validateEmail(emailET.getText().toString()) | Validation.isValidMobile(emailET.getText().toString())))
        {
            showCustomDialog(LoginActivity.this, getString(R.string.enter_email_or_phone_number));
            return false;
        }
        return true;
    }

    public void showCustomDialog(Context currentActivity, String customMessage)
    {
        showCustomDialogOk(currentActivity, null, null, customMessage, null);
    }

    private static void showCustomDialogOk(Context currentActivity, String message, SpannableStringBuilder formattedMessage, String customMessage, DialogInterface.OnClickListener okCL) {
        CustomPopUp.Builder builder = new CustomPopUp.Builder(currentActivity);

        // Text priority is message, then formattedMessage, then customMessage, falling back to
        // "Error"; showCustomDialog passes only customMessage.
        if (message != null)
        {
            builder.setMessage(message);
        }
        else if (formattedMessage != null)
        {
            builder.setFormattedMessage(formattedMessage);
        }
        else if(customMessage != null)
        {
            builder.setMessage(customMessage);
        }
        else
        {
            builder.setMessage("Error");
        }

        if (okCL == null)
        {
            // With no listener given, OK just dismisses the dialog.
            builder.setOkClickListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            builder.setOkClickListener(okCL);
        }

        CustomPopUp alertDialog = builder.create();
        // The dialog is shown only for an Activity context that is not finishing, so no window is
        // opened on a closing screen.
        if (alertDialog != null && currentActivity instanceof Activity) {
            if (!((Activity) currentActivity).isFinishing()) {
                alertDialog.show();
            }
        }
    }

    @Click
    public void forgotPassword()
    {
        ForgotPasswordActivity_.intent(getContext()).start();
    }

    /**
     * The login screen has nothing to reload on pull-to-refresh.
     */
    @Override
    public void handlePullToRefresh()
    {

    }
}
