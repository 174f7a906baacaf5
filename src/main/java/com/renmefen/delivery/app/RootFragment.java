/*
 * Fragment counterpart of the base activity: it caches the host activity as its Context and offers
 * the same dialog, progress HUD, keyboard, pull-to-refresh and unauthorized-logout helpers.
 * Activities started through this fragment always get the forward slide animation. onResume wires
 * the optional SwipeRefreshLayout to this fragment, onRefresh gates handlePullToRefresh on network
 * availability, and onDestroy dismisses any HUD still showing.
 */
package com.renmefen.delivery.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renmefen.delivery.R;
import com.renmefen.delivery.common.CustomDialog;
import com.renmefen.delivery.common.ProgressHUD;
import com.renmefen.delivery.common.Reachability;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.delivery.view.LoginActivity_;
import com.renmefen.sdk.android.RenmefenSDK;
import com.renmefen.sdk.service.PreferencesService;

import java.lang.reflect.Field;

import javax.inject.Inject;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class RootFragment extends Fragment implements DialogInterface.OnCancelListener,
		SwipeRefreshLayout.OnRefreshListener {
	DBHandler dbHandler;
	private Context context = null;

	/**
	 * getActivity is null before attach, so a call then caches nothing and later calls try again;
	 * a context set through setContext takes precedence.
	 */
	@Override
	public Context getContext() {
		if (context == null){
			context = getActivity();
		}
		return context;
	}

	/**
	 * Sets context.
	 *
	 * @param context Android context.
	 */
	protected void setContext(Context context) {
		this.context = context;
	}

	private boolean hasInjections(Class<?> clss) {
		boolean hasInjections = false;
		if (clss == RootFragment.class) {
			return hasInjections;
		}

		for (Field f : clss.getDeclaredFields()) {
			if (f.isAnnotationPresent(Inject.class)) {
				hasInjections = true;
				break;
			}
		}

		if (!hasInjections) {
			hasInjections = hasInjections(clss.getSuperclass());
		}

		return hasInjections;
	}


	public void hideKeyboard(View view){
		// Both keyboard helpers require the fragment to be attached, since they go through
		// getActivity.
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void showKeyboard(View view){

		InputMethodManager inputMethodManager =  (InputMethodManager)getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void startActivity(Intent intent) {
		// The transition override must follow the start call, so every launch from a fragment
		// slides in from the left.
		super.startActivity(intent);
		setSlideAnimation();
	}

	public void startActivityOnTopClear(Class<?> cls) {
		Intent intent = new Intent(getContext(), cls);
		// Wipes the whole task and makes cls its only activity; it goes through startActivity
		// above, so it also slides.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent,int requestCode) {
		super.startActivityForResult(intent, requestCode);
		setSlideAnimation();
	}

	protected void setSlideAnimation(){
		getActivity().overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
	}
	protected void setSlideAnimationOut(){
		getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
	}

	public void showDialog(String message, boolean cancelable) {
		showDialog(message, cancelable , null);
	}

	/**
	 * The dialog layout must contain an okPressed TextView; OK dismisses the dialog and starts the
	 * intent through this fragment's startActivity, so it also gets the slide animation.
	 */
	public void showDialog(String message, boolean cancelable, final Intent intent) {
		final CustomDialog dialog = CustomDialog.show(
				getContext(), message, cancelable, this);
		TextView okPressed = (TextView) dialog.findViewById(R.id.okPressed);
		okPressed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	ProgressHUD mProgressHUD;

	public void showProgressbar(String message) {
		// Uses the activity rather than getContext(), so a context set through setContext is not
		// used here. An earlier HUD that is still showing is dismissed first.
		dismissProgressBar();
		mProgressHUD = ProgressHUD.show(getActivity(), message, true,
				false, this);
	}

	public void dismissProgressBar() {
		if (mProgressHUD != null && mProgressHUD.isShowing()) {
			mProgressHUD.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a HUD that is still showing from outliving the fragment that
		// opened it.
		dismissProgressBar();
	}

	@ViewById
	public SwipeRefreshLayout mSwipeLayout;

	public abstract void handlePullToRefresh();


	@Override
	public void onResume() {
		super.onResume();
		if (mSwipeLayout != null) {
			mSwipeLayout.setOnRefreshListener(this);
			mSwipeLayout.setColorScheme(R.color.primary_color,
					R.color.primary_color, R.color.primary_color,
					R.color.primary_color);
		}
	}

	@Override
	public void onRefresh() {
		// Only called after onResume registered this fragment, so mSwipeLayout is non-null here.
		if (Reachability.isNetworkingAvailable(getContext())) {
			mSwipeLayout.setRefreshing(true);
			handlePullToRefresh();
		} else {
			mSwipeLayout.setRefreshing(false);

			showDialog(getResources().getString(R.string.internet_problem), true);
		}
	}

	public void showMessage(String message){

		// message must not be null. Same logout path as the activity: data wiped, login started in
		// a fresh task, toast shown either way.
		if (message.equals(RenmefenSDK.UNAUTHORIZED)) {
			clearAllData();
			LoginActivity_.intent(getContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
		}
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}

	public void clearAllData(){
		PreferencesService.getInstance().clear();
		dbHandler = new DBHandler(getContext());
		dbHandler.deleteUserData();
		dbHandler.deleteDairyDetailData();
		dbHandler.deleteDashboardData();

	}
}
