/*
 * Shows the preference screen inflated from R.xml.preferences; the choices it stores go to the
 * default shared preferences, which the candle screen reads.
 */
package com.zenletor.amazingcandle.activity.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zenletor.amazingcandle.R;

/**
 * Ecran des preferences ouvert depuis le menu : sensibilite a la secousse et au souffle.
 */
public class CandlePreferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
