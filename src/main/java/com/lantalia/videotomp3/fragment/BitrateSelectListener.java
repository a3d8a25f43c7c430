/*
 * Saves the spinner's bitrate choice to the shared preferences that a later conversion reads.
 */
package com.lantalia.videotomp3.fragment;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import video.to.mp3.R;

/**
 * Stores the chosen bitrate as "kbits": "0" for the copybitrate row, else the number of the
 * "N Kbit/s" label. Row 0 is the prompt row and stores nothing.
 */
class BitrateSelectListener implements AdapterView.OnItemSelectedListener{
	final ConvertFragment fragment;
	final SharedPreferences prefs;
	BitrateSelectListener(ConvertFragment fragment, SharedPreferences prefs){
		this.fragment = fragment;
		this.prefs = prefs;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selecting the prompt row keeps whatever value was stored before.
		if(position == 0) return;
		String label = parent.getItemAtPosition(position).toString();
		// Example: the label "128 Kbit/s" splits on the space to "128".
		String kbits = label.equals(this.fragment.getString(R.string.copybitrate)) ? "0" : label.split(" ")[0];
		// commit writes synchronously, so the value is stored by the time this returns.
		this.prefs.edit().putString("kbits", kbits).commit();
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
