package com.peldebex.mobile.dishes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import server.DishesServer;

/** Shared test set-up: the replacement server, the proxy setting, a device fix; waits on the main looper. */
public final class TestEnv {

	/**
	 * The default device fix that setUp gives.
	 */
	public static final double LAT = 39.915, LON = 116.404;

	private TestEnv() {
	}

	/**
	 * Starts the server (once), points the app's hosts at it, gives the device a GPS fix and starts
	 * logged out (the preferences helper is a static singleton that outlives each test's Application).
	 */
	public static void setUp() {
		DishesServer.start();
		AppContext.getInstance().logout();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Runs the steps with the HTTP proxy at a closed port, so every request fails, then points it back; returns their result. */
	public static <T> T offline(Supplier<T> steps) throws IOException {
		String port = System.getProperty("http.proxyPort");
		// Port 0 takes a free port. The socket closes at the end of the block, so nothing listens
		// there and every request through the proxy fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			return steps.get();
		} finally {
			// Needs http.proxyPort set beforehand, because System.setProperty throws on a null
			// value.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Runs the main looper with short sleeps until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// The 10 s limit is wall-clock time. The looper's clock is not advanced here.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before the check lets even the first check see work already posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				// The sleep gives the server and background request threads time to answer before
				// the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A finger dragged straight down (toY > fromY) or up over the view, held still before it lifts (no fling). */
	public static void drag(View view, float fromY, float toY) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		// A last move at toY 300 ms after the previous one, so the finger is still when it lifts
		// and the speed is near zero.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As waitFor, letting the looper's clock run: Picasso hands its images to the views after a short delay. */
	public static void waitWithTime(BooleanSupplier condition) {
		waitFor(() -> {
			// Each round advances the looper's clock by 100 ms, which runs delayed posts.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	/** All the texts shown (visible TextViews) under the view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder out) {
		// Gone and invisible views are skipped along with their children. Empty TextViews add no
		// line.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
