/*
 * Static helper that asks the content resolver for a picked URI's file path and falls back to the
 * URI's own path.
 */
package tmn.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the video picker's answer into a file path.
 */
public class UriPathResolver {
	/**
	 * A file URI gives its path, a content URI the MediaStore data column; else the URI's path,
	 * or "" when it has none.
	 */
	public static String resolve(Uri uri, Activity activity){
		if("content".equals(uri.getScheme())){
			Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if(cursor != null){
				try {
					// Only the first row is read; a null DATA value falls through to the URI path.
					if(cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
				} finally {
					// The cursor is closed on every path, including the early return.
					cursor.close();
				}
			}
		}
		String path = uri.getPath();
		return path != null ? path : "";
	}
}
