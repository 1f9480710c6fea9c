/*
 * Clears the static singleton fields by reflection, so the next getInstance call on each class
 * builds a fresh instance.
 */
package com.camera.ringtone;

import java.lang.reflect.Field;

import com.camera.ringtone.network.NetworkChecker;

/**
 * PreferenceManager and NetworkChecker keep the first context they get for the life of the
 * process, while Robolectric gives each test a new one: each test starts them afresh.
 */
public final class Singletons {
	public static void forget() throws Exception {
		forget(PreferenceManager.class, "_instance");
		forget(NetworkChecker.class, "instance");
	}

	private static void forget(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The fields are static, so the target is null. A renamed field makes getDeclaredField
		// throw NoSuchFieldException.
		field.set(null, null);
	}
}
