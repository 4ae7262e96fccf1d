/*
 * Stand-in for Google Play services' Wearable Data Layer client (its client only talks to the Play
 * services app on a paired device, which these machines lack). The in-process
 * data layer answers at once, so the callback runs when it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
