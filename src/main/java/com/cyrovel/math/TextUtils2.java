package com.cyrovel.math;

public class TextUtils2 {

	public static boolean isBlank(String S) {
		return S == null || S.trim().isEmpty();
	}

}
