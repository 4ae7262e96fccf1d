package com.obbenia.forzawatch;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.DataMap;
import com.obbenia.settings.WatchSettings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.TimeZone;

/**
 * Each test runs as a fresh process would: the shared settings instance and the in-process data
 * layer start empty. The project's classes read the host's clock (instrumentedPackages), set to
 * 01:37:52 UTC, where no hand crosses a sub-dial, so that each frame is the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obbenia")
public abstract class HostTestCase {
    static final long CLOCK = ((1 * 60 + 37) * 60 + 52) * 1000L;

    Application app;

    @Before
    public void freshProcess() throws Exception {
        Field settings = WatchSettings.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, null);
        for (Field field : DataLayer.class.getDeclaredFields()) {
            field.setAccessible(true);
            Object state = Modifier.isStatic(field.getModifiers()) ? field.get(null) : null;
            if (state instanceof Collection) {
                ((Collection<?>) state).clear();
            } else if (state instanceof Map) {
                ((Map<?, ?>) state).clear();
            }
        }
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(CLOCK - SystemClock.uptimeMillis()));
        app = RuntimeEnvironment.getApplication();
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    GoogleApiClient client() {
        return new GoogleApiClient.Builder(app).build();
    }

    /** The config DataItem as the watch keeps it. */
    DataMap watchConfig() {
        final DataMap[] config = new DataMap[1];
        WatchFaceUtil.fetchConfigDataMap(client(), fetched -> config[0] = fetched);
        return config[0];
    }

    /** Overwrites keys of the config DataItem, as the watch's listener does for a phone message. */
    void putWatchConfig(String key, Object value) {
        DataMap keys = new DataMap();
        if (value instanceof Integer) {
            keys.putInt(key, (Integer) value);
        } else {
            keys.putString(key, String.valueOf(value));
        }
        WatchFaceUtil.overwriteKeysInConfigDataMap(client(), keys);
    }
}
