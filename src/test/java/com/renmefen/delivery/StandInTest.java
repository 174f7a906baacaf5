package com.renmefen.delivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.LoginResponse;
import com.renmefen.sdk.service.PreferencesService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run against the stand-in server: a fresh server with the default data for
 * each test, the SDK pointed at it, and no stored session.
 */
public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startServer() {
        // The server's port is read back instead of fixed, so each test gets its own.
        server = StandInServer.start(0, null);
        // The SDK takes its base address from this property; tests point it elsewhere to make
        // requests fail.
        System.setProperty("renmefen.endpoint", "http://127.0.0.1:" + server.getPort());
        // The preferences outlive a test, so a session stored by an earlier one is dropped here.
        PreferencesService.getInstance().clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds: the SDK's answers arrive on background
     * threads and are handed to the main thread.
     */
    protected static void await(Callable<Boolean> condition) {
        // Ten seconds at most before the test fails.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                // Delivers answers the background threads have posted to the main thread.
                shadowOf(Looper.getMainLooper()).idle();
                // Gives those threads time to make progress between checks.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // The timeout's AssertionError is an Error, not an Exception, so it passes through
            // unwrapped.
            throw new AssertionError(e);
        }
        // Runs anything posted along with the awaited answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through the SDK and stores the session as the login screen does.
     */
    protected static void login(String loginId, String password) {
        // A one-element array, since the callback can only capture final locals.
        final LoginResponse[] result = new LoginResponse[1];
        new LoginResponse().login(loginId, password, null, null, new ResponseCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                result[0] = response;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        await(() -> result[0] != null);
        // The same four values the login screen keeps, so screens opened later find a session.
        PreferencesService.getInstance().saveSession(result[0].getSessionId(), result[0].getDairyId(),
                result[0].getRoleId(), result[0].getUserId());
    }

    /** The screen the activity started last, or null. */
    protected static Intent next(Activity activity) {
        // Each call removes the intent it returns, so calling again gives another.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Built with the intent, so the screen sees its extras through getIntent.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown text views of an activity, in layout order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its children too, so none of them is read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A finger pulling a SwipeRefreshLayout down from its top, as a person refreshes a list. The
     * layout tells its listener when its spinner's animation ends (View.onAnimationEnd, which the
     * framework calls while drawing); Robolectric does not draw, so that call is made here once the
     * pull has started the refresh.
     */
    protected static void pullDown(View view) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        long time = SystemClock.uptimeMillis();
        // Down at y 10, moves in 50 px steps from 60 to 610, up at 610: a 600 px drag, far enough
        // to start a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        ShadowLooper.idleMainLooper();
        // Only while the refresh is on, the spinner's view gets the end-of-animation call drawing
        // would make.
        for (int i = 0; layout.isRefreshing() && i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                ReflectionHelpers.callInstanceMethod(layout.getChildAt(i), "onAnimationEnd");
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
