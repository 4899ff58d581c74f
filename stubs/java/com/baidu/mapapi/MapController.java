// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi) MapController: moves and zooms its MapView.
package com.baidu.mapapi;

public class MapController {

	private final MapView mapView;
	private int maxZoom = 18;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	public void setZoom(int zoom) {
		mapView.zoom = Math.min(zoom, maxZoom);
		mapView.requestLayout();
		mapView.invalidate();
	}

	public void setMaxZoomLevel(int zoom) {
		maxZoom = zoom;
	}
}
