package it.calvevo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

/** Helpers that the tests share: going offline and waiting for the app's worker threads. */
final class TestSupport {
	private TestSupport() {
	}

	/** Serves the backend stand-in during each test. */
	public static class Backend extends ExternalResource {
		private BackendStub stub;

		@Override
		protected void before() throws IOException {
			// Robolectric's native graphics fill their JNI class cache on the first file decode, and
			// abort when a worker's first decode races the test's: decode once here, on the main thread.
			servedColour("http://www.images.example/phone/c1.jpg");
			stub = BackendStub.start(new File("target/backend-mail"));
		}

		@Override
		protected void after() {
			stub.stop();
		}

		void stop() {
			stub.stop();
		}
	}

	/** Launches with the backend down, then offline, and checks the toast that each gives. */
	static void assertToasts(Backend backend, Runnable launch, String failed, String offline) throws Exception {
		backend.stop();
		launch.run();
		waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		goOffline();
		launch.run();
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The colour of the plain image that the backend stand-in serves at the address. */
	static int servedColour(String url) {
		Bitmap b = BitmapFactory.decodeFile("stubs/backend/data/" + url.substring("http://".length()));
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The colour at the middle of the bitmap that the view shows, or 0 when it shows none. */
	static int shownColour(View view) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) view).getDrawable();
		Bitmap b = d == null ? null : d.getBitmap();
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Sends a finger's touch of the given action to the view's centre. */
	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
