/*
 * Service that cannot be bound: onBind returns null for every intent.
 */
package com.lib.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推服务，交给 PushManager.initialize。
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
