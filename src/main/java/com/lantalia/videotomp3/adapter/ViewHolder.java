/*
 * Package-private holder with one TextView field for a grid cell's view.
 */
package com.lantalia.videotomp3.adapter;

import android.widget.TextView;

/**
 * The views of one grid cell, kept as the row's tag.
 */
class ViewHolder {
	TextView textView;
}
