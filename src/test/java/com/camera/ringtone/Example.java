/*
 * Runs AdConfigTask once in a Robolectric app context, using the URL and form params given as
 * system properties. It prints whether the device reads as online, each handler callback, and the
 * ad settings PreferenceManager holds afterwards. The handler collects result codes, so the run
 * fails when none arrives.
 */
package com.camera.ringtone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.camera.ringtone.network.AdConfigTask;
import com.camera.ringtone.network.NetworkChecker;
import com.camera.ringtone.network.ResponseHandler;

/**
 * A caller's part, under Robolectric as the Android host:
 * mvn -q test -Dtest=Example -Durl=http://localhost:8080/config -Dparams="app=ringtone&version=3"
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		System.out.println("online: " + NetworkChecker.getInstance(context).isOnline());

		List<NameValuePair> params = new ArrayList<>();
		// Each pair is split on its first '=' only: "a=b=c" gives name a and value "b=c", and a
		// bare "a" gets value "". Empty pieces, from an empty property or "a&&b", are skipped.
		for (String pair : System.getProperty("params", "").split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (!pair.isEmpty())
				params.add(new BasicNameValuePair(nameValue[0], nameValue.length > 1 ? nameValue[1] : ""));
		}

		List<Integer> codes = new ArrayList<>();
		ResponseHandler handler = new ResponseHandler(context) {
			@Override
			public void onStart() {
				System.out.println("onStart");
			}

			@Override
			public void onResult(int resultCode, HttpResponse response) {
				codes.add(resultCode);
				System.out.println("result code: " + resultCode);
				// Calling super keeps ResponseHandler's own handling of the result code.
				super.onResult(resultCode, response);
			}

			@Override
			public void onContentReceived(String response) {
				System.out.println("body: " + response);
			}

			@Override
			public void onError(String response) {
				System.out.println("error: " + response);
			}
		};
		// get() waits for the task to finish. Handler callbacks posted to the main looper run only
		// when the next line idles it; without that step codes stays empty and the assert fails.
		new AdConfigTask(context, handler, params).execute(System.getProperty("url")).get();
		shadowOf(Looper.getMainLooper()).idle();

		PreferenceManager pm = PreferenceManager.getInstance(context);
		for (String key : new String[] { "param_ads_unit", "param_start_dev_id", "param_startapp_id" })
			System.out.println(key + ": " + pm.getString(key));
		System.out.println("param_is_server_alive: " + pm.getBoolean("param_is_server_alive"));
		assertTrue("the handler heard no result", !codes.isEmpty());
	}
}
