/*
 * Hosts the video-to-MP3 screen: it builds the idle and processing layouts, keeps the chosen
 * source path and save folder, and starts each conversion on its own thread running
 * ConvertRunnable. Progress and layout changes come back to the views through progressHandler.
 * ButtonClickListener, ProgressHandler and ConvertRunnable read and write its package-level fields
 * directly. onCreateView must run first, because it sets the views and the default save folder
 * that conversion depends on; startConversion then resets the estimate fields before every run.
 */
package com.lantalia.videotomp3.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.AppHelper;
import com.lantalia.ConverterFactory;
import com.lantalia.Mp3Encoder;
import com.lantalia.videotomp3.NothingSelectedSpinnerAdapter;

import java.io.File;

import tmn.util.UriPathResolver;
import video.to.mp3.R;

public class ConvertFragment extends Fragment {
	
	View rootView;
	AppHelper helper;
	Thread convertThread;
	private String saveDirectory;
	private String initialPath;
	private String initialDir;
	private boolean ready = false;

	Mp3Encoder encoder;
	private boolean awaitingDirPick;
	
	/**
	 * The encoder lives as long as the fragment; onCreateView only initializes it, and it is
	 * shared with the conversion thread and the abort button.
	 */
	public ConvertFragment(){
		this.encoder = new Mp3Encoder();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main,
				container, false);
		helper = ConverterFactory.create(getActivity().getApplicationContext());
		idleLayout = (LinearLayout) rootView.findViewById(R.id.idleLinearLayout);
		processingLayout = (LinearLayout) rootView.findViewById(R.id.processingLinearLayout);
		processingLayout.setVisibility(View.GONE);
		idleLayout.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.timeremaining_t).getBackground().setAlpha(160);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		this.awaitingDirPick = false;
		
		this.sourcePath = null;
		this.initialDir = null;
		File mp3StandardDir = new File(Environment.getExternalStorageDirectory(), getActivity().getPackageName());

		// The default save folder is a folder named after the app package on external storage,
		// created when missing; if it cannot be made, the public Music folder is used instead.
		if(mp3StandardDir.exists() || mp3StandardDir.mkdir()){
			defaultSaveDir = mp3StandardDir;
		}else{
			defaultSaveDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
		}
		
		// A folder chosen earlier and stored under "savedirectory" takes precedence over the
		// default.
		saveDirectory = prefs.getString("savedirectory", defaultSaveDir.getPath());
		
		rootView.findViewById(R.id.browseButton).setOnClickListener(buttonListener);
		this.rootView.findViewById(R.id.selectedFileDirectoryTextView).setOnClickListener(buttonListener);
		this.rootView.findViewById(R.id.convertButton).setOnClickListener(buttonListener);
		this.rootView.findViewById(R.id.abortButton).setOnClickListener(buttonListener);
		
		Spinner bitrateSpinner = (Spinner) this.rootView.findViewById(R.id.spinner1);
		String[] items = new String[] {getString(R.string.copybitrate), getString(R.string.lowbitrate), getString(R.string.mediumbitrate), getString(R.string.highbitrate) };
		ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_layout, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The stored bitrate "0" stands for copying the source bitrate, so it is shown with the
		// copy label; any other value, such as "128", becomes "128 Kbit/s".
		String sel = String.format("%s Kbit/s", prefs.getString("kbits", "0"));
		if(sel.equals("0 Kbit/s")){
			sel = getString(R.string.copybitrate);
		}
		bitrateSpinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.nothingsetlayout, R.layout.nothingsetlayoutdropdown, sel, getActivity().getApplicationContext()));
		bitrateSpinner.setOnItemSelectedListener(new BitrateSelectListener(this, prefs));

		// init receives a callback object so the encoder can report back to this fragment.
		encoder.init(new EncoderInitCallback(this));
		
		// a file handed over by another app is converted right away
		Intent startIntent = getActivity().getIntent();
		// Only an intent with a non-empty MIME type and a URI is treated as a file handed over by
		// another app; the URI is resolved to a file path as the picker's answer is.
		if(startIntent != null && startIntent.getType() != null && startIntent.getType().length() > 0 && startIntent.getData() != null){
			String path = UriPathResolver.resolve(startIntent.getData(), getActivity());
			if(path != null && path.length()>0){
				this.initialPath = path;
				this.sourcePath = this.initialPath;
				int lastSlash = this.initialPath.lastIndexOf('/');
				if(lastSlash!=-1){
					((TextView) rootView.findViewById(R.id.selectedFileDirectoryTextView)).setText(this.initialPath.substring(lastSlash+1));
					// initialDir keeps the folder part, e.g. "/sdcard/Movies" of
					// "/sdcard/Movies/clip.mp4".
					this.initialDir = this.initialPath.substring(0, lastSlash);
				}
				// performClick runs the same path as a tap on Convert, so the checks and layout
				// switch in ButtonClickListener apply to handed-over files too.
				rootView.findViewById(R.id.convertButton).performClick();
			}
		}
		return rootView;
	}
	@Override
	  public void onConfigurationChanged (Configuration newConfig){
	    super.onConfigurationChanged(newConfig);
	  }
	
	String sourcePath;
	LinearLayout idleLayout;
	LinearLayout processingLayout;
	/**
	 * Asks the media scanner to index the save folder so new MP3s show up in other apps.
	 */
	final void rescanMediaLibrary(){
		// The folder path is given with a trailing slash, and the listener is called when the scan
		// is done.
		MediaScannerConnection.scanFile(getActivity().getApplicationContext(), 
                new String[] { new File(saveDirectory).getAbsolutePath() + "/"}, 
                null, 
                new ScanCompleteListener(this));
	}
	
	/**
	 * lastMinutes and minutesReported keep the shown minutes from going up between averaged
	 * estimates; see ProgressHandler.
	 */
	long lastMinutes;
	boolean minutesReported;
	
	public void startConversion(){
		// defaultSaveDir is only set in onCreateView, so a call made before the view exists does
		// nothing.
		if(this.defaultSaveDir == null) return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int dotPosition = this.sourcePath.lastIndexOf('.');
		int slashPosition = this.sourcePath.lastIndexOf('/');
		// The output folder falls back to the external storage root when the stored one is gone,
		// and it always ends with a slash so a name can be appended.
		String outDir = prefs.getString("savedirectory", defaultSaveDir.getPath());
		if(!(new File(outDir)).exists()){
			outDir = Environment.getExternalStorageDirectory().getPath();
		}
		if(!outDir.endsWith("/")) outDir+="/";
		String fnPath = "";
		// Example: "/sdcard/Movies/clip.mp4" with outDir "/sdcard/pkg/" gives "/sdcard/pkg/clip".
		// Otherwise the whole file name, e.g. "clip" of "/sdcard/Movies/clip", is appended to outDir.
		if(slashPosition < dotPosition
				&& dotPosition != -1
				&& slashPosition !=-1
				&& dotPosition < this.sourcePath.length()
				&& slashPosition+1 < this.sourcePath.length()
				&& this.sourcePath.substring(slashPosition+1, dotPosition) != null
				&& this.sourcePath.substring(slashPosition+1, dotPosition).length() > 0){
			fnPath = outDir + this.sourcePath.substring(slashPosition+1, dotPosition);
		}else{
			fnPath = outDir + this.sourcePath.substring(slashPosition+1);
		}
		
		// pick a free name by appending a number when the target exists
		File f = new File(fnPath + ".mp3");
		if(f.exists()){
			// If "clip.mp3" exists, "clip1.mp3" to "clip999.mp3" are tried in order and the first
			// free number is added to the base name; if all are taken the base name is kept.
			for (int i = 1; i < 1000; i++) {
				f = new File(fnPath + Integer.toString(i) + ".mp3");
				if(!f.exists()){
					fnPath+=Integer.toString(i);
					break;
				}
			}
		}
		// All estimate state is cleared so ProgressHandler starts a fresh average for the new run.
		secondsAccum = 0;
		minutesAccum = 0;
		lastTickMillis = 0;
		tickCount = 0;
		lastProgress = 0.0f;
		lastMinutes = 0;
		minutesReported = false;
		// fnPath is passed without the extension; ConvertRunnable adds ".mp3" both for encoding
		// and for deleting an aborted file.
		convertThread = new Thread(new ConvertRunnable(this, fnPath));
		convertThread.start();
		TextView saveToView = (TextView) rootView.findViewById(R.id.savetoview);
		saveToView.setText(String.format(getString(R.string.savetodummy), fnPath + ".mp3"));
		saveToView.getBackground().setAlpha(160);
	}
	
	/**
	 * secondsAccum and minutesAccum sum estimates until 16 are in. lastTickMillis is 0 when the
	 * next progress message should only take a timestamp. tickCount counts estimates from 0 to 15.
	 */
	long secondsAccum = 0;
	long minutesAccum = 0;
	long lastTickMillis = 0;
	long tickCount = 0;
	float lastProgress = 0.0f;
	boolean unitsLoaded = false;
	/**
	 * timeFormats holds six formats loaded once on first use, indexed by whether the minutes and
	 * seconds are one or more.
	 */
	String[] timeFormats = new String[6];
	boolean darkTextApplied = false;
	
	File defaultSaveDir;
	
	
	/**
	 * The conversion thread changes views only through this handler; its message codes are handled
	 * in ProgressHandler.
	 */
	Handler progressHandler = new ProgressHandler(this);
	View.OnClickListener buttonListener = new ButtonClickListener(this);
	
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    // Both request codes need the returned intent, so a picker closed without one changes
	    // nothing.
	    if(data == null) return;
	    if(reqCode == 1 && resultCode == Activity.RESULT_OK) {
	    	String newDir = data.getStringExtra("ua.com.vassiliev.androidfilebrowser.directoryPathRet");
	    	
	    	// A directory result is kept only while a directory pick is awaited, and it is saved
	    	// under the same "savedirectory" key that conversions read.
	    	if(this.awaitingDirPick){
	    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    		this.saveDirectory = newDir;
	    		prefs.edit().putString("savedirectory", this.saveDirectory).commit();
	    	}
	    }
	    
	    if(reqCode == 2 && resultCode == Activity.RESULT_OK){
	    	
	    	// Request code 2 is the video picker opened by ButtonClickListener; the URI is turned
	    	// into a file path the encoder can open.
	    	this.initialPath = UriPathResolver.resolve(data.getData(), getActivity());
	    	this.sourcePath = this.initialPath;
	    	int lastSlash = this.initialPath.lastIndexOf('/');
			if(lastSlash!=-1){
				((TextView) rootView.findViewById(R.id.selectedFileDirectoryTextView)).setText(this.initialPath.substring(lastSlash+1));
				this.initialDir = this.initialPath.substring(0, lastSlash);
			}
	    	
	    }
	   super.onActivityResult(reqCode, resultCode, data);
	}

	/**
	 * Returns true when leaving is fine; while encoding it shows a quit dialog and returns false,
	 * leaving the decision to the dialog's yes button.
	 */
	public boolean canExit(){
		if(encoder.isConverting()){
			AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
			b.setTitle(R.string.quit);
			b.setMessage(R.string.doyouwantquit);
			b.setPositiveButton(R.string.confirm_yes, new QuitConfirmListener(this));
			b.setNegativeButton(R.string.confirm_no, null);
			b.create().show();
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// A conversion still running when the fragment is destroyed is asked to stop.
		if(this.convertThread != null && this.convertThread.isAlive()){
			encoder.cancel();
		}
	}
}
