/*
 * Renders each alert as a row in a list. getView inflates the alerts_item layout only when no
 * recycled row is offered, caches the row's text views in a ViewHolder stored as the row's tag,
 * and then fills those views from the alert at the given position.
 */
package com.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.dakitrack.R;
import com.application.models.alert;

import java.util.List;
import java.util.Locale;

public class InteractiveArrayAdapterAlert extends ArrayAdapter<alert> {
	private final List<alert> list;
	private final Activity context;

	public InteractiveArrayAdapterAlert(Context context, List<alert> list) {
		super(context, R.layout.alerts_item, list);
		this.context = (Activity) context;
		this.list = list;
	}

	/**
	 * Holds the row's looked-up views so that a recycled row skips the findViewById calls.
	 */
	static class ViewHolder {
		protected TextView type;
		protected TextView maticule;
		protected TextView date;
		protected RelativeLayout relativeLayoutItem;
		protected TextView number;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.alerts_item, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.type = (TextView) view.findViewById(R.id.type);
			viewHolder.number = (TextView) view.findViewById(R.id.number_item);
			viewHolder.maticule = (TextView) view.findViewById(R.id.matricule_item);
			viewHolder.date = (TextView) view.findViewById(R.id.date_item);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		// The number shown is the zero-based list position, so the first row shows "0".
		holder.number.setText("" + position);
		String type = list.get(position).getType();
		// Uppercases only the first character, so "speed" becomes "Speed". The type must be
		// non-null and non-empty, because substring(0, 1) throws on an empty string.
		holder.type.setText(type.substring(0, 1).toUpperCase(Locale.getDefault()) + type.substring(1));
		holder.maticule.setText(list.get(position).getMaticule());
		holder.date.setText(list.get(position).getDate());
		Log.i("Information position", list.get(position).getState() + "");
		return view;
	}
}
