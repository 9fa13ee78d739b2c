package com.torrizo.android.BabyG;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for image item click on Gallery widget.
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final dtGallery owner;

	GalleryItemClickListener(dtGallery dGal) {
		owner = dGal;
	}

	/**
	 * @param parent
	 *            the parent View, hosting a GalleryListener.
	 * @param view
	 *            the current view within the parent view
	 * @param position
	 *            the position of the image being clicked on, within the parent
	 *            view.
	 * @param id
	 *            the id of an image.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// The index is stored before showSelected, which reads it to pick the path. position must
		// be a valid index into owner.imagePaths.
		owner.selectedIndex = position;
		owner.showSelected();
	}

}
