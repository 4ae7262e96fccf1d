/*
 * Stand-in for Google Play services' Wearable Data Layer client (its client only talks to the Play
 * services app on a paired device, which these machines lack).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;

import java.util.Iterator;
import java.util.List;

public class DataItemBuffer implements Iterable<DataItem>, Result {
    private final List<DataItem> items;

    DataItemBuffer(List<DataItem> items) {
        this.items = items;
    }

    @Override
    public Iterator<DataItem> iterator() {
        return items.iterator();
    }

    public void release() {
    }
}
