/*
 * Stand-in for Google Play services' Wearable Data Layer client (its client only talks to the Play
 * services app on a paired device, which these machines lack). The host creates the
 * service, as Play services binds it on a device; while it is alive, messages sent to the watch's
 * node reach onMessageReceived.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        DataLayer.LISTENER_SERVICES.add(this);
    }

    @Override
    public void onDestroy() {
        DataLayer.LISTENER_SERVICES.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
