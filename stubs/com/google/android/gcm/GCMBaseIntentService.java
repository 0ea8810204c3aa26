// Stand-in for the GCM client's base service: turns registration and message intents into callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	/**
	 * This stub ignores the sender ids and never calls onUnregistered or onError, unlike the GCM
	 * library, which handles those intents.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/**
	 * A registration stores its id (see GCMRegistrar.getRegistrationId) before onRegistered.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (INTENT_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			GCMRegistrar.setRegistrationId(this, regId);
			onRegistered(this, regId);
		} else if (INTENT_RECEIVE.equals(action)) {
			onMessage(this, intent);
		}
	}
}
