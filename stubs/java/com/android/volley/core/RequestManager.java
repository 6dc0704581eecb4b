/* Stand-in for the Volley-based request library, written from its callers: the request queue. */
package com.android.volley.core;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a few worker threads and delivers their outcome on the main thread. Both queues share
 * the workers. A cancelled request delivers nothing.
 */
public final class RequestManager {

	private static final Object NO_TAG = new Object();

	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "volley-worker");
			t.setDaemon(true);
			return t;
		}
	});

	/** Requests not yet delivered, with their tag. */
	private static final Map<Request<?>, Object> LIVE = new ConcurrentHashMap<Request<?>, Object>();

	private static final RequestController CONTROLLER = new RequestController();

	private RequestManager() {
	}

	/** Called once as the application starts: drops what an earlier start left (requests, cache). */
	public static void initializeWith(Context context) {
		for (Request<?> request : LIVE.keySet())
			request.cancel();
		LIVE.clear();
		Request.clearCache();
	}

	public static RequestController queue() {
		return CONTROLLER;
	}

	/** Runs r on the main thread, as the request's last delivery, unless it is cancelled by then. */
	static void finish(final Request<?> request, final Runnable r) {
		request.post(new Runnable() {
			@Override
			public void run() {
				LIVE.remove(request);
				r.run();
			}
		});
	}

	public static final class RequestController {

		public RequestController useBackgroundQueue() {
			return this;
		}

		public RequestController useDefaultQueue() {
			return this;
		}

		/** callback.doInBackground gets the answer on a worker thread; onPostExecute / onError follow on the main thread. */
		public <T> void addRequest(RequestInterface<T, ?> requestInterface, RequestCallback<T, ?> callback) {
			requestInterface.callback = callback;
			Request<T> request = requestInterface.create();
			requestInterface.request = request;
			run(request, NO_TAG, true);
		}

		/** The request's listener hears everything on the main thread; cancelAll(tag) cancels it. */
		public void addRequest(Request<?> request, Object tag) {
			run(request, tag, false);
		}

		public void cancelAll(Object tag) {
			for (Map.Entry<Request<?>, Object> e : LIVE.entrySet()) {
				if (e.getValue().equals(tag)) {
					e.getKey().cancel();
					LIVE.remove(e.getKey());
				}
			}
		}

		private static <T> void run(final Request<T> request, Object tag, final boolean listenOnWorker) {
			LIVE.put(request, tag);
			WORKERS.execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (request.isCancelled())
							return;
						final T answer = request.execute();
						if (listenOnWorker) {
							request.getListener().onSuccess(answer);
						} else {
							finish(request, new Runnable() {
								@Override
								public void run() {
									request.getListener().onSuccess(answer);
								}
							});
						}
					} catch (Throwable e) {
						final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e.toString(), e);
						Log.w("Volley", "request failed: " + error.getMessage());
						finish(request, new Runnable() {
							@Override
							public void run() {
								request.getListener().onError(error);
							}
						});
					}
				}
			});
		}
	}
}
