// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase) BaseResp: an answer from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
	public String errStr;

	/** The kind of answer (the app reads 5 as a pay result). */
	public abstract int getType();
}
