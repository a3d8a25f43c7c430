/*
 * Robolectric check that a freshly started MainActivity shows the idle convert layout, hides the
 * processing layout and contains the track grid.
 */
package com.lantalia.videotomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.to.mp3.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsIdleConvertLayoutAndTrackGrid() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.idleLinearLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.processingLinearLayout).getVisibility());
		// findViewById returns null when the layout lacks the grid, so this proves the grid was
		// inflated.
		assertNotNull((GridView) activity.findViewById(R.id.gridView));
	}
}
