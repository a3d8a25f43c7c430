/*
 * Holds an Android Context in a final field; its only constructor is package-private, so code
 * outside the package reaches it through ConverterFactory.
 */
package com.lantalia;

import android.content.Context;

/**
 * Helper bound to the application context that ConverterFactory hands to ConvertFragment.
 */
public class AppHelper {
	final Context context;
	AppHelper(Context context){
		this.context = context;
	}
}
