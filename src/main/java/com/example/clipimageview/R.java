package com.example.clipimageview;

public final class R {
	public static final class drawable {
		public static final int percent_wave=0x7f02008e;
	}

}
