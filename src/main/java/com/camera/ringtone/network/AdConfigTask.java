/*
 * Posts form-encoded parameters to a URL on the background thread set up by BaseHttpTask and
 * records a result code for the listener. On any failure, including a status of 400 or above, it
 * reads stored ad settings through PreferenceManager and writes derived values back: an ad unit id
 * picked by index when the ad type is 0, or two ids split from one stored string when the type is
 * 1.
 */
package com.camera.ringtone.network;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.camera.ringtone.PreferenceManager;

public class AdConfigTask extends BaseHttpTask {
	private String contextClassName = "";
	/**
	 * Indexed by the stored param_offserver_index in the fallback; an index outside 0..7 makes the
	 * fallback save the stored param_off_server string itself.
	 */
	private String[] adUnitIds = {
			"ca-app-pub-0000000000000000/0000000001",
			"ca-app-pub-0000000000000000/0000000002",
			"ca-app-pub-0000000000000000/0000000003",
			"ca-app-pub-0000000000000000/0000000004",
			"ca-app-pub-0000000000000000/0000000005",
			"ca-app-pub-0000000000000000/0000000006",
			"ca-app-pub-0000000000000000/0000000007",
			"ca-app-pub-0000000000000000/0000000008"
	};
	private String emptyText = "";
	private String numericCode = "0000000000";
	private String suffixA = "-" + "a";
	private String prefixPp = "pp" + "-";
	private String unsupportedMessage = "dont" + " support";
	private String runtimeErrorMessage = "runtime" + " error";
	private String puFragment = "p" + "u";
	private String bFragment = "b" + "-";

	public AdConfigTask(Context context, ResponseHandler responseListener,
			List<NameValuePair> params) {
		super(context, responseListener, params);
		contextClassName = context.getClass().toString();
	}

	@Override
	protected String doRequest(String url) {
		try {
			// 30000 ms applies both to connecting and to waiting on socket reads.
			int timeout = 30000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);

			HttpClient httpClient = createHttpClient(url, httpParameters);

			HttpPost httpPost = new HttpPost(url);
			// Without parameters the POST is sent with no body.
			if (requestParams != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams));
			}
			// Kept in the inherited field so notifyListener can hand it to the listener after the
			// task ends.
			response = httpClient.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			// Throwing here sends 4xx and 5xx answers into the same catch block as network
			// failures, so they also get code 2 and the local fallback.
			if (status >= HttpStatus.SC_BAD_REQUEST) {
				throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
			}
			// Result codes are 0 for success and 2 for a failed request or an HTTP error status;
			// the base class sets 1 when offline.
			resultCode = 0;
		} catch (Exception ex) {
			resultCode = 2;

			// Server unreachable or answering with an error status: fall back to locally stored ad
			// settings
			PreferenceManager pm = PreferenceManager.getInstance(context);
			// A missing type reads as 0, so the index branch is the default.
			int type = pm.getInt("param_ads_type");
			if (type == 0) {
				String adsOff = pm.getString("param_off_server");
				int offServer = pm
						.getInt("param_offserver_index");
				// Example: a stored param_off_server of "ab" (length 2), or none at all, forces
				// index 2, so the third entry of adUnitIds is saved whatever index was stored.
				if (adsOff == null || adsOff.length() < 3) {
					offServer = 2;
				}
				String offval;
				if(offServer >=0 && offServer < adUnitIds.length) {
					offval = adUnitIds[offServer];
				} else {
					offval = pm.getString("param_off_server");
				}
				pm.saveString("param_ads_unit", offval);
			} else if (type == 1) {
				String startKeys = pm
						.getString("param_ads_realtime");
				// The limit -1 keeps trailing empty parts, so "x;" yields an empty app id instead
				// of an index error; a value without a semicolon leaves both keys unchanged.
				if (startKeys != null && startKeys.indexOf(";") != -1) {
					// Expected form "dev;app": the first part becomes the dev id and the second
					// the app id, either of which may be empty.
					pm.saveString("param_startapp_id",
							startKeys.split(";", -1)[1]);
					pm.saveString("param_start_dev_id", startKeys.split(";", -1)[0]);
				}
			}

			// Set after every failure, whichever branch ran.
			pm.saveBoolean("param_is_server_alive", true);
		}

		// Always null: results travel through resultCode and response, not the AsyncTask return
		// value.
		return null;
	}
}
