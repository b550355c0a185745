/*
 * Looks up resources by name and type in the context's own package with getIdentifier.
 */
package com.alderia.util;

import android.content.Context;

public final class ResUtil {

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, and callers get that
	 * 0 unchanged.
	 */
	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getLayout(Context context, String name) {
		return getResId(context, name, "layout");
	}

	/**
	 * Same lookup as getLayout; getDrawableId likewise matches getDrawable.
	 */
	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getStyle(Context context, String name) {
		return getResId(context, name, "style");
	}

	/**
	 * Unlike the others, this resolves the text itself, so an unknown name ends in
	 * Resources.NotFoundException instead of 0.
	 */
	public static String getString(Context context, String name) {
		return context.getString(getResId(context, name, "string"));
	}

	public static int getDrawable(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}
}
