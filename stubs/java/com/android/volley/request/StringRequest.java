/* Stand-in for the Volley-based request library, written from its callers: a request whose answer is text. */
package com.android.volley.request;

import com.android.volley.Listener;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** The answer's body as a String, in the charset of its Content-Type (UTF-8 if none). */
public class StringRequest extends Request<String> {

	public StringRequest(String url, Listener<String> listener) {
		this(Method.GET, url, listener);
	}

	public StringRequest(int method, String url, Listener<String> listener) {
		super(method, url, listener);
	}

	@Override
	protected String read(HttpURLConnection conn) throws IOException {
		String type = conn.getContentType();
		int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		String charset = at < 0 ? "UTF-8" : type.substring(at + 8).split(";")[0].trim().replace("\"", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
		} finally {
			in.close();
		}
		return body.toString(charset);
	}
}
