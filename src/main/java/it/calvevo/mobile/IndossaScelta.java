/*
 * Lets the user pick one of six mask images in a horizontal gallery, then take a photo with the
 * camera or choose one from the gallery, and opens Indossa with the mask's drawable id and the
 * photo's file path. selectedIndex is shared: the gallery's selection listener and the next and
 * back buttons keep it current, and onActivityResult reads it. A camera photo is written to the
 * fixed file CalveVo/temp_001 on external storage. A gallery pick is turned into a file path
 * through the MediaStore DATA column. The static resources array is assigned in onCreate before
 * the adapter that reads it is set.
 */
package it.calvevo.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import it.calvevo.mobile.utils.CustomGallery;

import java.io.File;

public class IndossaScelta extends Activity {
	private Uri currImageURI;
	private RelativeLayout rl;
	
	/**
	 * Static and assigned in onCreate before the gallery adapter is set; the adapter's count and
	 * images come from it.
	 */
	public static int[] resources;
	private Uri fileUri;
	ImageButton next, indossa;
	private ImageButton back;
	private LinearLayout puntini, ll;
	Gallery gallery;
	File image;
	private ImageButton close;
	
	/**
	 * Index into resources, from 0 to resources.length - 1.
	 */
	int selectedIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indossa_select);
		
		rl = (RelativeLayout) findViewById(R.id.rL);
		ll = (LinearLayout) findViewById(R.id.ll);
		next = (ImageButton) findViewById(R.id.imageButton2);
		indossa = (ImageButton) findViewById(R.id.imageButton4);
		back = (ImageButton) findViewById(R.id.imageButton1);
		close = (ImageButton) findViewById(R.id.imageButton3);
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resources = new int[]{R.drawable.mask1, R.drawable.mask2, R.drawable.mask3, R.drawable.mask4, R.drawable.mask5, R.drawable.mask6};
		indossa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder getImageFrom = new AlertDialog.Builder(IndossaScelta.this);
				getImageFrom.setTitle("Piazza Italia");
				// Choice 0 starts the camera with request code 0 and choice 1 the picker with code
				// 1; onActivityResult branches on the same codes.
				final CharSequence[] opsChars = {"Fotocamera", "Gallery"};
				getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener()
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
				             if(which == 0) {
									 Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									 // onActivityResult rebuilds this same folder and file name to
									 // find the photo, so both places must agree.
									 File imagesFolder = new File(Environment.getExternalStorageDirectory(), "CalveVo");
									 imagesFolder.mkdirs();
									 image = new File(imagesFolder, "temp_001");
									 
									 fileUri = Uri.fromFile(image);
									 // With EXTRA_OUTPUT the camera writes the image to this file,
									 // so the result handler reads the file and not the returned
									 // intent.
									 imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
									
									 startActivityForResult(imageIntent, 0);
				             }else if(which == 1) {
            	                 Intent intent = new Intent();
            	                 intent.setType("image/*");
            	                 intent.setAction(Intent.ACTION_GET_CONTENT);
            	                 // The picker returns a content URI in the result's data, which
            	                 // getRealPathFromURI resolves to a path.
            	                 startActivityForResult(intent, 1);
            	         }

				         dialog.dismiss();
				     }
				});
				getImageFrom.create().show(); 
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With six masks, next stops at index 5 and back at index 0; true animates the
				// scroll.
				if(selectedIndex < resources.length - 1) {
					gallery.setSelection(++selectedIndex, true);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedIndex > 0) {
					gallery.setSelection(--selectedIndex, true);
				}
				
			}
		});
		
		gallery = new CustomGallery(this);
	    ll.addView(gallery, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    gallery.setSpacing(10);
	    gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Swipes update the index too, so the buttons continue from the mask on screen.
				selectedIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	    gallery.setAdapter(new ImageAdapter(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
 	public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // A cancelled camera or picker returns a code other than RESULT_OK and leaves the screen
         // as it is.
         if(resultCode == RESULT_OK){  
         	if (requestCode == 1) {
	             currImageURI = data.getData();
	             String imagePath = getRealPathFromURI(currImageURI);
	             if(imagePath!=null){
		 			Intent intent = new Intent(this, Indossa.class);
		 			// The drawable id is passed, not the index: index 2 sends R.drawable.mask3
		 			// under the key package name + "position".
		 			int resource = resources[selectedIndex];
		 			intent.putExtra(getPackageName() + "position", resource);
		 			intent.putExtra(getPackageName() + "uri", imagePath);
		 			startActivity(intent);
		 			// Finishing here means pressing back in Indossa does not return to this
		 			// picker.
		 			finish();
				 } else {
					 Toast.makeText(this, "L'immagine selezionata non può essere utilizzata, perché non presente sul telefono.", Toast.LENGTH_LONG).show();
				 }
         	}
         
	         // The path is rebuilt from the same folder and name the camera was told to write to.
	         if(requestCode == 0){
	 			File imagesFolder = new File(Environment.getExternalStorageDirectory(), "CalveVo");
				// create a File object for the output file
				File image = new File(imagesFolder, "temp_001");
	 			Intent intent = new Intent(this, Indossa.class);
	 			int resource = resources[selectedIndex];
	 			intent.putExtra(getPackageName() + "position", resource);
	 			intent.putExtra(getPackageName() + "uri", image.getAbsolutePath());
	 			startActivity(intent);
	 			finish();
	         }
	    } 
    }
	
	public String getRealPathFromURI(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    // managedQuery ties the cursor's lifetime to this activity.
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    // no provider for this URI: the image has no local path
	    if (cursor == null) {
	        return null;
	    }
	    int column_index = cursor
	            .getColumnIndex(MediaStore.Images.Media.DATA);
	    // Only the first row is read. No DATA column, no row or a null DATA value makes the caller
	    // show its "not on the phone" toast.
	    if (column_index < 0 || !cursor.moveToFirst()) {
	        return null;
	    }
	    return cursor.getString(column_index);
	}
	
	/**
	 * Returns the DISPLAY_NAME of the first row, or null when there is no cursor or row. Any
	 * exception, including a missing column from getColumnIndexOrThrow, is logged and also yields
	 * null.
	 */
	protected String getName(Uri uri) {
		String filename = null;
	
		try {
		  String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
	
		  Cursor cursor = managedQuery(uri, projection, null, null, null);
		  if (cursor != null && cursor.moveToFirst()) {
			  int column_index = cursor
					  .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
			  filename = cursor.getString(column_index);
		  }
		} catch (Exception e) {
		  Log.e("ImagePicker", "Error getting file name: " + e.getMessage());
		}
	
		return filename;
	}
	
/**
 * One item for each entry in resources; getItem and getItemId both return the position itself.
 */
public class ImageAdapter extends BaseAdapter {
        
        private Activity act = null;
        public ImageAdapter(Activity c) {
        	this.act = c;
        }
 
        public int getCount() {
                return resources.length;
        }
 
        public Object getItem(int position) {
                return position;
        }
 
        public long getItemId(int position) {
                return position;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Builds a new image and wrapper on every call, ignoring convertView.
        	ImageView imageView = new ImageView(this.act);
            
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	// Margins are raw pixels: 100 on the left and right, 10 on the top and bottom.
        	lp.setMargins(100, 10, 100, 10);
        	lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        	imageView.setLayoutParams(lp);
        	imageView.setImageResource(resources[position]);
        	imageView.setAdjustViewBounds(true);
        	imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	
        	RelativeLayout borderImg = new RelativeLayout(this.act);
        	// The wrapper carries Gallery.LayoutParams so the gallery sizes it to fill, while the
        	// image inside keeps its RelativeLayout centring rule.
        	Gallery.LayoutParams lp2 = new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	borderImg.setLayoutParams(lp2);
        	borderImg.addView(imageView);
        	
            return borderImg;
        }
}
 


}
