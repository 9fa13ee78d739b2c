package com.torrizo.android.BabyG;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Explorer of files, showing the files in application local folder. This
 * support four actions: 1. Open an image; 2. Delete an image; 3. Back to the
 * main page 4. Navigate the gallery
 */
public class dtGallery extends Activity implements View.OnClickListener {
	/**
	 * semi-constant:appName, values: "BabyG", represents the folder name that
	 * holds the images for this application.
	 */
	private final String appName = "BabyG";
	/**
	 * A list of paths to load the bitmaps from.
	 */
	List imagePaths = new ArrayList();
	/**
	 * Button to handle events: delete of current picture; navigate to the
	 * drawing activity to start to draw something.
	 */
	Button actionButton;
	/**
	 * variable represents the gallery widget on the screen.
	 */
	Gallery gallery;
	/**
	 * ListView to show images, used for landscape mode only.
	 */
	ListView listView;
	/**
	 * Value: empty string while no picture is taken or selected; otherwise it
	 * represents the full name of a selected picture - either selected from a
	 * gallery, or the last picture selected before a new picture is taken.
	 */
	private String selectedPath = "";
	/**
	 * ImageView representing the space to show the image.
	 */
	private ImageView imageView;
	/**
	 * Set from the "Portrait" extra, defaulting to false. It picks the layout, so only gallery or
	 * only listView is assigned.
	 */
	boolean portrait = true;
	/**
	 * Instance of BitmapScaler class to decode compressed files.
	 */
	BitmapScaler imageLoader = new BitmapScaler();
	/**
	 * index of selected image, go from 0 to n - 1, n is the number of images
	 * found in the BabyG folder.
	 */
	int selectedIndex = 0;

	/**
	 * Show the image that corresponds to selectedIndex.
	 */
	final void showSelected() {
		// selectedIndex must be within imagePaths; with an empty list this throws.
		selectedPath = imagePaths.get(selectedIndex).toString();
		Bitmap bm = imageLoader.decodeScaledBitmap(selectedPath,
				imageView.getWidth(), imageView.getHeight(), 2);
		imageView.setImageBitmap(bm);
	}

	/**
	 * Scan local photo album folder - which is named "BabyG" for any image file
	 * and return a list.
	 * 
	 * @return a list of Strings that are full paths to image file found.
	 */
	private List scanImages() {
		// Refills imagePaths in place, so the adapters built on this activity see changes after
		// notifyDataSetChanged. Every entry not starting with "." is listed, directories included.
		File home = new File(Environment.getExternalStorageDirectory()
				.toString() + "/" + appName);
		imagePaths.clear();
		if (home.isDirectory()) {
			File[] listFiles = home.listFiles();
			for (int i = 0; listFiles != null && i < listFiles.length; ++i) {
				File file = listFiles[i];
				if (!file.getName().startsWith(".")) {
					imagePaths.add(file.getPath());
				}
			}
		}
		return imagePaths;
	}

	/**
	 * Handles Click events for all the buttons defined in the UI.
	 * 
	 */
	@Override
	public void onClick(View view) {

		Intent intent = getIntent();
		switch (view.getId()) {
		case R.id.Open:
			// Returns the selected path as the result data. The path is empty if nothing was
			// selected.
			intent.setData(Uri.parse(selectedPath));
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.Delete:
			if (selectedPath.length() > 0) {
				new File(selectedPath).delete();
				scanImages();
				// After a delete, the selection is clamped to the shortened list.
				if (imagePaths.size() == 0) {
					// deleted the last one
					selectedIndex = 0;
					selectedPath = "";
				} else if (selectedIndex > imagePaths.size() - 1) {
					selectedIndex = imagePaths.size() - 1;
					showSelected();
				} else {
					showSelected();
				}
				if (portrait) {
					((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
				} else {
					((BaseAdapter) listView.getAdapter())
							.notifyDataSetChanged();
				}
			}
			break;
		case R.id.Back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Do nothing here.
	 */
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);

	}

	/**
	 * Initialize the Gallery widget.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Locks the screen to its current orientation.
		int orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}

		Intent intent = getIntent();
		// The layout follows this extra, not the actual orientation read above.
		portrait = intent.getBooleanExtra("Portrait", false);
		if (portrait) {
			setContentView(R.layout.gallery);
			gallery = (Gallery) findViewById(R.id.gallery);
		} else {
			setContentView(R.layout.gallery2);
			listView = (ListView) findViewById(R.id.listview);
		}

		scanImages();

		imageView = (ImageView) findViewById(R.id.image);
		actionButton = (Button) findViewById(R.id.Back);
		actionButton.setOnClickListener(this);
		actionButton = (Button) findViewById(R.id.Open);
		actionButton.setOnClickListener(this);
		actionButton = (Button) findViewById(R.id.Delete);
		actionButton.setOnClickListener(this);

		if (portrait) {
			gallery.setAdapter(new ImageAdapter(this, this));
			gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		} else {
			listView.setAdapter(new ImageAdapter(this, this));
			listView.setOnItemClickListener(new GalleryListItemClickListener(
					this));
		}
	}
}
