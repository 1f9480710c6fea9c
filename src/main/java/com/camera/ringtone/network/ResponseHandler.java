/*
 * Listener that, for result code 0, reads the whole response body as UTF-8 and passes it to
 * onContentReceived; other codes are ignored, and a failure while reading goes to onError.
 * Subclasses override the two empty hooks.
 */
package com.camera.ringtone.network;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ResponseHandler implements ResponseListener {
	public boolean ready = false;
	private boolean active = true;
	private Context context;

	public ResponseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(int resultCode, HttpResponse response) {
		switch (resultCode) {
		case 0:
			handleResponse(response);
			break;

		default:
			break;
		}
	}

	public void handleResponse(HttpResponse response) {
		try {
			// A null response or entity throws here and ends in onError with a fixed message.
			onContentReceived(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			onError("False::::::::::::::::");
		}
	}

	public void onContentReceived(String response) {
	}

	public void onError(String response) {

	}

}
