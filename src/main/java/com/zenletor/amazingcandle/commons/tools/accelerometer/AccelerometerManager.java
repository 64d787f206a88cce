package com.zenletor.amazingcandle.commons.tools.accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Reçoit des données TYPE ACCELEROMETER des senseurs android. Le code peut être
 * modifier afin de recevoir les données provenant d'un autre senseur ou tout
 * autre.
 * 
 * <p>
 * Les informations retournées par les senseurs doivent d'abord être vérifié par
 * le développeur afin de vous des alertes comme le supprimer si il est
 * nécessaire. Cet exemple est basé sur un système scientifique utilisant comme
 * unité la force G.
 * </p>
 * 
 * @see SensorManager
 */
public class AccelerometerManager
  implements SensorEventListener
{  
  
  /** Contexte appelant le gestionaire des senseurs. */
  private Context mContext = null;
  
  /** Action sur le changement des senseurs. */
  private AccelerometerListener onShakeListener = null;
  
  /** Gestionaire des senseurs. */ 
  private SensorManager mSensorManager = null;
  
  /** Représentation des informations d'un senseur. */
  private Sensor mAccelerationSensor = null;
  
  /** Liste des senseurs disponibles. */
  private List<Sensor> mSensors = null;
  
  /** Propriété décrivant la force minima pour l'activation du senseurs */
  private double mForceThreshHold = 1.5;
  
  /** Propriété décrivant si gestionaire de senseur fonctionne. */
  private boolean supported = true;
  
  /** Stock la force précédente. */
  private double mTotalForcePrev = 0;
    
  /**
   * Interface à implémenter, réagit au changement du senseurs (force ou
   * déplacement)
   */
  public static interface AccelerometerListener {
    
    /**
     * Méthode appelée lorsqu'une véritable force est appliquée au senseurs du
     * téléphone
     * 
     * @param force
     */
  	public void onShake( double force );
    
    /**
     * Méthode prenant en paramètre les informations des senseurs au format X
     * Y et Z.
     * 
     * @param x
     *          information provenant du senseur X supposant que le device
     *          est tenu à la verticale
     * @param y
     *          information provenant du senseur Y supposant que le device
     *          est tenu à la verticale 
     * @param z
     *          information provenant du senseur z supposant que le device
     *          est tenu à la verticale
     */
  	public void onAccelerometerChanged( float x, float y, float z );
  }
  
  /**
   * Retourne la valeure minimale nécessaire pour déclencher l'action sur le changement
   * des propriétés du senseur.
   *  
   * @return valeur à surpasser pour déclencher l'action
   */
  public double getForceThreshHold() {
    // The threshold is in units of g and is compared with the acceleration magnitude. At rest the
    // magnitude is about 1 g, so a threshold at or below that keeps the device counted as above
    // it.
    return mForceThreshHold;
  }  

  /**
   * Définit la valeur minimal nécessaire pour exercer une action lors du changement de information
   * des senseurs.
   * 
   * @param threshhold
   */
  public void setForceThreshHold( double threshhold ) {
    this.mForceThreshHold = threshhold;
  }  

  /**
   * Retourne si le gestionaire de senseurs android supporte le service.
   * 
   * @return true si le service est supporté sinon false
   */
  public boolean isSupported() {
    return supported;
  }  

  
  /**
   * Constructeur définissant les actions à réaliser par le senseur lors du
   * changement de données. Paramètre ses actions.
   * 
   * <p>
   * Méthode appelée suite au changement des propriétés du senseur.
   * </p>
   * 
   * @param context
   * @param shakeListener
   */
  public AccelerometerManager( final Context context, final AccelerometerListener shakeListener ) {
    // Registration happens immediately, so the listener may receive events before the constructor
    // returns to the caller.
    this.mContext = context;
    this.onShakeListener = shakeListener;
    resume();
  }

  /**
   * Stop le gestinaire de senseurs d'ecouter les changement d'état des senseurs.
   * 
   * @see SensorManager
   * @see SensorManager#unregisterListener(SensorEventListener, Sensor)
   */
  public void pause() {
    // Setting the manager to null makes a repeated pause a no-op. resume() then fetches the
    // service again.
    if (mSensorManager != null && supported) {
      mSensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
      mAccelerationSensor = mSensors.get( 0 );
      mSensorManager.unregisterListener(this, mAccelerationSensor );
      mSensorManager = null;
    }
  }

  /**
   * Lance le gestinaire de senseurs d'ecouter les changement d'état des senseurs.
   * 
   * @see SensorManager
   * @see Context
   * @see SensorManager#SENSOR_DELAY_GAME
   */
  public void resume() {
    // supported becomes false when there is no sensor service, no accelerometer or registration
    // is refused. Resumed already, as by the constructor: the sensor service refuses a second
    // registration of the same listener, and the failure below would drop the first.
    pause();
    mSensorManager = ( SensorManager ) mContext.getSystemService( Context.SENSOR_SERVICE );
    mSensors = mSensorManager != null ? mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER) : null;
    supported = (mSensors != null && !mSensors.isEmpty());
    if (supported) {
      mAccelerationSensor = mSensors.get( 0 );
      boolean isRegister = mSensorManager.registerListener(this,
          mAccelerationSensor,
          SensorManager.SENSOR_DELAY_GAME);
      if (!isRegister){
        mSensorManager.unregisterListener(this, mAccelerationSensor );
        supported = false;
      }
    }
  }


  /**
   * Required by SensorEventListener; accuracy changes are ignored.
   */
  public void onAccuracyChanged( final Sensor sensor, final int accuracy ) {
    // N/A		
  }

  /**
   * Méthode déclenchée lorsque des données sont reçut par les senseurs. Déclecnche l'effet
   * en fonction de l'implémentation.
   * 
   * @param event
   * 
   * @see SensorEvent
   */
  public void onSensorChanged( final SensorEvent event ) {
    // Values are in m/s², and each axis is divided by gravity to get g. At rest, (0, 0, 9.81)
    // gives 1.0. Shaking with (14.7, 0, 9.81) gives sqrt(1.5² + 1²) ≈ 1.80.
    float x = event.values[ 0 ];
    float y = event.values[ 1 ];
    float z = event.values[ 2 ];
    double totalForce = 0;
    // Ajoute la force appliquer sur l'axe X
    totalForce += Math.pow( x / SensorManager.GRAVITY_EARTH, 2 );
    // Ajoute la force appliquer sur l'axe Y
    totalForce += Math.pow( y / SensorManager.GRAVITY_EARTH, 2 );
    // Ajoute la force appliquer sur l'axe Z
    totalForce += Math.pow( z / SensorManager.GRAVITY_EARTH, 2 );
    // Racine carré du calcul des forces
    totalForce = Math.sqrt( totalForce );      
    // Transmet les valeurs brutes des axes
    if (onShakeListener != null) {
    	// Raw values are passed on for every event, before the shake test.
    	onShakeListener.onAccelerometerChanged(x, y, z);
    }      	

    // La secousse est signalée une seule fois, lorsque la force repasse sous le
    // seuil d'action après l'avoir dépassé.
    if ( totalForce < mForceThreshHold && mTotalForcePrev > mForceThreshHold && onShakeListener != null ) {
      // Fires on the falling edge, and the force reported is the first value below the threshold,
      // not the peak. With threshold 1.5, the sequence 1.0, 1.8, 2.1, 1.2 gives one onShake(1.2).
      // A value exactly equal to the threshold neither arms nor fires.
      onShakeListener.onShake( totalForce );
    }
    // Change l'état de la threadhold
    mTotalForcePrev = totalForce;
  }
}
