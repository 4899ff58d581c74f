/*
 * Third page of the profile editor. Its submit button only shows a toast and closes the host
 * activity. The email row opens a non-cancelable dialog whose two buttons just dismiss it. The
 * education row posts a signed "dic" request for the EducationalStatus type and stores the parsed
 * entries in dicList. It extends BaseFragment directly, so it has no preference editor and changes
 * no stored profile data.
 */
package com.ixdabex.charity.fragment.editinfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.DicBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.fragment.BaseFragment;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditPersonalInfoFragmentThree extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.person_info_email)
    private LinearLayout personInfoEmail;
    @ViewInject(R.id.education_layout)
    private LinearLayout educationLayout;

    /**
     * Created anew on each tap of the email row; the two buttons below are looked up from it each
     * time.
     */
    private Dialog updateEmailDialog;
    private Button emailCancle;
    private Button emailSure;

    /**
     * Cleared and refilled for every education request.
     */
    private Map<String, String> eduMap = new HashMap<>();
    /**
     * Replaced as a whole by each non-null reply; it starts empty.
     */
    private List<DicBean> dicList = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_personal_info_three, container, false);
        AbViewUtil.scaleContentView((LinearLayout) view);
        ViewUtils.inject(this, view);
        submit.setOnClickListener(this);
        personInfoEmail.setOnClickListener(this);
        submit.setText(getResources().getString(R.string.person_info3_save));
        educationLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog buttons share this switch because getEmailDialog registers this fragment
            // as their listener; the dialog exists whenever they can be clicked.
            case R.id.email_cancle:
                updateEmailDialog.dismiss();
                break;
            case R.id.email_sure:
                updateEmailDialog.dismiss();
                break;
            case R.id.person_info_email:
                getEmailDialog();
                break;
            case R.id.education_layout:
                getEducation();
                break;
            case R.id.submit:
                // No request is sent here; earlier pages have already saved their own data.
                Toast.makeText(getActivity(),"编辑完成",Toast.LENGTH_LONG).show();
                getActivity().finish();
                break;
        }
    }

    /**
     * The signature is user id + key hashed by Tools.MD5, and "type" selects which dictionary the
     * server returns.
     */
    private void getEducation() {
        eduMap.clear();
        eduMap.put("ac","dic");
        eduMap.put("uid", getUserId());
        String md5 = getUserId() + Contant.MD5KEY;
        md5 = Tools.MD5(md5);
        eduMap.put("md5", md5);
        eduMap.put("type","EducationalStatus");
        postEduParams(Tools.getUrl("http://api.example/Personal/MyApply.ashx",eduMap),getActivity(),1);
    }

    private void postEduParams(String url, Context context,int flag){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("response===" + response);
                if (response != null) {
                    // A null reply leaves the previous list in place; errors only print a stack
                    // trace.
                    dicList = JsonUtils.parseJsonDic(response.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void getEmailDialog() {
        updateEmailDialog = new Dialog(getActivity(), R.style.dialog);
        // Not cancelable, so the back key and outside taps do not close it; only its two buttons
        // do.
        updateEmailDialog.setCancelable(false);
        updateEmailDialog.setContentView(R.layout.dialog_change_email);
        updateEmailDialog.show();
        // findViewById returns these buttons only after setContentView has set the layout.
        emailCancle = (Button) updateEmailDialog.findViewById(R.id.email_cancle);
        emailCancle.setOnClickListener(this);
        emailSure = (Button) updateEmailDialog.findViewById(R.id.email_sure);
        emailSure.setOnClickListener(this);
    }
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("EditPersonalInfoFragmentThree");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EditPersonalInfoFragmentThree");
    }
}
