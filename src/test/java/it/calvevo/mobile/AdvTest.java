/*
 * Drives the ADV list and page screens under Robolectric, with the TestSupport.Backend rule in
 * place. Images load asynchronously, so each check waits until the selected view's colour matches
 * the one servedColour gives for the expected address before it asserts the position. The tests
 * cover the list and its click, offline and failed fetches, phone and tablet pages through
 * rotation, copying and sharing a page, and the offline layout.
 */
package it.calvevo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import it.calvevo.mobile.model.ADV;
import it.calvevo.mobile.utils.DataProvider;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvTest {
	/**
	 * Base address that every expected image path below is appended to.
	 */
	private static final String PAGES = "http://www.apphost.example/";
	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	private static ActivityController<CatalogueADVActivity> openAdv(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogueADVActivity.class);
		// The key is the package name followed directly by ADV, the same key read back with
		// getPackageName() below.
		intent.putExtra("it.calvevo.mobileADV", DataProvider.getADVs().get(index));
		// setup takes the activity through create, start and resume, so its fetch has begun by the
		// time this returns.
		return Robolectric.buildActivity(CatalogueADVActivity.class, intent).setup();
	}

	private static void waitForPage(CatalogueADVActivity activity, int page, String url) throws Exception {
		final Gallery gallery = (Gallery) activity.findViewById(R.id.gallery1);
		final int expected = TestSupport.servedColour(url);
		// Waiting on the colour as well as on the view keeps the check from passing while an
		// earlier image is still shown.
		TestSupport.waitUntil(() -> gallery.getSelectedView() != null
				&& TestSupport.shownColour(gallery.getSelectedView()) == expected);
		assertEquals(page, gallery.getSelectedItemPosition());
	}

	@Test
	public void listsTheAdvsAndOpensTheTappedOne() throws Exception {
		final ADVActivity advs = Robolectric.buildActivity(ADVActivity.class).setup().get();
		final ListView list = (ListView) advs.findViewById(R.id.listView1);
		final int thumb = TestSupport.servedColour(PAGES + "advthumbs/estate.jpg");
		// Waits for both rows and for the second row's thumbnail, since the list and the images
		// arrive from other threads.
		TestSupport.waitUntil(() -> list.getChildCount() == 2
				&& TestSupport.shownColour(list.getChildAt(1).findViewById(R.id.imageView1)) == thumb);
		assertEquals("Primavera", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText().toString());

		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(advs).getNextStartedActivity();
		assertEquals(CatalogueADVActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Estate", ((ADV) intent.getSerializableExtra(advs.getPackageName() + "ADV")).getTitle());

		advs.findViewById(R.id.imageButton1).performClick();
		assertTrue(advs.isFinishing());
	}

	@Test
	public void listToastsWhenOfflineOrWhenTheFetchFails() throws Exception {
		// The two expected texts are passed in order: the fetch-failure one first, then the
		// offline one.
		TestSupport.assertToasts(backend, () -> Robolectric.buildActivity(ADVActivity.class).setup(),
				"Errore di connessione", "Nessuna connessione...");
	}

	@Test
	public void phoneShowsTheAdvPages() throws Exception {
		waitForPage(openAdv(1).get(), 0, PAGES + "phone/estate/e1.jpg");
	}

	@Test
	@Config(qualifiers = "large-port")
	public void tabletRotationSwitchesBetweenVerticalAndHorizontalFiles() throws Exception {
		ActivityController<CatalogueADVActivity> controller = openAdv(0);
		CatalogueADVActivity adv = controller.get();
		// Portrait on a large screen expects the V files; selecting 3 then shows the fourth one.
		waitForPage(adv, 0, PAGES + "pad/primavera/p1V.jpg");
		((Gallery) adv.findViewById(R.id.gallery1)).setSelection(3);
		waitForPage(adv, 3, PAGES + "pad/primavera/p4V.jpg");

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// Turned to landscape, portrait page 3 is expected at position 1 of the H files.
		waitForPage(adv, 1, PAGES + "pad/primavera/p2H.jpg");

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		// Confirms the turn back really reached portrait before expecting page 3 again rather than
		// 1 * 2 = 2.
		assertEquals(Configuration.ORIENTATION_PORTRAIT, adv.getResources().getConfiguration().orientation);
		waitForPage(adv, 3, PAGES + "pad/primavera/p4V.jpg");
	}

	@Test
	public void copySavesThePageAndShareSendsIt() throws Exception {
		final CatalogueADVActivity adv = openAdv(0).get();
		waitForPage(adv, 0, PAGES + "phone/primavera/p1.jpg");
		// Each copy keeps a file of its own, which the media scanner is asked to add.
		for (int copies = 1; copies <= 2; copies++) {
			adv.findViewById(R.id.imageButton3).performClick();
			final int shown = copies;
			// Counting toasts tells the saves apart, since every save shows the same text.
			TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == shown);
			assertEquals("Immagine Salvata", ShadowToast.getTextOfLatestToast());
		}
		File[] saved = new File(Environment.getExternalStorageDirectory(), "ShopApp").listFiles();
		assertEquals(2, saved.length);
		assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
		// Index 1 is the second broadcast sent; the file it names must exist and must not be
		// empty.
		Intent scan = shadowOf(adv).getBroadcastIntents().get(1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertTrue(new File(scan.getData().getPath()).length() > 0);

		adv.findViewById(R.id.imageButton2).performClick();
		// The chooser may start after the click returns, so the test waits for it.
		TestSupport.waitUntil(() -> shadowOf(adv).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(adv).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);
	}

	@Test
	public void offlineShowsTheNoConnectionImageAndHidesShareAndCopy() {
		// Set before the activity is built, so it already sees no connection when it is created.
		TestSupport.goOffline();
		CatalogueADVActivity adv = openAdv(0).get();
		assertEquals(View.VISIBLE, adv.findViewById(R.id.noConnection).getVisibility());
		assertEquals(View.GONE, adv.findViewById(R.id.imageButton2).getVisibility());
		assertEquals(View.GONE, adv.findViewById(R.id.imageButton3).getVisibility());
	}
}
