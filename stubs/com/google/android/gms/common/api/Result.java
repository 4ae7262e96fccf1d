/*
 * Stand-in for Google Play services' Wearable Data Layer client (its client only talks to the Play
 * services app on a paired device, which these machines lack).
 */
package com.google.android.gms.common.api;

public interface Result {
}
