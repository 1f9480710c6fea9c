/*
 * BaseHttpTask calls onStart before the request and onResult after it.
 */
package com.camera.ringtone.network;

import org.apache.http.HttpResponse;

public interface ResponseListener {
	abstract void onStart();
	abstract void onResult(int resultCode, HttpResponse response);
}
