/*
 * Offers two buttons that each store a language code, "en" or "hi", through PreferencesService and
 * then open the login screen. The preference call returns before the login activity is started, so
 * that screen is created after the update.
 */
package com.renmefen.delivery;

import android.widget.Button;

import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.view.LoginActivity_;
import com.renmefen.sdk.service.PreferencesService;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_language_selection)
public class LanguageSelectionActivity extends RootActivity {

    @ViewById
    Button englishBT;

    @ViewById
    Button hindiBT;

    @Click
    public void englishBT() {

        PreferencesService.getInstance().updateLanguage(this,"en");
        LoginActivity_.intent(getContext()).start();
    }

    @Click
    public void hindiBT() {

        PreferencesService.getInstance().updateLanguage(this,"hi");
        LoginActivity_.intent(getContext()).start();

    }

    /**
     * Left empty because this screen does nothing on pull-to-refresh.
     */
    @Override
    public void handlePullToRefresh() {

    }



}
