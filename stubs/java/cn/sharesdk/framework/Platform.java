// Stand-in for ShareSDK (cn.sharesdk.framework) Platform: a share target, known by its name.
package cn.sharesdk.framework;

public abstract class Platform {

	public abstract String getName();
}
