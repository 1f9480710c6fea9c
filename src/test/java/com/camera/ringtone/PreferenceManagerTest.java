/*
 * Checks that an absent key reads as 0, "" or false, or as the caller's default through the
 * OrDefault getters. A saved value reads back from the same instance and wins over any default.
 */
package com.camera.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {
	@Test
	public void absentKeysReadAsDefaultsAndSavedValuesReadBack() throws Exception {
		// Drops the singleton so it is built on this test's application context, not on one from
		// an earlier test.
		Singletons.forget();
		PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(0, preferences.getInt("count"));
		assertEquals("", preferences.getString("name"));
		assertFalse(preferences.getBoolean("on"));
		assertEquals(5, preferences.getIntOrDefault("count", 5));
		assertEquals("x", preferences.getStringOrDefault("name", "x"));
		assertTrue(preferences.getBooleanOrDefault("on", true));

		preferences.saveInt("count", 7);
		preferences.saveString("name", "ring");
		preferences.saveBoolean("on", true);
		assertEquals(7, preferences.getInt("count"));
		assertEquals("ring", preferences.getString("name"));
		assertTrue(preferences.getBoolean("on"));
		assertEquals(7, preferences.getIntOrDefault("count", 5));
		assertEquals("ring", preferences.getStringOrDefault("name", "x"));
		assertTrue(preferences.getBooleanOrDefault("on", false));
	}
}
