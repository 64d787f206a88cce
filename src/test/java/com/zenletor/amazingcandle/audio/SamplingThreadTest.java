/*
 * Checks the edge logic of BlowDetector's sampling thread on a fixed series of levels, recording
 * each listener call as a string.
 */
package com.zenletor.amazingcandle.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenletor.amazingcandle.Microphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SamplingThreadTest {

    @Test
    public void edgesFollowTheThreshold() throws InterruptedException {
        final List<String> events = new ArrayList<String>();
        Microphone microphone = new Microphone();
        BlowDetector.reset();
        BlowDetector detector = BlowDetector.getInstance();
        detector.addListener(new BlowListener() {
            public void onBlowStart() {
                events.add("start");
            }

            public void onBlowing(int level) {
                events.add("blowing " + level);
            }

            public void onBlowStop() {
                events.add("stop");
            }
        });
        detector.start();

        // threshold 5: the first read sets no edge; 5 after 5 is not blowing.
        microphone.feed(10, 0, 5, 5, 6, 6, 4, 3);
        assertEquals("[blowing 10, stop, start, blowing 6, stop]", events.toString());

        detector.stop();
        // After stop, the thread makes no further read.
        assertFalse(microphone.feed(0));
    }
}
