package com.zenletor.amazingcandle.commons.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zenletor.amazingcandle.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Toute activité android doit au moins étendre cette classe afin de bénéficier
 * des mécanismes classique. Il s'agit de la base de mécanisme, les autres
 * viennent par héritage.
 */
public abstract class AbstractActivity extends Activity {
	
	/**
	 * Contient les tags utile pour l'application
	 */
	protected Properties properties = null;
	
	/**
	 * Gère le singelton de Analytics toute acitivité le met à jour
	 */
	protected GoogleAnalyticsTracker tracker;
	
	/**
	 * Gère la persistance des données utilisateurs
	 */
	protected SharedPreferences preferences;
	
	/**
	 * Editeur des préférances SharedPreferences
	 */
	private SharedPreferences.Editor editorPreferences;
	
	/**
	 * Méthode définissant une activité, charge le layout correspondant et
	 * définit les éléments graphiques.
	 * 
	 * @param savedInstanceState
	 *            contient un bundle des informations sur l'instance de
	 *            l'activité
	 * 
	 * @see Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Properties are loaded before analytics and preferences. Until this line, log() sees null
		// properties and prints nothing.
		properties = loadProperties(getDefaultPropertiesFile());
		// Lancement du tracker pour schématiser l'utilisation de l'application.
		initGoogleAnalytics();
		// Charger l'instance des préférances
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The editor is created once here, and setPreferences uses it. Calling setPreferences
		// before onCreate therefore throws NullPointerException.
		editorPreferences = preferences.edit();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Only preferences is fetched again on resume. editorPreferences stays the editor created
		// in onCreate.
		super.onResume();
		// Charger l'instance des préférances	
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Retourne le bundle de propriété de la ressource fournie
	 * 
	 * @param source identifiant de la ressource raw contenant les propriétés
	 */
	protected Properties loadProperties(int source) {
		// Also assigns the field as a side effect. It never returns null. On a missing resource or
		// a read failure, the error goes to stderr and an empty or partly loaded Properties is
		// returned.
		properties = new Properties();
		try {
			InputStream rawResource = getResources().openRawResource( source );
			try {
				properties.load( rawResource );
			} finally {
				rawResource.close();
			}
		} catch (Resources.NotFoundException e) {
			System.err.println("Did not find raw resource: "	+ e);
		} catch (IOException e) {
			System.err.println("Failed to open microlog property file");
		}
		return properties;
	}
	
	/**
	 * Retour la propriété désirée ou la clé par défaut sinon fourni la propriété par défaut
	 * 
	 * @param key clé de la propriété
	 * @param defaultProperty défaut
	 *
	 * @return valeur de la propriété
	 */
	protected String getProperty(String key, String defaultProperty) {
		// When properties is null this returns an empty string, not defaultProperty.
		// defaultProperty is used only for an absent key.
		String value = "";
		if (properties != null) {
			value = properties.getProperty(key, defaultProperty);
		}
		return value;
	}

	/**
	 * Retourne le tag de log de l'application
	 * 
	 * @return le tag de log
	 */
	protected abstract String getLoggerTag();
	
	/**
	 * Le nom de l'activitée est utilisée par analytics pour schématiser l'utilisation de l'application
	 * 
	 * @return Nom de l'activité
	 */
	protected abstract String getActivityName();

	/**
	 * @return l'identifiant Google Analytics
	 */
	protected abstract String getAnalyticsId();

	/**
	 * @return l'identifiant de la ressource raw des propriétés par défaut
	 */
	protected abstract int getDefaultPropertiesFile();

	/**
	 * @return l'identifiant du message par défaut affiché après une copie
	 */
	protected abstract int getDefaultClipboardMessage();

	/**
	 * Méthode invoquer afficher un toast
	 * 
	 * @param messageAffichage
	 *            le message d'information affiché
	 * @param temps
	 *            Toast.LENGTH_LONG ou Toast.LENGTH_SHORT
	 */
	public void showToast(String messageAffichage, int temps) {
		Context context = getApplicationContext();
		Toast toast = Toast.makeText(context, messageAffichage, temps);
		toast.show();
	}

	/**
	 * Méthode permettant de copier du texte dans le ClipBoard global du
	 * système. Un message est ensuite affiché dans un toast.
	 * 
	 * @param textCopy texte à copier
	 * @param clipoardMessage message affiché, le message par défaut si null
	 */
	public void copyClipBoard(CharSequence textCopy, String clipoardMessage) {
		// This is the android.text ClipboardManager, which handles plain text only.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(textCopy);
		showToast(
				(clipoardMessage == null) ? getString(getDefaultClipboardMessage())
						: clipoardMessage, Toast.LENGTH_SHORT);
	}

	/**
	 * Méthode permettant de construire le menu
	 * 
	 * @param menu
	 */
	protected boolean creerMenu(int ressource, Menu menu) {
		// Inflate the menu
		// This adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		// Returning true lets the menu be shown when this is called from onCreateOptionsMenu.
		inflater.inflate(ressource, menu);
		return true;
	}
	
	/**
	 * Lancement d'analytics permettent de tracker l'utilisation de l'application
	 */
	private void initGoogleAnalytics() {
		// The tracker instance is shared. Each activity's onCreate starts a new session with 20 as
		// the dispatch period and records one page view named by getActivityName().
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.setAnonymizeIp(true);
		tracker.startNewSession(getAnalyticsId(), 20, this);
		tracker.trackPageView(getActivityName());
	}
	
	/**
	 * Lance le market sur la recherche des applications de l'éditeur
	 */
	protected void launchMyMarket() {
		String marketUID = getString(R.string.markerUid);	
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens a store search for the publisher in markerUid. startActivity throws
		// ActivityNotFoundException when no app handles market: URIs.
		intent.setData( Uri.parse( "market://search?q=pub:" + marketUID ) );
		startActivity( intent );
	}


	/**
	 * Permet de sauvegarder des préférances.
	 * 
	 * @param key
	 *            clé de la préférance
	 * @param value
	 *            valeur de la préférance (Oject)
	 */
	protected void setPreferences(String key, Object value) {
		// Enregistre si besoin
		if (key != null && value != null) {
			// A null key or null value writes nothing. A value that is not one of the five listed
			// types is skipped, but commit still runs. commit writes synchronously.
			if (value instanceof Boolean) {
				editorPreferences.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				editorPreferences.putInt(key, (Integer) value);
			} else if (value instanceof Float) {
				editorPreferences.putFloat(key, (Float) value);
			} else if (value instanceof Long) {
				editorPreferences.putLong(key, (Long) value);
			} else if (value instanceof String) {
				editorPreferences.putString(key, (String) value);
			}
			editorPreferences.commit();
		}
	}
	
	/**
	 * Écrit un message de debug si la propriété logging.enabled est active.
	 * 
	 * @param msg modèle MessageFormat du message
	 * @param arguments valeurs du modèle
	 */
	protected void log(String msg, Object ... arguments) {
		// logging.enabled is read on every call, and any value other than "true" (in any case)
		// disables logging. MessageFormat treats a single quote as an escape, so an apostrophe in
		// msg must be doubled.
		boolean enable = Boolean.valueOf( getProperty("logging.enabled", "false") );
		if ( enable ) {
			Log.d( getLoggerTag() , MessageFormat.format( msg, arguments ));
		}
	}
	
}
