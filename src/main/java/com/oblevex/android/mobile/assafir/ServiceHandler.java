package com.oblevex.android.mobile.assafir;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Calls one method of the web service: the JSON body is POSTed as UTF-8 and the response text is
 * returned. A failed call gives "", so each caller's JSON parser takes its own error path.
 */
public class ServiceHandler {

	/**
	 * Every caller passes 2, a POST, as the method.
	 */
	public String makeServiceCallJason(String url, int method, JSONObject params) {
		try {
			final HttpParams httpParameters = new BasicHttpParams();
			// Connecting and each wait for data are each capped at 10000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			// A new client per call, so no connection is reused between calls.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);
			StringEntity entityString = new StringEntity(params.toString(), "UTF-8");
			entityString.setContentType("application/json; charset=utf-8");
			httppost.setEntity(entityString);
			HttpResponse response = httpclient.execute(httppost);
			// Any status code returns its body, so an error page comes back as text; only
			// exceptions give "".
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
