/*
 * Renders selectable vehicle rows and writes each row's check state back into its vehicle. Every
 * newly inflated row gets two listeners, and both find their vehicle through the checkbox's tag
 * rather than a captured position. When the list view recycles a row, re-tagging the checkbox in
 * getView is enough to point both listeners at the new vehicle. Tapping the checkbox or anywhere
 * on the row updates the same selected flag.
 */
package com.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.dakitrack.R;
import com.application.models.vehicle;

import java.util.List;

public class InteractiveArrayAdapterVehicles extends ArrayAdapter<vehicle> {
	private final List<vehicle> list;
	private final Activity context;

	public InteractiveArrayAdapterVehicles(Context context, List<vehicle> list) {
		super(context, R.layout.select_vehicles_item, list);
		this.context = (Activity) context;
		this.list = list;
	}

	static class ViewHolder {
		protected TextView imei;
		protected TextView maticule;
		protected RelativeLayout relativeLayoutItem;
		/**
		 * Tagged with the vehicle this row currently shows, and both listeners read that tag.
		 */
		protected CheckBox checkbox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.select_vehicles_item, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.relativeLayoutItem = (RelativeLayout) view.findViewById(R.id.relativeLayoutItem);
			viewHolder.maticule = (TextView) view.findViewById(R.id.matricule_item);
			viewHolder.imei = (TextView) view.findViewById(R.id.imei_item);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkBox_Item);
			viewHolder.checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Also fires when getView calls setChecked, which is why the tag must be
					// updated before that call.
					vehicle element = (vehicle) viewHolder.checkbox.getTag();
					element.setSelected(buttonView.isChecked());
				}
			});
			// Toggles the checkbox when the user taps anywhere on the row. The explicit
			// setSelected repeats what the checkbox listener already does when the state changes.
			viewHolder.relativeLayoutItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					vehicle element = (vehicle) viewHolder.checkbox.getTag();
					if (viewHolder.checkbox.isChecked()) {
						viewHolder.checkbox.setChecked(false);
						element.setSelected(false);
					}
					else if (!viewHolder.checkbox.isChecked()) {
						viewHolder.checkbox.setChecked(true);
						element.setSelected(true);
					}
				}
			});
			view.setTag(viewHolder);
			viewHolder.checkbox.setTag(list.get(position));
		}
		else {
			view = convertView;
			((ViewHolder) view.getTag()).checkbox.setTag(list.get(position));
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.maticule.setText(list.get(position).getName());
		holder.imei.setText(list.get(position).getImei());
		// Runs after the tag is set, so the change listener this call may trigger writes the
		// vehicle's own value back to it. It does not alter the vehicle this row showed before
		// being recycled.
		holder.checkbox.setChecked(list.get(position).isSelected());
		// Unsubscribed vehicles get a disabled checkbox.
		holder.checkbox.setEnabled(list.get(position).isSubscribed());
		return view;
	}
}
