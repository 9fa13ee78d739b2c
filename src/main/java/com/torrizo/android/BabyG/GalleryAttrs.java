package com.torrizo.android.BabyG;

/**
 * Attribute set holding the framework's gallery item background.
 */
public final class GalleryAttrs {
	/**
	 * A single-entry array in the form obtainStyledAttributes expects; index 0 is
	 * galleryItemBackground.
	 */
	public static final int[] galleryItemAttrs = { android.R.attr.galleryItemBackground };
}
