/*
 * Runs on the main thread and applies the conversion thread's messages to the fragment's views.
 * Message 3 updates the progress bar, the percentage and the time-remaining estimate, 5 returns to
 * the idle layout, and 15 and 10 set and clear keep-screen-on. The estimate state lives in the
 * fragment's fields, which startConversion resets before each run.
 */
package com.lantalia.videotomp3.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import video.to.mp3.R;

class ProgressHandler extends Handler{
		final ConvertFragment fragment;
		ProgressHandler(ConvertFragment fragment){
			this.fragment = fragment;
		}
		
	public void handleMessage(Message msg) { 
		if(msg.what == 3){
			
			ProgressMessage progressMsg = (ProgressMessage) msg.obj;
			final TextView percentView = (TextView) this.fragment.rootView.findViewById(R.id.percview);
			ProgressBar progBar = (ProgressBar) this.fragment.rootView.findViewById(R.id.progconv);
			TextView timeRemainingView = (TextView) this.fragment.rootView.findViewById(R.id.timeremaining);
			// Messages alternate between taking a timestamp and computing an estimate against it,
			// because lastTickMillis is set back to 0 after each estimate; one estimate therefore
			// comes from every two progress messages.
			if(this.fragment.lastTickMillis == 0){
				this.fragment.lastTickMillis = System.currentTimeMillis();	
			}else{
				int timeMillisDelta = (int) (System.currentTimeMillis() - this.fragment.lastTickMillis);
				float progressDelta = progressMsg.progress - this.fragment.lastProgress;
				float ticksPerSecond = 1000f / timeMillisDelta;
				float progressPerSecond = ticksPerSecond * progressDelta;
				float progressRemaining = 1.0f - progressMsg.progress;
				// Example: progress moving from 0.40 to 0.42 in 500 ms is 0.04 per second, so the
				// 0.58 still left takes 14.5 s, rounded to 15, which gives 0 minutes and 15
				// seconds.
				float totalSecondsRemaining = progressRemaining / progressPerSecond;
				int totalSecondsRemainingInt = Math.round(totalSecondsRemaining);
				int seconds = totalSecondsRemainingInt % 60;			     
				int minutes    = totalSecondsRemainingInt / 60; 
				this.fragment.secondsAccum+=seconds;
				this.fragment.minutesAccum+=minutes;
				// the remaining time shown is the average over 16 estimates
				if(this.fragment.tickCount == 15){
					
					if(!this.fragment.unitsLoaded){
						this.fragment.unitsLoaded = true;
						this.fragment.timeFormats[0] = this.fragment.getString(R.string.formatminssecs);
						this.fragment.timeFormats[1] = this.fragment.getString(R.string.formatminsecs);
						this.fragment.timeFormats[2] = this.fragment.getString(R.string.formatminssec);
						this.fragment.timeFormats[3] = this.fragment.getString(R.string.formatminsec);
						this.fragment.timeFormats[4] = this.fragment.getString(R.string.formatsecs);
						this.fragment.timeFormats[5] = this.fragment.getString(R.string.formatsec);
					}
					// Seconds and minutes are averaged separately with integer division, e.g. 16
					// estimates summing to 200 seconds give 12.
					int secondsRemaining = (int) (this.fragment.secondsAccum/16);
					int minutesRemaining = (int) (this.fragment.minutesAccum/16);
					// A new value is shown only when the minutes are not above the last accepted
					// value, so the display does not jump up; until then the "unknown" text set at
					// start stays.
					if(minutesRemaining <= this.fragment.lastMinutes){
						this.fragment.lastMinutes = minutesRemaining;
						if(minutesRemaining==0){
							// Index 5 is used for one second or less, 4 for more.
							int index = 5;
							if(secondsRemaining > 1) index--;
							timeRemainingView.setText(String.format(this.fragment.timeFormats[index], secondsRemaining));
						}else{
							// With minutes, index 0 is more than one minute and more than one
							// second, 1 is one minute and more than one second, 2 is more than one
							// minute and at most one second, 3 is one minute and at most one
							// second; e.g. 2 min 30 s uses 0.
							int index = 3;
							if(minutesRemaining > 1){
								index--;
								if(secondsRemaining>1) index -= 2;
							}else{
								if(secondsRemaining>1) index -= 2;
							}
							timeRemainingView.setText(String.format(this.fragment.timeFormats[index], minutesRemaining, secondsRemaining));
						}
					}else{
						if(!this.fragment.minutesReported){
							// The first nonzero minute average is taken as the starting point
							// without being shown, since lastMinutes starts at 0 and any minutes
							// would otherwise never pass the check.
							if(this.fragment.lastMinutes == 0){
								this.fragment.lastMinutes = minutesRemaining;
								this.fragment.minutesReported = true;
							}
						}
					}
					this.fragment.tickCount = 0;
					this.fragment.secondsAccum = 0;
					this.fragment.minutesAccum = 0;
				}else{
					this.fragment.tickCount++;
				}
				
				this.fragment.lastTickMillis = 0;
			}
			this.fragment.lastProgress = progressMsg.progress;
			
			int percent = (int) (100.0f * progressMsg.progress);
			// The percentage text turns dark once past the halfway mark, and the flag keeps this
			// to one change per run.
			if(percent >= 50 && !this.fragment.darkTextApplied){
				((TextView) this.fragment.rootView.findViewById(R.id.percview)).setTextColor(Color.rgb(20, 20, 20));
				this.fragment.darkTextApplied = true;
			}
			progBar.setProgress((int) (progressMsg.progress * 100.0f));
			percentView.setText(String.format("%d%%", (int)(progressMsg.progress * 100.0f)));
		}else if(msg.what == 5){
			this.fragment.processingLayout.setVisibility(View.GONE);
			this.fragment.idleLayout.setVisibility(View.VISIBLE);
		}else if(msg.what == 15){
			this.fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else if(msg.what == 10){
			this.fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	};
};
