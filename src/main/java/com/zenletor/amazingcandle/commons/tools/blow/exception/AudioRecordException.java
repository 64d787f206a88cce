/*
 * Carries a fixed message and no cause; the tests expect it from BlowManager.start while the
 * microphone is busy.
 */
package com.zenletor.amazingcandle.commons.tools.blow.exception;

/**
 * Exception generee si l'enregistreur audio ne peut pas etre initialise.
 */
public class AudioRecordException extends RuntimeException {

	/**
	 * Unchecked, so BlowManager.start() and findAudioRecord() throw it without declaring it.
	 */
	public AudioRecordException() {
		super("AudioRecord not initialized");
	}
}
