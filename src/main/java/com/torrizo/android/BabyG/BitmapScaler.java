/*
 * Decodes an image file into a bitmap sized for a destWidth by destHeight box. A bounds-only
 * decode reads the image size, which is swapped when the image and box orientations differ. That
 * size sets a downscale or upscale ratio, an integer sample size for the real decode, and a
 * quarter-turn rotation when swapped. A final stretch, crop or fit is then chosen by scaleMode.
 */
package com.torrizo.android.BabyG;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;

public final class BitmapScaler {
	
	/**
	 * scaleMode 0 stretches to exactly the box, 1 fills it and crops the centre, and 2 fits inside
	 * keeping the aspect ratio; other values skip the last resize. Returns null when the full
	 * decode yields no bitmap.
	 */
	public static Bitmap decodeScaledBitmap(String path, int destWidth, int destHeight, int scaleMode){
		Bitmap bitmap = null;
		File imgFile = new File(path);
		
		//
		// Get image bounds
		//
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled here; no pixels are decoded.
		options.inJustDecodeBounds = true;
		try {
			FileInputStream stream = new FileInputStream(imgFile);
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} catch (Exception e) {}
		
		//
		// Images longer edge does not match the ImageView longer edge so we will have to rotate
		// bitmap to be able to fit.
		//
		int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        float scaledWidth = 1;
        float scaledHeight = 1;
        int sampleSize = 1;
        boolean hasRotated = false;
        // Only a strictly landscape box against a strictly portrait image, or the reverse, flips:
        // a 300x200 box with a 1000x2000 image becomes 2000x1000, while a square box or image
        // never flips.
        if ((destWidth >  destHeight && imageWidth <  imageHeight) || 
        	(destWidth <  destHeight && imageWidth >  imageHeight)   ) { // FLIP
        	int t = imageWidth;
        	imageWidth = imageHeight;
        	imageHeight = t;
        	hasRotated = true;
        }
		
        //
        // Determine if we should scale the bitmap
        //
        imageCalc: {
        	
	        if (destWidth < imageWidth || destHeight < imageHeight) {
				double wRatio = (double) imageWidth/destWidth;
				double hRatio = (double) imageHeight/destHeight;
				
				double r;
				if (scaleMode == 2) {				
					// For a 300x200 box and a 2000x1000 image, wRatio is 6.67 and hRatio is 5;
					// mode 2 takes 6.67 for 300x150, and the other modes take 5 for 400x200.
					r = (wRatio > hRatio) ? wRatio : hRatio;
				}else {
					r = (wRatio < hRatio) ? wRatio : hRatio;
				}
				scaledWidth = (float)(imageWidth/r);
				scaledHeight = (float)(imageHeight/r);
				// Truncated, so 6.67 decodes at sample 6, slightly larger than the target, and the
				// final resize removes the rest.
				sampleSize = (int)r;
			}else if(destWidth >= imageWidth && destHeight >= imageHeight){
				double wRatio = (double) destWidth /imageWidth;
				double hRatio = (double) destHeight/imageHeight;
				
				double r;				
				if (scaleMode == 2) {				
					// When upscaling a 150x50 image into a 300x200 box, the ratios are 2 and 4;
					// mode 2 takes 2 for 300x100, and the other modes take 4 for 600x200.
					r = (wRatio < hRatio) ? wRatio : hRatio;
				}else {
					r = (wRatio > hRatio) ? wRatio : hRatio;
				}
				scaledWidth = (float)(imageWidth*r);
				scaledHeight = (float)(imageHeight*r);
				// Keeps both sides at least the box size so the centre crop below fits within the
				// scaled bitmap.
				if (scaleMode == 1) {
					scaledWidth = (scaledWidth<destWidth) ? destWidth  : scaledWidth;
					scaledHeight = (scaledHeight<destHeight) ? destHeight : scaledHeight;
				}
				
			}else{
				break imageCalc;
			}        	
        	
        }
        
		//
		// Recreate bitmap
		//
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sampleSize;
		try {
			FileInputStream stream = new FileInputStream(imgFile);
			bitmap = BitmapFactory.decodeStream(stream, null, opt);
			stream.close();
		} catch (Exception e) {}
		if (bitmap == null) {
			return null;
		}
		
        //
        // Mad rotation
        //
		if (hasRotated) {
			Matrix matrix = new Matrix();
			if(destWidth<destHeight){ // Portrait
				matrix.setRotate(90);
			}else{ // Landscape
				matrix.setRotate(-90);
			}
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		}
		
		//
		// Scale the decoded bitmap
		//
        switch (scaleMode) {		
			case 0:// ImageView.ScaleType.FIT_XY - Scale to fill view
				bitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, false); 
				break;
			case 1:// ImageView.ScaleType.CENTER_CROP - FIT_CENTER + Center crop
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int)scaledWidth, (int)scaledHeight, false);
				// Centres the crop: a 400x200 scaled bitmap in a 300x200 box starts at x 50, y 0.
				int startX = ((int)(scaledWidth-destWidth)/2);
				startX = (startX<0)?0:startX;
				int startY = ((int)(scaledHeight-destHeight)/2);
				startY = (startY<0)?0:startY;
				bitmap = Bitmap.createBitmap( newBitmap, startX, startY, destWidth, destHeight );		
				break;
			case 2:// ImageView.ScaleType.FIT_CENTER - Scale to fit dest aspect ratio				
				bitmap = Bitmap.createScaledBitmap(bitmap, (int)scaledWidth, (int)scaledHeight, false);				
				break;
			default:
				break;
		}
		
		return bitmap;
	}

}
