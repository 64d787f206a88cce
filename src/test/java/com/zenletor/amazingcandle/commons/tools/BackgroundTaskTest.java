/*
 * Tests BackgroundTask with a subclass whose execute either returns "done" or throws, and with a
 * main-looper Handler that records the obj of each message it receives. start swaps the AsyncTask
 * executor for one that runs work on the calling thread, launches the task from a fresh activity,
 * and checks the progress dialog. run then drains the main looper so the completion steps run and
 * the dialog closes.
 */
package com.zenletor.amazingcandle.commons.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenletor.amazingcandle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    private final List<Object> told = new ArrayList<Object>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            told.add(msg.obj);
        }
    };

    private static class Task extends BackgroundTask<String> {
        final List<Object> seen = new ArrayList<Object>();
        private final boolean fails;

        Task(boolean fails) {
            this.fails = fails;
        }

        @Override
        protected String execute() throws Throwable {
            if (fails) {
                throw new IllegalStateException("failed");
            }
            return "done";
        }

        @Override
        protected void callback(String result) {
            seen.add(result);
        }

        @Override
        protected void onError(Throwable error) {
            seen.add(error.getMessage());
        }
    }

    private ProgressDialog popup;

    private Task start(boolean fails) {
        // Runnable::run makes the background step synchronous, so only the main-looper steps are
        // left pending after start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Task task = new Task(fails);
        task.addHandler(handler);
        task.start(activity);
        // The task shows its progress dialog when it starts, so the latest dialog is taken to be
        // that one.
        popup = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.popup_title), shadowOf(popup).getTitle());
        assertEquals(activity.getString(R.string.popup_default_message), shadowOf(popup).getMessage());
        return task;
    }

    private Task run(boolean fails) {
        Task task = start(fails);
        // Delivers the posted completion: callback or onError, the handler messages, and the
        // dialog's dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        return task;
    }

    @Test
    public void resultReachesCallbackAndHandlers() {
        assertEquals("[done]", run(false).seen.toString());
        assertEquals("[done]", told.toString());
    }

    @Test
    public void errorReachesOnErrorAndHandlersGetNull() {
        Task task = run(true);
        assertEquals("[failed]", task.seen.toString());
        assertTrue(task.hasError());
        // On failure the handlers still get a message, and its obj is null.
        assertEquals("[null]", told.toString());
    }

    @Test
    public void cancelDismissesThePopupAndSkipsTheResult() {
        // execute already ran inside start, so cancelling only stops the completion from
        // delivering; the dialog must still close, and no handler hears anything.
        start(false).cancel(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals("[]", told.toString());
    }
}
