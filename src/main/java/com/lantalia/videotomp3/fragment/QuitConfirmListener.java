/*
 * Positive button handler for the quit dialog.
 */
package com.lantalia.videotomp3.fragment;

import android.content.DialogInterface;

/**
 * Yes on the quit dialog: cancels the running conversion and leaves.
 */
class QuitConfirmListener implements DialogInterface.OnClickListener{
	final ConvertFragment fragment;
	QuitConfirmListener(ConvertFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel comes first, so ffmpeg is told to stop before the activity goes away.
		this.fragment.encoder.cancel();
		this.fragment.getActivity().finish();
	}
}
