/*
 * Fills a spinner with vehicles, one row per vehicle showing its name and imei. The closed spinner
 * and its open drop-down list differ only in the layout they pass to getRow, which does all the
 * filling.
 */
package com.application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.application.dakitrack.R;
import com.application.models.vehicle;

import java.util.List;

/**
 * Spinner adapter showing each vehicle's name and imei.
 */
public class SpinnerAdapter extends ArrayAdapter<vehicle> {
	private final LayoutInflater inflater;

	public SpinnerAdapter(Context context, List<vehicle> list) {
		super(context, R.layout.select_spinner_item, list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRow(R.layout.select_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getRow(R.layout.select_spinner_item_dropdown, position, convertView, parent);
	}

	/**
	 * Reuses the recycled row when the spinner passes one, and otherwise inflates the given layout
	 * unattached, since the spinner adds the row itself. Both layouts must hold the two text ids
	 * read below.
	 */
	private View getRow(int layout, int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		((TextView) view.findViewById(R.id.matricule_spinner_item)).setText(getItem(position).getName());
		((TextView) view.findViewById(R.id.imei_spinner_item)).setText(getItem(position).getImei());
		return view;
	}
}
