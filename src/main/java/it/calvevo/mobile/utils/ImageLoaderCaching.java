/*
 * DisplayImage records which address each view should show, serves a memory hit at once and
 * otherwise queues load on the shared worker. load checks the memory cache, then a file named
 * after the address's hash, downloading that file first when it is missing, and decodes it,
 * subsampled when scaling is on. When the worker finishes, a view is updated only if it still
 * wants that address.
 */
package it.calvevo.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import it.calvevo.mobile.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by address from a memory cache, then from a file cache in a folder under the
 * external cache dir, then from the network, one at a time on one worker thread.
 */
public class ImageLoaderCaching {

	/** The side, in pixels, that getBitmap decodes near to when scaling. */
	public int size = 300;

	private final File cacheDir;
	private final boolean scale;
	private final Bitmap stub;
	/**
	 * Synchronized because the worker writes to it while the UI thread reads it; entries stay for
	 * as long as this loader lives.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views that are no longer referenced drop out; each value is the latest address
	 * asked of that view.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Static, so every loader shares one thread and all loads in the app run one after another.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * @param folder the file cache's folder under the external cache dir
	 * @param scale  whether images are decoded subsampled to about the requested size, or whole
	 * @param stub   shown while an image loads and when it can't be had; null shows nothing
	 */
	public ImageLoaderCaching(Context context, String folder, boolean scale, Bitmap stub) {
		this.cacheDir = new File(context.getExternalCacheDir(), folder);
		this.cacheDir.mkdirs();
		this.scale = scale;
		this.stub = stub;
	}

	/**
	 * Shows the image in the view once it is loaded off the UI thread. A view that was handed a
	 * newer address meanwhile, as a recycled row is, keeps that one.
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView, final int size) {
		// Recorded before anything else, so the check in the callback compares against the newest
		// request for this view.
		imageViews.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Clears any earlier image from a recycled view while this one loads; a null stub leaves
		// the view empty.
		imageView.setImageBitmap(stub);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, size);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Example: a row asks for A and is then reused for B; when A finishes, the
						// map holds B, so A is dropped.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap != null ? bitmap : stub);
						}
					}
				});
			}
		});
	}

	/** Loads the image at once, on the calling thread; null when it can't be had. */
	public Bitmap getBitmap(String url) {
		return load(url, size);
	}

	private Bitmap load(String url, int size) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// String.hashCode is fixed for a given string, so the same address maps to the same file
		// across runs.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (scale) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = MainActivity.calculateInSampleSize(options, size, size);
			options.inJustDecodeBounds = false;
		}
		bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			// A file that won't decode is removed so that the next request downloads it again.
			file.delete();
		} else {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	private boolean download(String url, File file) {
		InputStream in = Utils.downloadImageIS(url);
		if (in == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			Log.e("ImageLoaderCaching", url + ": " + e);
			file.delete();
			return false;
		}
	}
}
