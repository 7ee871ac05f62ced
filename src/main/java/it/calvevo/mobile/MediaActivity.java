/*
 * Fetches the media list on a worker thread behind a waiting dialog, then, on the UI thread, binds
 * it to the list view through MyAdapter or shows a toast. Without a connection nothing is fetched
 * and only a toast appears. The worker writes the list field, and the adapter and the click
 * handler read it afterwards.
 */
package it.calvevo.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.calvevo.mobile.model.Media;
import it.calvevo.mobile.utils.DataProvider;
import it.calvevo.mobile.utils.ImageLoaderCaching;
import it.calvevo.mobile.utils.Utils;

import java.util.List;

/**
 * Lists the shop's videos fetched on a worker thread; tapping a row opens the video's address.
 */
public class MediaActivity extends Activity {

	private ListView listView;
	private List<Media> list;
	private Dialog waiting;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);
		listView = (ListView) findViewById(R.id.listView1);
		back = (ImageButton) findViewById(R.id.imageButton1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (Utils.isConnected(getApplicationContext())) {
			waiting = new Dialog(this);
			waiting.setTitle("Caricamento in corso..");
			waiting.show();
			new Thread() {
				@Override
				public void run() {
					// Written off the UI thread; every read of list runs inside the callback
					// posted next, after this assignment.
					list = DataProvider.getMedia();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Closed before the result is checked, so the dialog also goes away on
							// failure.
							if (waiting != null) {
								waiting.dismiss();
							}
							if (list != null) {
								listView.setAdapter(new MyAdapter(MediaActivity.this));
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// ACTION_VIEW with the parsed address lets the system pick
										// an app that can open it.
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getUrl())));
									}
								});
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.media, menu);
		return true;
	}

	class MyAdapter extends BaseAdapter {

		private final Activity activity;
		private final LayoutInflater inflater;
		private final ImageLoaderCaching imageLoader;

		MyAdapter(Activity activity) {
			this.activity = activity;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Scaling is off, so thumbnails are decoded whole and the 200 passed in getView has no
			// effect, because load uses size only when scaling.
			imageLoader = new ImageLoaderCaching(activity, "/Shop", false, null);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the row the list hands back; the texts and image are reset below for each
			// position.
			View vi = convertView != null ? convertView : inflater.inflate(R.layout.list_item_media, null);
			Media media = list.get(position);
			((TextView) vi.findViewById(R.id.textView1)).setText(media.getTitle());
			((TextView) vi.findViewById(R.id.textView2)).setText(media.getDesc());
			// The loader remembers this address for the view, so a late image for the row's
			// earlier item is not shown.
			imageLoader.DisplayImage(media.getThumb(), activity, (ImageView) vi.findViewById(R.id.imageView1), 200);
			return vi;
		}
	}
}
