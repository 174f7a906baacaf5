package com.renmefen.sdk;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.renmefen.delivery.StandInTest;
import com.renmefen.sdk.listener.ResponseCallback;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that call the SDK's objects as another caller would, against the stand-in
 * server: each call's answer is awaited on the main thread, where Retrofit hands it over.
 */
public abstract class SdkStandInTest extends StandInTest {

    /** One SDK call, given the callback it answers (raw, so that any object's callback fits). */
    @SuppressWarnings("rawtypes")
    protected interface Call {
        /**
         * Raw, so one lambda fits the callback of any object's call.
         */
        void run(ResponseCallback callback);
    }

    /** What a call answered: nothing yet, a value or an error message. */
    protected static final class Answer<T> implements ResponseCallback<T> {
        /**
         * Kept apart from value, since a success may carry null.
         */
        boolean arrived;
        T value;
        String error;

        @Override
        public void onSuccess(T value) {
            arrived = true;
            this.value = value;
        }

        @Override
        public void onError(String error) {
            arrived = true;
            this.error = error;
        }
    }

    /**
     * Makes the call and waits until the server's answer has reached the main thread and has been
     * handled there; the SDK may have passed it on or dropped it.
     */
    protected static <T> Answer<T> answer(Call call) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs what earlier tests left on the main queue, so a leftover Retrofit post is not taken
        // for this call's answer.
        main.idle();
        Answer<T> answer = new Answer<>();
        call.run(answer);
        // Ten seconds for the server; after that the test fails instead of waiting forever.
        long end = System.currentTimeMillis() + 10000;
        // This thread is the main thread, so the answer waits in the queue until idle() runs it
        // below.
        while (!retrofitPosted()) {
            assertTrue("no answer from the server", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        main.idle();
        return answer;
    }

    /**
     * Whether Retrofit has handed an answer to the main thread. Other posts do not count: Picasso's
     * cleanup thread posts there whenever an image view of an earlier test is collected.
     */
    private static boolean retrofitPosted() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // The list of messages is walked under the queue's lock, the lock that posting threads
        // hold while they change it.
        synchronized (queue) {
            // mMessages and next are private fields of MessageQueue and Message, so they are read
            // by reflection.
            Message message = ReflectionHelpers.getField(queue, "mMessages");
            for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
                Runnable callback = message.getCallback();
                // Matched by the package of the posted Runnable, so any Retrofit post counts, not
                // only this call's.
                if (callback != null && callback.getClass().getName().startsWith("retrofit.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The value of a call that must succeed. */
    protected static <T> T success(Call call) {
        Answer<T> answer = answer(call);
        assertTrue("the SDK passed nothing on", answer.arrived);
        assertNull("error", answer.error);
        return answer.value;
    }

    /** The message of a call that must fail. */
    protected static String error(Call call) {
        Answer<Object> answer = answer(call);
        assertTrue("the SDK passed nothing on", answer.arrived);
        // Written as assertFalse so that a success shows its value in the failure message.
        assertFalse("succeeded with " + answer.value, answer.error == null);
        return answer.error;
    }

    /** Checks that the SDK drops the server's answer to the call: no callback at all. */
    protected static void dropped(Call call) {
        Answer<Object> answer = answer(call);
        // Fails on an error as well as on a success.
        assertFalse("the SDK passed on " + answer.value + answer.error, answer.arrived);
    }

    /** A date relative to today as the server writes it, e.g. day(-1) for yesterday. */
    protected static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }
}
