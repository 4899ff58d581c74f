/*
 * Lets the user pick one of three gender options, held as the codes "0", "1" and "2" in sex.
 * onCreateView checks the button that matches the saved "personalSex" value, and the RadioGroup
 * listener keeps sex in step with whichever button is checked. Save sends sex to changeInfor with
 * code 3, while back closes the activity.
 */
package com.ixdabex.charity.newproject_.fragment.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.editinfo.BaseEditFragment;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 更改 性别
 */
public class SexFragment extends BaseEditFragment implements View.OnClickListener {
    @ViewInject(R.id.back_img)
    private ImageView back_img;//返回按钮
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.mail)
    private RadioButton mail;
    @ViewInject(R.id.femail)
    private RadioButton femail;
    @ViewInject(R.id.secret)
    private RadioButton secret;
    /**
     * Stays "" until a button is checked; saving before then sends "".
     */
    private String sex = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_sex, container, false);
        AbViewUtil.scaleContentView((ViewGroup) view);
        ViewUtils.inject(this, view);
        // init registers the group listener before the saved value is restored below, so the
        // setChecked call fires it and sex already matches the stored choice.
        init();
        // No button is checked when the saved value is null or empty. "0" checks mail, "1" checks
        // femail, and any other value, such as "2", checks secret.
        if (savePersonInfo.getString("personalSex", "") != null && !savePersonInfo.getString("personalSex", "").equals("")) {
            if (savePersonInfo.getString("personalSex", "").equals("0")) {
                mail.setChecked(true);
            } else if (savePersonInfo.getString("personalSex", "").equals("1")) {
                femail.setChecked(true);
            } else {
                secret.setChecked(true);
            }
        }
        return view;
    }

    private void init() {
        back_img.setOnClickListener(this);
        title.setText(getResources().getString(R.string.person_info_sex));
        save.setText(getResources().getString(R.string.change_tel_save));
        save.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than mail or femail maps to "2", including -1, which RadioGroup
                // reports when its check is cleared.
                if (checkedId == R.id.mail) {
                    sex = "0";
                } else if (checkedId == R.id.femail) {
                    sex = "1";
                } else {
                    sex = "2";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                getActivity().finish();
                break;
            case R.id.save:
                // The value sent is whatever the listener last stored, so it reflects the most
                // recent check.
                changeInfor(3, sex);
                break;

        }
    }
}
