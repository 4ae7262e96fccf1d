/*
 * Stand-in for Google Play services' Wearable Data Layer client (its client only talks to the Play
 * services app on a paired device, which these machines lack).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public interface MessageApi {
    void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);
}
