/* Stand-in for the Volley-based request library, written from its callers: a request's listener. */
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Receives a request's outcome. For a request added with a tag (RequestController.addRequest(Request, Object))
 * every call comes on the main thread.
 */
public abstract class Listener<T> {

	public abstract void onSuccess(T result);

	/** Download progress in bytes, when the total size is known. */
	public void onProgressUpdate(long totalSize, long transferred) {
	}

	public void onError(VolleyError error) {
	}
}
