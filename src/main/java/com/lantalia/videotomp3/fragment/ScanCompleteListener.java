/*
 * Media scanner callback that, once the scan completes, asks the track grid fragment to load the
 * folder again.
 */
package com.lantalia.videotomp3.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import video.to.mp3.R;

/**
 * Reloads the track grid once the media scanner has indexed the output folder.
 */
class ScanCompleteListener implements MediaScannerConnection.OnScanCompletedListener{
	final ConvertFragment fragment;
	ScanCompleteListener(ConvertFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onScanCompleted(String path, Uri uri) {
		// After rotation or leaving, the fragment has no activity and no grid to reload.
		FragmentActivity activity = this.fragment.getActivity();
		if(activity == null) return;
		((TrackGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.trackGridFragment)).startLoading();
	}
}
