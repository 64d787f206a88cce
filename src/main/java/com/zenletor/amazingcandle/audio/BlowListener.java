package com.zenletor.amazingcandle.audio;

/**
 * Interface permettant d'être notifié par le détecteur.
 *
 */
public interface BlowListener {
	/**
	 * appelé lorsque le souffle commence
	 */
	public abstract void onBlowStart();
    /**
     * appelé pendant le souffle
     * @param level le niveau actuel du signal audio
     */
	public abstract void onBlowing(int level);
	/**
	 * appelé lorsque le souffle s'arrête
	 */
	public abstract void onBlowStop();
}
