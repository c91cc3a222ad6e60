/* Stand-in for the Getui push SDK (not served here): the intent service that PushManager starts with a
 * client id or a payload; it hands them to the callbacks. */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

	public GTIntentService() {
		super("GTIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.hasExtra(PushManager.EXTRA_CLIENT_ID)) {
			onReceiveClientId(this, intent.getStringExtra(PushManager.EXTRA_CLIENT_ID));
		} else if (intent.hasExtra(PushManager.EXTRA_PAYLOAD)) {
			String id = String.valueOf(System.currentTimeMillis());
			byte[] payload = intent.getStringExtra(PushManager.EXTRA_PAYLOAD).getBytes();
			onReceiveMessageData(this, new GTTransmitMessage(null, id, id, payload, getPackageName(), PushManager.clientId(this)));
		}
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

	public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
