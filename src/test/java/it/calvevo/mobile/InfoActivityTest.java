/*
 * Checks InfoActivity. It downloads an info image while a waiting dialog is shown, then displays
 * it as a LayerDrawable of slices, each as tall as the screen is wide. The image size is chosen by
 * screen width, and on tablets the image is chosen by orientation. The TestSupport.Backend rule
 * serves the download. The helper shown waits for the dialog to close before reading the
 * ImageView, so every check comes after the download has ended. The offline and failure tests
 * check that the dialog closes anyway, and setImage is checked on a bundled resource.
 */
package it.calvevo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import it.calvevo.mobile.model.ScaledBitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	/**
	 * The rule serves backend requests during each test; stopping it makes the download fail.
	 */
	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	/** Waits for the waiting dialog to close and returns what the info image view shows. */
	private static Drawable shown(InfoActivity info) throws Exception {
		// The dialog is taken once, so the wait watches this dialog and not whichever dialog
		// happens to be latest when the condition is polled.
		final Dialog waiting = ShadowDialog.getLatestDialog();
		TestSupport.waitUntil(() -> !waiting.isShowing());
		return ((ImageView) info.findViewById(R.id.imageView6)).getDrawable();
	}

	private static int firstSliceWidth(Drawable drawable) {
		// Every slice keeps the full width of the downloaded image, so the first layer's width
		// tells which image was loaded.
		return ((BitmapDrawable) ((LayerDrawable) drawable).getDrawable(0)).getBitmap().getWidth();
	}

	@Test
	public void showsTheInfoImageInSlicesAsTallAsTheScreenIsWide() throws Exception {
		// A 320 px wide screen takes the 320x1000 image: ceil(1000 / 320) = 4 slices.
		Drawable image = shown(Robolectric.buildActivity(InfoActivity.class).setup().get());
		assertEquals(4, ((LayerDrawable) image).getNumberOfLayers());
		assertEquals(320, firstSliceWidth(image));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void widerScreensTakeTheDoubleSizeImage() throws Exception {
		// 720 px wide: the 640x2000 image in ceil(2000 / 720) = 3 slices.
		Drawable image = shown(Robolectric.buildActivity(InfoActivity.class).setup().get());
		assertEquals(3, ((LayerDrawable) image).getNumberOfLayers());
		assertEquals(640, firstSliceWidth(image));
	}

	@Test
	@Config(qualifiers = "large-port")
	public void tabletRotationLoadsTheOtherImage() throws Exception {
		ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
		assertEquals(768, firstSliceWidth(shown(controller.get())));

		// Adding the land qualifier and applying the configuration change recreates the activity.
		// The new activity must load the 1024-wide landscape image in place of the 768-wide
		// portrait one.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(1024, firstSliceWidth(shown(controller.get())));
	}

	@Test
	@Config(qualifiers = "large-port")
	public void offlineTheDialogClosesAlsoAfterARotation() {
		TestSupport.goOffline();
		ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
		// Offline, no download starts, and the dialog is already closed when setup returns, both
		// before and after the rotation.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void setImageShowsTheScaledBitmapAtItsRatio() {
		TestSupport.goOffline();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		ScaledBitmap scaled = info.getScaledResource(R.drawable.cover);
		ImageView view = (ImageView) info.findViewById(R.id.imageView6);
		info.setImage(scaled, view);
		assertSame(scaled.getBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());
		// setImage sets the view's height to the bitmap width multiplied by the ScaledBitmap's
		// scale.
		assertEquals((int) (scaled.getBitmap().getWidth() * scaled.getScale()), view.getLayoutParams().height);
	}

	@Test
	public void aFailedDownloadStillDismissesTheDialog() throws Exception {
		backend.stop();
		// A failed download leaves the view with no drawable but still closes the dialog;
		// otherwise the wait in shown would never end.
		assertNull(shown(Robolectric.buildActivity(InfoActivity.class).setup().get()));
	}
}
