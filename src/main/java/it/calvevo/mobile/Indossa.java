/*
 * Reads only the photo's dimensions first, derives a sample size for the display's width and
 * height, then decodes the photo for real and sets the mask from the extra over it.
 */
package it.calvevo.mobile;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Shows the photo at the "uri" path, decoded subsampled to the screen, with the mask whose
 * drawable id is "position" over it.
 */
public class Indossa extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indossa);
		ImageView photo = (ImageView) findViewById(R.id.imageView1);
		ImageView mask = (ImageView) findViewById(R.id.imageView2);
		ImageButton back = (ImageButton) findViewById(R.id.imageButton1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String path = getIntent().getStringExtra(getPackageName() + "uri");
		Display display = getWindowManager().getDefaultDisplay();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no bitmap is
		// returned.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = MainActivity.calculateInSampleSize(options, display.getWidth(), display.getHeight());
		// This must be cleared, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		photo.setImageBitmap(BitmapFactory.decodeFile(path, options));
		mask.setImageResource(getIntent().getIntExtra(getPackageName() + "position", 0));
	}
}
