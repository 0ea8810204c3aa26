/*
 * Shows a splash screen that may display a full-screen ad before opening the main page, and prunes
 * cached articles and podcasts about once a day. onCreate starts a timeout thread and posts
 * TASK_START to a main-thread handler. The handler fetches ad JSON, loads its image, then switches
 * the view and restarts the timeout with the ad's duration. The timeout, an ad failure and the
 * close button each call openHomepage, which isFinished guards so that only the first one launches
 * the main page. Tapping the ad opens a web view, and the main page opens when that web view
 * returns.
 */
package com.ralnevo.ksp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.ralnevo.ksp.ads.AdsVO;
import com.ralnevo.ksp.api.API;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.article.ArticleAPI;
import com.ralnevo.ksp.article.ArticleVO;
import com.ralnevo.ksp.category.CategoryAPI;
import com.ralnevo.ksp.category.CategoryVO;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.mainpage.MainpageActivity;
import com.ralnevo.ksp.mainpage.WebviewStaticActivity;
import com.ralnevo.ksp.podcast.PodcastAPI;
import com.ralnevo.ksp.podcast.PodcastVO;
import com.ralnevo.ksp.widgetview.KhUniRender;
import com.ralnevo.ksp.widgetview.MyTextViewNormal;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dalsanex.tool.sessionstore.SessionStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class SplashScreenActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ViewSwitcher viewSwitcher;

	private MyTextViewNormal tv_timer;

	private ImageView img_ads;

	private ImageView img_ads_close;

	private API api;

	private Gson gson;

	private Type type_ads;

	private AdsVO adsVO;

	private ArrayList<CategoryVO> listCategoryVOs = new ArrayList<CategoryVO>();

	/**
	 * Replaced in initialObject (6000 ms online, 5000 ms offline) and later by the ad's duration.
	 */
	private long current_time_out = 3000;
	private final long TIME_SHOW_ADS = 5000;
	private final long TIME_OUT = 6000;
	private final int TASK_START = 1;
	private final int TASK_LOAD_ADS_COMPLETED = 10;
	private final int TASK_LOAD_ADS_FAIL = 11;
	private final int TASK_LOAD_IMAGE_COMPLETED = 20;
	private final int TASK_LOAD_IMAGE_FAIL = 21;
	private final int TASK_FINISH = 50;
	private final int REQUEST_CODE = 1;

	/**
	 * Gate for openHomepage; set on destroy and when the ad web view opens, cleared when that web
	 * view returns.
	 */
	private boolean isFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		initialView();
		initialObject();
		myApp.sendScreenView(getString(R.string.android)
				+ getString(R.string.launch_app));
	}

	/**
	 * Setting isFinished stops any late timeout or ad message from starting the main page after
	 * destruction.
	 */
	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		isFinished = true;
		super.onDestroy();
	}
	
	/**
	 * Return from the ad web view; the flag is reset so openHomepage is allowed to proceed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			isFinished = false;
			openHomepage();
		}
	}

	/**
	 * Registers the device with GCM if it has no registration id yet.
	 */
	private void initGCM() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest is set up properly.
		GCMRegistrar.checkManifest(this);

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);

		// Check if regid already presents
		if (regId == null || regId.equals("")) {
			// Register with GCM
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}

	}

	private AsyncTask<Void, Void, Void> mRegisterTask;

	private void initialView() {
		initGCM();
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		tv_timer = (MyTextViewNormal) findViewById(R.id.tv_timer);
		img_ads = (ImageView) findViewById(R.id.img_ads);
		img_ads_close = (ImageView) findViewById(R.id.img_ads_close);
		img_ads_close.setOnClickListener(this);
		img_ads.setOnClickListener(this);
	}

	private void initialObject() {
		// The database is opened first because the category list is read from it below.
		myApp.sqlOpenHelper.openDB();
		context = this;
		api = new API();
		gson = new Gson();
		type_ads = new TypeToken<AdsVO>() {

		}.getType();
		myApp = (MyApplication) getApplication();
		if (myApp.isOnline()) {
			current_time_out = TIME_OUT;
		} else {
			current_time_out = TIME_SHOW_ADS;
		}
		// Starts the ad fetch and the timeout together. A failed ad opens the homepage at once; a
		// loaded ad image replaces the timeout with one for the ad's duration.
		handler.sendEmptyMessage(TASK_START);
		threadTimeOut = new Thread(runnableTimeOut);
		threadTimeOut.start();

		categoryAPI = new CategoryAPI(myApp.sqlOpenHelper);
		articleAPI = new ArticleAPI(myApp.sqlOpenHelper);
		podcastAPI = new PodcastAPI(myApp.sqlOpenHelper);

		listCategoryVOs = categoryAPI.getCategoryList();
	}

	private CategoryAPI categoryAPI;
	private ArticleAPI articleAPI;
	private PodcastAPI podcastAPI;
	private loadAdsTask adsTask;

	/**
	 * Runs on the main thread, so background threads and the image listener hand results here
	 * before views or flow change.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_START:
				// Offline, no ad is fetched and the timeout alone opens the main page; clearData
				// runs either way.
				if (myApp.isOnline()) {
					adsTask = new loadAdsTask();
					adsTask.execute("http://ads.example/ads/advertise.php?position=FullSplashScreen&os=Android%s&appVersion=2.0&deviceSize=%sx%s&deviceName=%s");
				}
				clearData();
				break;
			case TASK_LOAD_ADS_COMPLETED:
				loadImage();
				break;
			case TASK_LOAD_ADS_FAIL:
				openHomepage();
				break;
			case TASK_LOAD_IMAGE_COMPLETED:
				// The duration is used as milliseconds; 8000 gives an 8-second countdown and
				// timeout, while 0 falls back to 5000.
				if (adsVO.getDuration() != 0) {
					current_time_out = adsVO.getDuration();
				} else {
					current_time_out = TIME_SHOW_ADS;
				}
				timerUpdateView(current_time_out);
				viewSwitcher.showNext();
				// Interrupting makes the old thread's sleep throw so it never posts TASK_FINISH;
				// the new thread sleeps for the updated current_time_out.
				threadTimeOut.interrupt();
				threadTimeOut = new Thread(runnableTimeOut);
				threadTimeOut.start();
				break;
			case TASK_LOAD_IMAGE_FAIL:
				openHomepage();
				break;
			case TASK_FINISH:
				openHomepage();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The isFinished check makes repeated calls do nothing. The timeout is interrupted and the ad
	 * task cancelled so that neither acts after finish.
	 */
	private void openHomepage() {
		if (!isFinished) {
			Intent i = new Intent(this, MainpageActivity.class);
			startActivity(i);
			threadTimeOut.interrupt();
			if (adsTask != null) {
				adsTask.cancel(true);
			}
			finish();
			isFinished = true;
		}

	}

	/**
	 * Does not finish; the main page opens from onActivityResult when the web view returns.
	 */
	private void openAds(String title, String url_webview) {
		Intent intent = new Intent(this, WebviewStaticActivity.class);
		intent.putExtra(Constants.TITLE, title);
		intent.putExtra(Constants.WEBVIEW_URL, url_webview);
		startActivityForResult(intent, REQUEST_CODE);
		threadTimeOut.interrupt();
		isFinished = true;
	}

	private Thread threadTimeOut;

	/**
	 * An interrupt means the timeout was replaced or the flow already moved on, so nothing is
	 * posted.
	 */
	Runnable runnableTimeOut = new Runnable() {
		public void run() {
			try {
				Thread.sleep(current_time_out);
				handler.sendEmptyMessage(TASK_FINISH);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	private class loadAdsTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Display display = getWindowManager().getDefaultDisplay();
			int build_version = Build.VERSION.SDK_INT;
			int width = display.getWidth();
			int height = display.getHeight();
			// The four %s placeholders take, in order, SDK level, width, height and device name;
			// for example 19, 1080 and 1920 yield Android19 and 1080x1920.
			String url = String.format(params[0], build_version + "", width
					+ "", height + "", Build.DEVICE);
			String responce = api.loadDataFromServer(url);
			return responce;
		}

		@Override
		protected void onPostExecute(String responce) {
			// A null or blank body, or JSON that Gson rejects, counts as failure and opens the
			// main page at once.
			if (responce == null || responce.trim().length() == 0) {
				handler.sendEmptyMessage(TASK_LOAD_ADS_FAIL);
			} else {
				try {
					adsVO = gson.fromJson(responce, type_ads);
					handler.sendEmptyMessage(TASK_LOAD_ADS_COMPLETED);
				} catch (Exception e) {
					handler.sendEmptyMessage(TASK_LOAD_ADS_FAIL);
				}
			}
		}

	}

	/**
	 * Ticks every second showing whole seconds left; integer division turns 4300 ms remaining into
	 * 4.
	 */
	private void timerUpdateView(long time) {
		CountDownTimer Count = new CountDownTimer(time, 1000) {
			public void onTick(long millisUntilFinished) {
				String text = getString(R.string.ads_rest_show);
				String second = getString(R.string.second);
				
				// On SDK levels below VERSION_SUPPORT_KH_UNICODE, both strings pass through
				// KhUniRender before display.
				if(Build.VERSION.SDK_INT<Constants.VERSION_SUPPORT_KH_UNICODE){
					text = KhUniRender.unicodeRender(text);
					second = KhUniRender.unicodeRender(second);
				}
				
				tv_timer.setText(text
						+ (millisUntilFinished / 1000) + second);
			}

			public void onFinish() {

			}
		};
		Count.start();
	}

	/**
	 * A failed image opens the main page directly, and a cancelled one leaves the running timeout
	 * in charge. A completed image is routed through the handler.
	 */
	private void loadImage() {
		myApp.imageLoaderUniversal.displayImage(adsVO.getImage(), img_ads,
				myApp.optionsImageLoaderUniversal, new ImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View view) {

					}

					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						openHomepage();
					}

					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						handler.sendEmptyMessage(TASK_LOAD_IMAGE_COMPLETED);
					}

					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Trims each cache to the newest NEWS_QUANTITY items by deleting entries published before the
	 * last fetched one. Any exception stops the pass silently, and the returned false is unused.
	 */
	private class ClearDataTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isFrontpage = false;
			try {
				int nb_article = Constants.NEWS_QUANTITY;
				// Index 0 is skipped; for example, with 5 categories, indexes 1–3 trim articles
				// and index 4 trims podcasts, and with fewer than 2 the loop never runs.
				for (int i = 1; i < listCategoryVOs.size(); i++) {
					CategoryVO categoryVO = listCategoryVOs.get(i);
					if (i < listCategoryVOs.size() - 1) {
						ArrayList<ArticleVO> listArticles = articleAPI
								.getArticleList(categoryVO.getCategoryId(),
										nb_article, isFrontpage);
						if (listArticles == null
								|| listArticles.size() < nb_article) {
							// Lists shorter than the quantity are left untouched because nothing
							// is old enough to delete.
							continue;
						}
						ArticleVO articleVO = listArticles.get(listArticles
								.size() - 1);
						articleAPI
								.deletedOldArcticle(categoryVO.getCategoryId(),
										articleVO.getPublished(), isFrontpage);
					} else {
						ArrayList<PodcastVO> liPodcastVOs = podcastAPI
								.getPodcastList(nb_article);
						if (liPodcastVOs == null
								|| liPodcastVOs.size() < nb_article) {
							continue;
						}
						PodcastVO podcastVO = liPodcastVOs
								.get(liPodcastVOs.size() - 1);
						podcastAPI.deletedOldPodcast(podcastVO.getPublished());
					}
				}
			} catch (Exception e) {

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean responce) {

		}
	}

	/**
	 * Runs only when more than 24 hours have passed since the stored time, which is today's date
	 * with the hour set to 6. For example, a run at 14:20 stores 06:20 today, so the next cleanup
	 * is allowed after 06:20 tomorrow.
	 */
	private void clearData() {
		long currentTime = System.currentTimeMillis();
		long yesterday = 1000 * 60 * 60 * 24;
		long last = SessionStore.getLong(Constants.TIMESTAMP_CLEAR_DATA, context);
		
		if (currentTime > (last + yesterday)) {
			new ClearDataTask().execute();
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 6);
			SessionStore.setLong(Constants.TIMESTAMP_CLEAR_DATA,
					calendar.getTimeInMillis(), context);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_ads:
			// Passes the loaded ad's URL to the web view.
			openAds(getString(R.string.ads_title), adsVO.getUrl());
			break;
		case R.id.img_ads_close:
			openHomepage();
			break;
		default:
			break;
		}
	}
}
