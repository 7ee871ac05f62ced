/*
 * Drives the try-on flow. IndossaScelta lets the user step through six masks and choose a photo
 * source, and Indossa shows the chosen photo under the chosen mask. Content providers, registered
 * per test, answer the MediaStore lookups that the activity makes for a captured or picked image.
 * Each test starts IndossaScelta, chooses a source through pick, feeds back an activity result
 * with receiveResult, and checks the Intent that starts Indossa. That Intent carries the mask's
 * drawable id and the photo path under extras prefixed with KEY. One test checks CustomGallery
 * turning a mask scrolled off centre, and the last builds Indossa directly from such an Intent.
 */
package it.calvevo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import it.calvevo.mobile.utils.CustomGallery;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IndossaTest {
	/**
	 * This is both the prefix of the extras keys passed from IndossaScelta to Indossa and the
	 * package that both launcher entries must belong to.
	 */
	private static final String KEY = "it.calvevo.mobile";

	/** A picked image's MediaStore row: its file path; "cloud" has a name and no path, "gone" no row. */
	public static class Photos extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String id = uri.getLastPathSegment();
			MatrixCursor rows = new MatrixCursor(new String[] { id.equals("cloud") ? "_display_name" : MediaStore.Images.Media.DATA });
			if (!id.equals("gone")) {
				rows.addRow(new Object[] { "/sdcard/DCIM/photo" + id + ".jpg" });
			}
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's media scanner, which a camera intent's file output goes through below API 30. */
	public static class Media extends Photos {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return scanned;
		}
	}

	/** Opens the choice at the given mask and picks the photo source (0 camera, 1 gallery). */
	private static Intent pick(IndossaScelta scelta, int source) {
		// imageButton4 opens the source dialog. Clicking item 0 or item 1 of the latest
		// AlertDialog starts the matching request for a result.
		scelta.findViewById(R.id.imageButton4).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		// Popping the plain started-activity queue removes the pick request from it. A later
		// getNextStartedActivity then returns only what the result handler starts, such as
		// Indossa.
		shadowOf(scelta).getNextStartedActivity();
		return shadowOf(scelta).getNextStartedActivityForResult().intent;
	}

	@Test
	public void launcherStartsTheTryOnWhoseMasksMoveWithinTheSix() {
		// The launcher query must resolve to exactly MainActivity and IndossaScelta within the
		// package, no more and no fewer.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(KEY);
		Set<String> entries = new HashSet<String>();
		for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			entries.add(entry.activityInfo.name);
		}
		assertEquals(new HashSet<String>(Arrays.asList(MainActivity.class.getName(), IndossaScelta.class.getName())), entries);
		launcher.setClassName(KEY, IndossaScelta.class.getName());
		IndossaScelta scelta = Robolectric.buildActivity(IndossaScelta.class, launcher).setup().get();
		assertEquals(6, scelta.gallery.getAdapter().getCount());
		// The adapter holds six masks, so the indexes run from 0 to 5. Seven steps forward stop at
		// 5, one step back gives 4, and six more steps back stop at 0, so the selection never
		// wraps around.
		for (int i = 0; i < 7; i++) {
			scelta.findViewById(R.id.imageButton2).performClick();
		}
		assertEquals(5, scelta.gallery.getSelectedItemPosition());
		scelta.findViewById(R.id.imageButton1).performClick();
		assertEquals(4, scelta.selectedIndex);
		for (int i = 0; i < 6; i++) {
			scelta.findViewById(R.id.imageButton1).performClick();
		}
		assertEquals(0, scelta.gallery.getSelectedItemPosition());

		scelta.gallery.setSelection(2);
		// Idling the main looper delivers the gallery's selection callback. That callback is what
		// brings selectedIndex in line after a programmatic setSelection.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, scelta.selectedIndex);
		// imageButton3 closes the chooser screen.
		scelta.findViewById(R.id.imageButton3).performClick();
		assertTrue(scelta.isFinishing());
	}

	@Test
	public void aMaskScrolledOffCentreTurns() {
		IndossaScelta scelta = Robolectric.buildActivity(IndossaScelta.class).setup().get();
		CustomGallery gallery = (CustomGallery) scelta.gallery;
		// The turn per pixel is fixed by the first mask drawn off centre, the next one, turned by 5 degrees.
		ReflectionHelpers.setStaticField(CustomGallery.class, "isRun", true);
		long now = SystemClock.uptimeMillis();
		float y = gallery.getHeight() / 2f;
		// A press at x = 200, followed by two moves of 50 px each to the left along the vertical
		// middle, scrolls the masks by 100 px in all.
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
		// The drawing pass into an off-screen bitmap must run before rightSideView is read. After
		// the leftward scroll, the test expects it to refer to the gallery's second child.
		gallery.draw(new Canvas(Bitmap.createBitmap(gallery.getWidth(), gallery.getHeight(), Bitmap.Config.ARGB_8888)));
		assertSame(gallery.getChildAt(1), gallery.rightSideView);
	}

	@Test
	public void cameraPhotoOpensTheTryOnWithTheChosenMask() {
		// The Media provider, registered under the "media" authority, answers the activity's media
		// call for the file that the camera is to write.
		Robolectric.setupContentProvider(Media.class, "media");
		IndossaScelta scelta = Robolectric.buildActivity(IndossaScelta.class).setup().get();
		// One step forward selects the second mask, so the try-on must receive R.drawable.mask2.
		scelta.findViewById(R.id.imageButton2).performClick();
		Intent capture = pick(scelta, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture file CalveVo/temp_001 on external storage must already exist when the camera
		// starts. The try-on then receives this file's absolute path, not the content Uri that the
		// camera was given.
		File output = new File(Environment.getExternalStorageDirectory(), "CalveVo/temp_001");
		assertTrue(output.exists());
		assertEquals("content://media/external/images/media/1", capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());

		// A camera result carries an empty Intent, so the activity relies on the file it prepared
		// itself, starts Indossa and finishes.
		shadowOf(scelta).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Intent tryOn = shadowOf(scelta).getNextStartedActivity();
		assertEquals(Indossa.class.getName(), tryOn.getComponent().getClassName());
		assertEquals(R.drawable.mask2, tryOn.getIntExtra(KEY + "position", 0));
		assertEquals(output.getAbsolutePath(), tryOn.getStringExtra(KEY + "uri"));
		assertTrue(scelta.isFinishing());
	}

	@Test
	public void galleryPhotoIsLookedUpInMediaStore() {
		// The gallery pick is resolved through the Photos provider under "photos.test". With no
		// step taken, the first mask, mask1, is the one chosen.
		Robolectric.setupContentProvider(Photos.class, "photos.test");
		IndossaScelta scelta = Robolectric.buildActivity(IndossaScelta.class).setup().get();
		Intent get = pick(scelta, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());

		shadowOf(scelta).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.test/7")));
		Intent tryOn = shadowOf(scelta).getNextStartedActivity();
		assertEquals("/sdcard/DCIM/photo7.jpg", tryOn.getStringExtra(KEY + "uri"));
		assertEquals(R.drawable.mask1, tryOn.getIntExtra(KEY + "position", 0));
	}

	@Test
	public void aPhotoWithoutPathOrACancelledPickLeavesTheScreen() {
		IndossaScelta scelta = Robolectric.buildActivity(IndossaScelta.class).setup().get();
		Intent get = pick(scelta, 1);
		// A cancelled pick with null data starts nothing and shows no toast; the count check in
		// the loop below therefore starts at one.
		shadowOf(scelta).receiveResult(get, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(scelta).getNextStartedActivity());

		Robolectric.setupContentProvider(Photos.class, "photos.test");
		// These are three results that give no file path: an authority with no provider, a row
		// without the path column, and no row at all. Each one adds exactly one toast, and the
		// chooser stays open.
		String[] pathless = { "content://nobody/1", "content://photos.test/cloud", "content://photos.test/gone" };
		for (int i = 0; i < pathless.length; i++) {
			shadowOf(scelta).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.parse(pathless[i])));
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertTrue(ShadowToast.getTextOfLatestToast().contains("non può essere utilizzata"));
		}
		assertNull(shadowOf(scelta).getNextStartedActivity());
		assertFalse(scelta.isFinishing());
	}

	@Test
	public void tryOnShowsThePhotoFittedToTheScreenUnderTheMask() throws Exception {
		// A blank 1200x1600 PNG in the cache directory serves as the photo, and its plain file
		// path is passed under the "uri" extra.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Indossa.class);
		intent.putExtra(KEY + "position", R.drawable.mask4);
		intent.putExtra(KEY + "uri", photo.getPath());
		Indossa tryOn = Robolectric.buildActivity(Indossa.class, intent).setup().get();

		// A 320 px wide screen: round(1200 / 320) = 4, so the photo is decoded at 300x400.
		Bitmap shown = ((BitmapDrawable) ((ImageView) tryOn.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		assertEquals(300, shown.getWidth());
		// The mask view must show the drawable whose id arrived in the position extra.
		ImageView mask = (ImageView) tryOn.findViewById(R.id.imageView2);
		assertEquals(R.drawable.mask4, shadowOf(mask.getDrawable()).getCreatedFromResId());
		// imageButton1 closes the try-on.
		tryOn.findViewById(R.id.imageButton1).performClick();
		assertTrue(tryOn.isFinishing());
	}
}
