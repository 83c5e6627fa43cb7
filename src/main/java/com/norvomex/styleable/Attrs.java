/*
 * Styleable attribute arrays for the GIF views and the custom theme, with index constants into
 * them. For example, GifTextureView_isOpaque is 1, the second entry of GifTextureView.
 */
package com.norvomex.styleable;

public final class Attrs {

	public static final class Styleable {

		public static final int[] CustomTheme = { 0x7f0100cf };

		public static final int CustomTheme_gifViewStyle = 0;

		public static final int[] GifTextureView = { 0x7f0100e2, 0x7f0100e3 };

		public static final int[] GifView = { 0x7f0100e4 };
		
		public static final int GifTextureView_gifSource = 0;

		public static final int GifTextureView_isOpaque = 1;
		
		public static final int GifView_freezesAnimation = 0;
	}
}
