/*
 * The in-process data layer behind the Wearable Data Layer stand-in (not a class of the real
 * library): it joins the phone code and the watch code in one process. Messages sent to the
 * watch's node go to the watch's live WearableListenerService instances; DataItems are kept by
 * path, and each stored item reaches every registered DataListener as one TYPE_CHANGED event.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataLayer implements DataApi, MessageApi {
    /** The node id of the watch, which the Wear companion hands the phone app as its peer id. */
    public static final String WATCH_NODE_ID = "watch-node";

    static final List<WearableListenerService> LISTENER_SERVICES = new ArrayList<>();
    private static final List<DataListener> LISTENERS = new ArrayList<>();
    private static final Map<String, byte[]> ITEMS = new LinkedHashMap<>();

    DataLayer() {
    }

    @Override
    public void addListener(GoogleApiClient client, DataListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    @Override
    public void removeListener(GoogleApiClient client, DataListener listener) {
        LISTENERS.remove(listener);
    }

    @Override
    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        List<DataItem> items = new ArrayList<>();
        for (Map.Entry<String, byte[]> item : ITEMS.entrySet()) {
            if (item.getKey().equals(uri.getPath())) {
                items.add(dataItem(item.getKey(), item.getValue()));
            }
        }
        return new PendingResult<>(new DataItemBuffer(items));
    }

    @Override
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        ITEMS.put(request.path, request.data);
        final DataItem item = dataItem(request.path, request.data);
        DataEvent changed = new DataEvent() {
            @Override
            public int getType() {
                return TYPE_CHANGED;
            }

            @Override
            public DataItem getDataItem() {
                return item;
            }
        };
        for (DataListener listener : new ArrayList<>(LISTENERS)) {
            listener.onDataChanged(new DataEventBuffer(Collections.singletonList(changed)));
        }
    }

    @Override
    public void sendMessage(GoogleApiClient client, String nodeId, final String path, final byte[] data) {
        if (!WATCH_NODE_ID.equals(nodeId)) {
            return;
        }
        MessageEvent event = new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data;
            }
        };
        for (WearableListenerService service : new ArrayList<>(LISTENER_SERVICES)) {
            service.onMessageReceived(event);
        }
    }

    private static DataItem dataItem(final String path, final byte[] data) {
        final Uri uri = new Uri.Builder().scheme("wear").authority(WATCH_NODE_ID).path(path).build();
        return new DataItem() {
            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public byte[] getData() {
                return data;
            }
        };
    }
}
