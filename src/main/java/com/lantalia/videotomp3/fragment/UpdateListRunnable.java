/*
 * Reads the adapter through the loader's fragment at run time, so it installs whatever adapter the
 * fragment holds at that moment.
 */
package com.lantalia.videotomp3.fragment;

/**
 * Runs on the UI thread: gives the grid the adapter that TrackLoader built.
 */
class UpdateListRunnable implements Runnable{
	final TrackLoader loader;
	UpdateListRunnable(TrackLoader loader){
		this.loader = loader;
	}
	@Override
	public void run() {
		this.loader.fragment.gridView.setAdapter(this.loader.fragment.adapter);
	}
}
