package com.zenletor.amazingcandle.audio;

import android.media.AudioRecord;

/**
 * Thread capturant le son à intervalles réguliers jusqu'à l'arrêt du détecteur
 *
 */
class SamplingThread extends Thread {

    SamplingThread(BlowDetector detector) {
        super();
        this.detector = detector;
    }

    final BlowDetector detector;

    @Override
    public void run() {
        // Runs on its own thread, so every listener callback arrives off the UI thread. Each event
        // goes to a copy of the listeners, since onPause removes them from the UI thread.
        while (detector.running) {
            // Each read blocks until 2205 samples arrive, about five reads per second. Dividing a
            // 16-bit sample by 256 gives a level from 0 to 128; for example, -2000 / 256 = -7,
            // which gives level 7. On the first read the previous level is set to the current
            // level, so no start event fires.
            // Read once: a stop() from the UI thread during the read nulls the fields, not these.
            final AudioRecord recorder = detector.recorder;
            final short[] buffer = detector.buffer;
            if (recorder != null && buffer != null) {
               //lire les donnees de l'enregistreur (taille du tampon)
                recorder.read(buffer, 0, detector.bufferSize);
               //capturer un niveau sonore au milieu du tampon
                detector.level = Math.abs(buffer[detector.bufferSize / 2] / 256);


               //initialiser le niveau precedent si ness
                if (detector.previousLevel < 0)
                    detector.previousLevel = detector.level;

               //verifier si le seuil pour le souffle est depasse
                if (detector.previousLevel < detector.threshold && detector.level >= detector.threshold) {
                    // initialiser le souffle
                    for (BlowListener listener : detector.listeners.toArray(new BlowListener[0])) {
                        listener.onBlowStart();
                    }
                }
                // Falling below the threshold ends the blow; with threshold 5, levels 6 then 4
                // fire onBlowStop.
                if (detector.previousLevel >= detector.threshold && detector.level < detector.threshold) {
                    // arrêter le souffle
                    for (BlowListener listener : detector.listeners.toArray(new BlowListener[0])) {
                        listener.onBlowStop();
                    }
                }
                // The previous level must be strictly above the threshold, so onBlowing never
                // fires on the same read as onBlowStart, and a previous level of exactly 5 fires
                // nothing.
                if (detector.previousLevel > detector.threshold && detector.level >= detector.threshold) {
                    // souffler
                    for (BlowListener listener : detector.listeners.toArray(new BlowListener[0])) {
                        listener.onBlowing(detector.level);
                    }
                }
                // Kept for the next read's edge checks; stop() does not reset it.
                detector.previousLevel = detector.level;
            }
        }
    }
}
