/*
 * Checks that NetworkChecker reads as online only while the active network is both connected and
 * available. It does this by swapping the active NetworkInfo on Robolectric's ConnectivityManager
 * shadow.
 */
package com.camera.ringtone.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.camera.ringtone.Singletons;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {
	@Test
	public void onlineOnlyOnAConnectedAvailableActiveNetwork() throws Exception {
		// Dropping the singleton makes the checker use this test's context, whose
		// ConnectivityManager shadow is the one changed below.
		Singletons.forget();
		Context context = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager connectivity = shadowOf(
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkChecker checker = NetworkChecker.getInstance(context);
		// Robolectric starts with a connected, available active network.
		assertTrue(checker.isOnline());

		// The arguments are detailed state, type, subtype, isAvailable and state. This network is
		// connected but unavailable; the next is available but disconnected, and then there is no
		// active network at all.
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.CONNECTED));
		assertFalse(checker.isOnline());
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(checker.isOnline());
		connectivity.setActiveNetworkInfo(null);
		assertFalse(checker.isOnline());
	}
}
