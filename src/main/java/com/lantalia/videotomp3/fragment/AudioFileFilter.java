/*
 * File filter used when listing the track folder.
 */
package com.lantalia.videotomp3.fragment;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the MP3 files of the track folder.
 */
class AudioFileFilter implements FileFilter{
	final TrackGridFragment fragment;
	AudioFileFilter(TrackGridFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean accept(File file) {
		// The suffix check is case-sensitive, so SONG.MP3 is rejected; directories are rejected
		// whatever their name.
		return file.isFile() && file.getName().endsWith(".mp3");
	}
}
