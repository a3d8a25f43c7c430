/*
 * Hosts the convert and track grid fragments from activity_main and routes the back key through
 * the convert fragment.
 */
package com.lantalia.videotomp3;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lantalia.videotomp3.fragment.ConvertFragment;

import video.to.mp3.R;

/**
 * The start: the convert part above the track grid.
 */
public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	/**
	 * Back leaves only when ConvertFragment allows it; while converting it asks first.
	 */
	@Override
	public void onBackPressed() {
		// When canExit is false the activity stays open; the quit dialog's Yes button later
		// finishes it through QuitConfirmListener.
		if(((ConvertFragment) getSupportFragmentManager().findFragmentById(R.id.convertFragment)).canExit()){
			super.onBackPressed();
		}
	}
}
