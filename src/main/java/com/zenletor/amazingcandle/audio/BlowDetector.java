package com.zenletor.amazingcandle.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.zenletor.amazingcandle.audio.error.AudioRecordMissingException;

import java.util.Vector;

/**
 * Classe responsable de la détection d'un souffle.
 * Fournit des signaux de début, de souffle et de fin de souffle à clients enregistrés.
 * Utilise un algorithme d'échantillonnage de l'enregistrement audio du téléphone.
 *
 */
public class BlowDetector {

	/**
	 * Singleton
	 * */
	private static BlowDetector instance = null;

	/** Paramètre d'enregistrement audio */
	private final int sampleRate = 11025;
	/**
	 * 11025 / 5 = 2205 samples, a fifth of a second of audio per read; SamplingThread reads
	 * exactly this many and samples index 1102, the middle of the buffer.
	 */
	final int bufferSize = sampleRate / 5;
	private final int minLevel = 0;
	private final int maxLevel = 127;

	/** Clients enregistrés*/
	Vector<BlowListener> listeners = null;

	/** Enregistreur audio : utilisé pour la capture audio depuis le micro */
    AudioRecord recorder = null;
	/** Tampon des données audio capturées */
	short[] buffer = null;
	/** Thread utilisé pour l'échantillonage du signal audio capturé*/
	private SamplingThread thread = null;
	/** Booleen indiquant si le detector tourne ou non */
	volatile boolean running = false;

	/** Niveau audio précédent*/
	int previousLevel = -1;
	/** Niveau audio courant issu de la capture*/
	int level = 0;

	/** Seuil de déclenchement de déteciton*/
	int threshold = 5; // attention valeur a modifier en fct du seuil

	/**
	 * Constructeur interdit
	 * */
	private BlowDetector() {
		this.recorder = null;
		this.buffer = null;
		this.running = false;

		listeners = new Vector<BlowListener>();
	}

	/**
	 * Retourne l'instance de la classe
	 * @return Instance de la classe
	 * */
	public static BlowDetector getInstance() {
		// Created on first call; reset() drops the instance so the next call builds a new one with
		// no listeners and no recorder.
		if (instance == null) {
			instance = new BlowDetector();
		}
		return instance;
	}
	
	public static void reset(){
		instance = null;
	}

	/**
	 * Ajouter un client dans la classe pour etre notifié des changement d'état de la detection
	 * @param listener client à ajouter
	 * */
	public void addListener(BlowListener listener) {
		// Adding the same listener twice has no effect, so repeated starts do not duplicate
		// callbacks.
		if (listeners.indexOf(listener) == -1) {
			listeners.add(listener);
		}
	}

	/**
	 * Supprimer un client de la liste des clients enregistrés
	 * @param listener client à supprimer
	 * */
	public void removeListener(BlowListener listener) {
		// Removing a listener that was never added does nothing.
		if (listeners.indexOf(listener) >= 0) {
			listeners.remove(listener);
		}
	}

	/**
	 * Arrêter la boucle de sampling pour l'echantillonnage du signal entrant
	 * et libérer l'enregistreur
	 * */
	public void stop() {
		// Faire arreter le thread de sampling
		if (running) {
			// The sampling loop exits at its next check of running; the thread is not joined.
			running = false;
			thread = null;
		}
		// Liberer l'enregistreur audio s'il existe
		if (recorder != null) {
			recorder.release();
			recorder = null;
			System.gc();
		}
		buffer = null;
	}

	/**
	 * Demarrer la boucle de sampling
	 * L'enregistreur doit être démarré ici et association du buffer
	 * */
	public void start() {

        // The buffer must exist before the thread starts, since the loop skips reads while it is
        // null.
        buffer = new short[bufferSize];

        //demarrer la recorder
        recorder = getRecorder();
        // Unchecked exception: callers must catch it when the microphone cannot be opened.
        if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            recorder.startRecording();
        }else{
        	throw new AudioRecordMissingException();
        }

		// This guard keeps a single sampling thread, so a second start() only restarts recording.
		if (!running && buffer != null) {
			thread = new SamplingThread(this);
	        running = true;
	        thread.start();
		}
	}

	/**
	 * Retourner le recorder associé à l'enregistreur audio
	 * @return Le recorder initialisé
	 */
	public AudioRecord getRecorder(){
		// A recorder is built only when none is held, so repeated calls reuse the same one; 44100
		// is the internal buffer size in bytes.
		while(recorder == null) {
	        recorder = new AudioRecord(AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
	                                     AudioFormat.ENCODING_PCM_16BIT, 44100);
		}
		if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            // Released and dropped, so the next start() builds a new recorder.
            recorder.release();
            recorder = null;
            throw new AudioRecordMissingException();
        }
		return recorder;
	}


}
