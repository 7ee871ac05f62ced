/*
 * Shows one info image, downloaded over the network, in an ImageView inside a scrolling layout,
 * and picks the image variant by screen width, tablet check and orientation. onCreate and
 * onConfigurationChanged each show a waiting dialog that cannot be cancelled, then start a worker
 * thread that downloads the image and passes the stream to createLongDrawable. The worker posts
 * the result back to the UI thread, which sets the drawable and dismisses the dialog. The UI
 * thread writes the url, longDrawable, waiting and MAX_SIZE fields, and the worker reads them. The
 * remaining methods scale bitmaps from resources.
 */
package it.calvevo.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.calvevo.mobile.model.ScaledBitmap;
import it.calvevo.mobile.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class InfoActivity extends Activity {
	ImageView all, firstImage, secondImage, thirdImage, quattro;
	TextView textLabel0, textLabel1, textLabel2, textLabel3, textLabel4;
	ScaledBitmap temp, temp2, temp3, temp4;
	float factor;
	String url;
	private int width, height, scaled, scaled2;
	ScrollView scrollView;
	/**
	 * Being static, this is shared by every instance; both onCreate and onConfigurationChanged
	 * overwrite it with the display width, and that width becomes the slice height used by
	 * createLongDrawable.
	 */
	private static int MAX_SIZE = 1024;
	private Dialog waiting;
	Drawable longDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		all = (ImageView) findViewById(R.id.imageView6);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated
		
		MAX_SIZE = width;
		
		waiting = new Dialog(this);
		waiting.setTitle("Caricamento in corso..");
		waiting.setCancelable(false);
		waiting.show();

		// A width of exactly 320 keeps the base image; anything wider gets the @2x variant.
		String r = "info-screen.jpg";
		if (width > 320)
			r = "info-screen@2x.jpg";
		


		url = "http://www.images.example/phone/"+r;

		// On a tablet the phone URL is replaced by the portrait pad image, and rotation is left to
		// the user.
		if (Utils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			url = "http://www.images.example/pad/";
			r = "info-screenV.jpg";
			url += r;
		}

		// The download runs off the UI thread, and view changes are posted back with runOnUiThread
		// because views may only be touched on the UI thread.
		if (Utils.isConnected(this)) {
			new Thread() {
				@Override
				public void run() {
					InputStream stream = Utils.downloadImageIS(url);
					if (stream!=null) {
						try {
							// If the download or decoding fails, longDrawable keeps its previous
							// value, which is null on a first load.
							longDrawable = createLongDrawable(stream);
						} catch (IOException e) {
							Log.e("InfoScreen",e.getMessage());
						}
					}
					
					runOnUiThread(new Runnable() {
					     @Override
					     public void run() {
					    // Only setting the image depends on a drawable; the layout params, scale
					    // type and dialog dismissal run either way, so the dialog closes even when
					    // loading fails.
					    if(longDrawable!=null)	all.setImageDrawable(longDrawable);
					    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					    	all.setScaleType(ScaleType.FIT_CENTER);
							all.setLayoutParams(lp);
							if(waiting!=null && waiting.isShowing()) waiting.dismiss();
							}
						});
				}
			}.start();
		
		} else {
			// Offline no thread runs to close the dialog, which can't be cancelled.
			waiting.dismiss();
		}
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated
		
		MAX_SIZE = width;
		
		// Clears the old orientation's image so it is not shown while the new one loads.
		all.setImageDrawable(null);
		
		String r = "";
		url = "http://www.images.example/pad/";
			// If the orientation is neither landscape nor portrait, url stays as the bare
			// directory path.
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				r = "info-screenH.jpg";
				url += r;
			}
			else
				if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					r = "info-screenV.jpg";
					url += r;
				}
		waiting = new Dialog(this);
		waiting.setTitle("Caricamento in corso..");
		waiting.setCancelable(false);
		waiting.show();
		if (Utils.isConnected(this)) {
			
			new Thread() {
				@Override
				public void run() {
					InputStream stream = Utils.downloadImageIS(url);
					if (stream!=null) {
						try {
							longDrawable = createLongDrawable(stream);
						} catch (IOException e) {
							Log.e("InfoScreen",e.getMessage());
						}
					}
					
					runOnUiThread(new Runnable() {
					     @Override
					     public void run() {
					    // Because a failed download leaves longDrawable unchanged, the previous
					    // image would be set again here.
					    if(longDrawable!=null)	 {
					    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					    	all.setImageDrawable(longDrawable);
					    	all.setScaleType(ScaleType.FIT_CENTER);
					    	all.setLayoutParams(lp);
					    }
					    if(waiting!=null && waiting.isShowing()) waiting.dismiss();
							}
						});
				}
			}.start();
		
		} else {
			waiting.dismiss();
		}
	}

	// Splits a tall image into horizontal slices of MAX_SIZE pixels stacked in a LayerDrawable.
	private Drawable createLongDrawable(InputStream is) throws IOException {
		
	    BitmapRegionDecoder brd = null;


	    try {
	        // Passing true makes the decoder shareable with the input stream.
	        brd = BitmapRegionDecoder.newInstance(is, true);

	        if (brd.getWidth() <= MAX_SIZE && brd.getHeight() <= MAX_SIZE) {

	            // the decoder has already consumed the stream, so decode the whole image from it
	            Bitmap whole = brd.decodeRegion(new Rect(0, 0, brd.getWidth(), brd.getHeight()), null);
	            return new BitmapDrawable(getResources(), whole);
	        }
	        else {

	            // Example: an image 2000 pixels tall with MAX_SIZE 720 gives ceil(2.78) = 3
	            // slices, covering rows 0–720, 720–1440 and 1440–2000.
	            int sectionCount = (int) FloatMath.ceil((float) brd.getHeight() / MAX_SIZE);

	            BitmapDrawable[] drawables = new BitmapDrawable[sectionCount];

	            for (int i = 0; i < sectionCount; i++) {

	                int top = (i * MAX_SIZE);
	                // The last slice runs to the image's bottom, so it is usually shorter than
	                // MAX_SIZE.
	                int btm = (i == sectionCount - 1) 
	                        ? brd.getHeight() 
	                        : top + MAX_SIZE;

	                Rect rect = new Rect(0, top, brd.getWidth(), btm);

	                Bitmap b = brd.decodeRegion(rect, null);

	                BitmapDrawable bd = new BitmapDrawable(getResources(), b);
	                // TOP gravity keeps each slice at its natural size at the top of its layer
	                // bounds instead of stretching it to fill them.
	                bd.setGravity(Gravity.TOP);

	                drawables[i] = bd;
	            }

	            LayerDrawable drawable = new LayerDrawable(drawables);
	            for (int i = 0; i < drawable.getNumberOfLayers(); i++) {

	                // Each layer is pushed down by the combined height of the slices above it, so
	                // layer 2 starts at 1440 in the 720 example and the slices line up into one
	                // image.
	                drawable.setLayerInset(i, 0, i * MAX_SIZE, 0, 0);
	            }

	            return drawable;
	        }
	    }
	    finally {

	        // This runs on both the success and the exception path, releasing the decoder when it
	        // was made and closing the stream.
	        if (brd != null) brd.recycle();
	        // If newInstance throws, brd is still null and only the stream is closed.
	        is.close();
	    }
	}
	/**
	 * Posts to the UI thread and sets the view height to the bitmap width times the stored
	 * height-to-width ratio, so a 720-wide bitmap with scale 1.5 gets a 1080-pixel-tall view.
	 */
	protected void setImage(final ScaledBitmap scaledBitmap,
			final ImageView imageView) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				imageView.setImageBitmap(scaledBitmap.getBitmap());
				imageView.getLayoutParams().height = (int) (scaledBitmap.getBitmap()
						.getWidth() * scaledBitmap.getScale());
				imageView.setScaleType(ScaleType.FIT_XY);
				temp = null;
			}
		});
	}

	public ScaledBitmap getScaledResource(int resource) {
		ScaledBitmap sb = new ScaledBitmap();
		Bitmap temp = BitmapFactory.decodeResource(getResources(), resource);
		final int w_temp = temp.getWidth();
		final int h_temp = temp.getHeight();
		// Example: a 640×960 resource gives a ratio of 1.5 and height_t = 960, the original height
		// apart from rounding, while the width becomes the screen width.
		final float scaled = h_temp / (float) w_temp;
		final int height_t = (int) (w_temp * scaled);
		sb.setBitmap(Bitmap.createScaledBitmap(temp, width, height_t, true));
		System.gc();
		sb.setScale(scaled);
		return sb;
	}
	
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag set, the decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		Log.e("", String.valueOf(calculateInSampleSize(options, reqWidth,
				reqHeight)));
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static int calculateInSampleSize(

	BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The sample size comes from the shorter side. Example: for a 2000×1000 image with a
		// 500×500 request, round(1000/500) = 2. Rounding can give 0, which BitmapFactory treats as
		// 1.
		if (height >= reqHeight || width >= reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / reqHeight);
			} else {
				inSampleSize = Math.round((float) width / reqWidth);
			}
		}
		return inSampleSize;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu visible.
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}

}
