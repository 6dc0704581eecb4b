package com.peldebex.mobile.dishes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.peldebex.mobile.dishes.main.MainTabFragmentActivity;
import com.peldebex.mobile.dishes.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the app as Android does (SplashActivity), follows it to the main tabs,
 * waits for the nearby list, prints the screen's texts and writes target/screen.png.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		TestEnv.setUp();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainTabFragmentActivity main = Robolectric.buildActivity(MainTabFragmentActivity.class, next)
				.setup().get();
		TestEnv.waitFor(() -> {
			ListView l = findList(main.getWindow().getDecorView());
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 1;
		});
		for (int i = 0; i < 20; i++) { // Picasso hands its images over on the looper's clock
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		System.out.println("---- screen ----");
		System.out.print(TestEnv.texts(main));
		View decor = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- written target/screen.png ----");
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
