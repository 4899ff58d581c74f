// Stand-in for Tencent QQ open SDK (com.tencent.tauth) UiError: why a QQ action failed.
package com.tencent.tauth;

public class UiError {

	public String errorMessage;
}
