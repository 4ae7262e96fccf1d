/*
 * Runs as a started service that forwards the phone's battery level to a paired watch. Once
 * started, it listens for battery-change broadcasts. On each broadcast, provided settings.watchOn
 * is true, it connects the Wearable client, sends the level to the stored peer as a DataMap
 * message, saves the level if it has changed, and schedules a disconnect 3000 ms later. The peer
 * id is read from settings only in onCreate.
 */
package com.obbenia.forzawatch;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.obbenia.settings.WatchSettings;

public class PhoneBatteryService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    /**
     * Starts at -1, which is also the value stored when a broadcast has no "level" extra.
     */
    int phoneBatLevel = -1;
    /**
     * Holds the level saved before this broadcast, so a change can be detected.
     */
    int oldBatLevel;

    private static final String PATH_MESSAGE = "/msg/forzawatch";

    private GoogleApiClient mGoogleApiClient;
    /**
     * When null, sendIntConfigUpdateMessage sends nothing at all.
     */
    private String mPeerId;

    Context context;
    WatchSettings settings;
    /**
     * Runs on every battery broadcast, but only while settings.watchOn is true; the client is
     * connected on each call and disconnected shortly after.
     */
    private BroadcastReceiver BatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Settings are fetched again on each broadcast so that watchOn and phoneBat reflect
            // the latest saved values.
            settings = WatchSettings.getInstance(context);
            if(settings.watchOn == true) {
                oldBatLevel = settings.phoneBat;
                mGoogleApiClient.connect();
                phoneBatLevel = intent.getIntExtra("level", -1);
                // The level is sent on every broadcast; when it differs from the saved level (for
                // example, saved 80 and received 79), it is saved and sent a second time.
                sendIntConfigUpdateMessage("PHONE_BAT", phoneBatLevel);
                if (oldBatLevel != phoneBatLevel) {
                    settings.phoneBat = phoneBatLevel;
                    settings.saveSettings();
                    sendIntConfigUpdateMessage("PHONE_BAT", phoneBatLevel);
                }
                // Each broadcast posts its own disconnect, which runs 3000 ms after that
                // broadcast.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoogleApiClient.disconnect();
                    }
                },3000);
            }

        }
    };
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

        settings = WatchSettings.getInstance(this);
        mPeerId = settings.peerId;

        // The client is built here but is connected only inside the receiver.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter batfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered. START_STICKY asks the system to recreate the service
        // if it is killed.
        registerReceiver(BatInfoReceiver, batfilter);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops new broadcasts, discards pending delayed disconnects, then disconnects right away.
        unregisterReceiver(BatInfoReceiver);
        handler.removeCallbacksAndMessages(null);
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onConnected(Bundle connectionHint) {
        if (mPeerId != null){
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Packs a single key and integer into a DataMap, serializes it to bytes, and sends it on
     * PATH_MESSAGE to mPeerId. The result of the send is not checked.
     */
    private void sendIntConfigUpdateMessage(String configKey, int value) {
        if (mPeerId != null) {
            DataMap config = new DataMap();
            config.putInt(configKey,value);
            byte[] rawData = config.toByteArray();
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_MESSAGE, rawData);
        }
    }

}
