/*
 * Checks MediaActivity, which lists the backend's videos with title, description and thumbnail,
 * and opens the tapped one with an ACTION_VIEW Intent. The TestSupport.Backend rule serves the
 * list. The wait covers both the rows and the thumbnail, which loads separately, and compares the
 * shown colour with what the server returns for that URL.
 */
package it.calvevo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {
	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void listsTheVideosAndOpensTheTappedOne() throws Exception {
		final MediaActivity media = Robolectric.buildActivity(MediaActivity.class).setup().get();
		final ListView list = (ListView) media.findViewById(R.id.listView1);
		final int thumb = TestSupport.servedColour("http://www.images.example/media/sfilata.jpg");
		// Waiting for two rows alone is not enough, because the thumbnail can arrive later; the
		// wait therefore also matches the shown colour against the served one.
		TestSupport.waitUntil(() -> list.getChildCount() == 2
				&& TestSupport.shownColour(list.getChildAt(0).findViewById(R.id.imageView1)) == thumb);
		View row = list.getChildAt(0);
		assertEquals("Sfilata primavera", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		TextView desc = (TextView) row.findViewById(R.id.textView2);
		assertEquals("La nuova collezione in passerella", desc.getText().toString());
		assertEquals(View.VISIBLE, desc.getVisibility());

		// Tapping the second row opens that video's link.
		shadowOf(list).performItemClick(1);
		Intent video = shadowOf(media).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.video.example/watch?v=quinte", video.getDataString());

		media.findViewById(R.id.imageButton1).performClick();
		assertTrue(media.isFinishing());
	}

	@Test
	public void toastsWhenOfflineOrWhenTheFetchFails() throws Exception {
		// TestSupport.assertToasts drives the activity through both failing cases named by the
		// test, each of which needs its own toast text.
		TestSupport.assertToasts(backend, () -> Robolectric.buildActivity(MediaActivity.class).setup(),
				"Errore di connessione", "Nessuna connessione...");
	}
}
