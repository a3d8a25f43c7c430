/*
 * Shows the files of the app's package folder on external storage as a grid of tracks, loaded on a
 * background thread through TrackLoader. A context menu offers play, share, delete and cancel for
 * one track. selectedPosition holds the grid position the menu acts on, and -1 means none.
 */
package com.lantalia.videotomp3.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lantalia.videotomp3.adapter.FileListAdapter;
import com.lantalia.videotomp3.model.Track;

import java.io.File;
import java.util.ArrayList;

import video.to.mp3.R;

public class TrackGridFragment extends Fragment{
	
	ArrayList<Track> tracks;
	GridView gridView;
	FileListAdapter adapter;
	
	final ArrayList<Track> scanTracks(){
		// The folder is the same package-named folder ConvertFragment uses as its default save
		// location, created here if missing.
		File path = new File(Environment.getExternalStorageDirectory(), getActivity().getPackageName() );
		if(!path.exists()) path.mkdir();
		File[] files = path.listFiles(new AudioFileFilter(this)) ;
		tracks = new ArrayList<Track>();
		// listFiles returns null when the folder cannot be listed, which yields an empty track
		// list.
		if(files == null) return tracks;
		for (File file : files) {
			tracks.add(new Track(file.getAbsolutePath(), file.getName(), R.drawable.sound_track));
		}
		return tracks;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.fragment_grid, container, false);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		startLoading();
		gridView.setOnItemClickListener(new TrackClickListener(this));
		registerForContextMenu(gridView);
		return rootView;
	}
	
	public void startLoading(){
		new Thread(new TrackLoader(this)).start();
	}
	
	/**
	 * Must hold a valid position before a menu item is chosen; every branch of the menu handler
	 * sets it back to -1.
	 */
	int selectedPosition = -1;
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean skip = false;
    	// Without a selected position nothing is done and the base class handles the item.
    	if(selectedPosition != -1){
	    	switch (item.getItemId()) {
			case 0:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Play and share pass a file URI built from the track path and let the user pick
				// an app from a chooser.
				intent.setDataAndType(Uri.parse("file://"+adapter.getTrack(selectedPosition).getPath()), "audio/*");
				startActivity(Intent.createChooser(intent,null));
				skip = true;
				this.selectedPosition = -1;
				break;
			case 1:
				Intent sendIntent = new Intent();   
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+adapter.getTrack(selectedPosition).getPath()));
				sendIntent.setType("audio/*");
				skip = true;
				startActivity(Intent.createChooser(sendIntent, "Share Mp3"));
				this.selectedPosition = -1;
				break;
			case 2:
				File file = new File(adapter.getTrack(selectedPosition).getPath());
				// The grid entry is removed only after an existing file is deleted;
				// notifyDataSetChanged redraws because the adapter shares this list.
				if(file.exists()){
					file.delete();
					adapter.removeItem(selectedPosition);
					adapter.notifyDataSetChanged();
				}
				skip = true;
				this.selectedPosition = -1;
				break;
				
			case 3:
				this.selectedPosition = -1;
				break;
			default:
				this.selectedPosition = -1;
				break;
			}
    	}
		// Play, share and delete report the item as consumed; cancel and unknown ids go to the
		// base class.
		if(!skip) return super.onContextItemSelected(item);
    	return true;
    }
	
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderTitle(getString(R.string.menu_title));
    	// Item ids 0 to 3 are the cases handled in onContextItemSelected, so the ids here must
    	// match them.
    	menu.add(0,0,0, getString(R.string.play_track));
		menu.add(0,1,0, getString(R.string.share_track));
		menu.add(0,2,0, getString(R.string.delete_track));
		menu.add(0,3,0, getString(R.string.cancel));
    }
    

	
}
