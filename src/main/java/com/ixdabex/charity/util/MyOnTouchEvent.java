/*
 * Touch listener that tints the register-account text red while it is pressed and gray on release
 * or cancel, and leaves any other view unchanged.
 */
package com.ixdabex.charity.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;

public class MyOnTouchEvent implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int id = v.getId();
		v.getResources().getColorStateList(R.color.red);
		v.getResources().getColorStateList(R.color.white);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			switch (id) {
			case R.id.register_account_tv:
				// findViewById on a view that has the matching id returns that view itself.
				TextView register_account_tv = (TextView) v.findViewById(R.id.register_account_tv);
				register_account_tv.setTextColor(v.getResources().getColor(R.color.red));
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			switch (id) {
			case R.id.register_account_tv:
				TextView register_account_tv = (TextView) v.findViewById(R.id.register_account_tv);
				register_account_tv.setTextColor(v.getResources().getColor(R.color.gray));
				break;
			default:
				break;
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}

}
