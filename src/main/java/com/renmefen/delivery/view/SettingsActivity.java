/*
 * Runs the settings screen: it shows the current language and app version, switches between
 * English and Hindi, opens password change and logs out after a confirmation dialog. A language
 * change stores a code through PreferencesService, then finishes the activity and starts it again
 * with its own intent so its strings are read anew. Logout calls the service, and on success and
 * on error alike it resets the language to "en", clears local data and opens the login screen in a
 * cleared task. The back control in the custom action bar opens the dashboard in a new cleared
 * task instead of returning to the previous screen.
 */
package com.renmefen.delivery.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmefen.delivery.R;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.common.CustomDialog;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.LoginResponse;
import com.renmefen.sdk.service.PreferencesService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_settings)
public class SettingsActivity extends RootActivity {

    @ViewById
    LinearLayout languageLinearLayout;

    @ViewById
    TextView version;

    @ViewById
    TextView languageId;

    /**
     * Reassigned on each handleLogout; the OK and cancel listeners dismiss whatever dialog this
     * field holds when they are clicked.
     */
    CustomDialog dialog;
    DBHandler dbHandler;

    @AfterViews
    public void init() {

        // The returned action bar view must contain title_text and backpressLinearLayout; if
        // either lookup returns null, the call after it throws.
        View view = customActionBar();

        TextView textView = (TextView) view.findViewById(R.id.title_text);
        textView.setText(getResources().getString(R.string.settings));

        LinearLayout backpressLinearLayout = (LinearLayout) view.findViewById(R.id.backpressLinearLayout);
        backpressLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // NEW_TASK together with CLEAR_TASK empties the task, so the dashboard becomes
                    // its only activity and pressing back there does not return here.
                    startActivity(CustomerDashboardActivity_.intent(SettingsActivity.this)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .get());

                setSlideAnimationOut();

            }
        });

        dbHandler = new DBHandler(this);
        // The display name is matched against the literal names "English" and "Hindi"; any other
        // value leaves languageId with its layout text.
        String currentLanguage = getResources().getConfiguration().locale.getDisplayLanguage();

        if (currentLanguage.equals("English")) {

            languageId.setText(getResources().getString(R.string.english));
        } else if (currentLanguage.equals("Hindi"))
            languageId.setText(getResources().getString(R.string.hindi));

        // The version number is fixed in code and appended to the localized label with no
        // separator.
        version.setText(getString(R.string.version) + "4.0.2");


    }

    @Click
    public void languageLinearLayout() {

        // The order matters: index 0 is English and index 1 is Hindi, which is what the branches
        // below rely on.
        final CharSequence[] items = {getResources().getString(R.string.english), getResources().getString(R.string.hindi)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Compares the chosen entry with the first entry by reference; for item 0 both are
                // the same array element.
                if (items[item] == items[0]) {

                    // The code is stored only if a language is already saved; when none is saved,
                    // the screen still restarts but nothing changes.
                    if (PreferencesService.getInstance().retrieveSelectedLanguage() != null) {
                        PreferencesService.getInstance().updateLanguage(getContext(), "en");
                    }


                    // Finishing and then starting the same intent rebuilds the screen so that its
                    // text is loaded again.
                    finish();
                    startActivity(getIntent());


                } else {

                    if (PreferencesService.getInstance().retrieveSelectedLanguage() != null) {
                        PreferencesService.getInstance().updateLanguage(getContext(), "hi");
                    }

                    finish();
                    startActivity(getIntent());

                }

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Left empty on purpose, so pull-to-refresh does nothing on this screen.
     */
    @Override
    public void handlePullToRefresh() {

    }

    @Click
    public void passwordChange() {

        startActivity(ChangePasswordActivity_.intent(getContext()).get());

    }

    @Click
    public void logout() {

        handleLogout();
    }

    public void handleLogout() {

        // The returned dialog must contain okPressed and cancelLayout, which are looked up right
        // after this call.
        dialog = CustomDialog.show(getContext(),
                getResources().getString(R.string.are_you_sure_you_want_to_logout),
                true,
                this);

        final TextView okTextView = (TextView) dialog.findViewById(R.id.okPressed);
        okTextView.setText(getString(R.string.ok));

        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancelLayout);
        // The cancel control is shown so that this confirmation offers a way out.
        cancel.setVisibility(View.VISIBLE);


        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is closed before the network call, so only the progress bar remains
                // on screen during logout.
                dialog.dismiss();

                showProgressbar("Logout...");

                LoginResponse loginResponse = new LoginResponse();
                loginResponse.logout(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String t) {

                        // Here the language is reset to "en" unconditionally, unlike the picker,
                        // which updates it only when a language is already stored.
                        PreferencesService.getInstance().updateLanguage(getContext(), "en");

                        Toast.makeText(SettingsActivity.this, "Logout Successfully", Toast.LENGTH_LONG).show();


                        // Local data is cleared before the login screen opens in a new task that
                        // replaces every existing screen.
                        clearAllData();

                        startActivity(LoginActivity_.intent(SettingsActivity.this)
                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .get());


                    }


                    // The error path mirrors the success path, so the user is logged out locally
                    // whatever the server answered; only the toast text comes from a string
                    // resource here.
                    @Override
                    public void onError(String message) {

                        PreferencesService.getInstance().updateLanguage(getContext(), "en");

                        Toast.makeText(SettingsActivity.this, R.string.logout_successfully, Toast.LENGTH_LONG).show();
                        clearAllData();

                        startActivity(LoginActivity_.intent(SettingsActivity.this)
                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .get());

                    }


                });


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }


}
