package com.lantalia.videotomp3.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;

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
		((TrackGridFragment) this.fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.trackGridFragment)).startLoading();
	}
}
