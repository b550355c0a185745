/*
 * Converts dp to pixels by screen density, rounding: 11 dp at density 1.5 gives (int) 17.0 = 17.
 */
package com.alderia.util;

import android.content.Context;

public final class DimenUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
