/*
 * Runs one encode on a background thread. It keeps the screen on, encodes the source into
 * outputBase plus ".mp3" at the stored bitrate, and removes a partial file after an abort. It then
 * turns the encoder's result code into a message shown on the main thread. Screen flags and
 * layouts are changed only through the fragment's progressHandler, so this thread never touches
 * views itself.
 */
package com.lantalia.videotomp3.fragment;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.io.File;

import video.to.mp3.R;

class ConvertRunnable implements Runnable{
	final ConvertFragment fragment;
	final String outputBase;
	ConvertRunnable(ConvertFragment fragment, String outputBase){
		this.fragment = fragment;
		this.outputBase = outputBase;
	}
	public void run() {
		// Code 15 keeps the screen on. It is cleared by 10 after a shown result, and after -14 and
		// unknown codes, which show none.
		this.fragment.progressHandler.sendEmptyMessage(15);
		PowerManager.WakeLock wl = null;
		// Platforms below HONEYCOMB_MR2 also take a screen wake lock; the same version check
		// guards the release, so the lock is released exactly when it was taken.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
			PowerManager pm = (PowerManager)this.fragment.getActivity().getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"VideoToMp3WakeLock");
			wl.acquire();
		}
		// The "kbits" preference is parsed as an integer; "0", the default, is the value the
		// spinner labels as copying the source bitrate.
		int result = this.fragment.encoder.encode(this.fragment.sourcePath, this.outputBase + ".mp3", Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).getString("kbits", "0")));
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
			wl.release();
		}
		// An aborted run can leave an incomplete file behind, which is deleted here.
		if(this.fragment.encoder.isAborted()){
			File out = new File(this.outputBase + ".mp3");
			if(out.exists()){
				out.delete();
			}
		}
		// A fragment that has left its activity (rotation, leaving) has no screen for the result.
		if(this.fragment.getActivity() == null) return;
		String message;
		// 0 means success and -1 to -13 map to error messages; -14 and unknown codes show no
		// dialog, restore the idle layout and let the screen turn off.
		switch (result) {
		case 0:
			message = String.format(this.fragment.getString(R.string.convsuccess), this.outputBase + ".mp3");
			// Only a successful result triggers a media scan of the save folder.
			this.fragment.rescanMediaLibrary();
			break;
		case -1:
			message = String.format(this.fragment.getString(R.string.cantopenfile),this.fragment.sourcePath);
			break;
		case -2:
			message = this.fragment.getString(R.string.cantreadstreaminfo);
			break;
		case -3:
			message = this.fragment.getString(R.string.erroropendecoder);
			break;
		case -4:
			message = this.fragment.getString(R.string.cantfindcodectofile);
			break;
		case -5:
			message = this.fragment.getString(R.string.cantopenencodercodec);
			break;
		case -6:
			message = this.fragment.getString(R.string.cantcreatestream);
			break;
		case -7:
			message = this.fragment.getString(R.string.cantopenoutfile);
			break;
		case -8:
			message = this.fragment.getString(R.string.cantfinddecoder);
			break;
		case -9:
			message = this.fragment.getString(R.string.cantfindaudiostream);
			break;
		case -10:
			message = this.fragment.getString(R.string.cantfindencoder);
			break;
		case -11:
			message = this.fragment.getString(R.string.cantcreatebuffer);
			break;
		case -12:
			message = this.fragment.getString(R.string.errorwriteframe);
			break;
		case -13:
			message = this.fragment.getString(R.string.errorencodeaudio);
			break;
		case -14:
			// Message 5 restores the idle layout directly, since no dialog will do it.
			fragment.progressHandler.sendEmptyMessage(5);
			fragment.progressHandler.sendEmptyMessage(10);
			return;
		default:
			this.fragment.progressHandler.sendEmptyMessage(5);
			this.fragment.progressHandler.sendEmptyMessage(10);
			return;
		}
		// The dialog must be built on the main thread; ResultDialogRunnable also restores the idle
		// layout after showing it.
		this.fragment.getActivity().runOnUiThread(new ResultDialogRunnable(this, message));
		this.fragment.progressHandler.sendEmptyMessage(10);
	}
};
