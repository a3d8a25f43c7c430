package com.lantalia.videotomp3.fragment;

import com.lantalia.videotomp3.adapter.FileListAdapter;

import video.to.mp3.R;

/**
 * Scans the track folder off the UI thread, then hands the list to the UI thread through
 * UpdateListRunnable.
 */
class TrackLoader implements Runnable{
	final TrackGridFragment framgent;
	TrackLoader(TrackGridFragment fragment){
		this.framgent = fragment;
	}
	@Override
	public void run() {
		this.framgent.tracks = this.framgent.scanTracks();
		// scanTracks never returns null, so this branch always runs.
		if(this.framgent.tracks != null){
			this.framgent.adapter = new FileListAdapter(this.framgent.getActivity(), R.layout.grid_item_layout, this.framgent.tracks);
			this.framgent.getActivity().runOnUiThread(new UpdateListRunnable(this));
		}
		
	}

}
