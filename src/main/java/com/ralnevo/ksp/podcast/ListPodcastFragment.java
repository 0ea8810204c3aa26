/*
 * Shows the stored podcasts in a list grouped into category sections, and plays one when it is
 * tapped, using the audio player held by the application object. When the view is created, a
 * background task reads the podcasts from the local database and fills the sectioned adapter. The
 * footer's get-more button asks BaseSynchronizeData for the next page, and the completion callback
 * then rereads the whole table and rebuilds the sections. Playback state (url, index and playing
 * flag) lives on MyApplication rather than in the fragment. The player callbacks change the row
 * icons and block item taps while a prepare or stop is running, and when a track completes the
 * next index is started automatically.
 */
package com.ralnevo.ksp.podcast;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.ralnevo.audioplayer.AudioPlayer;
import com.ralnevo.audioplayer.AudioplayerCallback;
import com.ralnevo.audioplayer.EvenData;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.load_data.BaseSynchronizeData;
import com.ralnevo.ksp.load_data.LoadDataCallback;
import com.ralnevo.ksp.widgetview.MyTextViewBold;
import com.dalsanex.tool.sessionstore.SessionStore;

import java.util.ArrayList;

public class ListPodcastFragment extends SherlockFragment implements LoadDataCallback, AdapterView.OnItemClickListener, AudioplayerCallback {
	
	// Define
	private ListView lvPodcast;
	/**
	 * tvGetMore and progressbar_getmore live in the list footer, not in the fragment layout, and
	 * swap visibility while a page loads.
	 */
	private MyTextViewBold tvNoData, tvGetMore;
	private ProgressBar progressbar, progressbar_getmore;
	private Context context;
	
	// Adapter
	private PodcastSectionComposeAdapter podcastSectionComposeAdapter;
	
	// Object
	private ArrayList<PodcastVO> listPodcastVOs;
	/**
	 * Category sections handed to the adapter, rebuilt from the flat list on every refresh.
	 */
	private ArrayList<Pair<String, ArrayList<PodcastVO>>> arrListPodcastPairs = new ArrayList<Pair<String, ArrayList<PodcastVO>>>();
	private PodcastAPI podcastAPI;
	/**
	 * Holds this fragment itself, so the get-more click reaches loadPodcastStart through it.
	 */
	private LoadDataCallback loadDataCallback;
	private BaseSynchronizeData baseSynchronizeData;
	private LoadDataLocalTask loadDataLocalTask;
	private MyApplication myApp;
	
	// Variable
	private int page_number = Constants.PAGE_NUMBER;
	/**
	 * isAvailableItemClick is false between a player prepare or stop start and its finish, so taps
	 * in that time are ignored. isDestroyed stops late async results from touching views.
	 */
	private boolean isAvailableItemClick = true, isDestroyed = false;
	
	/**
	 * view_item_playing is the row view last tapped. previous_view_item is the row whose icon was
	 * set to pause, and it is reset to play when another track starts or this one ends.
	 */
	private View view_item_playing, previous_view_item;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the news list layout, whose ListView id is lvNews.
		View view = inflater.inflate(R.layout.fragment_list_news, container, false);
		initialView(view);
		initialObject();
		// A new task is made each time the view is created, and onDestroy cancels it.
		loadDataLocalTask = new LoadDataLocalTask();
		loadDataLocalTask.execute();
		return view;
	}
	
	private void initialView(View view) {
		tvNoData = (MyTextViewBold) view.findViewById(R.id.tvNoData);
		lvPodcast = (ListView) view.findViewById(R.id.lvNews);
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		// context must be set before addFooterListview, which uses it to get the inflater service.
		context = getActivity();
		addFooterListview();
		// Footer controls stay hidden until the first load reaches setContentView.
		progressbar_getmore.setVisibility(View.GONE);
		tvGetMore.setVisibility(View.GONE);
	}
	
	private void addFooterListview() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout_footer_getmore = inflater.inflate(R.layout.layout_footer_getmore, null, false);
		tvGetMore = (MyTextViewBold) layout_footer_getmore.findViewById(R.id.tvGetMore);
		progressbar_getmore = (ProgressBar) layout_footer_getmore.findViewById(R.id.progressbar_getmore);
		tvGetMore.setOnClickListener(onclickGetMore);
		// Not selectable, so a tap beside the footer's button is no item click.
		lvPodcast.addFooterView(layout_footer_getmore, null, false);
		lvPodcast.setOnItemClickListener(this);
	}
	
	private void initialObject() {
		// Set to 2 whatever the field's initial value, so the first get-more click increments it
		// and requests page 3.
		page_number = 2;
		myApp = (MyApplication) getActivity().getApplication();
		loadDataCallback = this;
		baseSynchronizeData = new BaseSynchronizeData(loadDataCallback, myApp);
		podcastAPI = new PodcastAPI(myApp.sqlOpenHelper);
		podcastSectionComposeAdapter = new PodcastSectionComposeAdapter(context);
		// listPodcastVOs is still null here, so this gives an empty section list until the local
		// task finishes.
		arrListPodcastPairs = podcastAPI.convertArrayListPodcastToArrayListPair(listPodcastVOs);
		podcastSectionComposeAdapter.setParameter(arrListPodcastPairs);
		lvPodcast.setAdapter(podcastSectionComposeAdapter);
	}
	
	/**
	 * Rebuilds the sections from the full list and refreshes the adapter. getPodcastList returns
	 * null for an empty table, and then the list is hidden and the no-data text shown; any
	 * non-null list is shown.
	 */
	private void setContentView(ArrayList<PodcastVO> listPodcasts) {
		arrListPodcastPairs = podcastAPI.convertArrayListPodcastToArrayListPair(listPodcasts);
		podcastSectionComposeAdapter.setParameter(arrListPodcastPairs);
		podcastSectionComposeAdapter.notifyDataSetChanged();
		if (listPodcasts != null) {
			lvPodcast.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);
		} else {
			lvPodcast.setVisibility(View.GONE);
			tvNoData.setVisibility(View.VISIBLE);
		}
		progressbar.setVisibility(View.GONE);
		tvGetMore.setVisibility(View.VISIBLE);
		progressbar_getmore.setVisibility(View.GONE);
	}
	
	View.OnClickListener onclickGetMore = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// When offline, a tap only shows a toast and page_number is left unchanged.
			if (myApp.isOnline()) {
				// The stored published timestamp for the podcast category is passed as lastUpdate
				// with the request; a missing or blank value falls back to the default.
				String lastTimestamp = SessionStore.getString(Constants.PUBLISHED_KEY + Constants.PODCAST_CATEGORYID, context);
				if (lastTimestamp == null || lastTimestamp.trim().length() <= 0) {
					lastTimestamp = Constants.PUBLISHED_DEFAULT;
				}
				// page_number goes up before the request and back down in loadError if loading
				// fails.
				page_number++;
				loadDataCallback.loadPodcastStart("http://api.media-site.example/potcasts?filter=(Published:lte:%22##published##%22)&format=json&pageSize=##pageSize##&pageNumber=##pageNumber##&sort=Published:desc", lastTimestamp, Constants.GETMORE_QUANTITY, page_number);
			} else {
				Toast.makeText(context, getString(R.string.msg_no_connection), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * True when position lies between the first and last visible positions, inclusive. Example:
	 * with rows 4 to 9 visible, 9 gives true and 10 gives false.
	 */
	private boolean isItemOnScreen(int position) {
		return (!(lvPodcast.getFirstVisiblePosition() > position || lvPodcast.getLastVisiblePosition() < position));
	}
	
	/**
	 * Tapping the item whose file equals the current playing_url stops the player. Any other file
	 * records url, index and a not-playing flag in the application, then starts playback, which
	 * reports back through the callbacks below because this fragment registers itself first.
	 */
	private void itemClick(View view, int position) {
		if (myApp.isOnline()) {
			view_item_playing = view;
			// convertArrayListPodcastToArrayListPair sorts this same list in place by category
			// order, so position is read against that sorted order.
			PodcastVO podcastVO = listPodcastVOs.get(position);
			if (podcastVO.getFile()!=null) {
				myApp.audioPlayer.setCallBack(this);
				if (podcastVO.getFile().equals(myApp.playing_url)) {
					myApp.stopPlayer();
				} else {
					myApp.playing_url = podcastVO.getFile();
					// isPlaying stays false until onPrepareFinish confirms the new track.
					myApp.isPlaying = false;
					myApp.playing_index = position;
					myApp.audioPlayer.play(myApp.playing_url);
					AudioPlayer.wherePlay = "podcast";
				}
			} else {
				Toast.makeText(context, getString(R.string.msg_error_audio_player), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, getString(R.string.msg_no_connection), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * News loading does not apply to this screen.
	 */
	@Override
	public void loadNewsStart(String url, int categoryId, int page_size, int page_number, String lastUpdate) {

	}
	
	@Override
	public void loadPodcastStart(String url, String lastUpdate, int page_size, int page_number) {
		// Hides the button while loading so it can't be tapped again; loadDataCompleted or
		// loadError brings it back.
		progressbar_getmore.setVisibility(View.VISIBLE);
		tvGetMore.setVisibility(View.INVISIBLE);
		baseSynchronizeData.getDownloadPodcastTask(url, page_size, page_number, lastUpdate);
	}

	@Override
	public void loadDataCompleted(String timeStamp, boolean isNoData) {
		// Results that arrive after onDestroy are dropped.
		if (!isDestroyed) {
			if (!isNoData) {
				// Rereads the whole table instead of appending the downloaded page, so the
				// sections are rebuilt in full.
				listPodcastVOs = podcastAPI.getPodcastList();
				setContentView(listPodcastVOs);
			} else {
				Toast.makeText(context, context.getString(R.string.msg_noMore), Toast.LENGTH_SHORT).show();
			}
			progressbar_getmore.setVisibility(View.GONE);
			tvGetMore.setVisibility(View.VISIBLE);
		}		
	}
	
	@Override
	public void loadError(String msg) {
		// Undoes the increment made by the get-more click, so a retry asks for the same page.
		page_number--;
		progressbar_getmore.setVisibility(View.GONE);
		tvGetMore.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loads the stored podcasts off the UI thread on first display: doInBackground writes the
	 * listPodcastVOs field, and onPostExecute, back on the UI thread, renders it unless the
	 * fragment is destroyed.
	 */
	class LoadDataLocalTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			listPodcastVOs = podcastAPI.getPodcastList();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!isDestroyed) {
				setContentView(listPodcastVOs);
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while the player is in the middle of a prepare or stop.
		if (isAvailableItemClick) {
			itemClick(view, position);
		}
	}

	@Override
	public void onPrepareStart(EvenData data) {
		isAvailableItemClick = false;
		if (view_item_playing != null && isItemOnScreen(myApp.playing_index)) {
			ImageView img_audio = (ImageView) view_item_playing.findViewById(R.id.img_audio);
			img_audio.setImageResource(R.drawable.ic_action_loading2);
			if (previous_view_item!=null) {
				ImageView img_play = (ImageView) previous_view_item.findViewById(R.id.img_audio);
				img_play.setImageResource(R.drawable.ic_play);
			}
		}
	}

	@Override
	public void onPrepareFinish(EvenData data) {
		isAvailableItemClick = true;
		// The row now playing becomes previous_view_item, so the next onPrepareStart can reset its
		// icon.
		previous_view_item = view_item_playing;
		myApp.isPlaying = true;
		// playing_url comes from the player event; it is the value itemClick compares against on
		// the next tap.
		myApp.playing_url = data.url;
		if (view_item_playing != null && isItemOnScreen(myApp.playing_index)) {
			ImageView img_audio = (ImageView) view_item_playing.findViewById(R.id.img_audio);
			img_audio.setImageResource(R.drawable.ic_pause);
		}
	}

	@Override
	public void onStopStart(EvenData data) {
		isAvailableItemClick = false;
		if (view_item_playing != null && isItemOnScreen(myApp.playing_index)) {
			ImageView img_audio = (ImageView) view_item_playing.findViewById(R.id.img_audio);
			img_audio.setImageResource(R.drawable.ic_action_loading2);
		}
	}

	@Override
	public void onStopFinish(EvenData data) {
		isAvailableItemClick = true;
		// With the url cleared, the next tap on this item starts playback instead of stopping it.
		myApp.playing_url = "";
		previous_view_item = null;
		if (view_item_playing != null && isItemOnScreen(myApp.playing_index)) {
			ImageView img_audio = (ImageView) view_item_playing.findViewById(R.id.img_audio);
			img_audio.setImageResource(R.drawable.ic_play);
		}
	}

	@Override
	public void onPlayComplete(EvenData data) {
		if (previous_view_item!=null) {
			ImageView img_play = (ImageView) previous_view_item.findViewById(R.id.img_audio);
			img_play.setImageResource(R.drawable.ic_play);
		}
		isAvailableItemClick = true;
		previous_view_item = null;
		myApp.isPlaying = false;
		if (view_item_playing != null && isItemOnScreen(myApp.playing_index)) {
			ImageView img_audio = (ImageView) view_item_playing.findViewById(R.id.img_audio);
			img_audio.setImageResource(R.drawable.ic_play);
		}
		myApp.isPlayThrow = true;
		if (myApp.isPlayThrow) {
			myApp.playing_index++;
			if (myApp.playing_index<podcastSectionComposeAdapter.getCount()) {
				// v stays null when the next row is off screen. The callbacks read
				// view_item_playing only when it is set and isItemOnScreen passes.
				View v = null;
				if (isItemOnScreen(myApp.playing_index)) {
					v = lvPodcast.getChildAt(myApp.playing_index-lvPodcast.getFirstVisiblePosition());
				}
				itemClick(v, myApp.playing_index);
			}
		} else {
			myApp.playing_index = -1;
		}
	}

	@Override
	public void onError(EvenData data) {
		// Stops the current url, forgets the remembered row and allows taps again before telling
		// the user.
		myApp.audioPlayer.stop(myApp.playing_url);
		previous_view_item = null;
		isAvailableItemClick = true;
		Toast.makeText(context, getString(R.string.msg_error_audio_player), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStop(EvenData data) {
		previous_view_item = null;
		isAvailableItemClick = true;
		// The player shutdown itself is left to the application's stopPlayer.
		myApp.stopPlayer();
	}
	
	@Override
	public void onPlayCompletedDetail() {

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Later async results are dropped once this is set. cancel(true) also interrupts a running
		// local load, and AsyncTask then skips its onPostExecute.
		isDestroyed = true;
		if (loadDataLocalTask != null) {
			loadDataLocalTask.cancel(true);
		}
	}
}
