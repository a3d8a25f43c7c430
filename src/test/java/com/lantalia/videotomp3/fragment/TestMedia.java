/*
 * Builds real media files by running JAVE's bundled ffmpeg binary with lavfi sources, and gathers
 * the picker, convert and wait steps that the job tests repeat. make joins option arrays into one
 * ffmpeg command line. pick, startConversion and convert each build on the one before. waitFor
 * pumps the main looper while a background conversion runs.
 */
package com.lantalia.videotomp3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lantalia.videotomp3.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import video.to.mp3.R;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/**
 * Test media made with JAVE's own ffmpeg, and steps that tests share.
 */
final class TestMedia {
	/**
	 * Three seconds of ffmpeg's test pattern at 160x120 and 15 frames a second, as MPEG-4 video.
	 */
	static final String[] VIDEO = {"-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=15", "-c:v", "mpeg4"};
	/**
	 * Three seconds of a 440 Hz sine as MP3 at 64 kbit/s; a conversion that keeps the source
	 * bitrate yields 64000.
	 */
	static final String[] SOUND = {"-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-c:a", "libmp3lame", "-b:a", "64k"};
	/** Ten minutes of uncompressed sound: its conversion runs for seconds, long enough to interrupt. */
	static final String[] LONG = {"-f", "lavfi", "-i", "color=size=16x16:rate=1:duration=600", "-f", "lavfi", "-i", "sine=duration=600", "-c:v", "mpeg4", "-c:a", "pcm_s16le"};

	static File make(String name, String[]... parts) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// The -v error option keeps ffmpeg quiet, and -y overwrites a file left from an earlier
		// run.
		List<String> command = new ArrayList<>(Arrays.asList(new DefaultFFMPEGLocator().getExecutablePath(), "-v", "error", "-y"));
		for (String[] part : parts) command.addAll(Arrays.asList(part));
		// The output path goes last, after every input and codec option.
		command.add(file.getPath());
		// Fails the test when ffmpeg exits with anything but 0.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		return file;
	}

	static ConvertFragment convertFragment(MainActivity activity) {
		return (ConvertFragment) activity.getSupportFragmentManager().findFragmentById(R.id.convertFragment);
	}

	/** Answers the video picker that the given view opens with a file or content URI. */
	static void pick(MainActivity activity, int viewId, Uri answer) {
		activity.findViewById(viewId).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("video/*", picker.getType());
		// Delivers the answer as the picker's result, the way a real picker would.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(answer));
	}

	/** Picks the source and taps convert; returns the conversion's thread. */
	static Thread startConversion(MainActivity activity, File source) {
		pick(activity, R.id.browseButton, Uri.fromFile(source));
		activity.findViewById(R.id.convertButton).performClick();
		return convertFragment(activity).convertThread;
	}

	static void convert(MainActivity activity, File source) throws Exception {
		startConversion(activity, source).join();
		// Idles after the join so that the messages the conversion thread posted are handled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the UI thread's messages until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 20 ms sleep make up the ten-second limit.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
