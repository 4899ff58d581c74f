/*
 * Edits the user's address. The field is pre-filled from the saved "userAddress" value, and save
 * passes the trimmed text to changeInfor with code 6, while back closes the activity.
 * savePersonInfo and changeInfor come from BaseEditFragment.
 */
package com.ixdabex.charity.newproject_.fragment.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.editinfo.BaseEditFragment;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改 地址
 */
public class NewAddressFragment extends BaseEditFragment implements View.OnClickListener {
    @ViewInject(R.id.back_img)
    private ImageView back_img;//返回按钮
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.save)
    private TextView save;
    protected RetryPolicy retryPolicy;
    @ViewInject(R.id.new_address)
    private EditText new_address;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_address, container, false);
        AbViewUtil.scaleContentView((ViewGroup) view);
        ViewUtils.inject(this, view);
        // init reads the injected views, so it has to run after ViewUtils.inject.
        init();
        return view;
    }

    private void init() {
        back_img.setOnClickListener(this);
        title.setText(getResources().getString(R.string.new_nickname_tv3));
        save.setText(getResources().getString(R.string.change_tel_save));
        retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
        // A null or empty saved value leaves the field blank; any other saved text is shown as it
        // is.
        new_address.setText((savePersonInfo.getString("userAddress", "") == null
                || savePersonInfo.getString("userAddress", "").equals("")) ? "" :
                savePersonInfo.getString("userAddress", ""));

        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                getActivity().finish();
                break;
            case R.id.save:
                // trim removes only leading and trailing whitespace, so "  abc  " is sent as "abc"
                // and an all-space entry is sent as "". There is no check for empty input before
                // the call.
                changeInfor(6, new_address.getText().toString().trim());
                break;
        }
    }
}
