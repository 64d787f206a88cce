/*
 * Drives MagicCandleActivity end to end on Robolectric, with Microphone and Accelerometer standing
 * in for the hardware. Each test starts from a freshly set-up, focused activity whose main looper
 * has drained, and ends by pausing the activity and releasing any sampling read still blocked. The
 * fields are built before @Before runs, so the microphone source and the sensor exist when the
 * activity registers for them. A candle counts as lit when the fire image is shown, and as
 * listening while the sampling thread keeps asking for reads.
 */
package com.zenletor.amazingcandle.activity.candle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioRecord;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zenletor.amazingcandle.Accelerometer;
import com.zenletor.amazingcandle.Microphone;
import com.zenletor.amazingcandle.R;
import com.zenletor.amazingcandle.activity.preferences.CandlePreferences;
import com.zenletor.amazingcandle.audio.BlowDetector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagicCandleActivityTest {
    private final Microphone microphone = new Microphone();
    private final Accelerometer accelerometer = new Accelerometer();
    private ActivityController<MagicCandleActivity> controller;
    private MagicCandleActivity candle;

    @Before
    public void launch() {
        // The detector is shared, so it is reset before each build; otherwise an instance stopped
        // or dropped by one test would carry into the next.
        BlowDetector.reset();
        controller = Robolectric.buildActivity(MagicCandleActivity.class).setup();
        controller.windowFocusChanged(true);
        // Runs work posted during launch, such as the interstitial's load callback, before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        candle = controller.get();
    }

    @After
    public void pause() throws InterruptedException {
        controller.pause();
        // Pausing stops sampling, but a read may still be blocked on the queue; end releases it so
        // the thread does not outlive the test.
        microphone.end();
    }

    private boolean lit() {
        return candle.currentImage == R.drawable.candle_fire;
    }

    private AnimationDrawable animation() {
        return (AnimationDrawable) candle.findViewById(R.id.imageAnimation).getBackground();
    }

    private void tap(int id) {
        candle.findViewById(id).performClick();
    }

    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void launchLightsTheCandleAndListens() {
        assertTrue(lit());
        assertTrue(animation().isRunning());
        assertEquals(AudioRecord.RECORDSTATE_RECORDING,
                BlowDetector.getInstance().getRecorder().getRecordingState());
        assertTrue(log("Ads").contains("banner requested"));
    }

    @Test
    public void blowPutsTheCandleOutAndStopsListening() throws InterruptedException {
        assertTrue(microphone.feed(0, 7, 7, 7, 0)); // noise
        assertTrue(lit());
        assertTrue(microphone.feed(20, 20)); // one read of 20 meets the total of 15
        assertFalse(lit());
        // After a blow, feed returns false because the thread no longer asks for reads.
        assertFalse("listening ends with the blow", microphone.feed(0));

        // commit writes synchronously, and the tap that follows relights with sensitivity 3, with
        // no pause or resume in between.
        PreferenceManager.getDefaultSharedPreferences(candle).edit().putString("pref_souffle", "3").commit();
        tap(R.id.candle);
        assertTrue(microphone.feed(0, 10, 9, 8, 0)); // enough at 1, not at 3
        assertTrue(lit());
        assertTrue(microphone.feed(10, 8, 8, 8, 8)); // four reads meet the count
        assertFalse(lit());
        assertFalse(microphone.feed(0));

        tap(R.id.candle);
        // All six levels reach the thread before the main looper runs, so the UI handles the
        // queued blow events together, and the candle is still out afterwards.
        assertTrue(microphone.feedBeforeTheUiRuns(0, 20, 20, 20, 20, 20)); // met twice in one blow
        assertFalse(lit());
    }

    @Test
    public void shakeRelightsOnlyAnExtinguishedCandle() throws InterruptedException {
        // A shake while the candle is lit leaves it lit.
        accelerometer.shake(2.5);
        assertTrue(lit());
        tap(R.id.imageAnimation);
        // Tapping the flame puts the candle out and stops sampling, as the false feed shows.
        assertFalse(microphone.feed(0));

        accelerometer.shake(1.7); // below 1.9 g, above the detector's default
        assertFalse(lit());
        accelerometer.shake(2.5);
        assertTrue(lit());
        assertTrue(animation().isRunning());
        // Relighting by shake also restarts the animation and listening.
        assertTrue(microphone.listening());
    }

    @Test
    public void tapsSwapTheFlameAndRelightTheCandle() throws InterruptedException {
        tap(R.id.candle);
        assertTrue(lit());
        tap(R.id.imageAnimation);
        assertFalse(lit());
        assertFalse(microphone.feed(0));
        tap(R.id.candle);
        assertTrue(lit());
        assertTrue(microphone.listening());
        tap(R.id.imageAnimation);
        assertFalse(microphone.feed(0));
        // A tap on the flame while the candle is out relights it too.
        tap(R.id.imageAnimation);
        assertTrue(lit());
    }

    @Test
    public void pauseStopsTheSensorsAndResumeRestartsThem() throws InterruptedException {
        // Pause must both end sampling and unregister the accelerometer listener.
        controller.pause();
        assertFalse(microphone.feed(0));
        assertFalse(accelerometer.listened());

        controller.resume();
        assertTrue(microphone.listening());
        assertTrue(accelerometer.listened());

        // Losing focus stops the animation even though the activity stays resumed.
        controller.windowFocusChanged(false);
        assertFalse(animation().isRunning());
    }

    @Test
    public void menuOpensPreferencesAndMoreApps() {
        RoboMenu menu = new RoboMenu(candle);
        // Calling onCreateOptionsMenu directly on a RoboMenu inflates the items without a real
        // action bar.
        candle.onCreateOptionsMenu(menu);
        assertEquals("Preferences", menu.findItem(R.id.preference).getTitle());
        assertEquals("More apps", menu.findItem(R.id.more_apps).getTitle());

        shadowOf(candle).clickMenuItem(R.id.preference);
        assertEquals(CandlePreferences.class.getName(),
                shadowOf(candle).getNextStartedActivity().getComponent().getClassName());

        shadowOf(candle).clickMenuItem(R.id.more_apps);
        Intent market = shadowOf(candle).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pub:" + candle.getString(R.string.markerUid),
                market.getDataString());
    }

    @Test
    public void preferenceChosenOnTheScreenAppliesAfterResume() throws InterruptedException {
        // The candle is put out first, since shakes relight only an extinguished candle.
        tap(R.id.imageAnimation);
        assertFalse(microphone.feed(0));

        CandlePreferences screen = Robolectric.buildActivity(CandlePreferences.class).setup().get();
        assertNotNull(screen.findPreference("pref_souffle"));
        ((ListPreference) screen.findPreference("pref_shake")).setValue("3");
        // Pausing and resuming lets the activity pick up the new shake sensitivity before the
        // shakes.
        controller.pause();
        controller.resume();

        accelerometer.shake(2.5); // below 3.1 g
        assertFalse(lit());
        accelerometer.shake(3.5);
        assertTrue(lit());
    }

    @Test
    public void adsAndAnalyticsRun() {
        // The ad stubs log each call; the banner's test devices are the emulator id followed by
        // the adTestDevice string.
        assertTrue(log("Ads").contains("banner requested: unit " + candle.getString(R.string.adUnitId)
                + ", test devices [EMULATOR, " + candle.getString(R.string.adTestDevice) + "]"));
        // "interstitial shown" appears only after the load callback has run, which needed the
        // looper idle at launch.
        assertTrue(log("Ads").contains("interstitial shown"));
        assertTrue(log("Analytics").contains("page view: " + MagicCandleActivity.class.getName()));
    }

    @Test
    @Config(shadows = Microphone.Unavailable.class)
    public void withoutMicrophoneTheCandleWarnsAndStaysUsable() {
        // With the busy shadow, every recorder fails to initialise, so launch shows a long toast
        // and the candle still works by taps.
        assertEquals(candle.getString(R.string.candle_audiorecord_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        BlowDetector shared = BlowDetector.getInstance();

        tap(R.id.imageAnimation);
        assertFalse(lit());
        // Relighting tries the microphone again, fails again, and shows one more toast.
        int toasts = ShadowToast.shownToastCount();
        tap(R.id.candle);
        assertTrue(lit());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The failed shared detector is replaced, so getInstance now returns a new object.
        assertNotSame("the shared detector is dropped", shared, BlowDetector.getInstance());
    }
}
