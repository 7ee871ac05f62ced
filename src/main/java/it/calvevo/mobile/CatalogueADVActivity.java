/*
 * Shows the page images of one ADV, received through the intent, in a swipeable gallery, and lets
 * the user save or share the page on screen as a PNG. onCreate picks the host, the allowed
 * orientation and the page list from the device type and the ADV. GalleryAdapter then builds each
 * page URL from the host, the folder and the file name. On rotation, onConfigurationChanged swaps
 * the page list, maps the selected index between portrait and landscape, and rebuilds the adapter.
 * Copy and share both snapshot the gallery's drawing cache on the UI thread, write the file on a
 * worker thread and finish on the UI thread.
 */
package it.calvevo.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import it.calvevo.mobile.model.ADV;
import it.calvevo.mobile.utils.ImageLoaderCaching;
import it.calvevo.mobile.utils.ImageViewTouch;
import it.calvevo.mobile.utils.MyGallery;
import it.calvevo.mobile.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CatalogueADVActivity extends Activity {

	ImageButton back;
	ImageButton copy;
	ImageButton share;
	ImageButton zoom;
	ImageButton info;
	private TextView information;
	private MyGallery gallery;
	/**
	 * Read from the intent extra in onCreate; the page lists, the folder and the tablet flag used
	 * everywhere else all come from it.
	 */
	private ADV adv = null;
	/**
	 * File names of the pages now shown; swapped between the portrait and landscape lists on
	 * rotation, and read by the adapter for both the count and each position's URL.
	 */
	private List<String> assets;
	private String host;
	private boolean tablet;
	boolean zoomed = false;
	boolean infoed = false;
	private ScrollView scrollView;
	private ImageViewTouch imageViewTouch;
	int selected = 0;
	protected Dialog waiting;
	/**
	 * Taken at creation and swapped on every orientation change, so the pair keeps following the
	 * current orientation without querying the display again.
	 */
	private int width;
	private int height;
	/**
	 * Portrait index remembered when turning to landscape; -1 means none, so returning to portrait
	 * uses selected * 2. It starts at the int default of 0.
	 */
	private int goToVertical;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv_catalogue);
		back = (ImageButton)findViewById(R.id.imageButton1);
		share =(ImageButton)findViewById(R.id.imageButton2);
		copy = (ImageButton)findViewById(R.id.imageButton3);
		information = (TextView)findViewById(R.id.textView1);
		scrollView = (ScrollView)findViewById(R.id.sV1);
		imageViewTouch =(ImageViewTouch)findViewById(R.id.itv1);
		gallery = (MyGallery)findViewById(R.id.gallery1);
		gallery.setUnselectedAlpha(1F);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adv =(ADV)getIntent().getSerializableExtra(getPackageName()+"ADV");
		// Tablets get the tablet host and may rotate freely; other devices use the phone host and
		// are locked to portrait.
		if(Utils.isTablet(this)) {
			tablet =true;
			host = "http://www.apphost.example/pad/";
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		} else {
			host = "http://www.apphost.example/phone/";
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// An ADV without tablet pages pins even a tablet to portrait.
		if(tablet && !adv.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The landscape list is chosen only for a tablet ADV on a tablet whose screen is wider
		// than tall at creation; every other case starts on the portrait list.
		if(tablet && adv.isTablet() && width>height) {
			assets =adv.getFiles_H();
		} else {
			assets = adv.getFiles();
		}
	
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A manual selection drops the remembered portrait index, so rotating back derives
				// it from selected * 2. The gallery also reports the page that a rotation sets,
				// which keeps the index.
				if(position != selected)
					goToVertical=-1;
				selected = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

			
		});
		
		gallery.setAdapter(new GalleryAdapter(this));	
		copy.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					waiting = new Dialog(CatalogueADVActivity.this);
					waiting.setTitle("Caricamento in corso..");
					waiting.setCancelable(false);
					waiting.show();
					// The page is copied out of the drawing cache on the UI thread, which draws the
					// gallery; the worker saves the copy, and the cache is disabled again afterwards.
					gallery.setDrawingCacheEnabled(true);
					final Bitmap page = gallery.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
					new Thread(){
						@Override
						public void run() {
							 // Writing the file and broadcasting it to the media scanner both
							 // happen here, off the UI thread.
							 saveScreenshot(page);
							 runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									gallery.setDrawingCacheEnabled(false);
									if(waiting!=null && waiting.isShowing()) {
										waiting.dismiss();
									}
									Toast.makeText(getApplicationContext(), "Immagine Salvata", Toast.LENGTH_SHORT).show();									
								}
							});
						}
					}.start();
				}
		});
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// IMMAGINE DA CONDIVIDERE

				waiting = new Dialog(CatalogueADVActivity.this);
				waiting.setTitle("Caricamento in corso...");
				waiting.show();
				gallery.setDrawingCacheEnabled(true);
				// Takes the same snapshot as copy, but Utils.saveScreenshot writes the file and
				// its Uri is then offered through a chooser.
				final Bitmap original = gallery.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
				new Thread(){					
					@Override
					public void run() {
						final File file = Utils.saveScreenshot(CatalogueADVActivity.this,original);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								gallery.setDrawingCacheEnabled(false);
								Intent share = new Intent(Intent.ACTION_SEND);
				                share.setType("image/png");
				                share.putExtra(Intent.EXTRA_TEXT, "Shop App");
				                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				                startActivity(Intent.createChooser(share, "Condividi con.."));
				                if(waiting!=null && waiting.isShowing()) {
				                	waiting.dismiss();
				                }
							}
						});
						
					}
				}.start();

			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	
		super.onConfigurationChanged(newConfig);
		// A landscape page of a tablet ADV spans two portrait pages, so the index halves: portrait
		// page 5 becomes landscape page 5 / 2 = 2, and 5 is remembered in goToVertical. Width and
		// height are swapped for every ADV.
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
			if(adv.isTablet()) {
				assets = adv.getFiles_H();
				goToVertical = selected;
				selected =selected/2;
			}
			int temp = width;
			width=height;
			height = temp;
		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(adv.isTablet()) {
				// With no manual move in landscape the remembered page comes back, so 2 returns to
				// 5; after a move the landscape page doubles, so landscape page 3 opens portrait
				// page 6.
				if(goToVertical!=-1) {
					selected = goToVertical;
				} else selected = selected * 2;
			}
			int temp = width;
			width=height;
			height = temp;
			// The portrait list is restored for any ADV, tablet or not.
			assets = adv.getFiles();
		}
		// A new adapter is built because assets changed, and the selection is applied after it so
		// that it indexes into the new list.
		gallery.setAdapter(new GalleryAdapter(this));
		gallery.setSelection(selected);
	}
	
	
	class GalleryAdapter extends BaseAdapter {

		 Activity activity;

		ImageLoaderCaching imageLoader;
		
		public GalleryAdapter(Activity context) {
			super();
			activity = context;
			imageLoader = new ImageLoaderCaching(context, "/img",true,null);
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Connectivity is checked on every row bind. When offline, the placeholder is shown
			// and copy and share are hidden, but the image request below still goes out.
			if(!Utils.isConnected(activity)) {
				showNoConnection();
			}
			ImageView imageView = null;
			// A recycled view can be cast straight back, as this adapter creates only ImageViews.
			if(convertView!=null) {
				imageView=(ImageView)convertView;
			} else 
				imageView = new ImageView(CatalogueADVActivity.this);
			
			Gallery.LayoutParams lp = new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(lp);
			 imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The page URL is the host, then the ADV folder and a slash, then the file name.
			String image =host+adv.getFolder()+"/";
			int size = 300;
			if(tablet && adv.isTablet()) {
				// For a tablet ADV on a tablet, names without an H get a V before every dot, since
				// String.replace replaces all matches: p1.jpg becomes p1V.jpg, and a.b.jpg becomes
				// aV.bV.jpg. The loader then gets 400 instead of 300 as its size argument.
				if(!assets.get(position).contains("H")) {
					String temp = assets.get(position).replace(".", "V.");
					image =image +temp;
				} else {
					image = image +assets.get(position);
				}
				size = 400;
			} else {
				image = image + assets.get(position);
			}
			imageLoader.DisplayImage(image, activity, imageView,size);
		
			return imageView;

		}
		class ViewHolder {
			ImageView imageView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return assets.get(position);
		}
		@Override
		public int getCount() {
			
			return assets.size();
		}

	}
	/**
	 * Nothing in this class makes share and copy visible again once they are hidden here.
	 */
	private void showNoConnection() {
		ImageView noC = (ImageView)findViewById(R.id.noConnection);
		noC.setVisibility(View.VISIBLE);
		noC.setImageResource(R.drawable.no_connection);
		share.setVisibility(View.GONE);
		copy.setVisibility(View.GONE);
	}
	
	/**
	 * Writes the bitmap as a PNG into a ShopApp folder on external storage, creating the folder
	 * when it is absent. A failed write is only logged; the file is still broadcast to the media
	 * scanner and returned.
	 */
	public  File saveScreenshot(Bitmap bitmap) {
	    File dir = new File(Environment.getExternalStorageDirectory(), "ShopApp");

	    if(!dir.exists()) {
	    	dir.mkdirs();
	    }
	    // The name uses milliseconds since the epoch, so each save writes a file of its own.
	    File pngFile = new File(dir, "IMG" + System.currentTimeMillis() + ".png");	 
	    try {        
	        FileOutputStream fos = new FileOutputStream(pngFile);
	        // PNG is lossless, so the quality value of 100 does not change the output.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        fos.flush();
	        fos.close();
	    } catch (FileNotFoundException e) {
	    	Log.e("Panel","FileNotFoundException",e);
	    }catch (IOException e) {
	    	Log.e("Panel","IOException",e);
	    }
	    // Asks the media scanner to add the saved file, so media listings show it.
	    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pngFile)));

	    return pngFile;
	}
	
	
	/**
	 * Asks the package manager which activities accept an image send intent for the file, then
	 * maps each activity class name, by substring, to one of four fixed labels. One activity can
	 * match several checks, and several activities of one app each add their own label, so the
	 * array may hold duplicates, in query order.
	 */
	protected String[] createSharingListApp(File file)
	{
		Uri pngUri = Uri.fromFile(file); 
        Intent shareIntent = new Intent("android.intent.action.SEND");                                    
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Text to Share");
        shareIntent.putExtra(Intent.EXTRA_TEXT,"Context to share");
        shareIntent.putExtra(Intent.EXTRA_STREAM, pngUri);
        List<String> result= new ArrayList<String>();
        List<ResolveInfo> activityList = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        Iterator<ResolveInfo> it = activityList.iterator();
        while ( it.hasNext() )
        {
        	ResolveInfo app = it.next();
        	// Every resolved activity's class name is logged with an empty tag, whether or not it
        	// matches.
        	Log.e("",app.activityInfo.name);
        	if( app.activityInfo.name.contains("com.google.android.gm")  ) 
        		result.add("Gmail");
        	if( app.activityInfo.name.contains("com.facebook.katana")  ) 
        		result.add("Facebook");
        	if( app.activityInfo.name.contains("twitter")  ) 
        		result.add("Twitter");
        	if( app.activityInfo.name.contains("instagram")  ) 
        		result.add("Instagram");
 
        }
        // Copies the labels into an array in the same order; with no matches the array is empty.
        String[] temp = new String[result.size()];
        int count =0;
        for(String s : result) {
        	temp[count++] = s;
        }
        return temp;
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.catalogue, menu);
		return true;
	}

}
