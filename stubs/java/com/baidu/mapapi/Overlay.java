// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi) Overlay: a layer drawn over the map.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap at view pixel (x, y); true when the layer took it. */
	boolean tap(MapView mapView, int x, int y) {
		return false;
	}
}
