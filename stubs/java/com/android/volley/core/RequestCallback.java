/* Stand-in for the Volley-based request library, written from its callers: the callback of a RequestInterface. */
package com.android.volley.core;

import com.android.volley.error.VolleyError;

/**
 * doInBackground turns the answer T into R on a worker thread; onPostExecute then gets R on the main
 * thread. onError (main thread) reports an HTTP or I/O failure, or an exception thrown by doInBackground.
 */
public abstract class RequestCallback<T, R> {

	public abstract R doInBackground(T response);

	public abstract void onPostExecute(R result);

	public void onError(VolleyError error) {
	}
}
