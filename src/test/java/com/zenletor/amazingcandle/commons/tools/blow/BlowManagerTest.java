/*
 * Tests the singleton BlowManager against the test Microphone. Each test gets a fresh instance,
 * because the field initialiser destroys the shared one first, and a listener that records events
 * as strings. After each test the manager stops and any blocked read is released.
 */
package com.zenletor.amazingcandle.commons.tools.blow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenletor.amazingcandle.Microphone;
import com.zenletor.amazingcandle.commons.tools.blow.exception.AudioRecordException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlowManagerTest {
    /**
     * Declared before manager, so field order installs the microphone source before any recorder
     * exists.
     */
    private final Microphone microphone = new Microphone();
    private final List<String> events = new ArrayList<String>();
    private final BlowManager manager = manager();

    private BlowManager manager() {
        BlowManager.destroy();
        BlowManager manager = BlowManager.getInstance();
        manager.addBlowListener(new BlowManager.OnBlowListener() {
            public void onBlowing(int valeur) {
                events.add("blowing " + valeur);
            }

            public void onBlowStart() {
                events.add("start");
            }

            public void onBlowStop() {
                events.add("stop");
            }
        });
        return manager;
    }

    @After
    public void stop() throws InterruptedException {
        manager.stop();
        microphone.end();
    }

    @Test
    public void levelsCrossingTheLimitGiveStartBlowingAndStop() throws InterruptedException {
        manager.start();
        // Traced: 0, 3 and 5 stay quiet; the first 7 gives start and blowing 7, the second gives
        // nothing; 2 gives stop.
        microphone.feed(0, 3, 5, 7, 7, 2);
        assertEquals("[start, blowing 7, stop]", events.toString());
    }

    @Test
    public void limitIsTakenBetweenOneAnd126() throws InterruptedException {
        // 0 and 127 are refused with false and 1 to 126 are accepted; the last accepted value, 10,
        // is the one in force.
        assertFalse(manager.setLimit(0));
        assertFalse(manager.setLimit(127));
        assertTrue(manager.setLimit(126));
        assertTrue(manager.setLimit(10));
        manager.start();
        // With limit 10, 7 stays quiet, 20 gives start with no blowing event, and 0 gives stop.
        microphone.feed(0, 7, 20, 0);
        assertEquals("[start, stop]", events.toString());
    }

    @Test
    @Config(shadows = Microphone.Unavailable.class)
    public void busyMicrophoneThrowsUntilItIsFree() throws InterruptedException {
        // The recorder made here fails to initialise, so start throws.
        assertThrows(AudioRecordException.class, manager::start);
        Microphone.Unavailable.free();
        // free affects only recorders made later, so this start builds a new recorder that
        // initialises.
        manager.start();
        microphone.feed(0, 7, 0);
        assertEquals("[start, stop]", events.toString());
    }
}
