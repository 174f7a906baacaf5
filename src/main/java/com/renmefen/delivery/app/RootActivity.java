/*
 * Base for the app's screens: subclasses get portrait-only orientation, a base context wrapped by
 * Calligraphy, and shared helpers for starting activities, showing a progress HUD or a message
 * dialog, and hiding the keyboard. When the layout has a SwipeRefreshLayout, onResume registers
 * this activity as its listener, and onRefresh checks the network before handing off to the
 * subclass's handlePullToRefresh or showing an internet-problem dialog. showMessage treats the
 * SDK's unauthorized message as a logout: it wipes preferences and the stored tables, then
 * restarts at login. The custom action bar and immersive mode apply only when a subclass calls
 * customActionBar or setupMainWindowDisplayMode.
 */
package com.renmefen.delivery.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmefen.delivery.R;
import com.renmefen.delivery.common.CustomDialog;
import com.renmefen.delivery.common.ProgressHUD;
import com.renmefen.delivery.common.Reachability;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.delivery.view.LoginActivity_;
import com.renmefen.delivery.view.MilkCollectionActivity_;
import com.renmefen.sdk.android.RenmefenSDK;
import com.renmefen.sdk.service.PreferencesService;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity
public abstract class RootActivity extends ActionBarActivity implements
        DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Optional; it stays null when the subclass layout has no matching view, and onResume checks
	 * for that before wiring refresh.
	 */
	@ViewById
	public SwipeRefreshLayout mSwipeLayout;

	/**
	 * Assigned only inside clearAllData, which creates a fresh handler on each call.
	 */
	DBHandler dbHandler;

	private Context context = null;

	/**
	 * Lazily caches the activity itself, so every helper here receives the activity as its
	 * Context.
	 */
	protected Context getContext() {
		if (context == null){
			context = this;
		}
		return context;
	}

	/**
	 * Reorders an existing instance of the target to the front instead of stacking a second copy;
	 * the current activity stays open.
	 */
	protected void startActivity(Class<?> cls) {
		startActivity(cls, false,
				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	/**
	 * The flags combine NEW_TASK with CLEAR_TASK, so the whole current task is wiped and the
	 * target becomes the root of a new one.
	 */
	protected void startActivity(Class<?> cls, boolean finish) {
		startActivity(cls, false,
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

	}

	/**
	 * @param cls
	 * @param finish
	 *            Set true to finish current activity.
	 */
	protected void startActivity(Class<?> cls, boolean finish, int flag) {
		// All startActivity overloads that take a class funnel through here, so the flag and the
		// finish choice are applied in one place.
		Intent intent = new Intent(getContext(), cls);
		intent.addFlags(flag);
		startActivity(intent);
		if (finish) {
			finish();
		}
	}

	@Override
	public void startActivity(Intent intent) {

		super.startActivity(intent);

	}

	/**
	 * @param enable Set true to leave fullscreen mode before starting the activity.
	 * @param intent
	 */
	protected void startActivity(boolean enable, Intent intent) {
		// Only above API 19: fullscreen is dropped and FORCE_NOT_FULLSCREEN added before
		// launching, so the status bar is visible during the switch. When enable is false this is
		// a plain startActivity.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && enable) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

		super.startActivityForResult(intent, requestCode);

	}

	protected void hideKeyboard(View view) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard attached to the window that holds the given view, so the view must
		// already be attached to a window.
		mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {

		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		// The toolbar's home/up arrow behaves exactly like the hardware back button, including the
		// shift-selection handling in onBackPressed.
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	private ProgressHUD mProgressHUD;

	/**
	 * Passing this as the cancel listener routes a cancelled HUD to the empty onCancel below.
	 */
	public void showProgressbar(String message) {
		// An earlier HUD that is still showing is dismissed before the new one replaces it.
		dismissProgressBar();
		mProgressHUD = ProgressHUD.show(getContext(), message, true, false,
				this);
	}

	/**
	 * The field is not cleared after dismissing, so calling this repeatedly is harmless; isShowing
	 * makes later calls no-ops.
	 */
	public void dismissProgressBar() {
		if (mProgressHUD != null && mProgressHUD.isShowing()) {
			mProgressHUD.dismiss();
		}
	}

	/**
	 * Pairs with slide_in_right/slide_out_right for going back; setSlideAnimationIn uses the
	 * left-hand pair for going forward. Both must run right after startActivity or finish to take
	 * effect.
	 */
	protected void setSlideAnimationOut() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	protected void setSlideAnimationIn() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * When the resolver returns no cursor, the URI's own path is returned. Otherwise the DATA
	 * column of the first row is read, or null when there is no row or no such column.
	 */
	public String getRealPathFromURI(Uri contentURI) {
		Cursor cursor = getContext().getContentResolver().query(contentURI,
				null, null, null, null);
		if (cursor == null) {
			return contentURI.getPath();
		} else {
			// A negative index means the resolver gave no DATA column, which the next line turns
			// into a null path rather than an exception.
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			String path = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
			cursor.close();
			return path;
		}
	}

	public Bitmap getThumbnailBitmap(String path, int thumbnailSize) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// First pass reads only the image dimensions into bounds; no pixels are decoded yet.
		BitmapFactory.decodeFile(path, bounds);
		if ((bounds.outWidth == -1) || (bounds.outHeight == -1)) {

		}

		// The larger side drives the sample size; for a 3000x2000 image and thumbnailSize 300,
		// originalSize is 3000 and inSampleSize is 3000 / 300 = 10.
		int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight
				: bounds.outWidth;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Integer division: a thumbnailSize of 0 throws ArithmeticException, and one larger than
		// the image gives 0, which the decoder treats as full size.
		opts.inSampleSize = originalSize / thumbnailSize;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	public void onBackPressed() {
		// Navigation happens first; the check below then runs for the activity being left.
		super.onBackPressed();
		// Matches the runtime class by its full name, so backing out of shift selection forgets
		// the chosen date and shift and opens milk collection.
		if(getContext().getClass().getName().equals("com.renmefen.delivery.view.ShiftSelectionActivity_")){
			PreferencesService.getInstance().removeDate();
			PreferencesService.getInstance().removeShift();

			MilkCollectionActivity_.intent(getContext()).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is redone on every resume; onRefresh relies on this check, because it is
		// only ever called once the layout exists.
		if (mSwipeLayout != null) {
			mSwipeLayout.setOnRefreshListener(this);
			mSwipeLayout.setColorScheme(R.color.primary_color,
					R.color.primary_color, R.color.primary_color,
					R.color.primary_color);
		}
	}

	@Override
	public void onRefresh() {
		// With no network the spinner is stopped at once so it does not hang, and a cancelable
		// dialog explains why.
		if (Reachability.isNetworkingAvailable(getContext())) {
			mSwipeLayout.setRefreshing(true);
			handlePullToRefresh();
		} else {
			mSwipeLayout.setRefreshing(false);
			showDialog(getResources().getString(R.string.internet_problem),
					true);
		}
	}

	public abstract void handlePullToRefresh();

	public void showDialog(String message, boolean cancelable) {
		showDialog(message, cancelable, null);
	}

	/**
	 * The dialog layout must contain an okPressed TextView; OK dismisses the dialog and, when an
	 * intent was given, starts it.
	 */
	public void showDialog(String message, boolean cancelable, final Intent intent) {
		final CustomDialog dialog = CustomDialog.show(getContext(), message,
				cancelable, this);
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

	public View customActionBar() {

		ActionBar actionBar = getSupportActionBar();
		View mCustomView = null;

		if (actionBar != null) {
			// The inflated view is given no parent here; the action bar attaches it in
			// setCustomView.
			mCustomView = LayoutInflater.from(this).inflate(
					R.layout.activity_custom_actionbar, null);
			TextView mTitleTextView = (TextView) mCustomView
					.findViewById(R.id.title_text);

			mTitleTextView.setText(actionBar.getTitle());

			LinearLayout backpressLinearLayout = (LinearLayout)mCustomView
					.findViewById(R.id.backpressLinearLayout);
			ImageView backPress = (ImageView) mCustomView
					.findViewById(R.id.backPress);
			backpressLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});

			// On these two screens the back arrow stays in the layout but is invisible and its
			// click area disabled, so the title keeps its position.
			if(getContext().getClass().getName().equals("com.dairy.android.view.customer.CustomerDashboardActivity_")
					|| getContext().getClass().getName().equals("com.dairy.android.view.dashboard.DashboardActivity_")){
				backPress.setVisibility(View.INVISIBLE);
				backpressLinearLayout.setEnabled(false);
			}

			// hiding default action bar stuff ...
			actionBar.setDisplayShowHomeEnabled(false); // hide actionBar's
														// application icon
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false); // disable actionBar
															// title
			// set our custom view ...
			actionBar.setCustomView(mCustomView);
			actionBar.setDisplayShowCustomEnabled(true);
			// Only after setCustomView does the view have a parent; the cast expects a
			// Toolbar-backed action bar, and zero insets let the custom view span the full width.
			Toolbar parent = (Toolbar) mCustomView.getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
		return mCustomView;
	}

	@SuppressLint("NewApi")
	public void setupMainWindowDisplayMode() {
		// Immersive-sticky mode is applied only above API 19.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			View decorView = setSystemUiVisibilityMode();
			decorView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							// re-apply the immersive mode whenever the system UI changes
							setSystemUiVisibilityMode();
						}
					});
		}
	}

	@SuppressLint("NewApi")
	private View setSystemUiVisibilityMode() {
		View decorView = getWindow().getDecorView();
		// Layout flags let content draw behind the system bars with stable insets, and
		// IMMERSIVE_STICKY lets bars reappear briefly on a swipe.
		int options = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		decorView.setSystemUiVisibility(options);
		return decorView;
	}

	public void showMessage(String message){

		// message must not be null. On an unauthorized response the user is logged out and sent to
		// a fresh login task; the toast is shown either way.
		if (message.equals(RenmefenSDK.UNAUTHORIZED)) {
			clearAllData();
			LoginActivity_.intent(getContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
		}
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Preferences are cleared before the user, dairy detail and dashboard tables are deleted.
	 */
	public void clearAllData(){
		PreferencesService.getInstance().clear();
		dbHandler = new DBHandler(getContext());
		dbHandler.deleteUserData();
		dbHandler.deleteDairyDetailData();
		dbHandler.deleteDashboardData();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * This method is used to set error in edit text
	 * @param editText Edit text
	 * @param errorMsg error message
	 */
	public boolean setError(EditText editText, String errorMsg){
		// Clearing first makes the error popup show again even when the same message is already
		// set. Always returns false, so a validator can return this call directly as its result.
		editText.setError(null);
		editText.setError(errorMsg);
		editText.requestFocus();
		return false;
	}

}
