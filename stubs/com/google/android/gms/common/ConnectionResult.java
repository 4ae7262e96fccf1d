/*
 * Stand-in for Google Play services' Wearable Data Layer client (its client only talks to the Play
 * services app on a paired device, which these machines lack). A connection here never fails, so
 * nothing makes one.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
