package com.zenletor.amazingcandle.commons.tools.blow;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zenletor.amazingcandle.commons.tools.blow.exception.AudioRecordException;

import java.util.Vector;

/**
 * Gestionnaire écoutant si un son est détecté par le microphone du téléphone.
 * Une liste de gestionaire peut être ajouté afin de retourner d'éventuelles
 * informations comme la force détecté ou l'augmentation/diminution d'un flux
 * sonore.
 * 
 * @see AudioRecord
 * @see OnBlowListener
 */
public class BlowManager {

	/**
	 * Interface encadrant les actions à réaliser lors d'un changement de son
	 * enregistré par le micro du téléphone
	 * 
	 */
	public static interface OnBlowListener {

		/**
		 * Reçois l'information de la tension électronique
		 * 
		 * @param valeur
		 */
		public void onBlowing(int valeur);

		/**
		 * Lance l'action si le flux sonore est en augmentation
		 */
		public void onBlowStart();

		/**
		 * Lance l'action si le flux sonore est en diminution
		 */
		public void onBlowStop();
	}

	/** Instance static de BlowManager en pattern singleton */
	private static BlowManager instance = null;

	/** Base de fréquence des échantillons audio */
	private final int SAMPLE_RATE = 11025;

	/** Taille de la mémoire des tampons de stockage */
	private final int BUF_SIZE = 2205;

	/** Valeure miniminal retour tension */
	private final int MIN_VALUE = 0;

	/** Valeure maximal retour tension */
	private final int MAX_VALUE = 127;

	/**
	 * L'encapsulation de l'objet qui contient les entrées audio à partir d'un
	 * ensemble d'écouteurs d'enregistreur de l'appareil.
	 */
	private AudioRecord record;

	/** Table d'entrée audio brut */
	private short[] buffer;

	/** Runtable de détection du son en background */
	private SamplingTask task;

	/** Flag thread de background */
	private volatile boolean thread_running;

	/** Valeure précédente de la tension */
	private int old_value;

	/** Valeure courante de la tension */
	private int cur_value;

	/** Limite d'action */
	private int limit_value;

	/** Liste des écouteurs d'enregistrement du son */
	private Vector<OnBlowListener> listeners;

	/**
	 * Constructeur par défaut de BlowManager, initialise les variables.
	 */
	private BlowManager() {
		record = null;
		buffer = null;
		task = null;
		thread_running = false;
		// -1 marks that no sample has been taken yet. The first block then becomes the reference
		// without firing any edge.
		old_value = -1;
		cur_value = 0;
		limit_value = 5;
		listeners = new Vector<OnBlowListener>();
	}

	/**
	 * Permet à d'autres classes de récuperer le gestionaire pour ajouté des
	 * OnBlowListener.
	 * 
	 * @return le gestionnaire lié au singleton
	 */
	public static BlowManager getInstance() {
		// Lazy, unsynchronized singleton. destroy() only drops the reference, so stop() must run
		// first to release the recorder.
		if (instance == null)
			instance = new BlowManager();
		return instance;
	}

	/**
	 * Aide le pattern singleton
	 */
	public static void destroy() {
		instance = null;
	}

	/**
	 * Ajoute la liste des écouteurs du BlowManager.
	 * 
	 * @param listener
	 *            Un objet implémentant l'interface OnBlowListener.
	 * 
	 * @see OnBlowListener
	 */
	public void addBlowListener(OnBlowListener listener) {
		// Duplicates, as judged by equals, are added only once.
		if (listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	/**
	 * Supprime l'objet de la liste du BlowingManager.
	 * 
	 * @param listener
	 *            Un objet implémentant l'interface OnBlowListener.
	 * 
	 * @see OnBlowListener
	 */
	public void removeBlowListener(OnBlowListener listener) {
		if (listeners.indexOf(listener) >= 0)
			listeners.remove(listener);
	}

	/**
	 * Fixe le niveau de la limite. Setter du seuil d'activation pour le
	 * changement du flux sonore. Strictement compris entre 0 et 127
	 * 
	 * @param limit
	 *            seuil strictement compris entre 0 et 127
	 * @return true si limit est strictement compris entre 0 et 127, sinon false.
	 */
	public boolean setLimit(int limit) {
		// Both bounds are exclusive, so 1 to 126 is accepted. 0 or 127 is rejected and the
		// previous limit (initially 5) is kept.
		if (limit > MIN_VALUE && limit < MAX_VALUE) {
			limit_value = limit;
			return true;
		}
		return false;
	}

	/**
	 * Arrête le service d'écoute.
	 */
	public void stop() {
		if (thread_running) {
			// The sampling loop exits after its current read once this flag is false. The thread
			// is not joined.
			thread_running = false;
			task = null;
		}
		if (record != null) {
			// Releasing frees the microphone. The field is set to null so the next start() builds
			// a new recorder.
			record.release();
			record = null;
			System.gc();
		}
		buffer = null;
	}

	/**
	 * Effectue une initialisation de la mémoire que le service consomme durant
	 * l'analyse du signal sonore.
	 */
	public void start() {
		// 2205 shorts is 0.2 s of mono audio at 11025 Hz. The sampling thread starts only if it is
		// not already running.
		buffer = new short[BUF_SIZE];
		record = findAudioRecord();
		if (record != null && record.getState() == AudioRecord.STATE_INITIALIZED) {
			record.startRecording();
			if (!thread_running && buffer != null) {
				task = new SamplingTask();
				thread_running = true;
				task.start();
			}
		} else {
			throw new AudioRecordException();
		}
	}

	/**
	 * Initialise l'entrée audio ainsi que l'encodage, si l'initialisation
	 * échoue une exception est envoyé.
	 * 
	 * <p>Pour lire le flux sonore on récupère le flux PCM 16bit sur une
	 * seule voie. Le flux audio est mis dans un tampon de 44100 octets.<p>
	 * 
	 * @return le flux d'entrée audio
	 * 
	 * @see AudioRecord
	 * @see AudioFormat#CHANNEL_CONFIGURATION_MONO
	 * @see AudioFormat#ENCODING_PCM_16BIT
	 */
	public AudioRecord findAudioRecord() {
		while (record == null) {
			// Returns the existing field when record is already non-null. The 44100-byte internal
			// buffer holds 22050 16-bit samples, which is 2 s at 11025 Hz.
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, 44100);
		}
		if (record == null || (record.getState() != AudioRecord.STATE_INITIALIZED)) {
			// Released and dropped, so the next start() builds a new recorder.
			record.release();
			record = null;
			throw new AudioRecordException();
		}
		return record;
	}

	/**
	 * Thread de surveillance ui doit gérer le changement de seuil d'action du
	 * flux sonore.
	 * 
	 * <p>Lit le tampon audio et retourne la valeur de son dans un tableau primitif.</p>
	 */
	private class SamplingTask extends Thread {
		/**
		 * Méthode principale appelée au déclenchement du thread permet d'alimenter
		 * les actions onBlowSomething ainsi que son niveau.
		 * 
		 * @see OnBlowListener#onBlowStart
		 * @see OnBlowListener#onBlowStop
		 */
		public void run() {
			// Runs on its own thread, so every listener callback arrives off the UI thread. Each
			// event goes to a copy of the listeners, since they may be removed from another thread.
			while (thread_running) {
				// Read once: a stop() from another thread during the read nulls the fields, not these.
				final AudioRecord record = BlowManager.this.record;
				final short[] buffer = BlowManager.this.buffer;
				if (record == null || buffer == null)
					continue;
				// Donnée le buffer audio récupéré
				record.read(buffer, 0, BUF_SIZE);
				// On conserve une amplitude de 128
				cur_value = Math.abs(buffer[BUF_SIZE / 2] / 256);
				// The level is only the middle sample of each block divided by 256, which maps
				// 16-bit values to 0 to 128. For example, -12800 gives 50 and -32768 gives 128.
				if (old_value < 0)
					old_value = cur_value;
				// Si le flux sonore est supérieur à la limite d'action d'où son
				// apparition (ON)
				if (old_value < limit_value && cur_value >= limit_value) {
					// Rising edge: the level reaches the limit from below.
					for (OnBlowListener listener : listeners.toArray(new OnBlowListener[0])) {
						listener.onBlowStart();
					}
				}
				// Disparition du son (OFF)
				if (old_value >= limit_value && cur_value < limit_value) {
					// Falling edge: the level drops below the limit from at or above it.
					for (OnBlowListener listener : listeners.toArray(new OnBlowListener[0])) {
						listener.onBlowStop();
					}
				}
				// STATE SOUND
				if (old_value > limit_value && cur_value >= limit_value) {
					// onBlowing needs the previous level strictly above the limit. With limit 5,
					// the levels 3, 5, 7, 7, 2 give start at 5, onBlowing(7) once at the second 7,
					// then stop at 2.
					for (OnBlowListener listener : listeners.toArray(new OnBlowListener[0])) {
						listener.onBlowing(cur_value);
					}
				}
				old_value = cur_value;
			}
		}
	}
}
