/*
 * Handles the conversion screen's buttons by view id. Abort stops a running encode. Convert checks
 * the chosen file, switches the screen to its progress layout and hands over to the fragment's
 * startConversion. Any other view opens a video picker. The listener works directly on the
 * fragment's package-level fields, so the fragment keeps the state and this listener only drives
 * it.
 */
package com.lantalia.videotomp3.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import video.to.mp3.R;

class ButtonClickListener implements View.OnClickListener{
	final ConvertFragment fragment;
	ButtonClickListener(ConvertFragment fragment){
		this.fragment = fragment;
	}
	public void onClick(View v) {
		if(v.getId() == R.id.abortButton){
			if(this.fragment.convertThread != null && this.fragment.convertThread.isAlive()){
				// Cancelling asks the encoder to stop; the short sleep gives the conversion thread
				// time to react before its reference is dropped.
				this.fragment.encoder.cancel();
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					
				}
				this.fragment.convertThread = null;
			}
			// Message 5 restores the idle layout even when no conversion was running.
			this.fragment.progressHandler.sendEmptyMessage(5);
		}else if(v.getId() == R.id.convertButton){
			// The button is drawn pressed for 80 ms, which also covers the performClick that
			// ConvertFragment issues for a file handed over by another app.
			v.setPressed(true);
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			v.setPressed(false);
			if(this.fragment.sourcePath == null || this.fragment.sourcePath.length() == 0){
				Toast.makeText(this.fragment.getActivity(), "No file selected", Toast.LENGTH_LONG).show();
				return;
			}
			File file = new File(this.fragment.sourcePath);
			// A path to a file that does not exist is dropped without a message, unlike an empty
			// path, which shows a toast.
			if(!file.exists()) return;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
			int dotPosition = this.fragment.sourcePath.lastIndexOf('.');
			int slashPosition = this.fragment.sourcePath.lastIndexOf('/');
			String outDir = prefs.getString("savedirectory", new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).getPath());
			if(!(new File(outDir)).exists()){
				outDir = Environment.getExternalStorageDirectory().getPath();
			}
			if(!outDir.endsWith("/")) outDir+="/";
			String fnPath = "";
			if(slashPosition < dotPosition
					&& dotPosition != -1
					&& slashPosition !=-1
					&& dotPosition < this.fragment.sourcePath.length()
					&& slashPosition+1 < this.fragment.sourcePath.length()
					&& this.fragment.sourcePath.substring(slashPosition+1, dotPosition) != null
					&& this.fragment.sourcePath.substring(slashPosition+1, dotPosition).length() > 0){
				fnPath = outDir + this.fragment.sourcePath.substring(slashPosition+1, dotPosition);
			}
			this.fragment.idleLayout.setVisibility(View.GONE);
			this.fragment.processingLayout.setVisibility(View.VISIBLE);
			((TextView) this.fragment.rootView.findViewById(R.id.timeremaining)).setText(R.string.unknown);
			this.fragment.rootView.findViewById(R.id.timeremaining).getBackground().setAlpha(160);
			((ProgressBar) this.fragment.rootView.findViewById(R.id.progconv)).setProgress(0);
			this.fragment.rootView.findViewById(R.id.abortButton).setEnabled(true);
			((TextView) this.fragment.rootView.findViewById(R.id.percview)).setText("0%");
			((TextView) this.fragment.rootView.findViewById(R.id.percview)).setTextColor(Color.WHITE);
			// Resetting this lets ProgressHandler switch the percentage text to dark again once
			// the new run reaches 50%.
			this.fragment.darkTextApplied = false;
			this.fragment.startConversion();
			
		}else{
			// The picker's answer returns to ConvertFragment.onActivityResult under request code
			// 2, where it becomes the source path.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("video/*");
			this.fragment.startActivityForResult(intent, 2);
		}
		
	}
};
