/*
 * Base activity that, in onCreate, loads a raw properties resource chosen by the subclass, sets up
 * the tracker with the subclass account and token, and fetches the default shared preferences.
 * Subclasses supply the token, account, properties resource id and log tag. Until onCreate has
 * run, properties is null and getProperty returns "".
 */
package com.zenletor.amazingcandle.activity2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Toast;

import com.google.android.analytics.tracker.g;
import com.zenletor.amazingcandle.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public abstract class BaseActivity extends Activity{

	protected SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	protected g tracker;
	
	private void initTracker(){
		tracker = g.a();
		tracker.a(true);
	
		tracker.a( getTrackerAccount(), 20, this);
		tracker.a(getTrackerToken());
	}

	protected abstract String getTrackerToken();
	protected abstract String getTrackerAccount();
	
	protected abstract int getPropertiesResource();
	protected Properties properties;
	
	/*
	 * load the properties from property file
	 */
	protected Properties loadProperties(int propFile) {
    // Replaced on each call; if the resource is missing or unreadable, the empty object is
    // returned and lookups fall back to their defaults.
    properties = new Properties();

		try {
      InputStream rawResource = getResources().openRawResource(propFile);

      try {
        properties.load( rawResource );
      } finally {
        // Runs even if load throws; an IOException from close also reaches the outer catch.
        rawResource.close();
      }

		} catch(Resources.NotFoundException nfe) {
			System.err.println("Did not find raw resource: "+nfe);
		} catch(IOException e) {
			System.err.println("Failed to open microlog property file");
		}
    return properties;
	}

  protected String getProperty(String propName , String defaultValue) {
    // Returns "" rather than the default while properties is null.
    return  properties != null? properties.getProperty( propName, defaultValue) : "" ;
  }

	/* utility methods */
	
	protected boolean inflateMenu(int menuId , Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(menuId, menu);
		return true;
	}

  protected abstract String getLogTag();

	protected void logMessage(String message , Object... args){
		// Boolean.valueOf ignores case, so any value other than "true", or a missing key, disables
		// logging.
		boolean isLoggingEnabled = Boolean.valueOf(getProperty("logging.enabled" , "false")) ;

		if( isLoggingEnabled ) {
			// Uses MessageFormat placeholders, e.g. ("shake {0}", 2) gives "shake 2".
			String logMsg = MessageFormat.format(message,args);
			
			Log.d( getLogTag() , logMsg);
		}
	}

  public void showToast(String message , int duration){
    Context context = getApplicationContext();
    Toast toast = Toast.makeText(context,message,duration);
    toast.show();
  }

	protected void openMarketPage() {
    String markerUid = getString(R.string.markerUid);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("market://search?q=pub:"+markerUid) );
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // Loaded first, so getProperty and logMessage see the file in any code that runs after
    // super.onCreate.
    loadProperties( getPropertiesResource() ) ;
    initTracker();

    prefs = PreferenceManager.getDefaultSharedPreferences(this) ;
    prefsEditor = prefs.edit();
  }

  @Override
  protected void onResume(){
    super.onResume();
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
  }
}
