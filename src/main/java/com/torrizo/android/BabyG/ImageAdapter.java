/*
 * Supplies one row view per entry in the gallery's imagePaths list, each showing a 150x150
 * thumbnail decoded in stretch mode through the gallery's imageLoader. The constructor resolves
 * the inflater and background resource once, and getView applies both to every row.
 */
package com.torrizo.android.BabyG;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class ImageAdapter extends BaseAdapter {

	final dtGallery gallery;
	
	private LayoutInflater inflater;
    private Context    context;
    private int        backgroundResId;

    @Override
    public final int getCount() {
        return gallery.imagePaths.size();
    }

    @Override
    public final Object getItem(final int position) {
        // Returns the position rather than the path, so item and id are the same number.
        return position;
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView( final int position, final View convertView, final ViewGroup parent ) {        
		// A new row is inflated on every call, and convertView is not reused.
		View rowView = inflater.inflate(R.layout.rowview, parent, false);        
        
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageIcon);
        
    	imageView.setImageBitmap(gallery.imageLoader.decodeScaledBitmap(gallery.imagePaths.get(position).toString(), 150, 150, 0));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundResource(backgroundResId);
        
        return rowView;
    }

    public ImageAdapter( final dtGallery gallery, final Context context ) {
    	this.gallery = gallery;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        final TypedArray a = gallery.obtainStyledAttributes(GalleryAttrs.galleryItemAttrs);
        // Takes the first attribute of the styled set, or 0 when the theme sets none. recycle
        // returns the shared TypedArray, so a is not read after it.
        backgroundResId = a.getResourceId( 0, 0 );
        a.recycle();
        
    }   

}
