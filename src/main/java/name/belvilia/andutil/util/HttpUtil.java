package name.belvilia.andutil.util;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking HTTP calls; run them off the UI thread. Proxies come from the JVM's http.proxyHost and
 * http.proxyPort as HttpURLConnection reads them.
 */
public class HttpUtil {

	/**
	 * GETs the url, or POSTs postData to it when that is non-null.
	 * 
	 * @param postData form data as made by createPostData, or null
	 * @return the response body, or null on any failure or a status other than 200
	 */
	public static String getStringResult(String url, String postData) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (postData != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(postData.getBytes("UTF-8"));
					out.close();
				}
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					body.write(buffer, 0, count);
				}
				in.close();
				return body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			ALog.w(e, "Request failed: " + url);
			return null;
		}
	}

	/**
	 * POSTs form data, ignoring the response.
	 */
	public static void httpPost(String url, String postData) {
		getStringResult(url, postData);
	}

	/**
	 * Encodes every key and value (as its string form) as application/x-www-form-urlencoded.
	 */
	@SuppressWarnings("deprecation")
	public static String createPostData(Bundle data) {
		StringBuilder postData = new StringBuilder();
		try {
			for (String key : data.keySet()) {
				if (postData.length() > 0) {
					postData.append('&');
				}
				postData.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(data.get(key)), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform provides UTF-8.
			throw new IllegalStateException(e);
		}
		return postData.toString();
	}
}
