/*
 * Shows the conversion result in a dialog on the main thread, then sends message 5 so the progress
 * layout gives way to the idle layout.
 */
package com.lantalia.videotomp3.fragment;

import android.app.AlertDialog;

import video.to.mp3.R;

class ResultDialogRunnable implements Runnable{
	final ConvertRunnable task;
	final String message;
	ResultDialogRunnable(ConvertRunnable task, String message){
		this.task = task;
		this.message = message;
	}
	@Override
	public void run() {
		AlertDialog.Builder b = new AlertDialog.Builder(this.task.fragment.getActivity());
		b.setMessage(this.message).setPositiveButton(R.string.ok, new DismissListener(this));
		AlertDialog dialog = b.create();
		// Touching outside the dialog does not close it, so the OK button is the way to dismiss
		// it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		this.task.fragment.progressHandler.sendEmptyMessage(5);
	}
	
};
