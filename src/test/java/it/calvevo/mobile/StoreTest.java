/*
 * Covers the store map StoreActivity and the store page DetailStoreActivity against the store list
 * served by the TestSupport.Backend rule. The helper pins polls until the map holds exactly one
 * ItemizedOverlay of the expected size and first title, since loads and searches end on other
 * threads. The helper searchFor selects a field by radio button, types a value and fires the
 * editor action. The tests cover centring on the pins or on the last known location, search
 * results and their empty and offline toasts, a first load that ends after a search, location
 * listeners across a pause, and tapping a pin. They also cover the detail page's buttons and the
 * Analytics log events those buttons write.
 */
package it.calvevo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import it.calvevo.mobile.model.PV;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	/** Waits until the map holds one pin overlay of count pins, the first titled first, and returns it. */
	private static ItemizedOverlay<?> pins(final MapView map, final int count, final String first) throws Exception {
		// A matching size alone could come from an overlay left by the previous search, so the
		// first title is checked as well.
		TestSupport.waitUntil(() -> map.getOverlays().size() == 1 && map.getOverlays().get(0) instanceof ItemizedOverlay
				&& ((ItemizedOverlay<?>) map.getOverlays().get(0)).size() == count
				&& ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0).getTitle().equals(first));
		return (ItemizedOverlay<?>) map.getOverlays().get(0);
	}

	private static void assertCentredOn(MapView map, int latE6, int lonE6) {
		// The centre pixel is turned back into coordinates, and a tolerance of 2 micro-degrees
		// absorbs the rounding of the pixel projection.
		GeoPoint centre = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
		assertEquals(latE6, centre.getLatitudeE6(), 2);
		assertEquals(lonE6, centre.getLongitudeE6(), 2);
	}

	private static StoreActivity searchFor(StoreActivity store, int choice, String text) {
		EditText field = (EditText) store.findViewById(R.id.editText1);
		store.findViewById(choice).performClick();
		field.setText(text);
		// Action id 3 is EditorInfo.IME_ACTION_SEARCH, which starts the search.
		field.onEditorAction(3);
		return store;
	}

	@Test
	public void mapShowsAPinPerStoreCentredOnThem() throws Exception {
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		MapView map = (MapView) store.findViewById(R.id.mapview);
		ItemizedOverlay<?> pins = pins(map, 4, "Calvevo Milano Centro");
		assertEquals("Calvevo Milano Nord", pins.getItem(1).getTitle());
		// With no known location, the map is centred on the middle of the stores' span. For
		// latitude, (45498000 + 44999900) / 2 = 45248950.
		assertCentredOn(map, (45498000 + 44999900) / 2, (9217000 + 7670000) / 2);
	}

	@Test
	public void mapMovesToTheLastKnownLocation() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.1);
		here.setLongitude(7.5);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The last GPS fix at 45.1, 7.5 becomes the centre, which is 45100000 and 7500000 in
		// micro-degrees.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		MapView map = (MapView) store.findViewById(R.id.mapview);
		pins(map, 4, "Calvevo Milano Centro");
		assertCentredOn(map, 45100000, 7500000);
	}

	@Test
	public void mapToastsWhenOfflineOrWhenTheFetchFails() throws Exception {
		TestSupport.assertToasts(backend, () -> Robolectric.buildActivity(StoreActivity.class).setup(),
				"Errore di connessione", "Connessione assente");
	}

	@Test
	public void searchShowsOnlyTheMatchingStores() throws Exception {
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		MapView map = (MapView) store.findViewById(R.id.mapview);
		pins(map, 4, "Calvevo Milano Centro");
		// Tapping the field opens the search controls, button1 and the radio group ll2.
		store.findViewById(R.id.editText1).performClick();
		assertEquals(View.VISIBLE, store.findViewById(R.id.button1).getVisibility());
		assertEquals(View.VISIBLE, store.findViewById(R.id.ll2).getVisibility());

		// radio0, radio1 and radio2 select the field that is searched. Each search replaces the
		// single overlay with the pins of the matching stores.
		searchFor(store, R.id.radio0, "Milano Nord");
		pins(map, 1, "Calvevo Milano Nord");
		searchFor(store, R.id.radio1, "milano");
		pins(map, 2, "Calvevo Milano Centro");
		searchFor(store, R.id.radio2, "Torino");
		assertEquals("Calvevo Moncalieri", pins(map, 2, "Calvevo Torino").getItem(1).getTitle());

		searchFor(store, R.id.radio1, "Roma");
		// A search that matches nothing removes every overlay and shows a toast.
		TestSupport.waitUntil(() -> "Nessun risultato...".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(map.getOverlays().isEmpty());

		// button1 closes the search controls again.
		store.findViewById(R.id.button1).performClick();
		assertEquals(View.GONE, store.findViewById(R.id.button1).getVisibility());
		assertEquals(View.GONE, store.findViewById(R.id.ll2).getVisibility());

		TestSupport.goOffline();
		// Offline, a search only shows a toast.
		searchFor(store, R.id.radio0, "Milano");
		assertEquals("Connessione assente...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSearchIsNotOverwrittenByTheFirstLoadEndingLater() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// The proxy is pointed at a loopback socket that accepts the connection but does not
		// answer, so the first load hangs until the search has finished.
		try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
			StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
			try (Socket firstLoad = held.accept()) {
				// The saved proxy port is restored right after the first load connects, so the
				// search and the direct fetch below reach the backend normally.
				System.setProperty("http.proxyPort", port);
				pins((MapView) searchFor(store, R.id.radio1, "Torino").findViewById(R.id.mapview), 1, "Calvevo Torino");
				// The full list, fetched directly, becomes the delayed answer. The request headers
				// are read up to the blank line, and then a minimal HTTP/1.0 response is written.
				byte[] all = new URL("http://www.apphost.example/rest/pv.php").openStream().readAllBytes();
				BufferedReader request = new BufferedReader(new InputStreamReader(firstLoad.getInputStream()));
				while (!request.readLine().isEmpty()) {
				}
				firstLoad.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
				firstLoad.getOutputStream().write(all);
			}
			// Joining every thread whose class name starts with StoreActivity's name waits until
			// the late first load has handled its answer before the pins are checked.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().startsWith(StoreActivity.class.getName())) {
					t.join();
				}
			}
			// The first load's answer, all the stores, comes after the search's and changes nothing.
			pins((MapView) store.findViewById(R.id.mapview), 1, "Calvevo Torino");
		}
	}

	@Test
	public void locationUpdatesStopWhileTheMapIsPaused() {
		TestSupport.goOffline();
		ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
		LocationManager lm = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		controller.pause();
		// Pausing removes the location listener, and resuming registers it again.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void tappingAPinShowsThePopupThatOpensTheStore() throws Exception {
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		MapView map = (MapView) store.findViewById(R.id.mapview);
		pins(map, 4, "Calvevo Milano Centro");
		searchFor(store, R.id.radio1, "Torino");
		Point p = map.getProjection().toPixels(pins(map, 1, "Calvevo Torino").getItem(0).getPoint(), null);
		// The pin is drawn where its store is.
		Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(drawn));
		// The pixel 10 px above the pin's anchor point must be the pin's colour.
		assertEquals(Color.rgb(0xD5, 0, 0), drawn.getPixel(p.x, p.y - 10));
		long now = SystemClock.uptimeMillis();
		// The touch lands 20 px above the anchor, inside the drawn marker, and opens the popup as
		// the map's first child.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 20, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 20, 0));

		View popup = map.getChildAt(0);
		assertEquals("Calvevo Torino", ((TextView) popup.findViewById(R.id.title)).getText().toString());
		assertEquals("Via Roma 50", ((TextView) popup.findViewById(R.id.text)).getText().toString());
		// The popup's button starts DetailStoreActivity with the PV as a serializable extra and
		// removes the popup from the map.
		popup.findViewById(R.id.button).performClick();
		Intent detail = shadowOf(store).getNextStartedActivity();
		assertEquals(DetailStoreActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("011 555123", ((PV) detail.getSerializableExtra(store.getPackageName() + "/store")).getTelefono());
		assertEquals(0, map.getChildCount());
	}

	private static DetailStoreActivity openDetail(String phone) {
		PV pv = new PV();
		pv.setNome("Calvevo Torino");
		pv.setVia("Via Roma 50");
		pv.setCap("10121");
		pv.setCitta("Torino");
		pv.setTelefono(phone);
		pv.setLat("45.0677");
		pv.setLng("7.6826");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailStoreActivity.class);
		// The key is the package name followed by /store, the same key under which StoreActivity
		// sends the PV.
		intent.putExtra("it.calvevo.mobile/store", pv);
		return Robolectric.buildActivity(DetailStoreActivity.class, intent).setup().get();
	}

	private static String lastEvent() {
		// Returns the newest message logged under the Analytics tag, or null when there is none.
		return ShadowLog.getLogsForTag("Analytics").isEmpty() ? null
				: ShadowLog.getLogsForTag("Analytics").get(ShadowLog.getLogsForTag("Analytics").size() - 1).msg;
	}

	@Test
	public void detailShowsTheStoreAndItsButtonsOpenNavigationAndTheDialer() throws Exception {
		DetailStoreActivity detail = openDetail("011 555123");
		assertEquals("Calvevo Torino", ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Via Roma 50", ((TextView) detail.findViewById(R.id.textView2)).getText().toString());
		assertEquals("10121 Torino", ((TextView) detail.findViewById(R.id.textView3)).getText().toString());
		assertEquals("011 555123", ((TextView) detail.findViewById(R.id.textView4)).getText().toString());
		MapView map = (MapView) detail.findViewById(R.id.mapview);
		assertEquals(1, ((ItemizedOverlay<?>) map.getOverlays().get(0)).size());

		detail.findViewById(R.id.imageButton3).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent navigation = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Navigation goes through a chooser whose wrapped Intent is a geo query on the store's
		// coordinates, and each action logs an event that carries the store name.
		assertEquals("geo:0,0?q=45.0677,7.6826", navigation.getDataString());
		assertEquals("storeAction/goToStore/Calvevo Torino/1", lastEvent());

		detail.findViewById(R.id.imageButton2).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:011 555123", dial.getDataString());
		assertEquals("storeAction/callStore/Calvevo Torino/1", lastEvent());

		detail.findViewById(R.id.imageButton1).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aStoreWithoutPhoneShowsAToastAndSendsNothing() {
		DetailStoreActivity detail = openDetail(null);
		// With a null phone number, the call button shows a toast, starts nothing and logs no
		// event.
		detail.findViewById(R.id.imageButton2).performClick();
		assertEquals("Nessun numero associato...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertNull(lastEvent());
	}
}
