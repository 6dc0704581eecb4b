/* Stand-in for the Volley-based request library, written from its callers: one HTTP request on HttpURLConnection. */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.error.VolleyError;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * A GET, or a POST of form parameters, whose answer a subclass reads. An answer may be kept in memory
 * for setCacheExpireTime, keyed by the URL and the POST parameters.
 */
public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private static final int TIMEOUT_MS = 10000;

	private static final Map<String, Cached> CACHE = new ConcurrentHashMap<String, Cached>();

	private final int method;
	private final String url;
	private final Listener<T> listener;
	private final StringBuilder params = new StringBuilder();
	private long cacheExpireMillis;
	private boolean forceUpdate;
	private volatile boolean cancelled;

	protected Request(int method, String url, Listener<T> listener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
	}

	/** A form parameter: the POST body, or appended to the URL of a GET. */
	public void addParams(String key, String value) {
		try {
			params.append(params.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
					.append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps the answer for this long; without it nothing is cached. */
	public Request<T> setCacheExpireTime(TimeUnit unit, int amount) {
		cacheExpireMillis = unit.toMillis(amount);
		return this;
	}

	/** true: ask the server even while a cached answer is still valid. */
	public Request<T> setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
		return this;
	}

	public Listener<T> getListener() {
		return listener;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Runs r on the main thread unless this request is cancelled by then. */
	public void post(final Runnable r) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled)
					r.run();
			}
		});
	}

	public static void clearCache() {
		CACHE.clear();
	}

	/** Sends the request (or takes the cached answer) on the calling thread. */
	@SuppressWarnings("unchecked")
	public T execute() throws IOException, VolleyError {
		boolean post = method == Method.POST;
		String target = post || params.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + params;
		String key = post ? url + "\n" + params : target;
		Cached cached = CACHE.get(key);
		if (cacheExpireMillis > 0 && !forceUpdate && cached != null && cached.until > System.currentTimeMillis())
			return (T) cached.value;
		if (Volley.isLoggable())
			Log.d(Volley.TAG, (post ? "POST " : "GET ") + target);
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (post) {
				byte[] body = params.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2)
				throw new VolleyError("HTTP " + code + " " + conn.getResponseMessage());
			T value = read(conn);
			if (cacheExpireMillis > 0)
				CACHE.put(key, new Cached(value, System.currentTimeMillis() + cacheExpireMillis));
			return value;
		} finally {
			conn.disconnect();
		}
	}

	/** Reads the answer of a connection whose status is 2xx. */
	protected abstract T read(HttpURLConnection conn) throws IOException;

	private static final class Cached {
		final Object value;
		final long until;

		Cached(Object value, long until) {
			this.value = value;
			this.until = until;
		}
	}
}
