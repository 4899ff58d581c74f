// Stand-in for Umeng social (com.umeng.socialize.bean) SocializeConfig: the platforms offered in the share panel.
package com.umeng.socialize.bean;

public class SocializeConfig {

	/** No share panel is shown here, so the list has no use. */
	public void setPlatforms(SHARE_MEDIA... platforms) {
	}
}
