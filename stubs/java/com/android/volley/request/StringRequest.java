/* Stand-in for the Volley-based request library, written from its callers: a request whose answer is text. */
package com.android.volley.request;

import com.android.volley.Listener;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** The answer's body as UTF-8 text. */
public class StringRequest extends Request<String> {

	public StringRequest(String url, Listener<String> listener) {
		this(Method.GET, url, listener);
	}

	public StringRequest(int method, String url, Listener<String> listener) {
		super(method, url, listener);
	}

	@Override
	protected String read(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
		} finally {
			in.close();
		}
		return body.toString("UTF-8");
	}
}
