// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi) Projection: map position to view pixels.
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {

	/** Returns out, or a new Point when out is null. */
	Point toPixels(GeoPoint in, Point out);
}
