// Stand-in for xUtils 2 (com.lidroid.xutils) ViewUtils: fills @ViewInject fields by findViewById.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	public static void inject(final Activity activity) {
		inject(activity, new Finder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View view) {
		inject(handler, new Finder() {
			@Override
			public View find(int id) {
				return view.findViewById(id);
			}
		});
	}

	private interface Finder {
		View find(int id);
	}

	/**
	 * Sets each @ViewInject field (static ones too) of the handler's runtime class and of its own
	 * superclasses. A field whose view is not in the tree, or that cannot take the view, keeps
	 * its value.
	 */
	private static void inject(Object handler, Finder finder) {
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					View view = finder.find(inject.value());
					if (view != null) {
						field.setAccessible(true);
						field.set(handler, view);
					}
				} catch (Throwable e) {
					// xUtils skips a field it cannot set.
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}
}
