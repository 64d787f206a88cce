package com.zenletor.amazingcandle.activity;

import android.os.Debug;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenletor.amazingcandle.R;
import com.zenletor.amazingcandle.activity2.BaseActivity;

/**
 * Activite supportant l'affichage des pub.
 * Ne contient pas particulierement de parametres pour l'adView, ceux-ci etant a definir dans les ressources.
 *
 */
public abstract class AdActivity extends BaseActivity{

    /** L'objet publicitaire qui sera affiche */
	protected InterstitialAd interstitial;

	@Override
	protected String getLogTag() {
		return "MagicCandle";
	}

	@Override
	protected String getTrackerToken() {
		// Each subclass reports under its own fully qualified class name.
		return this.getClass().getName();
	}

	@Override
	protected int getPropertiesResource() {
		return R.raw.configuration;
	}

	@Override
	protected String getTrackerAccount() {
		return getString(R.string.googleAnalyticsUid);
	}


    /**
     * Charger la publiciteur via un identifiant
     * @param id Identifiant (resource R) de la vue.
     * @return la section visuelle publicite cree.
     */
    public AdView loadAdView(int id, AdSize adSizes) {
        // findViewById returns null when the id is not in the current layout; configureAdView then
        // builds a new view, which the caller must add itself for it to be shown.
        AdView adView = findViewById(id);
        adView = configureAdView(adView, adSizes);
        return adView;
    }

    /**
     * Creer proprement la section. Si la vue est nulle, en cree une nouvelle
     * configuree avec le clef adUnit (identifiant google ads) et les dimensions de la vue.
     * Ajoute ensuite des marques de tests a la demande de publicite si demande.
     * Si la publicite doit etre visible par le public, la charger, sinon ne pas la charger.
     *
     * @param adView la vue publicitaire a dimensionner
     * @param adSizes les dimensions de la vue desiree (banner, footer, panel, etc)
     * @return la vue publicitaire validee
     */
    public AdView configureAdView(AdView adView, AdSize adSizes){

        // An existing view keeps the ad unit and size set in the layout; adSizes only applies to a
        // view created here.
        if (adView == null){
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.adUnitId));
            adView.setAdSize(adSizes);
        }

        //Ajouter les marques de test si l'appli est en developpement
        int adTest = Integer.valueOf(getString(R.string.adTest));
        // adTest and adVisible must hold integer strings, or Integer.valueOf throws
        // NumberFormatException; any value above 0 turns the option on.
        String adTestDevice = getString(R.string.adTestDevice);

        AdRequest adRequest;
        if (adTest > 0 && adTestDevice != null) {
            adRequest = new AdRequest.Builder()
                    .b(AdRequest.a)
                    .b(adTestDevice)
                    .a();
        }else{
            adRequest = new AdRequest.Builder().a();
        }

        //Charger la publicite si l'on spécifie qu'elle doit etre visible
        int adVisible = Integer.valueOf(getString(R.string.adVisible));
        // When adVisible is 0 the view is returned without a request, so no ad is fetched.
        if (adVisible > 0){
            adView.loadAd(adRequest);
        }


        return adView;
    }

    /**
     * Creer la publicite interstitielle. Les proprietes ads sont recuperees dans les ressources.
     * Les marques de tests sont ajoutees a la demande si l'appli est en developpement.
     */
    protected void initInterstitial(){

        // interstitial stays null until this runs; MagicCandleActivity calls it only when
        // adInterstitielleVisible is above 0.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.adUnitIdIntertisiel));

        //Ajouter les marques de test si l'appli est en developpement
        int adTest = Integer.valueOf(getString(R.string.adTest));
        String adTestDevice = getString(R.string.adTestDevice);

        AdRequest adRequest;
        if (adTest > 0 && adTestDevice != null) {
            adRequest = new AdRequest.Builder()
                    .b(AdRequest.a)
                    .b(adTestDevice)
                    .a();
        }else{
            adRequest = new AdRequest.Builder().a();
        }
        interstitial.loadAd(adRequest);
        // The listener holds this activity and forwards to onInterstitialLoaded().
        interstitial.setAdListener(new InterstitialListener(this));
    }

    /**
     * Appelé lorsque la publicité interstitielle est chargée.
     */
    protected void onInterstitialLoaded(){
        //a definir dans les classes filles
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Bytes divided by 1000 and logged as KB: 5,000,000 bytes logs 5000KB.
        Log.i("Memory ", Debug.getNativeHeapSize() / 1000 + "KB");
    }

}
