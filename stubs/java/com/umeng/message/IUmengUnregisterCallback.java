// Stand-in for Umeng push (com.umeng.message) IUmengUnregisterCallback.
package com.umeng.message;

public interface IUmengUnregisterCallback {

	void onUnregistered(String registrationId);
}
