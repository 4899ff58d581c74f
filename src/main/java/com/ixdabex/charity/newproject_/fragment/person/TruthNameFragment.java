/*
 * Edit screen for the real name. onCreateView inflates and scales the layout and injects the
 * annotated views, then init wires the back and save buttons and fills the field from
 * savePersonInfo. Saving hands the current text to changeInfor in the base class.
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
 * 更改真实姓名
 */
public class TruthNameFragment extends BaseEditFragment implements View.OnClickListener {
    @ViewInject(R.id.back_img)
    private ImageView back_img;//返回按钮
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.truth_name)
    private EditText truthName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_truename, container, false);
        AbViewUtil.scaleContentView((ViewGroup) view);
        // Injection must come before init, which uses the injected fields; running init first
        // would hit null views.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    private void init() {
        back_img.setOnClickListener(this);
        title.setText(getResources().getString(R.string.person_info_truename));
        save.setText(getResources().getString(R.string.change_tel_save));
        save.setOnClickListener(this);
        // Shows an empty field when userTrueName was never stored.
        truthName.setText(savePersonInfo.getString("userTrueName", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // Back closes the whole host activity, not only this fragment, and the typed text
                // is discarded.
                getActivity().finish();
                break;
            case R.id.save:
                // 类型 2：真实姓名，成功后 BaseEditFragment 保存 userTrueName 并关闭页面
                changeInfor(2, truthName.getText().toString());
                break;
        }
    }
}
