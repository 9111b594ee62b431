/*
 * Runs one report on the AsyncTask background thread. init stores the caller's values.
 * doInBackground then joins them with the shared HoonProperty fields into one GET query and
 * returns the first line of the reply, or null when anything throws. Call init before execute;
 * otherwise the report goes out with empty values and active=N.
 */
package com.generic.util.Speedometer;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one usage report (device, app, user and whether the screen is in front) to
 * HoonProperty.MonitorURL and returns the server's answer.
 */
public class UserMonitor extends AsyncTask<Void, Void, String> {
	private String user = "";
	private String param1 = "";
	private String param2 = "";
	private boolean active = false;

	public void init(String user, String param1, String param2, boolean active) {
		this.user = user;
		this.param1 = param1;
		this.param2 = param2;
		this.active = active;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// Each value is URL-encoded as UTF-8, so a space or an ampersand in a name cannot
			// split the query; active is sent as Y or N.
			String url = HoonProperty.MonitorURL + "?device=" + encode(HoonProperty.DevicesUUID)
					+ "&app=" + encode(HoonProperty.AppNM) + "&user=" + encode(user)
					+ "&param1=" + encode(param1) + "&param2=" + encode(param2)
					+ "&active=" + (active ? "Y" : "N");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String answer = in.readLine();
			in.close();
			Log.i("UserMonitor", answer);
			return answer;
		} catch (Exception ex) {
			Log.w("UserMonitor", "report failed: " + ex);
			return null;
		}
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}
}
