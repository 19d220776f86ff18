/*
 * Opens a 24-hour time dialog on the current time and writes the confirmed hour and minute into
 * the text view set through setTimeToTextView. If no view has been set, the pick is dropped.
 */
package com.torranor.utilities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time picker that writes the picked time into its TextView as "HH:mm".
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	private TextView timeTextView;

	public void setTimeToTextView(TextView textView) {
		timeTextView = textView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (timeTextView != null) {
			// Both fields are zero-padded to two digits, so hour 7 and minute 5 become "07:05".
			timeTextView.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
		}
	}
}
