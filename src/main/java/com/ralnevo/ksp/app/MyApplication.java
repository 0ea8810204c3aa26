/*
 * Application singleton that sets up process-wide services at startup and exposes them as public
 * fields: the SQLite helper, connectivity checks, two image-loader option sets, the audio player
 * with its playback state, and analytics trackers. onCreate must finish before anything uses these
 * fields, since they are null until then.
 */
package com.ralnevo.ksp.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.ralnevo.audioplayer.AudioPlayer;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.sqlite.SqlOpenHelper;
import com.ralnevo.ksp.widgetview.KhUniRender;
import com.ralnevo.ksp.widgetview.KhmerRender;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dalsanex.android.tools.utils.Connectivity;
import com.dalsanex.android.tools.utils.Debug;

import java.util.HashMap;

public class MyApplication extends Application {

	public SqlOpenHelper sqlOpenHelper;
	public ConnectivityManager cm;
	/**
	 * Both fields hold the same ImageLoader singleton, so they share one cache and one
	 * configuration; they differ only through the option set passed to loadImageUniversal.
	 */
	public ImageLoader imageLoaderUniversal = ImageLoader.getInstance();
	public ImageLoader imageLoaderUniversalWithLoading = ImageLoader
			.getInstance();
	public DisplayImageOptions optionsImageLoaderUniversal;
	public DisplayImageOptions optionsImageLoaderUniversalWithLoading;
	/**
	 * Playback state shared across screens; stopPlayer resets the URL to empty and the index to
	 * -1, which marks nothing as playing.
	 */
	public String playing_url = "";
	public int playing_index = -1;
	public boolean isPlaying = false;
	public boolean isPlayThrow = true;
	public AudioPlayer audioPlayer;
	 public GoogleAnalytics mGaInstance;
	    public Tracker mGaTracker;

	    /**
	     * Trackers created lazily by getTracker, at most one per TrackerName.
	     */
	    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	    public enum TrackerName {
	        APP_TRACKER,
	        GLOBAL_TRACKER,
	        ECOMMERCE_TRACKER,
	    }

	@Override
	public void onCreate() {

		super.onCreate();
		// Font render setup and utility init come first. The database is opened once under the
		// name ksp.db, and the image-loader configuration must be applied before any displayImage
		// call.
		KhUniRender.initialKhUniRender();
		KhmerRender.initKhmerRender();
		Debug.init(this);
		Connectivity.init(this);
		if (sqlOpenHelper == null) {
			sqlOpenHelper = new SqlOpenHelper(getApplicationContext(), "ksp.db");
		}
		if (cm==null) {
			cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);	
		}
		
		initImageLoaderUniversal(R.drawable.logo_koh_list,
				R.drawable.logo_koh_list, R.drawable.logo_koh_list);
		audioPlayer = new AudioPlayer(this);
	    initialGoogleAnalytic();
	    super.onCreate();
	}

	private void initialGoogleAnalytic() {
		mGaInstance = GoogleAnalytics.getInstance(this);
	    // Queued hits are dispatched every 2 seconds.
	    mGaInstance.setLocalDispatchPeriod(2);
	    
	    mGaTracker = mGaInstance.newTracker(getString(R.string.tracking_id));
	}
	/**
	 * Depends on mGaTracker, which initialGoogleAnalytic creates during onCreate.
	 */
	public void sendScreenView(String sceenPath) {
		mGaTracker.setScreenName(sceenPath);
		mGaTracker.send(new HitBuilders.AppViewBuilder().build());
	}
	/**
	 * Synchronized so that concurrent first calls for one name create only one tracker; every name
	 * uses the same tracking id.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.tracking_id));
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
	}
	public void stopPlayer() {
		audioPlayer.stop(playing_url);
		playing_url = "";
		playing_index = -1;
	}
	public boolean isOnline() {
		// No active network yields false; a network that is still connecting counts as online.
		return cm.getActiveNetworkInfo() == null ? false : cm
				.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	private void initImageLoaderUniversal(int loadFailed, int emptyUri,
			int loading) {
		// In this set the emptyUri drawable shows while loading and for an empty URI, and the
		// loading argument becomes the failure image. RGB_565 uses 2 bytes per pixel, against 4
		// for ARGB_8888.
		optionsImageLoaderUniversal = new DisplayImageOptions.Builder()
				.showImageOnLoading(emptyUri).showImageForEmptyUri(emptyUri)
				.showImageOnFail(loading).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		optionsImageLoaderUniversalWithLoading = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading)
				.showImageForEmptyUri(emptyUri).showImageOnFail(loading)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Default loader configuration, applied to the shared singleton.
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
				this);
		ImageLoaderConfiguration config = configBuilder.build();
		imageLoaderUniversal.init(config);
		imageLoaderUniversalWithLoading.init(config);
	}

	public void loadImageUniversal(String url, final ImageView imageView,
			final int loadFailed, ImageLoader imageLoader,
			DisplayImageOptions optionsImageLoader) {
		imageLoader.displayImage(url, imageView, optionsImageLoader,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure the view is forced to the caller's loadFailed resource,
						// whatever fail image the options set.
						imageView.setImageResource(loadFailed);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

}
