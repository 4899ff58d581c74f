/*
 * Edits the user's phone number. The field is pre-filled from the saved "userphone" value, and
 * save passes the field text to changeInfor with code 7, while back closes the activity.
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

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.editinfo.BaseEditFragment;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 更改 手机号码
 */
public class NewTelFragment extends BaseEditFragment implements View.OnClickListener {
    @ViewInject(R.id.back_img)
    private ImageView back_img;//返回按钮
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.new_tel)
    private EditText new_tel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_tel, container, false);
        AbViewUtil.scaleContentView((ViewGroup) view);
        ViewUtils.inject(this, view);
        // init relies on the views that ViewUtils.inject has just bound.
        init();
        return view;
    }

    private void init() {
        back_img.setOnClickListener(this);
        title.setText(getResources().getString(R.string.shezhi_tv1));
        save.setText(getResources().getString(R.string.change_tel_save));
        // A null or empty saved number gives a blank field; otherwise the stored number is shown.
        new_tel.setText((savePersonInfo.getString("userphone", "") == null || savePersonInfo.getString("userphone", "").equals("")) ? "" :
                savePersonInfo.getString("userphone", ""));
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                getActivity().finish();
                break;
            case R.id.save:
                // The text is sent exactly as typed, without trimming, so surrounding spaces reach
                // changeInfor, unlike the address screen.
                changeInfor(7, new_tel.getText().toString());
                break;
        }
    }
}
