/*
 * Sits between Robolectric's AudioRecord shadow and a test. Each read from the app's sampling
 * thread releases a permit, then blocks on a hand-off queue until the test puts one level, which
 * fills the whole buffer. feed pairs each level with a pending read and waits until the thread
 * asks again or dies, so assertions made afterwards see that level's effects. The constructor
 * installs this instance as the global source.
 */
package com.zenletor.amazingcandle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * The phone's microphone in the tests: each read of a sampling thread waits for the level that the
 * test feeds it, as a phone's read waits a fifth of a second for its samples.
 */
public class Microphone implements ShadowAudioRecord.AudioRecordSource {
    /**
     * A SynchronousQueue has no capacity, so each put waits until the sampling thread takes the
     * level.
     */
    private final SynchronousQueue<Short> samples = new SynchronousQueue<Short>();
    /**
     * Holds one permit per read that is waiting for a level; read takes one permit before offering
     * a level.
     */
    private final Semaphore reads = new Semaphore(0);
    private volatile Thread reader;
    private volatile Throwable failure;

    public Microphone() {
        ShadowAudioRecord.setSource(this);
        // Each new Microphone marks the device busy again, so a test using Unavailable starts with
        // failing recorders until free is called.
        Unavailable.busy = true;
        Unavailable.microphone = this;
    }

    @Override
    public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
        reader = Thread.currentThread();
        // A crash on the sampling thread is kept here and rethrown by the test's next read as an
        // AssertionError.
        reader.setUncaughtExceptionHandler((thread, error) -> failure = error);
        reads.release();
        try {
            Arrays.fill(buffer, offset, offset + size, samples.take());
        } catch (InterruptedException e) {
            // An interrupted read reports 0 samples instead of throwing.
            return 0;
        }
        return size;
    }

    /**
     * Hands each level (0 to 127) to one read, waits until the sampling thread has handled it and
     * idles the main looper. Returns whether the thread then asks for a further read.
     */
    public boolean feed(int... levels) throws InterruptedException {
        for (int level : levels) {
            read(level);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A leftover permit means the thread asked again, so it is still sampling.
        return reads.availablePermits() > 0;
    }

    /** As {@link #feed}, but the main looper idles only after the last level. */
    public boolean feedBeforeTheUiRuns(int... levels) throws InterruptedException {
        for (int level : levels) {
            read(level);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return reads.availablePermits() > 0;
    }

    private void read(int level) throws InterruptedException {
        assertTrue("no read pending", reads.tryAcquire(5, TimeUnit.SECONDS));
        // Moves the 0–127 level into the high byte of the 16-bit sample; for example, 20 becomes
        // 5120, and 128 or more would overflow the short.
        samples.put((short) (level * 256));
        // A new read request proves the level was handled; a dead thread also ends the wait, so
        // the last level of a stopped thread still returns.
        while (reads.availablePermits() == 0 && reader.isAlive()) {
            Thread.sleep(1);
        }
        if (failure != null) {
            throw new AssertionError("the sampling thread failed", failure);
        }
    }

    /** Whether a sampling thread asks for a read within a second. */
    public boolean listening() throws InterruptedException {
        if (!reads.tryAcquire(1, TimeUnit.SECONDS)) {
            return false;
        }
        // The permit was taken only to look, so it is given back for a later feed.
        reads.release();
        return true;
    }

    /** Lets a sampling thread that still waits after a stop end. */
    public void end() throws InterruptedException {
        if (listening()) {
            // A silent level frees the blocked read; if the thread then asks again, it did not
            // stop.
            assertFalse("sampling goes on", feed(0));
        }
    }

    /**
     * A busy microphone: the recorders made before {@link #free()} cannot be initialised. It takes
     * the place of Robolectric's recorder shadow, so it hands reads on itself.
     */
    @Implements(AudioRecord.class)
    public static class Unavailable {
        static boolean busy;
        static Microphone microphone;
        private Boolean failed;

        public static void free() {
            busy = false;
        }

        @Implementation
        protected int getState() {
            if (failed == null) {
                failed = busy;
            }
            return failed ? AudioRecord.STATE_UNINITIALIZED : AudioRecord.STATE_INITIALIZED;
        }

        @Implementation
        protected int native_read_in_short_array(short[] buffer, int offset, int size, boolean blocking) {
            return microphone.readInShortArray(buffer, offset, size, blocking);
        }
    }
}
