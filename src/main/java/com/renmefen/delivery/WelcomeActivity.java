/*
 * Acts as a launch screen. Once its views are ready, it reapplies any stored language choice and
 * waits 1500 ms. It then opens the customer dashboard if a session is active, or the language
 * selection screen otherwise. Both launches use NEW_TASK with CLEAR_TASK, which clears the
 * existing task, so going back from the new screen does not return here.
 */
package com.renmefen.delivery;

import android.content.Intent;
import android.os.Handler;

import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.view.CustomerDashboardActivity_;
import com.renmefen.sdk.object.LoginResponse;
import com.renmefen.sdk.service.PreferencesService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends RootActivity {

    @AfterViews
    public void init() {

        // Skipped when no language has been saved yet, so nothing is reapplied on that path.
        if(PreferencesService.getInstance().retrieveSelectedLanguage()!= null) {
            PreferencesService.getInstance().updateLanguage(this,PreferencesService.getInstance().retrieveSelectedLanguage());
        }

        final LoginResponse loginResponse = new LoginResponse();

        // The Handler is created on the thread running init, so the Runnable runs on that thread
        // after the delay. setSlideAnimationIn below runs at once, before either screen opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isActive reads the stored session, not this new object's fields, so a returning
                // user with a session goes to the dashboard.
                if (loginResponse.isActive()) {
                    CustomerDashboardActivity_.intent(getContext())
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .start();
                } else {
                    LanguageSelectionActivity_.intent(getContext())
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .start();
                }
            }
        }, 1500L);
        setSlideAnimationIn();
    }

    @Override
    public void handlePullToRefresh() {

    }
}
