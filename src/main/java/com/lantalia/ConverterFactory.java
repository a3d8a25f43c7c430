/*
 * Public static entry that wraps a Context in a new AppHelper, since AppHelper's constructor is
 * package-private.
 */
package com.lantalia;

import android.content.Context;

public class ConverterFactory {
	public static AppHelper create(Context context){
		return new AppHelper(context);
	}
}
