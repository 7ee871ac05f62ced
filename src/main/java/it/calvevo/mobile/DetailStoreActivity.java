/*
 * Shows one store that arrives in the intent as a serialized PV. Its name, street, postcode with
 * city, and phone go into text views, and a map is centred on the store with a single pin. The
 * back button finishes the screen. The navigate button opens a geo URI through an app chooser, and
 * the call button opens the dialer; both send an analytics event labelled with the store name.
 * StoreOverlay draws the pin from the one marker given to setMarkers, so that call must come
 * before addOverlay. Tapping the pin fills PopupPanel with the item's title and snippet and
 * attaches it to the map at the pin's point.
 */
package it.calvevo.mobile;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import it.calvevo.mobile.model.PV;

import java.util.ArrayList;
import java.util.List;

public class DetailStoreActivity extends MapActivity {

	ImageButton vai;
	ImageButton chiama;
	ImageButton back;
	LinearLayout ll;
	LinearLayout ll2;
	TextView name, address, address2, address3;
	
	/**
	 * Set once in onCreate and read by every click listener and by the text setup.
	 */
	PV store;
	
	private MapView mapView;
	private List<Overlay> mapOverlays;
	private StoreOverlay itemizedOverlay;
	
	private Drawable drawable;
	private MapController myMC;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_store);

		EasyTracker.getInstance().setContext(this);
		
		// The sender must put the store under the package name followed by "/store".
		store = (PV) getIntent().getSerializableExtra(getPackageName() + "/store");
		
		name = (TextView) findViewById(R.id.textView1);
		address = (TextView) findViewById(R.id.textView2);
		address2 = (TextView) findViewById(R.id.textView3);
		address3 = (TextView) findViewById(R.id.textView4);
		
		chiama = (ImageButton) findViewById(R.id.imageButton2);
		ll = (LinearLayout) findViewById(R.id.ll);
		
		mapView = (MapView) findViewById(R.id.mapview);
		vai = (ImageButton) findViewById(R.id.imageButton3);
		
		back = (ImageButton) findViewById(R.id.imageButton1);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The coordinates travel in the q parameter, so the map app positions on them
				// rather than on 0,0; lat 45.46 and lng 9.19 give "geo:0,0?q=45.46,9.19".
				String uriGoogle = "geo:0,0?q=" + store.getLat() + "," + store.getLng();
				Intent navigationIntent = new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(uriGoogle)); 
				// The chooser lets the user pick which app handles the view intent.
				startActivity(Intent.createChooser(navigationIntent, "Seleziona navigatore")); 
				
				EasyTracker.getTracker().sendEvent("storeAction",     // Event category
				                 "goToStore",  // Event action
				                 store.getNome(),   // Event label
				                 1L);        // Event value
			}
		});
		
		chiama.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the number and the user still places the call; a store
				// with no phone gets a toast instead.
				if(store.getTelefono()!=null){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getTelefono()));
					startActivity(intent);
					
					EasyTracker.getTracker().sendEvent("storeAction",     // Event category
					                 "callStore",  // Event action
					                 store.getNome(),   // Event label
					                 1L);        // Event value
				} else {
					Toast t = Toast.makeText(getApplicationContext(), "Nessun numero associato...", Toast.LENGTH_LONG);
					t.show();
				}
			}
		});
		
		name.setText(store.getNome());
		address.setText(store.getVia());
		address2.setText(store.getCap() + " " + store.getCitta());
		address3.setText(store.getTelefono());
		
		myMC = mapView.getController();
		myMC.setZoom(18);		
		// Drops child views such as an attached popup, so only the pin added below is shown.
		mapView.removeAllViews();

		
		mapOverlays = mapView.getOverlays();
		mapOverlays.clear();
		
		drawable = this.getResources().getDrawable(R.drawable.pin);
		itemizedOverlay = new StoreOverlay(drawable);
		// Must run before addOverlay, because populate calls createItem, which takes its marker
		// from this list.
		itemizedOverlay.setMarkers(drawable);

		// GeoPoint takes integer microdegrees and intValue truncates toward zero: 45.4642035
		// becomes 45464203.5 and then 45464203.
		Double lat = Double.valueOf(store.getLat()) * 1E6;
		Double lon = Double.valueOf(store.getLng()) * 1E6;
		
		GeoPoint point = new GeoPoint(lat.intValue(), lon.intValue());
		
		OverlayItem overlayitem = new OverlayItem(point, store.getNome(), store.getVia());
		
		itemizedOverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedOverlay);
		myMC.animateTo(point);
		mapView.setEnabled(false);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * MapActivity requires this; no route is drawn here.
	 */
	protected boolean isRouteDisplayed() {
	    return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail_store, menu);
		return true;
	}
	
	/**
	 * A popup view anchored to a GeoPoint as a child of the MapView. isVisible records whether it
	 * is attached, so hide only detaches it once.
	 */
	class PopupPanel {

	    View popup; 
	    boolean isVisible=false;
	    ImageButton button;
	    int index;

	    PopupPanel(int layout) {
	      ViewGroup parent=(ViewGroup)mapView.getParent();

	      // Passing false inflates with the parent's layout parameters but leaves the view
	      // unattached until show.
	      popup=getLayoutInflater().inflate(layout, parent, false);
	      
	      button=(ImageButton)popup.findViewById(R.id.button);
	      // The close button starts hidden, so its listener runs only if something makes it
	      // visible.
	      button.setVisibility(View.GONE);
	      button.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	          hide();
	        }
	      });

	    }

	    View getView() {
	      return(popup);
	    }

	    void show(GeoPoint geo) {
	      Resources res=getResources();
	      // The panel is converted from 260x75 dp to pixels; at density 2.0 that is 520x150 px. It
	      // is bottom-centre aligned on the point and shifted by -10, -45 px.
	      MapView.LayoutParams lp= 
	        new MapView.LayoutParams((int)TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                260, 
	                res.getDisplayMetrics()),
	                (int)TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                75, 
	                res.getDisplayMetrics()),
	          geo, -10, -45, MapView.LayoutParams.BOTTOM_CENTER);

	      // A view that already has a parent cannot be added again, so a panel already on the map
	      // is detached first.
	      hide();

	      mapView.addView(popup, lp);
	      isVisible=true;
	    }

	    void hide() {
	      // The guard stops a repeated hide from calling getParent on a popup that is no longer
	      // attached.
	      if (isVisible) {
	        isVisible=false;
	        ((ViewGroup)popup.getParent()).removeView(popup);
	      }
	    }
	}
	
	/**
	 * The item list backs size and createItem; each tap reuses the single panel.
	 */
	class StoreOverlay extends ItemizedOverlay {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private ArrayList<Drawable> markers;
		private PopupPanel panel=new PopupPanel(R.layout.popup);


		public StoreOverlay(Drawable defaultMarker) {
			// boundCenterBottom sets the bounds so the image's bottom centre sits on the point.
			super(boundCenterBottom(defaultMarker));
		}

		public void setMarkers(Drawable marker) {
			this.markers = new ArrayList<Drawable>();
			markers.add(marker);
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);

			// populate makes the overlay call size and createItem again, so the new item is drawn
			// and tappable.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			OverlayItem item = mOverlays.get(i);
			Drawable newMarker = null;
			if(markers != null) {
				// Every item uses the first marker in the list.
				newMarker = markers.get(0);
			}
			int w = newMarker.getIntrinsicWidth();
			int h = newMarker.getIntrinsicHeight();
			// For a 32x48 marker the bounds are (-16,-48,16,0), so the tip of the pin lands on the
			// point.
			newMarker.setBounds(-w/2, -h, w/2, 0);
			item.setMarker(newMarker);

			return item;
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		@Override
		protected boolean onTap(int index) {

			OverlayItem item=getItem(index);
			GeoPoint geo=item.getPoint();

			mapView.getProjection().toPixels(geo,null);

			View view=panel.getView();
			
			TextView title=(TextView)view.findViewById(R.id.title);
			title.setText(item.getTitle());

			TextView snippet=(TextView)view.findViewById(R.id.text);
			snippet.setText(item.getSnippet());

			panel.index=index;
			panel.show(geo);
			
			myMC.animateTo(geo);
			
			// Returning true consumes the tap.
			return(true);

		}

	}

}
