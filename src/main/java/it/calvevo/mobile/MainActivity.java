/*
 * Builds the home screen: it fills eight image tiles from bundled drawables, each scaled to a
 * fraction of the display width, and wires the text and icon buttons to other activities or
 * external intents. If the device is connected, loadLayout then fetches remote images on a worker
 * thread and replaces the tiles on the UI thread, attaching page-jump click targets. The fields
 * width, height and horizontal are fixed once in onCreate and read by every resizeAndPlace
 * overload and by the URL choice in loadLayout. jumpToPages and list are filled only after the
 * remote layout arrives. resizeButtons reads otto's layout height, so it must run after otto is
 * sized.
 */
package it.calvevo.mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import it.calvevo.mobile.model.Layout;
import it.calvevo.mobile.utils.DataProvider;
import it.calvevo.mobile.utils.ImageLoaderCaching;
import it.calvevo.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Starts as the display width, but on a landscape tablet onCreate swaps it to the short side
	 * minus 70; every tile width is this value divided by its scale.
	 */
	private int width;
	private int height;
	ImageView firstImage,
	secondImage,
	thirdImage,
	quattro,
	cinque,
	sei,
	sette,
	otto;

	ImageButton info,fb,yt,tw,ml,in;
	/**
	 * Stays null until the remote layout reaches the UI thread; entries 0 to 5 go to the six tiles
	 * and entry 6 to firstImage, so the list needs at least seven entries.
	 */
	List<Integer> jumpToPages = null;
	Button catalogue,store,shop,adv;
	Layout layout;
	/**
	 * Filled in order by the worker thread: the pad or phone names first, then the cover, then the
	 * photo; the UI runnable reads indexes 0 to 7 by position, so the tiles line up only when the
	 * name list supplies six images.
	 */
	List<Bitmap> list = new ArrayList<Bitmap>();
	/**
	 * True only on a tablet whose display was wider than tall at creation; it selects the -H image
	 * names and the wider landscape scales for sette and otto.
	 */
	boolean horizontal = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//VIEW
		firstImage = (ImageView) this.findViewById(R.id.imageView2);
		secondImage = (ImageView) this.findViewById(R.id.imageView3);
		thirdImage = (ImageView) this.findViewById(R.id.imageView4);
		quattro = (ImageView) this.findViewById(R.id.imageView1);
		cinque = (ImageView) this.findViewById(R.id.imageView5);
		sei = (ImageView) this.findViewById(R.id.imageView6);
		sette = (ImageView) this.findViewById(R.id.imageView7);
		otto = (ImageView) this.findViewById(R.id.imageView8);
		catalogue = (Button) this.findViewById(R.id.imageButton2);
		store =(Button) this.findViewById(R.id.imageButton3);
		shop = (Button) this.findViewById(R.id.imageButton4);
		adv = (Button) this.findViewById(R.id.imageButton5);

		info = (ImageButton) this.findViewById(R.id.imageButton1);

		fb = (ImageButton) this.findViewById(R.id.imageButton6);
		tw = (ImageButton) this.findViewById(R.id.imageButton7);
		yt = (ImageButton) this.findViewById(R.id.imageButton8);
		ml  = (ImageButton) this.findViewById(R.id.imageButton9);
		in = (ImageButton) this.findViewById(R.id.imageButton10);
		


		ImageView bot = (ImageView) findViewById(R.id.imageView10);
		bot.setVisibility(View.GONE);
		shop.setText("E-SHOP");
		adv.setText("ADV");

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// For example, a 1280x800 landscape tablet gets horizontal true, width 730 and height
		// 1280; phones are locked to portrait instead.
		if(Utils.isTablet(this)){
			//ORIENTAMENTO
			if(width > height){
				int temp = width;
				horizontal = true;
				width = height-70;
				height = temp;
			}
		}
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		

		// The asset font is applied in bold to the four text buttons; the asset must exist or
		// creation fails.
		Typeface tf = Typeface.createFromAsset(getAssets(), "courier.ttf");
		catalogue.setTypeface(tf,Typeface.BOLD);
		store.setTypeface(tf,Typeface.BOLD);
		shop.setTypeface(tf,Typeface.BOLD);
		adv.setTypeface(tf,Typeface.BOLD);

		///INFO PAGE
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(MainActivity.this,InfoActivity.class);
				startActivity(intent);


			}

		});

		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.cover);
		int w_temp = temp.getWidth();
		int h_temp = temp.getHeight();
		// scaled is the drawable's height-to-width ratio; for a 600x800 cover on a 720x1280 screen
		// it is 1.333, giving a 240x320 bitmap.
		float scaled = ((float) h_temp / w_temp);
		Bitmap temp2 = Bitmap.createScaledBitmap(temp, width/3, (int) (height/(3*scaled)), true);

		firstImage.setImageBitmap(temp2);
		// The view height comes from the bitmap width times the ratio, not from the bitmap height,
		// so the tile keeps the drawable's aspect ratio; FIT_XY then stretches the bitmap into
		// that box.
		firstImage.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
		firstImage.setScaleType(ScaleType.FIT_XY);
		firstImage.getLayoutParams().width = temp2.getWidth();

		firstImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing until loadLayout has set jumpToPages; the cover tile then uses
				// entry 6.
				if(jumpToPages != null){
					Intent intent = new Intent(MainActivity.this, CatalogueActivity.class);
					// Extra keys are the package name followed by "jumpTo" or "catalogue".
					intent.putExtra(getPackageName()+"jumpTo", jumpToPages.get(6));
					intent.putExtra(getPackageName()+"catalogue", 1);
					startActivity(intent);
				}

			}
		});



		temp = BitmapFactory.decodeResource(getResources(), R.drawable.uno);
		w_temp = temp.getWidth();
		h_temp = temp.getHeight();
		scaled = ((float) h_temp / w_temp);
		temp2 = Bitmap.createScaledBitmap(temp, width/3, (int) (height/(3*scaled)), true);
		secondImage.setImageBitmap(temp2);
		secondImage.getLayoutParams().width = temp2.getWidth();
		secondImage.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
		secondImage.setScaleType(ScaleType.FIT_XY);

		temp = BitmapFactory.decodeResource(getResources(), R.drawable.due);
		w_temp = temp.getWidth();
		h_temp = temp.getHeight();
		scaled = ((float) h_temp / w_temp);
		temp2 = Bitmap.createScaledBitmap(temp, width/3, (int) (height/(3*scaled)), true);
		thirdImage.setImageBitmap(temp2);
		thirdImage.getLayoutParams().width = temp2.getWidth();
		thirdImage.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
		thirdImage.setScaleType(ScaleType.FIT_XY);



		temp = BitmapFactory.decodeResource(getResources(), R.drawable.old_cover);
		w_temp = temp.getWidth();
		h_temp = temp.getHeight();
		scaled = ((float) h_temp / w_temp);
		// quattro uses the full width with divisor 1 and, unlike the other tiles, only its layout
		// height is set.
		temp2 = Bitmap.createScaledBitmap(temp, width, (int) (height/(1*scaled)), true);
		quattro.setImageBitmap(temp2);
		quattro.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
		quattro.setScaleType(ScaleType.FIT_XY);

		quattro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, CatalogueActivity.class);
				intent.putExtra(getPackageName()+"catalogue", 1);
				startActivity(intent);
			}
		});

		temp = BitmapFactory.decodeResource(getResources(), R.drawable.quattro);
		w_temp = temp.getWidth();
		h_temp = temp.getHeight();
		scaled = ((float) h_temp / w_temp);
		// cinque and sei are half-width tiles, scaled the same way with divisor 2.
		temp2 = Bitmap.createScaledBitmap(temp, width/2, (int) (height/(2*scaled)), true);
		cinque.setImageBitmap(temp2);
		cinque.getLayoutParams().width = temp2.getWidth();
		cinque.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
		cinque.setScaleType(ScaleType.FIT_XY);



		temp = BitmapFactory.decodeResource(getResources(), R.drawable.tre);
		w_temp = temp.getWidth();
		h_temp = temp.getHeight();
		scaled = ((float) h_temp / w_temp);
		temp2 = Bitmap.createScaledBitmap(temp, width/2, (int) (height/(2*scaled)), true);
		sei.setImageBitmap(temp2);
		sei.getLayoutParams().width = temp2.getWidth();
		sei.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
		sei.setScaleType(ScaleType.FIT_XY);
		
		// The same landscape-tablet test as onCreate, read from the raw display: sette drops from
		// a third to half width and otto from half to full width, so on a 730-wide landscape
		// tablet they become 365 and 730 pixels.
		int temp_scale = 3;
		int width2 = display.getWidth();
		int height2 = display.getHeight();
		if(Utils.isTablet(this))
			if(width2 > height2)
				temp_scale = 2;
		
		temp = BitmapFactory.decodeResource(getResources(), R.drawable.cinque);
		w_temp = temp.getWidth();
		h_temp = temp.getHeight();
		scaled = ((float) h_temp / w_temp);
		temp2 = Bitmap.createScaledBitmap(temp, width/temp_scale, (int) (height/(temp_scale*scaled)), true);
		sette.setImageBitmap(temp2);
		sette.getLayoutParams().width = temp2.getWidth();
		sette.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
		sette.setScaleType(ScaleType.FIT_XY);
		
		temp_scale = 2;
		if(Utils.isTablet(this))
			if(width2 > height2)
				temp_scale = 1;

		temp = BitmapFactory.decodeResource(getResources(), R.drawable.sei);
		w_temp = temp.getWidth();
		h_temp = temp.getHeight();
		scaled = ((float) h_temp / w_temp);
		temp2 = Bitmap.createScaledBitmap(temp, width/temp_scale, (int) (height/(temp_scale*scaled)), true);
		otto.setImageBitmap(temp2);
		otto.getLayoutParams().width = temp2.getWidth();
		otto.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
		otto.setScaleType(ScaleType.FIT_XY);
		
		// Must follow otto's sizing, because the button size is derived from otto's layout height.
		resizeButtons();

		





		/**SBOTTONI**/
		//YOUTUBE
		yt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent video = new Intent(MainActivity.this,MediaActivity.class);
				startActivity(video);


			}
		});

		//FACEBOOK
		fb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tries the app URI first; if no activity handles it, startActivity throws
				// ActivityNotFoundException and the web address is opened instead.
				try 
				{
					String uri = "fb://profile/100000000000000";
					Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(facebook);
				} catch (ActivityNotFoundException e) { String uri = "https://m.facebook.com/examplestore";
				Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(facebook); }
			}
		});

		//INSTAGRAM
		in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// in opens its web address with ACTION_VIEW directly; there is no app check or
				// catch.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/examplestore")));
			}
		});

		//TWITTER
		tw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// getPackageInfo throws NameNotFoundException when that app is not installed,
					// which selects the browser fallback before any intent is built.
					getPackageManager().getPackageInfo("com.twitter.android", 0);
					Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
					// An explicit class and a numeric user_id extra target a profile screen inside
					// that app.
					twitterIntent.setClassName("com.twitter.android","com.twitter.android.ProfileActivity");
					twitterIntent.putExtra("user_id", 525577652L);
					startActivity(twitterIntent);
				} catch (PackageManager.NameNotFoundException e) {
					startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplestore")));
				}
			}
		});

		//EMAIL
		ml.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				Intent sendEmail = new Intent(android.content.Intent.ACTION_SEND);  
				String[] recipient = {"info@store.example"};
				// The message/rfc822 type limits handlers to mail apps; with none installed, a
				// toast is shown instead of crashing.
				sendEmail.setType("message/rfc822");
				sendEmail.putExtra(android.content.Intent.EXTRA_EMAIL, recipient);

				try {
					startActivity(sendEmail); 		
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "Nessuna app per la posta", Toast.LENGTH_LONG).show();
				}


			}
		});

		// Runs after the bundled tiles are placed, so the remote images replace them once
		// downloaded.
		loadLayout();

		catalogue.setTextColor(Color.WHITE);
		store.setTextColor(Color.WHITE);
		adv.setTextColor(Color.WHITE);
		shop.setTextColor(Color.WHITE);

		catalogue.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press feedback: ACTION_DOWN inverts the colours, any other action restores them,
				// and only ACTION_UP starts the catalogue. The height measured before the change
				// is written back so the button keeps its size when its background is replaced.
				int h = v.getHeight();
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					((Button) v).setTextColor(Color.BLACK);
					((Button) v).setBackgroundColor(Color.WHITE);
					v.getLayoutParams().height = h;

				}
				else {
					((Button) v).setTextColor(Color.WHITE);
					((Button) v).setBackgroundColor(Color.BLACK);	
					v.getLayoutParams().height = h;

					// Any ACTION_UP launches, including one after the finger has moved off the
					// button, because no bounds check is made.
					if (event.getAction() == MotionEvent.ACTION_UP ){
						Intent intent = new Intent(MainActivity.this, CatalogueActivity.class);
						intent.putExtra(getPackageName()+"catalogue", 1);
						startActivity(intent);
					}
				}
				// Returning true consumes every event, so the button's own click handling never
				// runs; this listener is the only trigger.
				return true;
			}
		});

		// Same press pattern as catalogue; releasing opens StoreActivity.
		store.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				int h = v.getHeight();

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((Button) v).setTextColor(Color.BLACK);
					((Button) v).setBackgroundColor(Color.WHITE);
					v.getLayoutParams().height = h;
				}
				else 
				{
					((Button) v).setTextColor(Color.WHITE);
					((Button) v).setBackgroundColor(Color.BLACK);
					v.getLayoutParams().height = h;

					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						startActivity(new Intent(MainActivity.this,StoreActivity.class));
					}
				}
				return true;
			}

		});

		adv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				int h = v.getHeight();

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((Button) v).setTextColor(Color.BLACK);
					((Button) v).setBackgroundColor(Color.WHITE);
					v.getLayoutParams().height = h;
				}
				else 
				{
					((Button) v).setTextColor(Color.WHITE);
					((Button) v).setBackgroundColor(Color.BLACK);
					v.getLayoutParams().height = h;
					if (event.getAction() == MotionEvent.ACTION_UP)
						startActivity(new Intent(MainActivity.this,ADVActivity.class));
				}
				return true;
			}

		});

		// Same press pattern; releasing opens the web shop with ACTION_VIEW.
		shop.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				int h = v.getHeight();
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((Button) v).setTextColor(Color.BLACK);
					((Button) v).setBackgroundColor(Color.WHITE);
					v.getLayoutParams().height = h;
				}
				else 
				{
					((Button) v).setTextColor(Color.WHITE);
					((Button) v).setBackgroundColor(Color.BLACK);
					v.getLayoutParams().height = h;
					if (event.getAction() == MotionEvent.ACTION_UP )
					{
						String uri = "http://www.store.example/shop/";
						Intent webShop = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						startActivity(webShop); 
					}
				}
				return true;
			}
		});
	}

	private void loadLayout(){
		// Created on the UI thread and captured by the worker thread, which sets its size and
		// calls getBitmap.
		final ImageLoaderCaching ilc = new ImageLoaderCaching(this, "/img", true,null);


		// Without a connection nothing is fetched: the bundled tiles stay, and jumpToPages stays
		// null, so firstImage clicks do nothing.
		if(Utils.isConnected(this)){
			// Layout fetching and bitmap loading run off the UI thread; view changes are posted
			// back through runOnUiThread.
			new Thread(){
				@Override
				public void run() {
					layout = DataProvider.getLayout();
					String cover = DataProvider.getCover();
					// A null layout ends the thread silently and leaves the bundled tiles.
					if(layout != null){
						if (Utils.isTablet(MainActivity.this)) {
							/** SIZE **/
							ilc.size = 450;
							for(String s: layout.getPad()){
								String url = "http://www.images.example/storepad/"+s;
								if(horizontal)
									url += "-H-iPad";
								else
									url += "-V-iPad";

								if(horizontal && width > 665)
									url += "@2x";
								list.add(ilc.getBitmap(url+".jpg"));
							}

							// The cover and photo use only -H or -V, without the -iPad part, with
							// the same @2x rule.
							String url = "";
							if(horizontal)
								url += "-H";
							else
								url += "-V";
							if(horizontal && width > 665)
								url += "@2x";
							list.add(ilc.getBitmap("http://www.images.example/storepad/"+cover+url+".jpg"));
							list.add(ilc.getBitmap("http://www.images.example/storepad/"+layout.getScattaFoto().getIPad()+url+".jpg"));
						}
						else{
							String suffix = "";
							// Phones wider than 320 pixels get the @2x images; for example 720
							// gets @2x and 320 gets the plain name.
							if(width > 320)
								suffix = "@2x";
							for(String s: layout.getPhone())
								list.add(ilc.getBitmap("http://www.images.example/storephone/"+s+suffix+".jpg"));
							
							if(width > 320){
								list.add(ilc.getBitmap("http://www.images.example/storephone/"+cover+"@2x.jpg"));
								list.add(ilc.getBitmap("http://www.images.example/storephone/"+layout.getScattaFoto().getIPhone()+"@2x.jpg"));
							}
							else{
								list.add(ilc.getBitmap("http://www.images.example/storephone/"+cover+".jpg"));
								list.add(ilc.getBitmap("http://www.images.example/storephone/"+layout.getScattaFoto().getIPhone()+".jpg"));
							}
						}
					
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Display display = getWindowManager().getDefaultDisplay();
								int width = display.getWidth();
								int height = display.getHeight();
								// Orientation is re-read from the current display to pick the
								// horizontal or vertical page list, while the tile scales below
								// still use the horizontal flag from onCreate.
								if(width > height)
									jumpToPages = layout.getJumpToPage().getHorizontal();
								else 
									jumpToPages = layout.getJumpToPage().getVertical();
								// Each of these six tiles gets its downloaded image plus a
								// listener that jumps to its page.
								resizeAndPlace(list.get(0), secondImage, 3,jumpToPages.get(0).intValue(),0);
								resizeAndPlace(list.get(1), thirdImage, 3,jumpToPages.get(1).intValue(),1);
								resizeAndPlace(list.get(2), cinque, 2,jumpToPages.get(2).intValue(),2);
								resizeAndPlace(list.get(3), sei, 2,jumpToPages.get(3).intValue(),3);
								// A landscape tablet keeps the wider sette and otto of onCreate.
								resizeAndPlace(list.get(4), sette, horizontal ? 2 : 3,jumpToPages.get(4).intValue(),4);
								resizeAndPlace(list.get(5), otto, horizontal ? 1 : 2,jumpToPages.get(5).intValue(),5);
								// quattro and firstImage use the overload without a listener, so
								// they keep their onCreate listeners; firstImage's listener now
								// acts, since jumpToPages is set.
								resizeAndPlace(list.get(6), quattro, 1,false);
								resizeAndPlace(list.get(7), firstImage, 3, true);

								// Repeated because the new image changed otto's layout height.
								resizeButtons();
							}
						});
					}
				}
			}.start();
		}
	}
	
	private void resizeButtons(){
		// a is 5dp converted to pixels, for example 10 at density 2.
		int a = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		Display display = getWindowManager().getDefaultDisplay();
		int width2 = display.getWidth();
		int height2 = display.getHeight();
		// Five icons share otto's height: a 600-pixel otto at density 2 gives 600/5 - 10 = 110. On
		// a landscape tablet the display height is used instead, so an 800-pixel height gives (800
		// - 110)/5 = 138.
		int buttonSize = otto.getLayoutParams().height / 5 - a;
		if(Utils.isTablet(this))
			if(width2 > height2){
				buttonSize = (height2 - 110) / 5;
			}
		
		fb.getLayoutParams().width = buttonSize;
		fb.getLayoutParams().height = buttonSize;
		yt.getLayoutParams().width = buttonSize;
		yt.getLayoutParams().height = buttonSize;
		tw.getLayoutParams().width = buttonSize;
		tw.getLayoutParams().height = buttonSize;
		ml.getLayoutParams().width = buttonSize;
		ml.getLayoutParams().height = buttonSize;
		in.getLayoutParams().width = buttonSize;
		in.getLayoutParams().height = buttonSize;
	}

	/**
	 * Decodes the drawable to width/scale wide and height_t*scale tall, where height_t is the
	 * width times the ratio. The view height is the bitmap width times the ratio, so a 600x800
	 * drawable at width 720 and scale 3 yields a 240x2400 bitmap in a 320-pixel view.
	 */
	private void resizeAndPlace(int resource, ImageView image, int scale){
		Bitmap temp = BitmapFactory.decodeResource(getResources(), resource);
		int w_temp = temp.getWidth();
		int h_temp = temp.getHeight();
		float scaled = ((float) h_temp / w_temp);
		int height_t = (int) (w_temp*scaled);
		Bitmap temp2 = Bitmap.createScaledBitmap(temp, width/scale, height_t*scale, true);
		image.setImageBitmap(temp2);
		image.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
		image.setScaleType(ScaleType.FIT_XY);
	}
	
	/**
	 * A null bitmap, such as a failed download, leaves the tile's current image and listener
	 * untouched; the isCover argument is not read.
	 */
	private void resizeAndPlace(Bitmap temp, ImageView image, int scale, boolean isCover){
		if(temp != null){
			int w_temp = temp.getWidth();
			int h_temp = temp.getHeight();
			float scaled = ((float) h_temp / w_temp);
			int height_t = (int) (w_temp*scaled);
			Bitmap temp2 = Bitmap.createScaledBitmap(temp, width/scale, height_t*scale, true);
			image.setImageBitmap(temp2);
			image.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
			image.setScaleType(ScaleType.FIT_XY);
		}
	}

	/**
	 * Sizes the image as the overload above, then replaces the tile's click listener with one that
	 * opens the catalogue at jumpTo; the index argument is not read.
	 */
	private void resizeAndPlace(Bitmap temp, ImageView image, int scale,final int jumpTo, int index){
		if(temp != null){
			int w_temp = temp.getWidth();
			int h_temp = temp.getHeight();
			float scaled = ((float) h_temp / w_temp);
			int height_t = (int) (w_temp*scaled);
			Bitmap temp2 = Bitmap.createScaledBitmap(temp, width/scale, height_t*scale, true);
			image.setImageBitmap(temp2);
			image.getLayoutParams().height = (int) (temp2.getWidth()*scaled);
			image.setScaleType(ScaleType.FIT_XY);

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, CatalogueActivity.class);
					intent.putExtra(getPackageName()+"jumpTo", jumpTo);
					intent.putExtra(getPackageName()+"catalogue", 1);
					startActivity(intent);

				}
			});
		}
	}

	/**
	 * When either raw dimension reaches the request, the ratio along the shorter side is rounded,
	 * so a 2000x1000 image with a 500x250 request gives 1000/250 = 4; otherwise it stays 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height >= reqHeight || width >= reqWidth) {
			// Calculate ratios of height and width to requested height and width
			if(width>height)
				inSampleSize = Math.round((float)height / (float)reqHeight);
			else
				inSampleSize = Math.round((float)width / (float)reqWidth);
		}

		return inSampleSize;
	}

	/**
	 * First pass reads only the bounds into options, without pixel data; the second pass decodes
	 * with the computed sample size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
			int reqWidth, int reqHeight) 
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		Log.e("",calculateInSampleSize(options, reqWidth, reqHeight)+"");
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
