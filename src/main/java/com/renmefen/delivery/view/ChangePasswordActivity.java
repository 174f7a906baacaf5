/*
 * Lets the signed-in user set a new password, entered twice, and sends it to the server. Saving
 * from the menu or with the done key on the confirm field runs the validators. From the first
 * attempt on, each edit to either field rechecks it live until a save passes validation. On
 * success the screen closes; on failure the server's message is shown.
 */
package com.renmefen.delivery.view;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.User;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_password)
@OptionsMenu(R.menu.menu_save)
public class ChangePasswordActivity extends RootActivity {

    @ViewById EditText newPassword;
    @ViewById EditText confirmPassword;

    /**
     * Off until the first save attempt, so no errors appear while the user is first typing.
     */
    private boolean showValidationErrors = false;

    @AfterViews
    public void init() {
        TextView title = (TextView)customActionBar().findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.title_change_password));

        confirmPassword.setImeActionLabel("SAVE", EditorInfo.IME_ACTION_DONE);
        confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    resetPassword();
                }
                return true;
            }
        });
    }

    @OptionsItem
    public void save() {
        resetPassword();
    }

    public void resetPassword() {

        // Set before validating so later edits recheck the fields; cleared only when validation
        // passes.
        showValidationErrors = true;
        // validate runs here once for the log and again on the next line, so its checks and errors
        // are applied twice.
        Log.d("--validate--", String.valueOf(validate()));
        if (validate()) {
            showValidationErrors = false;
            changePassword();
        }
    }

    public void changePassword() {

        showProgressbar("Resetting...");
        // Only the password is set on a fresh User before update is called.
        User user = new User();
        user.setPassword(newPassword.getText().toString());
        user.update(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                dismissProgressBar();
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                dismissProgressBar();
                showMessage(errorMessage);
            }
        });
    }

    @Override
    public void handlePullToRefresh() {
    }

    @AfterTextChange
    public void newPasswordAfterTextChanged() {
        if (showValidationErrors) {
            // While typing, only emptiness of the new password is rechecked, not its format.
            validatePassword();
        }
    }

    @AfterTextChange
    public void confirmPasswordAfterTextChanged() {
        if (showValidationErrors) {
            validateConfirmPassword();
        }
    }

    private boolean validate() {

        // validatePasswordLength already requires validateConfirmPassword to pass and then checks
        // the new password's format; the && skips the second confirm check if that fails.
        return validatePasswordLength()
                && validateConfirmPassword();
    }

    private boolean validateConfirmPassword() {
        // The single & runs both checks, so a mismatch and an empty confirm field each set their
        // error.
        return compareString() & validateEmpty();
    }

    public boolean compareString() {
        return com.renmefen.sdk.utils.Validation.compareString(newPassword.getText().toString(), confirmPassword.getText().toString())
                || setError(confirmPassword, getString(R.string.password_mismatch));
    }

    public boolean validateEmpty() {
        return com.renmefen.sdk.utils.Validation.validateNonEmpty(confirmPassword.getText().toString())
                || setError(confirmPassword, getString(R.string.confirm_password_required));
    }

    private boolean validatePassword() {

        return com.renmefen.sdk.utils.Validation.validateNonEmpty(newPassword.getText().toString())
                || setError(newPassword, getString(R.string.new_password_required));

    }

    public boolean validatePasswordLength() {

        // The format is checked only when the confirm field is filled and matches; otherwise false
        // is returned and the format is not checked.
        return (validateConfirmPassword())
                ? validatePasswordFormat() : Boolean.FALSE;


    }

    public boolean validatePasswordFormat() {
        return com.renmefen.sdk.utils.Validation.validatePasswordFormat(newPassword.getText().toString())
                || setError(newPassword, getString(R.string.invalid_password));
    }
}
