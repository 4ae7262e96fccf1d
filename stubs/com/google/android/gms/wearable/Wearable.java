/*
 * Stand-in for Google Play services' Wearable Data Layer client (its client only talks to the Play
 * services app on a paired device, which these machines lack). Both APIs are
 * served by one in-process data layer that joins the phone code and the watch code.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    public static final Api API = new Api();
    public static final DataApi DataApi = new DataLayer();
    public static final MessageApi MessageApi = (MessageApi) DataApi;

    private Wearable() {
    }
}
