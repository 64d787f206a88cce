/*
 * Supplies the app-specific values the base activity needs (log tag, analytics page name,
 * configuration resource, clipboard message and analytics id), mostly read from resources. It also
 * logs the native heap size on each resume, and builds or reuses a banner ad view.
 */
package com.zenletor.amazingcandle.activity;

import android.os.Debug;
import android.util.Log;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zenletor.amazingcandle.R;
import com.zenletor.amazingcandle.commons.activity.AbstractActivity;

public abstract class AbstractMagicCandleActivity extends AbstractActivity {
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {		
		super.onResume();
        // Divides bytes by 1000, so 2,048,000 bytes logs as "2048KB".
        Log.i("Memory ", Debug.getNativeHeapSize() / 1000 + "KB");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenletor.amazingcandle.commons.activity.AbstractActivity#getLoggerTag()
	 */
	@Override
	protected String getLoggerTag() {
		return "MagicCandle"; 
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenletor.amazingcandle.commons.activity.AbstractActivity#getActivityName()
	 */
	@Override
	protected String getActivityName() {
		// The concrete subclass's full class name becomes the analytics page view name.
		return getClass().getName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenletor.amazingcandle.commons.activity.AbstractActivity#getDefaultPropertiesFile()
	 */
	@Override
	protected int getDefaultPropertiesFile() {
		return R.raw.configuration;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenletor.amazingcandle.commons.activity.AbstractActivity#getDefaultClipboardMessage()
	 */
	@Override
	protected int getDefaultClipboardMessage() {
		return R.string.copy_clipboard_default_message;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenletor.amazingcandle.commons.activity.AbstractActivity#getAnalyticsId()
	 */
	@Override
	protected String getAnalyticsId() {
		return getString(R.string.googleAnalyticsUid);
	}	
	
	public AdView loadAds(AdView adMob, AdSize size)
	{
		// If first time, create
		if (adMob == null)
		{
			// A view passed in is reused; only null creates one.
			adMob = new AdView(this, size, getString(R.string.adUnitId));
		}
		// Request the ad
		AdRequest request = new AdRequest();
		// Throws NumberFormatException if the adTest string is not an integer.
		int test = Integer.valueOf(getString(R.string.adTest));
		String device = getString(R.string.adTestDevice);
		if (test>0 && device != null) {
			request.addTestDevice( device );
		}
		// When adVisible is zero or less, the view is still returned but no ad is requested.
		if (Integer.valueOf(getString(R.string.adVisible)) > 0) {
			adMob.loadAd(request);
		}
		return adMob;
	}	
}
