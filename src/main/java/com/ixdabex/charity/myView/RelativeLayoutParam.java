/*
 * Builds RelativeLayout params with full width and wrap-content height, then sets the height to
 * the text1 dimension converted from pixels back to a dp count.
 */
package com.ixdabex.charity.myView;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ixdabex.charity.activity.R;

/**
 * RelativeLayout 参数设置类
 *
 */
public class RelativeLayoutParam {
	private void params(Context context){
		RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// getDimension returns pixels, so dividing by density gives dp. For example, 24dp at
		// density 2 is 48px, and 48 / 2 = 24.
		imagebtn_params.height=(int) (context.getResources().getDimension(
				R.dimen.text1) / context.getResources()
				.getDisplayMetrics().density);

	}
}
