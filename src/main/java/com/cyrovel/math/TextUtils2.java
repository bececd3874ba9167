/*
 * Treats text as blank when null or empty after trim.
 */
package com.cyrovel.math;

public class TextUtils2 {

	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

}
