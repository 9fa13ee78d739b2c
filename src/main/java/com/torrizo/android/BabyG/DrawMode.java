/*
 * Drawing modes held by DrawView, which tests its current mode against SHAPE.
 */
package com.torrizo.android.BabyG;

enum DrawMode {
	LINE, SHAPE, SIZE, ROTATE
}
