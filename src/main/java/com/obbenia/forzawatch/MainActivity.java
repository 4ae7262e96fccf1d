/*
 * Hosts the phone's two-page settings pager and sends each setting change to the watch as a
 * one-key DataMap message. onCreate saves the watch peer id that the Wear companion hands in,
 * builds the client and the pager, and starts the phone battery service. The client is connected
 * only between onStart and onStop. A finished purchase of the plus item saves the flag, tells the
 * watch and rebuilds the pages.
 */
package com.obbenia.forzawatch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.wearable.companion.WatchFaceCompanion;

import com.android.vending.billing.PlayStoreBilling;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.obbenia.settings.WatchSettings;

/**
 * The phone app's start: the theme and settings pages, each change sent to the watch as a message
 * on the config path.
 */
public class MainActivity extends FragmentActivity implements DrawFragment.DrawFragmentListener,
        MainFragment.MainFragmentListener, PlayStoreBilling.PurchaseListener {

    /**
     * Same string as WatchFaceUtil.PATH_CONFIG, the only path the watch's ConfigListenerService
     * accepts.
     */
    private static final String PATH_MESSAGE = "/msg/forzawatch";
    /**
     * Billing item id; onPurchaseFinished compares against it before unlocking anything.
     */
    static final String ITEM_PLUS = "plus";

    private GoogleApiClient mGoogleApiClient;
    private ViewPager pager;
    /**
     * Shared settings instance; its peerId decides whether updates are sent at all.
     */
    WatchSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        settings = WatchSettings.getInstance(this);
        String peerId = getIntent().getStringExtra(WatchFaceCompanion.EXTRA_PEER_ID);
        // A launch without the extra keeps any peer id saved earlier, so a later plain start can
        // still reach the watch.
        if (peerId != null) {
            settings.peerId = peerId;
            settings.saveSettings();
        }

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        pager = findViewById(R.id.pager);
        pager.setAdapter(new Adapter(getSupportFragmentManager()));

        startService(new Intent(this, PhoneBatteryService.class));
    }

    @Override
    protected void onStart() {
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void sendUpdate(String cmd, String value) {
        // One key per message; the watch merges it into its stored config, so keys sent earlier
        // stay.
        DataMap config = new DataMap();
        config.putString(cmd, value);
        sendConfigUpdateMessage(config);
    }

    @Override
    public void sendIntUpdate(String cmd, int value) {
        DataMap config = new DataMap();
        config.putInt(cmd, value);
        sendConfigUpdateMessage(config);
    }

    private void sendConfigUpdateMessage(DataMap config) {
        // Without a known peer the update is dropped, and nothing queues it for later.
        if (settings.peerId != null) {
            Wearable.MessageApi.sendMessage(mGoogleApiClient, settings.peerId, PATH_MESSAGE, config.toByteArray());
        }
    }

    @Override
    public void unlockPlus() {
        PlayStoreBilling.purchase(this, ITEM_PLUS, this);
    }

    @Override
    public void onPurchaseFinished(String itemId, boolean purchased) {
        // A failed purchase or another item id leaves settings untouched. IS_PLUS goes out as the
        // string "true", the same form in which the switch settings reach the watch config.
        if (purchased && ITEM_PLUS.equals(itemId)) {
            settings.isPlus = true;
            settings.saveSettings();
            sendUpdate("IS_PLUS", "true");
            // The pages read isPlus when their views are built, so they are built again.
            pager.setAdapter(new Adapter(getSupportFragmentManager()));
        }
    }
}
