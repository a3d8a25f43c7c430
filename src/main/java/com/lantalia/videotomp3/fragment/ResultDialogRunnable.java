package com.lantalia.videotomp3.fragment;

import android.support.v7.app.t;
import android.support.v7.app.u;

import video.to.mp3.R;

/**
 * Shows the conversion result; it runs on the UI thread because it creates views.
 */
class ResultDialogRunnable implements Runnable{
	final ConvertRunnable task;
	final String message;
	ResultDialogRunnable(ConvertRunnable fragment, String message){
		this.task = fragment;
		this.message = message;
	}
	@Override
	public void run() {
		u b = new u(this.task.fragment.getActivity());
		b.b(this.message).a(R.string.ok, new DismissListener(this));
		t s = b.b();
		// Touching outside the dialog does not close it.
		s.setCanceledOnTouchOutside(false);
		s.show();
		// Restores the idle layout once the dialog is shown.
		this.task.fragment.progressHandler.sendEmptyMessage(5);
	}
	
};
