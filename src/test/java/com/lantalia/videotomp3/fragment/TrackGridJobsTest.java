/*
 * Robolectric tests for the track grid: which files it lists, how long names are cut, the Play,
 * Share, Delete and Cancel menu, and a late load or scan after the activity is destroyed. open
 * creates empty files in the output folder before starting the activity, so the grid's first load
 * sees them. choose goes through the tap, the dialog and the item click the way a user would.
 */
package com.lantalia.videotomp3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lantalia.videotomp3.MainActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import video.to.mp3.R;

@RunWith(RobolectricTestRunner.class)
public class TrackGridJobsTest {
	final File dir = new File(Environment.getExternalStorageDirectory(), "video.to.mp3");
	ActivityController<MainActivity> controller;
	MainActivity activity;
	GridView grid;

	void open(String... names) throws Exception {
		dir.mkdirs();
		// Empty files are enough, since the grid filters by name only.
		for (String name : names) new File(dir, name).createNewFile();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		grid = activity.findViewById(R.id.gridView);
		// The grid gets its adapter only after the folder is loaded, so the checks wait for it.
		TestMedia.waitFor(() -> grid.getAdapter() != null);
	}

	/** Taps the track at the position and chooses the menu row. */
	void choose(int position, int row) {
		grid.performItemClick(null, position, 0);
		// Idles so that the context menu opened by the tap is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridListsTheMp3sOnlyWithLongNamesCut() throws Exception {
		open("song.mp3", "a_very_long_title.mp3", "notes.txt");
		assertEquals(2, grid.getAdapter().getCount());
		// Measure and layout create the child views so that their texts can be read.
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 1000);
		String[] shown = new String[2];
		for (int i = 0; i < 2; i++) shown[i] = ((TextView) grid.getChildAt(i)).getText().toString();
		// Sorted because the folder listing order is not fixed.
		Arrays.sort(shown);
		// Example: a_very_long_title.mp3 keeps its first 11 characters plus two dots, while
		// song.mp3 is short enough to stay whole.
		assertEquals("[a_very_long.., song.mp3]", Arrays.toString(shown));
	}

	@Test
	public void tapATrackToPlayShareDeleteOrCancel() throws Exception {
		open("song.mp3");
		String uri = "file://" + new File(dir, "song.mp3").getAbsolutePath();
		grid.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Track", menu.getTitle().toString());
		String rows = "";
		for (int i = 0; i < menu.getAdapter().getCount(); i++) rows += menu.getAdapter().getItem(i) + " ";
		assertEquals("Play Share Delete Cancel ", rows);

		menu.clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The play and share intents arrive wrapped in a chooser and are read from its
		// EXTRA_INTENT.
		Intent play = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.parse(uri), play.getData());
		assertEquals("audio/*", play.getType());

		choose(0, 1);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.parse(uri), share.getParcelableExtra(Intent.EXTRA_STREAM));

		choose(0, 3);
		// Cancel, at row 3, starts nothing and keeps the track.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, grid.getAdapter().getCount());

		choose(0, 2);
		// Delete removes the file, and the grid reloads without it.
		assertFalse(new File(dir, "song.mp3").exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void aScanThatEndsAfterTheScreenIsGoneDoesNothing() throws Exception {
		open();
		TrackGridFragment fragment = (TrackGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.trackGridFragment);
		ConvertFragment convert = TestMedia.convertFragment(activity);
		// Tearing down first leaves the fragments without an activity; the test passes if neither
		// call throws.
		controller.pause().stop().destroy();
		new TrackLoader(fragment).run();
		new ScanCompleteListener(convert).onScanCompleted(dir.getPath(), null);
	}
}
