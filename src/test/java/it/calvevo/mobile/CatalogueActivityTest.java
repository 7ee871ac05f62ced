/*
 * Opens CatalogueActivity at catalogue 1 on phone and tablet screens and checks which page file
 * the gallery shows and at which position, waiting for the asynchronous image load each time. The
 * rotation test follows the jump page through portrait, landscape and back to portrait.
 */
package it.calvevo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;

import it.calvevo.mobile.utils.MyGallery;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CatalogueActivityTest {
	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	private static Intent opening(int jumpTo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogueActivity.class);
		intent.putExtra("it.calvevo.mobilecatalogue", 1);
		// A negative value leaves the extra out, so the activity's default of 0 applies.
		if (jumpTo >= 0) {
			intent.putExtra("it.calvevo.mobilejumpTo", jumpTo);
		}
		return intent;
	}

	/** Opens the catalogue and waits until the selected page shows the image served at url. */
	private static CatalogueActivity showsPage(Intent intent, int page, String url) throws Exception {
		// setup takes the activity to resumed, so the fetch is already running when the wait
		// starts.
		return showsPage(Robolectric.buildActivity(CatalogueActivity.class, intent).setup().get(), page, url);
	}

	/** Waits until the catalogue's selected page shows the image served at url. */
	private static CatalogueActivity showsPage(CatalogueActivity catalogue, int page, String url) throws Exception {
		final Gallery gallery = (MyGallery) catalogue.findViewById(R.id.gallery1);
		final int expected = TestSupport.servedColour(url);
		TestSupport.waitUntil(() -> gallery.getSelectedView() != null
				&& TestSupport.shownColour(gallery.getSelectedView()) == expected);
		assertEquals(page, gallery.getSelectedItemPosition());
		return catalogue;
	}

	@Test
	public void opensAtTheFirstPageWithoutJumpTo() throws Exception {
		CatalogueActivity catalogue = showsPage(opening(-1), 0, "http://www.images.example/phone/cat1.jpg");
		// The back button should finish the activity.
		catalogue.findViewById(R.id.imageButton1).performClick();
		assertTrue(catalogue.isFinishing());
	}

	@Test
	public void opensAtTheTilesPage() throws Exception {
		// Position 3 is the fourth file, since positions count from 0.
		showsPage(opening(3), 3, "http://www.images.example/phone/cat4.jpg");
	}

	@Test
	@Config(qualifiers = "large-port")
	public void tabletInPortraitShowsTheVerticalPadPages() throws Exception {
		showsPage(opening(2), 2, "http://www.images.example/pad/cat3V.jpg");
	}

	@Test
	@Config(qualifiers = "large-land")
	public void tabletInLandscapeShowsTheHorizontalPadPages() throws Exception {
		// Landscape position 1 is the second H file.
		showsPage(opening(1), 1, "http://www.images.example/pad/cat2H.jpg");
	}

	@Test
	@Config(qualifiers = "large-port")
	public void tabletTurnedAtAPortraitPagePastTheLandscapeCountShowsTheMappedPage() throws Exception {
		ActivityController<CatalogueActivity> controller = Robolectric.buildActivity(CatalogueActivity.class, opening(6)).setup();
		// Starts at portrait page 6, the seventh V file.
		showsPage(controller.get(), 6, "http://www.images.example/pad/cat7V.jpg");

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// Landscape maps 6 / 2 = 3, so the fourth H file shows.
		showsPage(controller.get(), 3, "http://www.images.example/pad/cat4H.jpg");

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		// Back in portrait, 3 * 2 = 6 restores the starting page.
		showsPage(controller.get(), 6, "http://www.images.example/pad/cat7V.jpg");
	}

	@Test
	public void toastsWhenOfflineOrWhenTheFetchFails() throws Exception {
		// Expected texts in order: fetch failure first, then offline.
		TestSupport.assertToasts(backend, () -> Robolectric.buildActivity(CatalogueActivity.class, opening(0)).setup(),
				"Errore di connessione", "Nessuna connessione...");
	}
}
