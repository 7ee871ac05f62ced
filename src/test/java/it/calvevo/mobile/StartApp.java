/*
 * The 360x900 dp xhdpi qualifiers fix the screen at 720x1800 px. The picture is drawn from the
 * decor view into a bitmap of that view's size and compressed as a full-quality PNG.
 */
package it.calvevo.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendStub;

/**
 * The README's start command: launches MainActivity in Robolectric with the backend stand-in
 * serving, waits for the home screen's downloads and saves the screen as target/home.png. Left out
 * of the plain test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendStub backend = BackendStub.start(new File("target/backend-mail"));
		try {
			final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			// jumpToPages is set once the home screen's downloads have arrived, so the saved
			// picture shows the downloaded tiles.
			TestSupport.waitUntil(() -> home.jumpToPages != null);
			View screen = home.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			// The backend is stopped in finally, so a failure while drawing or saving still shuts
			// it down.
			backend.stop();
		}
	}
}
