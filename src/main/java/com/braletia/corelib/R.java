package com.braletia.corelib;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f080005;
		public static final int activity_vertical_margin=0x7f080006;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f090000;
		public static final int AppTheme=0x7f090001;
	}
}
