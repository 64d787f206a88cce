package com.zenletor.amazingcandle.audio.error;

/**
 * 	Exception genere si l'on ne peut pas capter le son
 */

public class AudioRecordMissingException extends RuntimeException{

	/**
	 * Unchecked, so start() and getRecorder() throw it without declaring it; MagicCandleActivity
	 * catches it.
	 */
	public AudioRecordMissingException() {
		super("AudioRecord not found");
	}
}
