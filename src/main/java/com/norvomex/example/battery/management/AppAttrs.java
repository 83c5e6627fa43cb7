package com.norvomex.example.battery.management;

import com.ivymobi.battery.free.R;

/**
 * The app's styleable arrays, as its custom views read them by index (see attrs.xml).
 */
public final class AppAttrs {

	public static final class Styleable {

		public static final int[] auto_scroll_text = R.styleable.auto_scroll_text;

		public static final int[] CircularRing = R.styleable.CircularRing;
	}
}
