/*
 * Lets a Spinner show a prompt instead of a real choice by putting a prompt row in front of
 * another adapter's rows. Every position-based call shifts the position by one before asking the
 * wrapped adapter. Row 0 is built from one of the two given layouts and filled with the prompt
 * text.
 */
package com.lantalia.videotomp3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Wraps a spinner adapter with an extra row 0 that shows a prompt; rows 1..n are the wrapped
 * rows 0..n-1.
 */
public class NothingSelectedSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
	private final SpinnerAdapter adapter;
	private final int layout;
	private final int dropdownLayout;
	private final String prompt;
	private final LayoutInflater inflater;

	public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int layout, int dropdownLayout, String prompt, Context context){
		this.adapter = adapter;
		this.layout = layout;
		this.dropdownLayout = dropdownLayout;
		this.prompt = prompt;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// An empty wrapped adapter still gives one row, the prompt.
		return this.adapter.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Example: position 3 asks the wrapped adapter for its row 2.
		return position == 0 ? this.prompt : this.adapter.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// The id -1 marks the prompt row.
		return position == 0 ? -1 : this.adapter.getItemId(position - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// wrapped rows get no convertView: it may be a prompt row
		return position == 0 ? promptView(this.layout, parent) : this.adapter.getView(position - 1, null, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return position == 0 ? promptView(this.dropdownLayout, parent) : this.adapter.getDropDownView(position - 1, null, parent);
	}

	private View promptView(int layoutResId, ViewGroup parent){
		// Both layouts need a TextView as their root, or the cast fails; attach is false because
		// the spinner adds the returned view itself.
		TextView view = (TextView) this.inflater.inflate(layoutResId, parent, false);
		view.setText(this.prompt);
		return view;
	}
}
