/*
 * Static logging hooks by level, each taking a tag, a format string and varargs arguments that are
 * never formatted.
 */
package com.norvomex.example.battery.management.util;

public class Logger {

	// 日志输出已关闭，以下方法均不做任何处理

	public static void logDebug(String tag, String fomat, Object... args) {
	}

	public static void logWarn(String tag, String fomat, Object... args) {
	}

	public static void logInfo(String tag, String fomat, Object... args) {
	}

}
