/*
 * Immutable value for one grid entry, holding the file's path, its name and an image resource id.
 */
package com.lantalia.videotomp3.model;

/**
 * An MP3 file shown in the track grid.
 */
public class Track {
	private final String path;
	private final String name;
	private final int imageResId;
	public Track(String path, String name, int imageResId){
		this.path = path;
		this.name = name;
		this.imageResId = imageResId;
	}
	public String getPath(){
		return this.path;
	}
	public String getName(){
		return this.name;
	}
}
