/*
 * Checks that the object WatchSettings.getInstance returns starts at its defaults, that
 * saveSettings writes the changed fields to prefs(), and that after freshProcess() getInstance
 * returns a new object that holds the saved values.
 */
package com.obbenia.forzawatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.obbenia.settings.WatchSettings;

import org.junit.Test;

public class WatchSettingsTest extends HostTestCase {

    @Test
    public void savedValuesLoadBackUnderTheirKeysAndAbsentKeysGiveDefaults() throws Exception {
        WatchSettings settings = WatchSettings.getInstance(app);
        assertEquals(Color.argb(255, 244, 67, 54), settings.colorAcc);
        assertEquals(Color.argb(255, 33, 150, 243), settings.customColor4);
        assertEquals(-1, settings.phoneBat);
        assertEquals(0, settings.topItem);
        assertTrue(settings.drawHrTick);
        assertFalse(settings.isPlus);
        assertEquals("", settings.peerId);

        settings.colorAcc = Color.BLUE;
        settings.topItem = 4;
        settings.phoneBat = 57;
        settings.smoothSec = true;
        settings.drawHrTick = false;
        settings.peerId = "node";
        settings.saveSettings();
        // The accent colour is stored as an int under the key COLOR.
        assertEquals(Color.BLUE, prefs().getInt("COLOR", 0));

        freshProcess();
        WatchSettings loaded = WatchSettings.getInstance(app);
        // Because this is a different object, the values checked below must come from storage and
        // not from the instance changed above.
        assertNotSame(settings, loaded);
        assertEquals(Color.BLUE, loaded.colorAcc);
        // Loading also sets the accent paint from the stored colour, not only the field.
        assertEquals(Color.BLUE, loaded.accentColorPaint.getColor());
        assertEquals(4, loaded.topItem);
        assertEquals(57, loaded.phoneBat);
        assertTrue(loaded.smoothSec);
        assertFalse(loaded.drawHrTick);
        assertEquals("node", loaded.peerId);
    }
}
