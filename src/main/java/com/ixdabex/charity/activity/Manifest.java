/*
 * Exposes one custom permission name as a static string constant.
 */
package com.ixdabex.charity.activity;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.ixdabex.charity.activity.permission.JPUSH_MESSAGE";
	}
}
