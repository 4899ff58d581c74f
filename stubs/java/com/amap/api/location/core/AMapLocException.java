// Stand-in for the AMap location SDK (com.amap.api.location.core) AMapLocException: the error of a fix, 0 for none.
package com.amap.api.location.core;

public class AMapLocException {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
