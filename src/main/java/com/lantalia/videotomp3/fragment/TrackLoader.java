/*
 * Scans the track folder off the main thread, builds the grid adapter from the result and posts
 * UpdateListRunnable to the main thread to show it.
 */
package com.lantalia.videotomp3.fragment;

import android.support.v4.app.FragmentActivity;

import com.lantalia.videotomp3.adapter.FileListAdapter;

import video.to.mp3.R;

class TrackLoader implements Runnable{
	final TrackGridFragment fragment;
	TrackLoader(TrackGridFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void run() {
		// A fragment that has left its activity (rotation, leaving) has no grid to fill.
		FragmentActivity activity = this.fragment.getActivity();
		if(activity == null) return;
		this.fragment.tracks = this.fragment.scanTracks();
		if(this.fragment.tracks != null){
			// The adapter receives the activity itself, which FileListAdapter needs because it
			// casts its context to Activity.
			this.fragment.adapter = new FileListAdapter(activity, R.layout.grid_item_layout, this.fragment.tracks);
			activity.runOnUiThread(new UpdateListRunnable(this));
		}
		
	}

}
