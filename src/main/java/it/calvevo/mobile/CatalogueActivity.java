/*
 * Fetches the catalogue list on a worker thread behind a waiting dialog, then, on the UI thread,
 * passes the chosen catalogue and start page to showPages. showPages picks the page list, image
 * host and decode size for phone or tablet, and rebinds the gallery with a fresh GalleryAdapter
 * that reads those fields each time it builds a view. The landscape field carries the orientation
 * from one call to the next, so a page number counted in one orientation can be converted when the
 * screen turns.
 */
package it.calvevo.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import it.calvevo.mobile.model.Catalogo;
import it.calvevo.mobile.utils.DataProvider;
import it.calvevo.mobile.utils.ImageLoaderCaching;
import it.calvevo.mobile.utils.MyGallery;
import it.calvevo.mobile.utils.Utils;

import java.util.List;

/**
 * Shows the pages of one catalogue (extra "catalogue": 0 cover, 1 catalogo) in a gallery, opened
 * at page "jumpTo". Tablets show the pad pages of the orientation that the screen has.
 */
public class CatalogueActivity extends Activity {

	private MyGallery gallery;
	private ImageButton back;
	private Dialog waiting;
	private List<Catalogo> catalogues;
	private Catalogo catalogo;
	/** Whether the page numbers in use, the shown page's or else the jump page's, count landscape pages. */
	private boolean landscape;
	private List<String> pages;
	private String host;
	private int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalogue);
		gallery = (MyGallery) findViewById(R.id.gallery1);
		back = (ImageButton) findViewById(R.id.imageButton1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both extras default to 0, so a missing index opens the first catalogue and a missing
		// jump page opens the first page.
		final int index = getIntent().getIntExtra(getPackageName() + "catalogue", 0);
		final int jumpTo = getIntent().getIntExtra(getPackageName() + "jumpTo", 0);
		// Recorded before the fetch, so if the screen turns while loading, showPages sees the
		// change and converts jumpTo.
		landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (Utils.isConnected(getApplicationContext())) {
			waiting = new Dialog(this);
			waiting.setTitle("Caricamento in corso..");
			waiting.show();
			new Thread() {
				@Override
				public void run() {
					catalogues = DataProvider.getCatalogue();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (waiting != null) {
								// The dialog is closed before the result is checked, so it also
								// goes away when the fetch fails.
								waiting.dismiss();
							}
							if (catalogues != null) {
								showPages(catalogues.get(index), jumpTo);
							} else {
								Toast.makeText(getApplicationContext(), "Errore di connessione", Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}.start();
		} else {
			Toast.makeText(this, "Nessuna connessione...", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// pages stays null until the first showPages, so a turn during loading is left to the
		// pending callback. After that, the selected position becomes the jump page, counted in
		// the old orientation.
		if (pages != null)
			showPages(catalogo, gallery.getSelectedItemPosition());
	}

	private void showPages(Catalogo catalogo, int jumpTo) {
		this.catalogo = catalogo;
		if (Utils.isTablet(this)) {
			host = "http://www.images.example/pad/";
			size = 400;
			// wasLandscape keeps the orientation jumpTo was counted in. Example: portrait page 6
			// turned to landscape gives 6 / 2 = 3, and turning back gives 3 * 2 = 6; an odd page
			// such as 7 maps to 3 and comes back as 6.
			boolean wasLandscape = landscape;
			landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			// A landscape page pairs two portrait pages, as the home's jump lists and the ADV pages take it.
			if (wasLandscape != landscape)
				jumpTo = landscape ? jumpTo / 2 : jumpTo * 2;
			if (landscape)
				pages = catalogo.getImages_iPad_H();
			else
				pages = catalogo.getImages_iPad_V();
		} else {
			host = "http://www.images.example/phone/";
			size = 300;
			pages = catalogo.getImages();
		}
		// Each call sets a new adapter and so a new loader with an empty memory cache; files
		// already in the cache folder are reused.
		gallery.setAdapter(new GalleryAdapter(this));
		gallery.setSelection(jumpTo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.catalogue, menu);
		return true;
	}

	class GalleryAdapter extends BaseAdapter {

		private final Activity activity;
		private final ImageLoaderCaching imageLoader;

		GalleryAdapter(Activity activity) {
			this.activity = activity;
			// Scaling is on, so each page is decoded subsampled toward the size passed to
			// DisplayImage: 400 on tablets, 300 on phones.
			imageLoader = new ImageLoaderCaching(activity, "/img", true, null);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object getItem(int position) {
			return pages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(activity);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// host and size are read from the outer fields here, so the view follows the device
			// type chosen in showPages.
			imageLoader.DisplayImage(host + pages.get(position), activity, imageView, size);
			return imageView;
		}
	}
}
