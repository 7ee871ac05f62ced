/*
 * Shows store locations (PV records from DataProvider) as pins on a Google map, first loading a
 * list at startup and then replacing it with the results of searches typed in the field. Both the
 * startup load and each search fetch on a background thread and hand the list to the UI thread,
 * which stores it in result, rebuilds the overlays with a fresh StoreOverlay and fits the map to
 * the pins' bounding box. The searchThread field is shared by both paths: only the latest search
 * may publish its list, and the startup load stands aside once any search has begun. Tapping a pin
 * fills and shows a PopupPanel, whose button opens DetailStoreActivity with result at the tapped
 * index, so overlay item order must match result order.
 */
package it.calvevo.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import it.calvevo.mobile.model.PV;
import it.calvevo.mobile.utils.DataProvider;
import it.calvevo.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends MapActivity {

	private MapController myMC;
	private MapView mapView;
	/**
	 * Search field picked by the radio group: 0 nome, 1 citta, 2 provincia; search() turns it into
	 * the query key.
	 */
	private int scelta = 0;
	private StoreOverlay itemizedOverlay;
	private EditText search;
	private List<Overlay> mapOverlays;
	private Drawable drawable;
	/**
	 * Last list published on the UI thread; PopupPanel reads result.get(index), relying on the
	 * overlay being built from this list in the same order.
	 */
	protected ArrayList<PV> result;
	private Dialog waiting;
	/**
	 * Thread of the latest search; it is assigned in search() and compared in the UI-thread
	 * callbacks, so both sides run on the UI thread.
	 */
	private Thread searchThread;
	private Button cancel;
	private LinearLayout ll2;
	private boolean optionsShown = false;
	private RadioGroup rg;
	private RadioButton nome;
	private RadioButton citta;
	private RadioButton prov;
	private MyLocationOverlay mloc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		mapView = (MapView) findViewById(R.id.mapview);
		search = (EditText) findViewById(R.id.editText1);
		cancel = (Button) findViewById(R.id.button1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		// The editor listener below answers the same search action.
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!optionsShown) {
					cancel.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
					// optionsShown records that the cancel button and ll2 are shown, so repeated taps
					// do nothing.
					optionsShown = true;
				}

			}
		});

		// Hides the options again but keeps the typed text and the chosen scelta.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel.setVisibility(View.GONE);
				ll2.setVisibility(View.GONE);
				optionsShown = false;

			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;

				// The search action set with setImeOptions in onCreate; returning true marks the
				// action as consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Connectivity is checked per search; when offline, only a toast appears and
					// the current pins stay.
					if (Utils.isConnected(StoreActivity.this)) {
						search(search.getText().toString());
					} else {
						Toast.makeText(StoreActivity.this,
								"Connessione assente...", Toast.LENGTH_LONG)
								.show();
					}
					handled = true;
				}
				return handled;
			}
		});

		rg = (RadioGroup) findViewById(R.id.radioGroup1);

		// Any state other than nome or citta checked falls through to 2 (provincia).
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (nome.isChecked())
					scelta = 0;
				else if (citta.isChecked())
					scelta = 1;
				else
					scelta = 2;
			}
		});

		nome = (RadioButton) findViewById(R.id.radio0);
		citta = (RadioButton) findViewById(R.id.radio1);
		prov = (RadioButton) findViewById(R.id.radio2);

		// add visualizzazione posto
		List<Overlay> overlays = mapView.getOverlays();
		// The location overlay goes into the same list that the load and search paths clear before
		// adding pins.
		mloc = new MyLocationOverlay(getApplicationContext(), mapView);
		overlays.add(mloc);
		mloc.enableMyLocation();

		if (Utils.isConnected(this)) {
			waiting = new Dialog(this);
			waiting.setTitle("Caricamento in corso..");
			waiting.show();

			// Startup fetch passes null for both field and value, unlike a search, which always
			// passes the field text.
			new Thread() {
				public void run() {
					final ArrayList<PV> found = DataProvider.getPuntiVendita(null, null);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A search started meanwhile owns the map and the result list.
							if (searchThread != null) {
								waiting.dismiss();
								return;
							}
							result = found;
							if (result != null && result.size() > 0) {
								myMC = mapView.getController();
								myMC.setZoom(16);
								mapView.removeAllViews();
								mapOverlays = mapView.getOverlays();
								mapOverlays.clear();
								drawable = getResources().getDrawable(
										R.drawable.pin);
								itemizedOverlay = new StoreOverlay(drawable);
								// Bounds start at the opposite int extremes, so the first pin sets
								// all four; with a single pin the span is 0 on both axes.
								int lSouth = Integer.MAX_VALUE, lNorth = Integer.MIN_VALUE, lWest = Integer.MAX_VALUE, lEast = Integer.MIN_VALUE;
								for (PV s : result) {
									// Degrees become the integer microdegrees GeoPoint takes, e.g.
									// 45.5 gives 45,500,000.
									Double lLatitude = Double.valueOf(s.getLat())
											* 1E6;
									Double lLongitude = Double.valueOf(s.getLng())
											* 1E6;
									GeoPoint geo = new GeoPoint(
											lLatitude.intValue(),
											lLongitude.intValue());
									OverlayItem overlayitem = new OverlayItem(
											geo, s.getNome(), s.getVia());
									// One marker is added per item in the same order, so
									// createItem(i) finds its marker at index i.
									itemizedOverlay.setMarkers(getResources()
											.getDrawable(R.drawable.pin));
									itemizedOverlay.addOverlay(overlayitem);
									lNorth = Math.max(lLatitude.intValue(),
											lNorth);
									lSouth = Math.min(lLatitude.intValue(),
											lSouth);
									lEast = Math
											.max(lLongitude.intValue(), lEast);
									lWest = Math
											.min(lLongitude.intValue(), lWest);
								}
								mapOverlays.add(itemizedOverlay);

								// Centro la mappa sul luogo
								myMC.zoomToSpan(Math.abs(lNorth - lSouth),
										Math.abs(lEast - lWest));
								// Midpoint of the box, e.g. north 45,500,000 and south 45,400,000
								// give 45,450,000; the sums stay within int range for valid
								// coordinates.
								myMC.animateTo(new GeoPoint((lNorth + lSouth) / 2,
										(lEast + lWest) / 2));

								// Prendo l'ultima posizione nota
								Location l = Utils.getLastLocation(StoreActivity.this);
								if (l != null) {
									Double geoLat = l.getLatitude() * 1E6;
									Double geoLng = l.getLongitude() * 1E6;
									// When a last location is known, this later animation replaces
									// the pin midpoint as the map center, while the zoom set from
									// the span stays.
									myMC.animateTo(new GeoPoint(geoLat
											.intValue(), geoLng.intValue()));

								}

							} else {
								Toast.makeText(getApplicationContext(),
										"Errore di connessione",
										Toast.LENGTH_LONG).show();
							}

							if (waiting != null)
								waiting.dismiss();
						}

					});
				};

			}.start();
		} else {
			Toast.makeText(getApplicationContext(), "Connessione assente",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Hides the keyboard, replaces any running search, and fetches on a new thread using the radio
	 * choice and the field text; the UI-thread callback then redraws the pins.
	 */
	protected void search(String string) {
		// nascondo tastiera
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		// A running search thread is interrupted and dropped before a new one starts, so
		// searchThread only ever tracks the latest search; an older one still in its network call
		// shows nothing.
		if (searchThread != null) {
			searchThread.interrupt();
			searchThread = null;
		}

		searchThread = new Thread(new Runnable() {

			@Override
			public void run() {
				String s = null;
				// An unexpected scelta leaves s null, the same key the startup load sends.
				switch (scelta) {
				case 0:
					s = "nome";
					break;
				case 1:
					s = "citta";
					break;
				case 2:
					s = "provincia";
					break;
				default:
					break;
				}
				final ArrayList<PV> found = DataProvider.getPuntiVendita(s, search.getText()
						.toString());
				// The thread keeps a reference to itself so the UI callback can tell whether a
				// newer search replaced it.
				final Thread self = Thread.currentThread();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A stale search drops its result without touching result or the map.
						if (searchThread != self) {
							return;
						}
						result = found;
						if (result != null && result.size() != 0) {
							myMC = mapView.getController();
							myMC.setZoom(15);
							mapView.removeAllViews();
							mapOverlays = mapView.getOverlays();
							mapOverlays.clear();
							drawable = getResources().getDrawable(R.drawable.pin);
							itemizedOverlay = new StoreOverlay(drawable);
							int lSouth = Integer.MAX_VALUE, lNorth = Integer.MIN_VALUE, lWest = Integer.MAX_VALUE, lEast = Integer.MIN_VALUE;
							for (PV s : result) {
								Double lLatitude = Double.valueOf(s.getLat()) * 1E6;
								Double lLongitude = Double.valueOf(s.getLng()) * 1E6;
								GeoPoint geo = new GeoPoint(
										lLatitude.intValue(),
										lLongitude.intValue());
								OverlayItem overlayitem = new OverlayItem(geo,
										s.getNome(), s.getVia());
								itemizedOverlay.setMarkers(getResources()
										.getDrawable(R.drawable.pin));
								itemizedOverlay.addOverlay(overlayitem);
								lNorth = Math.max(lLatitude.intValue(), lNorth);
								lSouth = Math.min(lLatitude.intValue(), lSouth);
								lEast = Math.max(lLongitude.intValue(), lEast);
								lWest = Math.min(lLongitude.intValue(), lWest);
							}
							mapOverlays.add(itemizedOverlay);
							// Moves toward the first store, though the midpoint animation below
							// follows at once.
							if (result != null && result.size() > 0) {
								Double lLatitude = Double.valueOf(result.get(0)
										.getLat()) * 1E6;
								Double lLongitude = Double.valueOf(result.get(0)
										.getLng()) * 1E6;
								myMC.animateTo(new GeoPoint(lLatitude
										.intValue(), lLongitude.intValue()));
							}

							// Centro la mappa sul luogo
							myMC.zoomToSpan(Math.abs(lNorth - lSouth),
									Math.abs(lEast - lWest));
							myMC.animateTo(new GeoPoint((lNorth + lSouth) / 2,
									(lEast + lWest) / 2));

							// Dismisses the startup dialog in case it is still showing when a
							// search finishes first.
							if (waiting != null)
								waiting.dismiss();
						} else {
							// An empty or null result clears every overlay, pins and location
							// marker alike.
							mapView.removeAllViews();
							mapOverlays = mapView.getOverlays();
							mapOverlays.clear();
							Toast.makeText(StoreActivity.this, "Nessun risultato...",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		searchThread.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns location updates back on after onPause switched them off.
		mloc.enableMyLocation();
	}

	@Override
	protected void onPause() {
		// The location updates stop while the map is not shown.
		mloc.disableMyLocation();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.store, menu);
		return true;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Holds items and their markers in two parallel lists that are filled in step by addOverlay
	 * and setMarkers.
	 */
	class StoreOverlay extends ItemizedOverlay {

		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private PopupPanel panel = new PopupPanel(R.layout.popup);

		public StoreOverlay(Drawable defaultMarker) {
			// boundCenterBottom anchors the default marker at its bottom centre, so the pin tip
			// sits on the point.
			super(boundCenterBottom(defaultMarker));
		}

		private ArrayList<Drawable> markers = new ArrayList<Drawable>();

		public void setMarkers(Drawable drawable) {
			markers.add(drawable);
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate() must run after each add so ItemizedOverlay re-reads size() and calls
			// createItem for the items.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			OverlayItem item = mOverlays.get(i);
			Drawable newMarker = null;
			if (markers != null) {
				newMarker = markers.get(i);
			}
			int w = newMarker.getIntrinsicWidth();
			int h = newMarker.getIntrinsicHeight();
			// Bounds put the marker's bottom centre on the point, e.g. a 32x48 marker gets (-16,
			// -48, 16, 0).
			newMarker.setBounds(-w / 2, -h, w / 2, 0);
			item.setMarker(newMarker);
			return item;
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		@Override
		protected boolean onTap(int index) {
			OverlayItem item = getItem(index);
			GeoPoint geo = item.getPoint();

			mapView.getProjection().toPixels(geo, null);
			View view = panel.getView();
			((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
			((TextView) view.findViewById(R.id.text)).setText(item.getSnippet());
			// The index is kept so the popup button can read the matching PV from result.
			panel.index = index;
			panel.show(geo);
			myMC.animateTo(geo);

			return true;
		}
	}

	/**
	 * One popup view, inflated once per StoreOverlay and moved between pins; isVisible tracks
	 * whether it is attached to mapView.
	 */
	class PopupPanel {
		View popup;
		boolean isVisible = false;
		int index;
		ImageButton button;

		PopupPanel(int layout) {
			ViewGroup parent = (ViewGroup) mapView.getParent();
			// Inflated against the map's parent for layout parameters but not attached; show()
			// attaches it to mapView.
			popup = getLayoutInflater().inflate(layout, parent, false);
			button = (ImageButton) popup.findViewById(R.id.button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreActivity.this,
							DetailStoreActivity.class);
					// The extra key is the package name plus "/store", so the detail screen must
					// read the same key.
					intent.putExtra(getPackageName() + "/store",
							result.get(index));
					startActivity(intent);
					hide();
				}
			});

		}

		View getView() {
			return (popup);
		}

		void show(GeoPoint geo) {
			Resources r = getResources();
			// A 260 by 75 dp box, converted to pixels for the screen density, is pinned to geo at
			// its bottom centre and shifted by -10 and -45 pixels so it clears the marker.
			MapView.LayoutParams mapParams = new MapView.LayoutParams(
					(int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260,
									r.getDisplayMetrics()),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							75, r.getDisplayMetrics()), geo, -10, -45,
					MapView.LayoutParams.BOTTOM_CENTER);
			// Detaching first lets show() be called while already visible; adding a view that
			// still has a parent would throw IllegalStateException.
			hide();
			mapView.addView(popup, mapParams);
			isVisible = true;

		}

		void hide() {
			// The flag keeps removeView from running on a popup that is not attached.
			if (isVisible) {
				isVisible = false;
				((ViewGroup) popup.getParent()).removeView(popup);
			}
		}
	}
}
