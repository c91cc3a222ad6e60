/* Stand-in for the Getui push SDK (not served here; no push server): only what this app calls. It keeps the
 * on/off state and a client id, and hands the client id and payloads given to deliverPayload to the
 * registered GTIntentService. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	static final String EXTRA_CLIENT_ID = "gt_client_id";
	static final String EXTRA_PAYLOAD = "gt_payload";
	private static final PushManager instance = new PushManager();
	private boolean initialized;
	private Class intentServiceClass;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context, Class serviceClass) {
		initialized = true;
		sendClientId(context);
	}

	public void registerPushIntentService(Context context, Class intentServiceClass) {
		this.intentServiceClass = intentServiceClass;
		sendClientId(context);
	}

	public boolean isPushTurnedOn(Context context) {
		return prefs(context).getBoolean("on", true);
	}

	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean("on", true).apply();
		sendClientId(context);
	}

	public void turnOffPush(Context context) {
		prefs(context).edit().putBoolean("on", false).apply();
	}

	/** There is no push server to take the receipt: always false. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return false;
	}

	/**
	 * Delivers a pushed payload (what the push server would carry) to the registered GTIntentService
	 * (onReceiveMessageData). False, and nothing delivered, before initialize and
	 * registerPushIntentService or while push is off.
	 */
	public static boolean deliverPayload(Context context, String payload) {
		return instance.start(context, new Intent().putExtra(EXTRA_PAYLOAD, payload));
	}

	static String clientId(Context context) {
		SharedPreferences prefs = prefs(context);
		String cid = prefs.getString("cid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("cid", cid).apply();
		}
		return cid;
	}

	private void sendClientId(Context context) {
		start(context, new Intent().putExtra(EXTRA_CLIENT_ID, clientId(context)));
	}

	private boolean start(Context context, Intent intent) {
		if (!initialized || intentServiceClass == null || !isPushTurnedOn(context))
			return false;
		context.startService(intent.setClass(context, intentServiceClass));
		return true;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gt_push", Context.MODE_PRIVATE);
	}
}
