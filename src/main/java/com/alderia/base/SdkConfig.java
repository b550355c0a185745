/*
 * Holds one process-wide, mutable switch for pay routing; it starts false.
 */
package com.alderia.base;

public final class SdkConfig {
	// true: WeChat pay always goes through the plugin, even when the game has a WXPayEntryActivity
	public static boolean forcePluginPay = false;
}
