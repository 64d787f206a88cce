package com.zenletor.amazingcandle.activity.candle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.zenletor.amazingcandle.R;
import com.zenletor.amazingcandle.activity.AdActivity;
import com.zenletor.amazingcandle.activity.preferences.CandlePreferences;
import com.zenletor.amazingcandle.audio.BlowDetector;
import com.zenletor.amazingcandle.audio.BlowListener;
import com.zenletor.amazingcandle.audio.error.AudioRecordMissingException;
import com.zenletor.amazingcandle.sensor.ShakeDetector;
import com.zenletor.amazingcandle.sensor.ShakeListener;

/**
 * Shows an animated candle that a blow puts out and a shake or tap relights; microphone listening
 * stops on pause and while the candle is out.
 */
public class MagicCandleActivity extends AdActivity implements ShakeListener, BlowListener {
    /**
     * recuperer les preferences
     */
    private SharedPreferences preferences;

    /*DETECTION*/
    /**
     * Detecteur de souffle
     * Initialiser le detecteur des que possible et le reutiliser
     */
    private BlowDetector blowDetector;
    /**
     * Detecteur de secousse
     */
    private ShakeDetector shakeDetector;

    /*ANIMATION*/
    /**
     * Image de flamme a par defaut
     */
    private int flameImage = R.drawable.candle_fire;

    /**
     * Package-visible because the click listeners compare currentImage against it.
     */
    int smokeImage = R.drawable.smoke;
    /**
     * Image courante
     */
    int currentImage;
    /**
     * Vue utilisee pour animer l'image en background
     */
    private ImageView flameView;
    /**
     * Handler permettant d'eteindre la bougie lors d'un souffle
     */
    private Handler handler;

    /**
     * Total du nombre de souffle
     */
    private int blowCount = 0;
    /**
     * Somme totale de tout les soufflements detectes
     */
    private int blowTotal = 0;
    /**
     * Booleen indiquant si le souffle a declenche l'extinction de la bougie
     */
    private boolean blowTriggered = false;

    //SOUFFLE
    /**
     * Demarrer ou arreter l'ecoute du souffle
     *
     * @param listening vrai pour demarrer l'ecoute, faux pour l'arreter
     */
    private void setListening(boolean listening) {

        // Duplicate listeners are ignored and start() keeps one sampling thread, so calls from
        // both onResume and focus changes do not pile up listeners or threads.
        if (listening) {
            try {
                blowDetector.addListener(this);
                blowDetector.start();
                logMessage("AudioRecord OK", "");
            } catch (AudioRecordMissingException e) {
                // The exception is unchecked and must be caught here; the shared detector is
                // dropped and a long toast says the microphone is unavailable.
                BlowDetector.reset();
                showToast(getString(R.string.candle_audiorecord_error), Toast.LENGTH_LONG);
                logMessage("AudioRecord impossible", "");
            }
        } else {
            blowDetector.stop();
            blowDetector.removeListener(this);
        }
    }

    /**
     * @param activer    si l'animation est suivie par le focus.
     * @param forceToggle si l'animation doit demarrer directe ou s'il faut tenir compte de l'etat de la bougie
     */
    void updateAnimation(boolean activer, boolean forceToggle) {
        if (!activer) {
            if (currentImage != 0) {
                ((AnimationDrawable) flameView
                        .getBackground()).stop();
            }
        } else {

            // A forced call swaps flame and smoke whatever the current state; this is how a blow
            // puts the candle out and how a shake or tap relights it.
            if (forceToggle) {
                // on force l'animation quelque soit l'état de l'écouteur
                ((AnimationDrawable) flameView
                        .getBackground()).stop();
                currentImage = currentImage == flameImage ? smokeImage : flameImage;
                flameView.setBackgroundResource(currentImage);
                ((AnimationDrawable) flameView
                        .getBackground()).start();
            } else {
                //si la bougie est allumer, elle doit rester allumer
                //si la bougie est eteinte, elle doit rester eteinte
                if (currentImage == flameImage) {
                    logMessage("Animation courante : ON", "");
                    ((AnimationDrawable) flameView
                            .getBackground()).start();
                }
            }
        }

        // Once a blow has put the candle out, listening is left to onBlowStop(), which stops it
        // after the level drops.
        if (!blowTriggered) {
            setListening(activer && currentImage == flameImage);
        }
    }

    /**
     * Applique le niveau de sensibilité du détecteur de secousse a la preference utilisateur
     */
    private void applyShakeSensitivity() {
        // The default preference "1" gives 1.3 + 0.6 * 1 = 1.9, and a value of 3 gives 3.1; a
        // non-numeric value throws NumberFormatException.
        shakeDetector.setThreshold(1.3 + 0.6F * Integer.valueOf(preferences.getString("pref_shake", "1")));
    }

    @Override
    public void onShake(double speed) {

        // Shaking only relights the candle; a lit candle ignores it.
        if (currentImage == smokeImage) {
            logMessage("redémarrage de la bougie", "");
            
            updateAnimation(true, true);
        }

    }

    @Override
    public void onAcceleration(float x, float y, float z) {
        //non utilise
    }

    @Override
    public void onBlowing(int level) {
        // le souffle est detecter mais il faut definir les seuils de la detection
        // le décompte des souffles
        // si le niveau est inferieur ou egal a 7 considerer cela comme un dechet
        if (level <= 7) {
            logMessage("onBlowing : dechet ({0})", level);
        } else {
            // Runs on the sampling thread. With the default preference 1, ideal is 15 and two
            // counted reads are needed: levels 9 then 8 trigger on count 2, and a single level of
            // 20 triggers on total. The counters grow even when the candle is already out.
            int souffle = Integer.valueOf(preferences.getString("pref_souffle", "1"));
            final int ideal = souffle * 15;
            final boolean idealNbSouffle = ++blowCount >= souffle + 1;
            final boolean idealTotal = (blowTotal += level) >= ideal;

            if (currentImage == flameImage && !blowTriggered && (idealNbSouffle || idealTotal)) {
                // The handler moves the toggle to the UI thread; blowTriggered stops further reads
                // of this blow from queueing another toggle before it runs, and stops
                // updateAnimation from restarting listening.
                handler.sendEmptyMessage(0);
                blowTriggered = true;
            }
        }
    }

    @Override
    protected void onInterstitialLoaded() {
        interstitial.b();
    }

    @Override
    public void onBlowStart() {
        //utilise que par le detector
    }

    @Override
    public void onBlowStop() {
        //reinitialiser le decompte des souffles
        logMessage("onBlowStop", "");
        logMessage("  - nb souffle : {0}", blowCount);
        logMessage("  - total value : {0}", blowTotal);
        // onBlowStop fires when the level drops below the threshold, so the counts cover one
        // continuous blow.
        blowCount = 0;
        blowTotal = 0;
        if (blowTriggered) {
            // Listening ends only after the blow that put the candle out is over; a later shake or
            // tap restarts it through updateAnimation.
            setListening(false);
            blowTriggered = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // currentImage must be set before the background, since updateAnimation toggles against
        // it.
        currentImage = flameImage;
        flameView = findViewById(R.id.imageAnimation);
        flameView.setBackgroundResource(currentImage);
        flameView.setVisibility(View.VISIBLE);

        //basculer flamme / fumee si l'on clique sur l'animation
        flameView.setOnClickListener(new FlameClickListener(this));
        //rallumer la bougie si l'on clique dessus quand elle est eteinte
        findViewById(R.id.candle).setOnClickListener(new SmokeClickListener(this));

        // Shared instance kept for the activity's life; onResume uses it, so it must exist before
        // then.
        blowDetector = BlowDetector.getInstance();
        shakeDetector = new ShakeDetector(this, this);// réagit a la secousse du telephone.
        // Created on the UI thread so that blow handling from the sampling thread is replayed
        // there.
        handler = new BlowOutHandler(this);// garde le handler pour eteindre la bougie lors d'un souffle

        //afficher la publicite gratuite
        loadAdView(R.id.ads, AdSize.a);

        //charger une publicite intertisiel si l'on specifie qu'elle doit etre visible par le public
        final int adInterstitielleVisible = Integer.valueOf(getString(R.string.adInterstitielleVisible));
        // When this is 0, interstitial stays null.
        if (adInterstitielleVisible > 0) {
            initInterstitial();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return inflateMenu(R.layout.main_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;

        switch (item.getItemId()) {
            case R.id.preference:
                startActivity(new Intent(getBaseContext(),
                        CandlePreferences.class));
                result = true;
                break;

            // No break: after the market page opens, the item falls through to the superclass
            // handler.
            case R.id.more_apps:
                openMarketPage();
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    @Override
    protected void onPause() {
        super.onPause();

        //arreter la detection
        setListening(false);
        shakeDetector.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Recupere l'accelerometre
        shakeDetector.start();
        // Reapplied on every resume so changes made in the preferences screen take effect.
        applyShakeSensitivity();

        //Demarrer la detection
        setListening(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //gerer l'animation effectuée avec le focus
        updateAnimation(hasFocus, false);
        super.onWindowFocusChanged(hasFocus);
    }

}
