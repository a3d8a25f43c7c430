/*
 * Checks the time-left label that ProgressHandler derives from progress message 3, calling
 * handleMessage directly and moving Robolectric's clock between reports.
 */
package com.lantalia.videotomp3.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Message;
import android.widget.TextView;

import com.lantalia.videotomp3.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import video.to.mp3.R;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that ProgressHandler reads Robolectric's clock
@Config(instrumentedPackages = "com.lantalia.videotomp3.fragment")
public class ProgressHandlerTest {
	/**
	 * Fields are built anew for each test, so every test starts from a fresh activity and handler.
	 */
	ConvertFragment fragment = TestMedia.convertFragment(Robolectric.setupActivity(MainActivity.class));
	TextView timeLeft = (TextView) fragment.rootView.findViewById(R.id.timeremaining);

	/** 16 estimates: each a pair of reports 0.49 then 0.5, tickMillis apart, so 1 % takes tickMillis. */
	void estimates(long tickMillis) {
		for (int i = 0; i < 16; i++) {
			report(0.49f);
			ShadowSystemClock.advanceBy(Duration.ofMillis(tickMillis));
			report(0.5f);
		}
	}

	void report(float progress) {
		fragment.progressHandler.handleMessage(Message.obtain(null, 3, new ProgressMessage(progress)));
	}

	@Test
	public void timeLeftIsShownAfterABaselineAndNeverRisesInMinutes() {
		estimates(1800);
		// The first 16 estimates only set a baseline and show nothing.
		assertEquals("", timeLeft.getText().toString());
		estimates(1800);
		// Each pair moves 1 % in 1.8 s, so the 50 % left takes 90 s, shown as 1 minute 30 seconds.
		assertEquals("1 minute 30 seconds", timeLeft.getText().toString());
		estimates(3000);
		// At 3 s per 1 % the estimate would be 150 s, yet the shown value does not rise.
		assertEquals("1 minute 30 seconds", timeLeft.getText().toString());
		estimates(100);
		// At 0.1 s per 1 %, the 50 % left gives 5 seconds.
		assertEquals("5 seconds", timeLeft.getText().toString());
	}
}
