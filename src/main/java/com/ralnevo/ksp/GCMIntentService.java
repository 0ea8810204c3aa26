/*
 * Handles push registration and incoming push messages for the app on top of the GCM base service.
 * On registration the token and device details go to the app's server as a query string; on a
 * message a notification is built whose tap opens DetailPushActivity with the pushed url. The
 * static activity field is read when a message arrives to tell the push page whether a screen of
 * the app was already up.
 */
package com.ralnevo.ksp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.WindowManager;

import com.ralnevo.ksp.api.APIConstant;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.gcm.DetailPushActivity;
import com.ralnevo.ksp.gcm.ServerUtilities;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the push registration and push messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Set by BaseFragmentActivity.onResume; still null means the app has not shown a screen yet.
	 */
	public static BaseFragmentActivity activity;

	private static final String CHANNEL_ID = "push";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Sends the token with the device info to the app's server. Failures are ignored.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The query string holds the token, then BASE_INFO filled with the SDK level, the display
		// width and height in pixels and the device name.
		String endpoint = APIConstant.API_BASE + "register.php?token="
				+ registrationId + "&"
				+ String.format(Constants.BASE_INFO, Build.VERSION.SDK_INT,
						display.getWidth(), display.getHeight(), Build.DEVICE);
		// Any exception, such as a network failure, is dropped here, so registration never fails
		// the service.
		try {
			ServerUtilities.postTokenToServer(endpoint);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	/**
	 * Shows the pushed "message"; tapping it opens the pushed "url" in DetailPushActivity.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		String url = intent.getStringExtra("url");

		Intent push = new Intent(context, DetailPushActivity.class);
		push.putExtra(Constants.PUSH_URL, url);
		// Evaluated when the message arrives, not when the notification is tapped.
		push.putExtra(Constants.PUSH_IS_RUNNING, activity != null);
		// The activity is started from a service context rather than an activity, so it needs a
		// new task.
		push.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent and
		// overwrite its extras, so a tap opens the url of the latest push.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, push,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.logo_koh)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setTicker(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// API 26+ shows a notification only in a channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			// recoverBuilder turns the compat-built notification back into a platform builder so
			// that the channel id can be set on it.
			notification = Notification.Builder.recoverBuilder(context, notification)
					.setChannelId(CHANNEL_ID).build();
		}
		// The fixed id 0 replaces any earlier push notification, so one push notification is shown
		// at a time.
		manager.notify(0, notification);
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

}
