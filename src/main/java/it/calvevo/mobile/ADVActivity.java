/*
 * Fetches a list of ADV entries through DataProvider on a worker thread while a waiting dialog is
 * shown. Back on the UI thread, it binds them to the list view through MyAdapter or shows an error
 * toast. The fetched list is held in the list field, which the adapter and the row click handler
 * both read by position. Tapping a row opens CatalogueADVActivity with that ADV as a serializable
 * extra. With no connection only a toast is shown, and no fetch or adapter is set up.
 */
package it.calvevo.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.calvevo.mobile.model.ADV;
import it.calvevo.mobile.utils.DataProvider;
import it.calvevo.mobile.utils.ImageLoaderCaching;
import it.calvevo.mobile.utils.Utils;

import java.util.List;

public class ADVActivity extends Activity {

	private ListView listView;
	private LinearLayout linearLayout;
	private List<ADV> list;
	private Dialog waiting;
	private ImageButton back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);
		listView= (ListView)findViewById(R.id.listView1);
		linearLayout = (LinearLayout)findViewById(R.id.ll);	
		back = (ImageButton)findViewById(R.id.imageButton1);
		back.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Connectivity is checked once, at creation; nothing in this class checks again or retries
		// the fetch.
		if(Utils.isConnected(getApplicationContext())) {
			waiting = new Dialog(this);
			waiting.setTitle("Caricamento in corso..");
			waiting.show();		
			new Thread(){			
				@Override
				public void run() {		
					// The call runs off the UI thread, and its result is stored in the list field
					// before the posted runnable below reads it to build the adapter.
					list = DataProvider.getADVs();

					runOnUiThread( new Runnable() {					
						@Override
						public void run() {
							if(waiting!=null) {
								waiting.dismiss();
							}
							// A null result counts as a connection error; because the adapter is
							// created only in this branch, getCount's list.size() always sees a
							// non-null list.
							if(list!=null) {
								listView.setAdapter(new MyAdapter(ADVActivity.this));					
								listView.setOnItemClickListener(
										new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent intent = new Intent(ADVActivity.this, CatalogueADVActivity.class);
												// The extra key is the package name plus "ADV".
												// CatalogueADVActivity reads the same key, so both
												// must change together.
												intent.putExtra(getPackageName()+"ADV", list.get(position));
												startActivity(intent);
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
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.adv, menu);
		return true;
	}

	class MyAdapter extends BaseAdapter {

		private Activity activity;
		private LayoutInflater inflater=null;	    
		public ImageLoaderCaching imageLoader; 
		public MyAdapter(Activity activity) {
			super();
			this.activity = activity;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// One loader is created per adapter instance and shared by every row this adapter
			// binds.
			imageLoader =new ImageLoaderCaching(activity,"/Shop",false,null);
		}

		@Override
		public int getCount() {		
			return list.size();
		}

		@Override
		public Object getItem(int position) {		
			// The click listener reads list.get(position) directly, so it does not depend on this
			// null item or on the zero id below.
			return null;
		}

		@Override
		public long getItemId(int position) {		
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder= null;
			// Fresh rows inflate the layout and keep their child views in a ViewHolder stored as
			// the tag; recycled rows take the holder back from the tag, so the view lookups run
			// once per row view.
			if(convertView == null) {
				vi = inflater.inflate(R.layout.list_item_media, null);
				holder = new ViewHolder();
				holder.title = (TextView)vi.findViewById(R.id.textView1);
				holder.ll = (LinearLayout)vi.findViewById(R.id.linearLayout2);
				holder.desc = (TextView)vi.findViewById(R.id.textView2);
				holder.image= (ImageView)vi.findViewById(R.id.imageView1);
				holder.button = (ImageView)vi.findViewById(R.id.imageView2);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder)vi.getTag();
			}
			
			holder.title.setText(list.get(position).getTitle());			
			// The description is hidden and cleared on every bind, so a recycled row never shows
			// text left from an earlier position.
			holder.desc.setVisibility(View.GONE);
			holder.desc.setText("");
			
			// A recycled image view is re-tagged with the current position's thumb before the
			// loader is called with that same URL.
			holder.image.setTag(list.get(position).getThumb());
			imageLoader.DisplayImage(list.get(position).getThumb(), activity, holder.image,200);
			
			return vi;
		}
		
		 public class ViewHolder {				
				public ImageView button;
				public TextView title;
				public TextView desc;
				public ImageView image;
				public LinearLayout ll;
			}
		
	}
}
