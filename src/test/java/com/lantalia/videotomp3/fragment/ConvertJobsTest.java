/*
 * Robolectric tests that drive the convert screen end to end: picking a video, choosing a bitrate,
 * converting with JAVE's real ffmpeg, aborting, leaving, and the error dialogs. Each test starts
 * MainActivity and feeds it media that TestMedia makes in external storage. It then joins the
 * fragment's conversion thread before idling the main looper, so the result messages posted from
 * that thread run before the checks. Output lands in the video.to.mp3 folder that outDir names.
 */
package com.lantalia.videotomp3.fragment;

import static com.lantalia.videotomp3.fragment.TestMedia.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.videotomp3.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import video.to.mp3.R;
import ws.schild.jave.MultimediaObject;

@RunWith(RobolectricTestRunner.class)
public class ConvertJobsTest {
	/**
	 * The output folder the fragment writes MP3s into; tests check the files there by name.
	 */
	final File outDir = new File(Environment.getExternalStorageDirectory(), "video.to.mp3");
	/**
	 * The app's default preferences, where BitrateSelectListener stores kbits.
	 */
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the encoded file back with JAVE to learn its audio bitrate in bits per second.
	 */
	static int bitRate(File mp3) throws Exception {
		return new MultimediaObject(mp3).getInfo().getAudio().getBitRate();
	}

	@Test
	public void pickShowsTheNameOfAFileOrContentUri() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// A file URI shows its last path segment as the chosen name.
		pick(activity, R.id.browseButton, Uri.fromFile(new File("/sdcard/Movies/clip.mp4")));
		assertEquals("clip.mp4", text(activity, R.id.selectedFileDirectoryTextView));

		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, "holiday.mp4");
		Uri content = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		// Tapping the name text also opens the picker, which here is answered with a MediaStore
		// content URI.
		pick(activity, R.id.selectedFileDirectoryTextView, content);
		// the media store keeps the file as holiday-<number>.mp4
		String name = text(activity, R.id.selectedFileDirectoryTextView);
		assertTrue(name, name.matches("holiday-.+\\.mp4"));
	}

	@Test
	public void bitratePromptShowsTheSettingAndRowsStoreKbits() {
		prefs.edit().putString("kbits", "96").commit();
		Spinner spinner = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.spinner1);
		// With kbits 96 stored, the prompt row shows that setting as its label.
		assertEquals("96 Kbit/s", ((TextView) spinner.getSelectedView()).getText().toString());
		// Selecting row 3 stores 128.
		spinner.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("128", prefs.getString("kbits", null));
		// The prompt row leaves the stored value as it was.
		spinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("128", prefs.getString("kbits", null));
		// Row 1 is the same-as-source row, which stores 0.
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", prefs.getString("kbits", null));

		spinner = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.spinner1);
		// A new activity shows the stored 0 as the copy label in the prompt.
		assertEquals("Same as source", ((TextView) spinner.getSelectedView()).getText().toString());
	}

	@Test
	public void convertWritesTheMp3ShowsProgressAndResultAndTheScanReloadsTheGrid() throws Exception {
		// Three seconds of video with 64 kbit/s sound.
		File source = make("clip.mp4", VIDEO, SOUND);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		GridView grid = activity.findViewById(R.id.gridView);
		// Waits for the first, empty load so that the grid count checked below starts at 0.
		waitFor(() -> grid.getAdapter() != null);
		convert(activity, source);

		File mp3 = new File(outDir, "clip.mp3");
		// No kbits value is stored, and the MP3 keeps the source's 64000 bit/s.
		assertEquals(64000, bitRate(mp3));
		assertEquals("Converted successfully: " + mp3.getPath(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Saving to " + mp3.getPath(), text(activity, R.id.savetoview));
		// The progress bar and the percent label must agree on the last progress reached.
		int progress = ((ProgressBar) activity.findViewById(R.id.progconv)).getProgress();
		assertTrue(progress > 0);
		assertEquals(progress + "%", text(activity, R.id.percview));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.idleLinearLayout).getVisibility());
		// The keep-screen-on flag is cleared once the conversion ends.
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The scan is requested for the output folder, with a trailing slash.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(outDir.getPath() + "/"));

		assertEquals(0, grid.getAdapter().getCount());
		// The scan completion is delivered by hand; only after it does the grid hold the new
		// track.
		new ScanCompleteListener(convertFragment(activity)).onScanCompleted(outDir.getPath(), null);
		waitFor(() -> grid.getAdapter().getCount() == 1);

		prefs.edit().putString("kbits", "128").commit();
		// Converting the same source again with kbits 128 writes clip1.mp3 rather than overwriting
		// clip.mp3.
		convert(activity, source);
		assertEquals(128000, bitRate(new File(outDir, "clip1.mp3")));
	}

	@Test
	public void convertWithNothingChosenToastsAndStartsNothing() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.convertButton).performClick();
		assertEquals("No file selected", ShadowToast.getTextOfLatestToast());
		// No conversion thread was started.
		assertNull(convertFragment(activity).convertThread);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.idleLinearLayout).getVisibility());
	}

	/** Starts converting ten minutes of sound and returns once the encoder runs. */
	Thread startLongConversion(MainActivity activity) throws Exception {
		// Ten minutes of PCM sound at 128 kbit/s keeps ffmpeg busy long enough to be interrupted.
		prefs.edit().putString("kbits", "128").commit();
		Thread running = startConversion(activity, make("long.mkv", LONG));
		// Returns once encode has started, so the abort reaches a running conversion.
		waitFor(() -> convertFragment(activity).encoder.isConverting());
		return running;
	}

	@Test
	public void abortLeavesNoMp3AndNoDialog() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Thread running = startLongConversion(activity);
		activity.findViewById(R.id.abortButton).performClick();
		// Joins first so that the aborted result is posted before the looper runs it.
		running.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(outDir, "long.mp3").exists());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.idleLinearLayout).getVisibility());
		// An aborted conversion ends with no result dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aVideoHandedOverByAnotherAppAsFileOrContentUriIsConvertedAtOnce() throws Exception {
		File source = make("shared.mp4", VIDEO, SOUND);
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(source), "video/mp4");
		// An ACTION_VIEW intent with data makes the fragment convert on start, without a tap.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
		assertEquals("shared.mp4", text(activity, R.id.selectedFileDirectoryTextView));
		convertFragment(activity).convertThread.join();
		assertTrue(new File(outDir, "shared.mp3").exists());

		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, "handed.mp4");
		Uri content = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		// The media store row names a DATA path; copying the source there gives the content URI a
		// real file to resolve to.
		try (Cursor stored = activity.getContentResolver().query(content, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
			stored.moveToFirst();
			File copy = new File(stored.getString(0));
			copy.getParentFile().mkdirs();
			Files.copy(source.toPath(), copy.toPath());
		}
		activity = Robolectric.buildActivity(MainActivity.class, view.setDataAndType(content, "video/mp4")).setup().get();
		convertFragment(activity).convertThread.join();
		String name = text(activity, R.id.selectedFileDirectoryTextView);
		// The shown name is the stored file's name, so the expected MP3 name is derived from it.
		assertTrue(name, new File(outDir, name.replace(".mp4", ".mp3")).exists());

		activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW).setType("video/mp4")).setup().get();
		// An intent with a type but no data starts no conversion.
		assertNull(convertFragment(activity).convertThread);
	}

	@Test
	public void backAsksWhileConvertingAndLeavesWhenIdle() throws Exception {
		MainActivity idle = Robolectric.setupActivity(MainActivity.class);
		idle.onBackPressed();
		// When idle, back finishes the activity at once.
		assertTrue(idle.isFinishing());

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Thread running = startLongConversion(activity);
		ConvertFragment fragment = convertFragment(activity);
		// The screen is kept on while converting.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		activity.onBackPressed();
		// The negative button closes the dialog, and the conversion keeps running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertTrue(fragment.encoder.isConverting());

		activity.onBackPressed();
		// Yes cancels the encoder and finishes the activity; the aborted flag stays set after the
		// thread ends.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		running.join();
		assertTrue(fragment.encoder.isAborted());
	}

	@Test
	public void aNonMediaFileOrAVideoWithoutSoundEndsInItsErrorMessage() throws Exception {
		File junk = new File(Environment.getExternalStorageDirectory(), "junk.mp4");
		// Text bytes with a video suffix cannot be read, which gives code -1 and the can't-open
		// message.
		Files.write(junk.toPath(), "not a video".getBytes());
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		convert(activity, junk);
		assertEquals("Can't open file " + junk.getPath(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Video without sound gives code -9.
		convert(activity, make("mute.mp4", VIDEO));
		assertEquals("Can't find an audio stream", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
