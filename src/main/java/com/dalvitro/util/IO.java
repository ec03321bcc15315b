package com.dalvitro.util;

import android.content.Context;

public class IO {

	/**
	 * The id of a resource found by its name, type and package, or 0 if there is none.
	 */
	public static int getResourceId(Context context, String name, String type, String packageName) {
		return context.getResources().getIdentifier(name, type, packageName);
	}
}
