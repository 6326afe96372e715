// Stand-in for the reporter of the private com.androidads SDK: records every report (URL and body) in
// `reports`; it posts one only to a URL on localhost (off the caller's thread unless `wait`).
package com.androidads;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Reporter {
	/** Each report as "url body", oldest first. */
	public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	public static void report(final String url, final Map<String, String> headers, boolean wait, JSONObject data) {
		final String body = String.valueOf(data);
		reports.add(url + " " + body);
		try {
			if (!"localhost".equals(new URL(url).getHost()))
				return;
		} catch (Exception e) {
			return;
		}
		Runnable post = new Runnable() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/json");
					if (headers != null)
						for (Map.Entry<String, String> h : headers.entrySet())
							c.setRequestProperty(h.getKey(), h.getValue());
					try (OutputStream out = c.getOutputStream()) {
						out.write(body.getBytes(StandardCharsets.UTF_8));
					}
					Util.log("report to " + url + ": " + c.getResponseCode());
					c.disconnect();
				} catch (Exception e) {
					Util.log("report to " + url + " failed: " + e);
				}
			}
		};
		if (wait)
			post.run();
		else
			new Thread(post).start();
	}
}
