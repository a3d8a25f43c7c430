/*
 * Turns a plain tap on a grid cell into the grid's context menu.
 */
package com.lantalia.videotomp3.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a track remembers its position and opens the grid's context menu.
 */
class TrackClickListener implements AdapterView.OnItemClickListener{
	final TrackGridFragment fragment;
	TrackClickListener(TrackGridFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored before the menu opens so that the menu's choice can find the tapped track by its
		// adapter position.
		this.fragment.selectedPosition = position;
		this.fragment.getActivity().openContextMenu(this.fragment.gridView);
	}
}
