package it.calvevo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void homeScreenOpensOfflineWithTilesAndLabels() {
		TestSupport.goOffline();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

		int[] tiles = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
				R.id.imageView6, R.id.imageView7, R.id.imageView8 };
		for (int id : tiles) {
			ImageView tile = (ImageView) home.findViewById(id);
			assertNotNull(((BitmapDrawable) tile.getDrawable()).getBitmap());
		}
		assertEquals("CATALOGO", ((Button) home.findViewById(R.id.imageButton2)).getText().toString());
		assertEquals("STORE", ((Button) home.findViewById(R.id.imageButton3)).getText().toString());
		assertEquals("E-SHOP", ((Button) home.findViewById(R.id.imageButton4)).getText().toString());
		assertEquals("ADV", ((Button) home.findViewById(R.id.imageButton5)).getText().toString());
	}
}
