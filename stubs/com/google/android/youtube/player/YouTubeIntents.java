// Stand-in for the YouTube Android Player API intents: a plain view intent for the video page.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {

	public static Intent createPlayVideoIntentWithOptions(Context context, String videoId,
			boolean fullScreen, boolean finishOnEnd) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.youtube.com/watch?v=" + videoId));
		intent.putExtra("force_fullscreen", fullScreen);
		intent.putExtra("finish_on_ended", finishOnEnd);
		return intent;
	}
}
