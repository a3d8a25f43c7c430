/*
 * Shows each Track of a list as a grid cell with a shortened name. The row layout is inflated once
 * and then reused through a holder kept in the view's tag. The list handed to the constructor is
 * also the list the base ArrayAdapter draws from, so removeItem followed by notifyDataSetChanged
 * updates what is shown.
 */
package com.lantalia.videotomp3.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalia.videotomp3.model.Track;

import java.util.ArrayList;

import video.to.mp3.R;

public class FileListAdapter extends ArrayAdapter {

	private int layoutResId;
	private ArrayList<Track> items = new ArrayList<Track>();
	private Context context;
	
	public FileListAdapter(Context context, int layoutResourceId, ArrayList<Track> data) {
		super(context, layoutResourceId, data);
		layoutResId = layoutResourceId;
		this.context = context;
		items = data;
		
	}
	
	public Track getTrack(int position){
		return items.get(position);
	}
	
	public void removeItem(int position){
		items.remove(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			// The context is cast to Activity, so the adapter must be built with an Activity, as
			// TrackLoader does.
			LayoutInflater inflater = ((Activity) this.context)
					.getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) row.findViewById(R.id.text);
			// Storing the holder in the tag lets a recycled row skip findViewById on later calls.
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		Track track = items.get(position);
		String fileName = track.getName();
		// Names longer than 11 characters are cut to 11 and get "..": "holiday_recording.mp3"
		// shows as "holiday_rec..".
		if (fileName.length() > 11) {
			fileName = fileName.substring(0, 11) + "..";
		}
		holder.textView.setText(fileName);

		return row;
	}
	
	/**
	 * Returns the Track at pos, so getItem and getTrack give callers the same object.
	 */
	@Override
	public Object getItem(int pos){
		return getTrack(pos);
	}

}
