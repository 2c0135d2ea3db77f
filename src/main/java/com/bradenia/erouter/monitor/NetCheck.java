/*
 * Checks internet reachability on a background thread with one GET request. Any HTTP response,
 * whatever its status code, yields true. Any exception yields false, including a connect or read
 * timeout after 3000 ms.
 */
package com.bradenia.erouter.monitor;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查能否访问互联网：向一个网址发送HTTP请求，收到回复为 true，失败为 false。
 * 网址可由系统属性 erouter.netcheck.url 指定（例如指向本机）。
 */
public class NetCheck extends AsyncTask<Void, Void, Boolean> {
	public static final String URL_PROPERTY = "erouter.netcheck.url";
	public static final String DEFAULT_URL = "http://www.example.com/";
	private static final int TIMEOUT = 3000;

	@Override
	protected Boolean doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("GET");
			connection.getResponseCode();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null) {
				// Runs on both outcomes, so the connection is released whether or not a response
				// came.
				connection.disconnect();
			}
		}
	}
}
