/*
 * Opens a date dialog on today's date. Once the user confirms, the picked day is formatted into
 * the text view given through setDateToTextView. That view must be set before the dialog is shown,
 * or the pick is dropped.
 */
package com.torranor.utilities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that writes the picked date into its TextView as "dd-MM-yyyy".
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private TextView dateTextView;

	public void setDateToTextView(TextView textView) {
		dateTextView = textView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// The dialog's month is zero-based, as Calendar's is, so it is passed on unchanged: month
		// 1, day 7 becomes "07-02" in the text.
		calendar.set(year, month, day);
		if (dateTextView != null) {
			dateTextView.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(calendar.getTime()));
		}
	}
}
