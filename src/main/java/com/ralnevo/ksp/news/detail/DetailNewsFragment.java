/*
 * Shows one article in a WebView: an asset HTML template is read, the article's JSON is spliced
 * into it off the UI thread, and the page is loaded with the asset folder as its base URL. Links
 * the page tries to open go to MyWebViewClient, which turns special asset query URLs into photo,
 * audio play and audio pause actions, sends YouTube links to the YouTube app, and opens any other
 * link in a separate web page screen. Audio state lives on the shared application object
 * (playing_url, playing_index, isPlaying). The fragment registers itself as the player's callback,
 * so errors and completion reset the page's audio control through JavaScript.
 */
package com.ralnevo.ksp.news.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.ralnevo.audioplayer.AudioPlayer;
import com.ralnevo.audioplayer.AudioplayerCallback;
import com.ralnevo.audioplayer.EvenData;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.article.ArticleAPI;
import com.ralnevo.ksp.article.ArticleVO;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.mainpage.WebviewStaticActivity;
import com.ralnevo.ksp.news.detail.photo.PhotoFullScreenActivity;
import com.ralnevo.ksp.tool.FileManager;
import com.ralnevo.ksp.widgetview.KhmerRender;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailNewsFragment extends SherlockFragment implements
		View.OnClickListener, AudioplayerCallback {

	private MyApplication myApp;
	/**
	 * Set in initialView; the JavaScript helpers below do nothing when handed null, as happens
	 * before onCreateView runs.
	 */
	public WebView webview_article_detail;
	/**
	 * Holds the raw template first and then the filled page; written by LoadDataLocalTask in the
	 * background and read by setContentView once onPostExecute runs.
	 */
	private String html;
	private String mime = "text/html";
	private String encoding = "utf-8";
	private String file_asset = "file:///android_asset/";

	private int font_size;

	public ArticleVO articleVO;

	private ArticleAPI articleAPI;

	private Gson gson;
	/**
	 * Gson target type for ArticleVO, built once in initialObject and shared by getArticleFromStr
	 * and getJsonFromObjectArticle for the parse-and-serialise round trip.
	 */
	private Type type;

	/**
	 * Must be called before the view is created, unless the page is restored from saved state.
	 * LoadDataLocalTask reads articleVO.getArticleId(), so articleVO must not be null.
	 */
	public void setParameter(ArticleVO articleVO, int font_size) {
		this.articleVO = articleVO;
		this.font_size = font_size;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page restored after the process was killed gets no setParameter call.
		if (articleVO == null && savedInstanceState != null) {
			articleVO = new ArticleVO();
			articleVO.setArticleId(savedInstanceState.getInt(Constants.ARTICLE_ID));
			font_size = savedInstanceState.getInt("font_size");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_detail_news, container,
				false);
		initialView(view);
		initialObject();

		// Runs after initialObject because the task needs articleAPI, gson and type to be set.
		new LoadDataLocalTask().execute();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// The values from setParameter are not in the arguments Bundle. Retaining the instance
		// keeps articleVO and font_size across a configuration change; the saved state keeps the
		// article id and font size for a page restored after the process was killed.
		setRetainInstance(true);
		// articleVO must be non-null here; setParameter, the restore in onCreate, or the task's
		// reload supplies it.
		state.putInt(Constants.ARTICLE_ID, articleVO.getArticleId());
		state.putInt("font_size", font_size);
	}

	private void zoomFont(WebView w, int font_size) {
		if (w != null) {
			// Invokes the page's zoomFont function; it is called from onPostExecute right after
			// setContentView loads the page.
			w.loadUrl("javascript:zoomFont(" + font_size + ")");
		}
	}

	public void callMethodPlayJavascript(WebView w) {
		if (w != null) {
			String url = "javascript:audioPlay()";
			w.loadUrl(url);
		}
	}

	/**
	 * Used whenever there is nothing to play, or playback ends or fails, so the page's audio
	 * control is told to pause.
	 */
	public void callMethodPauseJavascript(WebView w) {
		if (w != null) {
			String url = "javascript:audioPause()";
			w.loadUrl(url);
		}
	}

	private void initialView(View view) {
		webview_article_detail = (WebView) view
				.findViewById(R.id.webview_static);

		// Needed because the font zoom and the audio calls reach the page through javascript:
		// URLs.
		webview_article_detail.getSettings().setJavaScriptEnabled(true);
		webview_article_detail.setWebViewClient(new MyWebViewClient());

	}

	private void initialObject() {

		myApp = (MyApplication) getActivity().getApplication();

		articleAPI = new ArticleAPI(myApp.sqlOpenHelper);

		gson = new Gson();
		type = new TypeToken<ArticleVO>() {
		}.getType();

	}

	private void setContentView() {
		// The history URL is null; relative paths in the template resolve against the asset folder
		// because file_asset is the base.
		webview_article_detail.loadDataWithBaseURL(file_asset, html, mime,
				encoding, null);
	}

	private void openWebViewStaticPage(String url_web, String title) {
		Intent intent = new Intent(getActivity(),
				WebviewStaticActivity.class);
		intent.putExtra(Constants.TITLE, title);
		intent.putExtra(Constants.WEBVIEW_URL, url_web);
		startActivity(intent);
	}

	// ---- open audio player ---
	private void playAudio(String audio_url) {
		// Whatever is playing is stopped before the choice below. Tapping the URL that is already
		// playing clears playing_url and playing_index, which turns audio off; any other URL
		// becomes playing_url and is started, with wherePlay marking the article screen as the
		// source.
		myApp.audioPlayer.stop(myApp.playing_url);

		myApp.audioPlayer.setCallBack(this);
		if (audio_url.equalsIgnoreCase(myApp.playing_url)) {
			myApp.audioPlayer.stop(myApp.playing_url);
			myApp.playing_url = "";
			myApp.playing_index = -1;

		} else {
			myApp.playing_url = audio_url;
			myApp.isPlaying = false;

			myApp.audioPlayer.play(myApp.playing_url);
			AudioPlayer.wherePlay = AudioPlayer.ARTICLE_DETAIL;
		}
	}

	private String getVideoIdFromURL(String url) {
		String video_id = "";
		String pattern = "(?<=watch\\?v=|/videos/|embed\\/|/v/)[^#\\&\\?]*";
		// get id from url string
		Pattern compiledPattern = Pattern.compile(pattern);
		Matcher matcher = compiledPattern.matcher(url);
		if (matcher.find()) {
			video_id = matcher.group();

		}
		return video_id;
	}

	private void playVideo(String video_id) {
		Intent intent = YouTubeIntents
				.createPlayVideoIntentWithOptions(getActivity(), video_id, true, false);
		startActivity(intent);
	}

	private ArticleVO getArticleFromStr(String news) {

		// A null news string or malformed JSON throws inside the try, and this blank ArticleVO is
		// returned instead.
		ArticleVO articleVO = new ArticleVO();
		try {
			articleVO = gson.fromJson(news.toString(), type);
			articleVO = replaceUnicode(articleVO);
		} catch (Exception e) {
		}

		return articleVO;
	}

	// returns the article unchanged
	private ArticleVO replaceUnicode(ArticleVO articleVO) {
		return articleVO;
	}

	private String getJsonFromObjectArticle(ArticleVO articleVO) {
		// Stays null when Gson throws.
		String json = null;
		try {
			json = gson.toJson(articleVO, type);

		} catch (Exception e) {
		}

		return json;
	}

	@Override
	public void onClick(View v) {
	}

	private void openPhotoFullScreen(int article_id) {
		Intent intent = new Intent(getActivity(),
				PhotoFullScreenActivity.class);
		intent.putExtra(Constants.ARTICLE_ID, article_id);
		startActivity(intent);
	}

	private class MyWebViewClient extends WebViewClient {

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		public boolean shouldOverrideUrlLoading(WebView wv, String url) {

			// The image tap is checked before the online test, so the full-screen photo screen
			// opens offline too; it gets only the article id and reloads the photos itself.
			if (url.equalsIgnoreCase(file_asset + "?imageClicked=true")) {

				openPhotoFullScreen(articleVO.getArticleId());

			} else if (myApp.isOnline()) {
				// Only these four prefixes count as YouTube; a link on any other host, such as
				// m.youtube.com, falls through to openWebViewStaticPage.
				if (url.startsWith("http://www.youtube.com/")
						|| url.startsWith("http://youtube.com/")
						||url.startsWith("https://www.youtube.com/")
						|| url.startsWith("https://youtube.com/")) {
					String video_id = getVideoIdFromURL(url);
					playVideo(video_id);
				} else if (url.equalsIgnoreCase(file_asset
						+ "?audioClickedPlay=true")) {
					// With no audio URL there is nothing to play, so the page's control is paused
					// again.
					if (articleVO.getAudioUrl() != null) {
						playAudio(articleVO.getAudioUrl());
					} else {
						callMethodPauseJavascript(webview_article_detail);
					}
				} else if (url.equalsIgnoreCase(file_asset
						+ "?audioClickedPause=true")) {
					if (articleVO.getAudioUrl() != null) {
						// The shared player is stopped only when this article's audio is the one
						// playing; otherwise the page is just told to pause.
						if (articleVO.getAudioUrl().equals(myApp.playing_url)) {
							myApp.stopPlayer();
						} else {
							callMethodPauseJavascript(webview_article_detail);
						}
					} else {
						callMethodPauseJavascript(webview_article_detail);
					}
				} else if (url.equalsIgnoreCase(file_asset
						+ "?imageClicked=true")) {
					// already handled above
				} else {
					openWebViewStaticPage(url, "");

				}
			} else {
				Toast.makeText(
						getActivity(),
						getActivity().getString(R.string.msg_no_connection),
						Toast.LENGTH_SHORT).show();
			}

			// Always true, so the WebView never loads a link itself; each case is handled here,
			// and offline taps other than the image only show a toast.
			return true;
		}

	}

	/**
	 * Does the loading off the UI thread: rereads the article by id, reads the template, then
	 * swaps the REPLACE_HERE marker for the article JSON; onPostExecute shows the page and applies
	 * the font size.
	 */
	class LoadDataLocalTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reloads the article from the database by id and replaces the object passed to
			// setParameter.
			articleVO = new ArticleVO(
					articleAPI.getCursorArticleById(articleVO.getArticleId()));
			html = FileManager.readTextFileInAssets(getActivity(),
					Constants.HTML_NAME);
			// This local shadows the field: the field keeps the database row, and this one is the
			// article parsed from that row's news JSON.
			ArticleVO articleVO = getArticleFromStr(DetailNewsFragment.this.articleVO
					.getNews());
			String json = getJsonFromObjectArticle(articleVO);

			// Below API level 14, the template's "Battambang" font name becomes "RalneVo" and the
			// JSON text goes through KhmerRender.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				html = html.replace("Battambang",
						"RalneVo");
				json = KhmerRender.renderKhmer(json);
			}

			// Every occurrence of the marker is replaced with the JSON.
			html = html.replace(Constants.REPLACE_HERE, json);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setContentView();
			zoomFont(webview_article_detail, font_size);

		}

	}

	@Override
	public void onPrepareStart(EvenData even) {

	}

	@Override
	public void onPrepareFinish(EvenData even) {

	}

	@Override
	public void onPlayComplete(EvenData even) {

	}

	@Override
	public void onError(EvenData even) {
		// Overwrites the article URL in playing_url, so a later play tap of this article does not
		// hit the turn-off case in playAudio and starts playback again.
		myApp.playing_url = "play";
		AudioPlayer.wherePlay = "";
		callMethodPauseJavascript(webview_article_detail);
		// The player keeps this page as its callback after the page is closed, so the message uses
		// the application, not the activity.
		Toast.makeText(myApp,
				myApp.getString(R.string.msg_error_audio_player), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onStop(EvenData even) {

	}

	@Override
	public void onPlayCompletedDetail() {
		// Same reset as onError, without the error message.
		myApp.playing_url = "play";
		AudioPlayer.wherePlay = "";
		callMethodPauseJavascript(webview_article_detail);
	}

	@Override
	public void onStopStart(EvenData even) {

	}

	@Override
	public void onStopFinish(EvenData even) {

	}
}
