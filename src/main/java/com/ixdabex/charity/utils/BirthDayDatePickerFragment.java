package com.ixdabex.charity.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;

import java.util.Calendar;

/**
 * Birthday picker of the profile editor's second page (EditPersonalInfoFragmentSecond). The date
 * goes into that page's birth field, which the page sends when it is saved.
 */
public class BirthDayDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        TextView birth = (TextView) getActivity().findViewById(R.id.birth);
        birth.setText(year + "." + (month + 1) + "." + day);
    }
}
