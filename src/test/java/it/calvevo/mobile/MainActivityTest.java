/*
 * Covers the home screen MainActivity, which has eight image tiles and labelled buttons that open
 * the app's other screens or outside links. Offline, the tiles keep their bundled images, and the
 * two that need jump pages do nothing. Online, a BackendStub serves replacement tile images and
 * jumpToPages, after which those tiles open CatalogueActivity at a given page. The helpers pixel
 * and bitmapWidth read what a tile shows, and press sends a down touch and an up touch and returns
 * the Intent that was started. The later tests check the pressed colours, every button's target,
 * and how the social buttons fall back on what the device can handle.
 */
package it.calvevo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The pixel at (1, 1) of a tile's bitmap is enough to tell a bundled image from a downloaded
	 * one.
	 */
	private static int pixel(MainActivity home, int id) {
		return ((BitmapDrawable) ((ImageView) home.findViewById(id)).getDrawable()).getBitmap().getPixel(1, 1);
	}

	private static Intent press(MainActivity home, int id) {
		// These buttons act on touch events: the down touch changes their pressed look and the up
		// touch starts the screen.
		TestSupport.touch(home.findViewById(id), MotionEvent.ACTION_DOWN);
		TestSupport.touch(home.findViewById(id), MotionEvent.ACTION_UP);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeScreenOpensOfflineWithTilesAndLabels() {
		TestSupport.goOffline();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

		int[] tiles = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
				R.id.imageView6, R.id.imageView7, R.id.imageView8 };
		for (int id : tiles) {
			assertNotNull(((BitmapDrawable) ((ImageView) home.findViewById(id)).getDrawable()).getBitmap());
		}
		assertEquals("CATALOGO", ((Button) home.findViewById(R.id.imageButton2)).getText().toString());
		assertEquals("STORE", ((Button) home.findViewById(R.id.imageButton3)).getText().toString());
		assertEquals("E-SHOP", ((Button) home.findViewById(R.id.imageButton4)).getText().toString());
		assertEquals("ADV", ((Button) home.findViewById(R.id.imageButton5)).getText().toString());

		// Offline the tiles that wait for the jump pages do nothing.
		home.findViewById(R.id.imageView2).performClick();
		home.findViewById(R.id.imageView3).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void onlineTilesShowTheDownloadsAndOpenTheirPages() throws Exception {
		// The online tests start their own BackendStub with a mail folder under target and stop it
		// in finally, so a failed assertion does not leave it serving later tests.
		BackendStub backend = BackendStub.start(new File("target/backend-mail"));
		try {
			final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The bundled pixel is read before the download ends; the tile must change once
			// jumpToPages has been set.
			int bundled = pixel(home, R.id.imageView3);
			TestSupport.waitUntil(() -> home.jumpToPages != null);
			assertNotEquals(bundled, pixel(home, R.id.imageView3));

			home.findViewById(R.id.imageView3).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(CatalogueActivity.class.getName(), intent.getComponent().getClassName());
			// imageView3 opens catalogue 1 at jump page 1, and imageView2 opens jump page 7.
			assertEquals(1, intent.getIntExtra(home.getPackageName() + "jumpTo", -1));
			assertEquals(1, intent.getIntExtra(home.getPackageName() + "catalogue", -1));

			home.findViewById(R.id.imageView2).performClick();
			assertEquals(7, shadowOf(home).getNextStartedActivity().getIntExtra(home.getPackageName() + "jumpTo", -1));
		} finally {
			backend.stop();
		}
	}

	private static int bitmapWidth(MainActivity home, int id) {
		return ((BitmapDrawable) ((ImageView) home.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void aLandscapeTabletKeepsTheWiderLastTilesOnceDownloaded() throws Exception {
		BackendStub backend = BackendStub.start(new File("target/backend-mail"));
		try {
			final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			// On an extra-large landscape screen, tiles 7 and 8 are measured before the download.
			// Their downloaded images must keep those widths even though the picture itself
			// changes.
			int sette = bitmapWidth(home, R.id.imageView7);
			int otto = bitmapWidth(home, R.id.imageView8);
			int bundled = pixel(home, R.id.imageView8);
			TestSupport.waitUntil(() -> home.jumpToPages != null);
			assertNotEquals(bundled, pixel(home, R.id.imageView8));
			assertEquals(sette, bitmapWidth(home, R.id.imageView7));
			assertEquals(otto, bitmapWidth(home, R.id.imageView8));
		} finally {
			backend.stop();
		}
	}

	@Test
	public void buttonsOpenTheirScreensAndShowTheirPressedState() {
		TestSupport.goOffline();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Button eshop = (Button) home.findViewById(R.id.imageButton4);
		// While it is pressed, the E-SHOP button turns to black text on white. The up touch
		// restores white on black and then opens the shop page.
		TestSupport.touch(eshop, MotionEvent.ACTION_DOWN);
		assertEquals(Color.BLACK, eshop.getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) eshop.getBackground()).getColor());
		TestSupport.touch(eshop, MotionEvent.ACTION_UP);
		assertEquals(Color.WHITE, eshop.getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) eshop.getBackground()).getColor());
		assertEquals("http://www.store.example/shop/", shadowOf(home).getNextStartedActivity().getDataString());

		assertEquals(ADVActivity.class.getName(), press(home, R.id.imageButton5).getComponent().getClassName());
		assertEquals(StoreActivity.class.getName(), press(home, R.id.imageButton3).getComponent().getClassName());
		Intent catalogue = press(home, R.id.imageButton2);
		assertEquals(CatalogueActivity.class.getName(), catalogue.getComponent().getClassName());
		// The plain catalogue button sets no jumpTo extra, so the default of -1 comes back, while
		// the imageView1 tile opens catalogue 1.
		assertEquals(-1, catalogue.getIntExtra(home.getPackageName() + "jumpTo", -1));
		home.findViewById(R.id.imageView1).performClick();
		assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra(home.getPackageName() + "catalogue", 0));

		// From here on, the buttons react to clicks, and one shadow drains each started Intent in
		// turn.
		ShadowActivity shadow = shadowOf(home);
		home.findViewById(R.id.imageButton1).performClick();
		assertEquals(InfoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.imageButton8).performClick();
		assertEquals(MediaActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.imageButton6).performClick();
		assertEquals("fb://profile/100000000000000", shadow.getNextStartedActivity().getDataString());
		home.findViewById(R.id.imageButton10).performClick();
		assertEquals("http://instagram.com/examplestore", shadow.getNextStartedActivity().getDataString());
		home.findViewById(R.id.imageButton7).performClick();
		assertEquals("https://twitter.com/examplestore", shadow.getNextStartedActivity().getDataString());
		home.findViewById(R.id.imageButton9).performClick();
		Intent mail = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("info@store.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void socialButtonsFollowWhatIsInstalled() {
		TestSupport.goOffline();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No app takes fb://, a browser takes the web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
		home.findViewById(R.id.imageButton6).performClick();
		assertEquals("https://m.facebook.com/examplestore", shadowOf(home).getNextStartedActivity().getDataString());
		// No mail app: a toast says so.
		home.findViewById(R.id.imageButton9).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("Nessuna app per la posta", ShadowToast.getTextOfLatestToast());

		// Checking is turned off again and the package below is installed, so imageButton7 opens
		// that app's profile activity with a numeric user_id extra instead of the web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		shadowOf(home.getPackageManager()).installPackage(twitter);
		home.findViewById(R.id.imageButton7).performClick();
		Intent profile = shadowOf(home).getNextStartedActivity();
		assertEquals("com.twitter.android.ProfileActivity", profile.getComponent().getClassName());
		assertEquals(525577652L, profile.getLongExtra("user_id", 0));
	}
}
