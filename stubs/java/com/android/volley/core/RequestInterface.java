/* Stand-in for the Volley-based request library, written from its callers: a request paired with a RequestCallback. */
package com.android.volley.core;

import com.android.volley.Listener;
import com.android.volley.Request;
import com.android.volley.error.VolleyError;

/**
 * A subclass builds its Request in create(), handing it useInterfaceListener(); RequestController wires
 * that listener to the RequestCallback it is given.
 */
public abstract class RequestInterface<T, R> {

	RequestCallback<T, ?> callback;
	Request<T> request;

	public abstract Request<T> create();

	/**
	 * The listener for create(): onSuccess is called on the worker thread, runs the callback's
	 * doInBackground there and posts onPostExecute; onError comes on the main thread.
	 */
	public Listener<T> useInterfaceListener() {
		return new Listener<T>() {
			@Override
			public void onSuccess(T response) {
				deliver(callback, response);
			}

			@Override
			public void onError(VolleyError error) {
				callback.onError(error);
			}
		};
	}

	private <X> void deliver(final RequestCallback<T, X> cb, T response) {
		final X result = cb.doInBackground(response);
		RequestManager.finish(request, new Runnable() {
			@Override
			public void run() {
				cb.onPostExecute(result);
			}
		});
	}
}
