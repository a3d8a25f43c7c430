/*
 * Dialog button handler that closes the dialog it was clicked in and does nothing else.
 */
package com.lantalia.videotomp3.fragment;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener{
	final ResultDialogRunnable task;
	DismissListener(ResultDialogRunnable task){
		this.task = task;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
