package com.app.util;

import java.util.Locale;

/**
 * File helpers of the image picker.
 */
public class Utils {

	/**
	 * True for a file name with an image extension (jpg, jpeg, png), in any letter case.
	 */
	public static boolean isImage(String fileName) {
		if (fileName == null) {
			return false;
		}
		String name = fileName.toLowerCase(Locale.US);
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}
}
