/*
 * Streams one audio URL at a time through a single MediaPlayer and reports each step to an
 * optional callback via restEvent. play either resumes the current URL or rebuilds the player. It
 * keeps the pending URL in urlPlayingTmp until asynchronous preparation finishes, then promotes it
 * to urlPlaying and starts playback. stop pauses or fully releases depending on the static
 * wherePlay value. Each player build also registers a call-state listener that stops playback when
 * the phone rings.
 */
package com.ralnevo.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ralnevo.audioplayer.AudioplayerCallback.EVEN;

import java.io.IOException;

public class AudioPlayer {

	private MediaPlayer mediaPlayer;
	private Context context;
	private String urlPlaying;
	/**
	 * URL being prepared; it moves into urlPlaying only in onPrepared, so urlPlaying stays empty
	 * while preparation is pending.
	 */
	private String urlPlayingTmp;
	private String urlPlayingTmpForPhoneCall = "";
	private AudioplayerCallback callback;
	/**
	 * Static, so it is shared by every instance; matching ARTICLE_DETAIL (ignoring case) makes
	 * stop release the player and makes completion also fire PLAY_COMPLETED_DETAIL.
	 */
	public static String wherePlay = "";
	public static final String ARTICLE_DETAIL = "ArticleDetail";
	/** * Get a handle to the telephony manager */
	TelephonyManager mgr;

	/**
	 * On ringing, remembers the current URL and stops it; other call states only reach the base
	 * class.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				urlPlayingTmpForPhoneCall = urlPlaying;
				stop(urlPlaying);
			}
			super.onCallStateChanged(state, incomingNumber);
		};
	};

	/**
	 * Runs on every initMediaPlayer, so each rebuilt player re-registers the same listener object.
	 */
	private void registerPhoneCallState() {
		mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * Looks the manager up again rather than using the mgr field.
	 */
	private void unregisterPhoneCallState() {
		TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	OnPreparedListener onPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The pending URL becomes current only here, after prepareAsync has completed.
			urlPlaying = urlPlayingTmp;
			mediaPlayer.start();
			EvenData data = new EvenData();
			data.url = urlPlaying;
			restEvent(EVEN.PREPARE_FINISH, data);
		}
	};

	/**
	 * Creates a fresh player without releasing an existing one, so play releases the old player
	 * first.
	 */
	public void initMediaPlayer() {
		registerPhoneCallState();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(onPreparedListener);
		mediaPlayer.setOnCompletionListener(playComplete);
		mediaPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				restEvent(EVEN.ERROR, null);
				// Returning false makes MediaPlayer also call the completion listener, so an ERROR
				// event is followed by stop and PLAY_COMPLETE.
				return false;
			}
		});
	}

	/**
	 * Also removes the call listener; with no player, only the listener is removed.
	 */
	public void releaseMediaPlayer() {
		unregisterPhoneCallState();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	private void prepare(String url) {
		try {
			mediaPlayer.setDataSource(url);
			// On success it returns here, so the error event below is reached only through one of
			// the caught exceptions.
			mediaPlayer.prepareAsync();
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A source that can't be set is reported like a playback error.
		restEvent(EVEN.ERROR, null);
	}

	/**
	 * Three cases. With no player, it builds one and prepares. With a different URL (compared
	 * ignoring case), it releases, rebuilds and prepares. With the same URL, it resumes and
	 * reports PREPARE_FINISH at once. For example, play("a") followed by play("A") resumes.
	 */
	public void play(String url) {

		EvenData data = new EvenData();
		data.url = url;

		restEvent(EVEN.PREPARE_START, data);
		if (mediaPlayer == null) {
			urlPlayingTmp = url;
			// Cleared so that a stop during preparation takes the release branch instead of
			// pausing.
			urlPlaying = "";
			initMediaPlayer();
			prepare(url);
		} else {
			if (!url.equalsIgnoreCase(urlPlaying)) {
				urlPlayingTmp = url;
				urlPlaying = "";
				releaseMediaPlayer();
				initMediaPlayer();
				prepare(url);
			} else {
				urlPlaying = "";
				mediaPlayer.start();
				urlPlaying = url;
				restEvent(EVEN.PREPARE_FINISH, data);
			}
		}
	};

	/**
	 * STOP_START and STOP_FINISH always fire. With a current URL, ArticleDetail releases the
	 * player, and elsewhere only pauses so that play with the same URL resumes. With an empty URL
	 * (still preparing), the player is released.
	 */
	public void stop(String url) {
		EvenData data = new EvenData();
		data.url = url;
		restEvent(EVEN.STOP_START, data);
		if (mediaPlayer != null) {
			if (urlPlaying.length() > 0) {
				if (wherePlay.compareToIgnoreCase(ARTICLE_DETAIL) == 0) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					releaseMediaPlayer();
					urlPlaying = "";
				} else {
					mediaPlayer.pause();
				}
			} else {
				releaseMediaPlayer();
				urlPlaying = "";
			}
		}
		restEvent(EVEN.STOP_FINISH, data);
	}

	/**
	 * Only notifies the callback; the player is left untouched.
	 */
	public void stop() {
		restEvent(EVEN.STOP, null);
	}

	OnCompletionListener playComplete = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// stop runs first, so in ArticleDetail urlPlaying is already empty when it is copied
			// into data; elsewhere it keeps the URL.
			stop(urlPlaying);
			EvenData data = new EvenData();
			data.url = urlPlaying;
			unregisterPhoneCallState();

			restEvent(EVEN.PLAY_COMPLETE, data);
			if (wherePlay.compareToIgnoreCase(ARTICLE_DETAIL) == 0) {
				restEvent(EVEN.PLAY_COMPLETED_DETAIL, data);
			}
		}
	};

	/**
	 * Without a callback every event is dropped; PLAY_COMPLETED_DETAIL passes no data.
	 */
	private void restEvent(EVEN even, EvenData data) {
		if (callback == null) {

		} else {
			switch (even) {
			case PREPARE_START:
				callback.onPrepareStart(data);
				break;
			case PREPARE_FINISH:
				callback.onPrepareFinish(data);
				break;
			case STOP_START:
				callback.onStopStart(data);
				break;
			case STOP_FINISH:
				callback.onStopFinish(data);
				break;
			case PLAY_COMPLETE:
				callback.onPlayComplete(data);
				break;
			case ERROR:
				callback.onError(data);
				break;
			case STOP:
				callback.onStop(data);
				break;
			case PLAY_COMPLETED_DETAIL:
				callback.onPlayCompletedDetail();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only stores the context; the player is built lazily by the first play.
	 */
	public AudioPlayer(Context context) {
		this.context = context;
	}

	public void setCallBack(AudioplayerCallback callBack) {
		this.callback = callBack;
	}

}
