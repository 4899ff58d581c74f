/*
 * Second page of the profile editor: fills its fields from the stored preferences, submits them to
 * the PersonalEdit endpoint, and stores the user data parsed from the reply back into those
 * preferences. View injection must happen before init, because init reads and wires the injected
 * views. The "continue" button sends a local "register" broadcast with state 3 and saves nothing.
 * userInfo holds whatever the last reply parsed to, and saveInfo copies it into the editor
 * inherited from BaseEditFragment. Analytics page start and end are paired in onResume and
 * onPause.
 */
package com.ixdabex.charity.fragment.editinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.UserInfoBean;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.BirthDayDatePickerFragment;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonalInfoFragmentSecond extends BaseEditFragment implements View.OnClickListener {
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.continue_)
    private Button continueBtn;
    @ViewInject(R.id.userTrueName)
    private EditText userTrueName;
    @ViewInject(R.id.height)
    private EditText height;
    @ViewInject(R.id.lovemusic)
    private EditText lovemusic;
    @ViewInject(R.id.lovefood)
    private EditText lovefood;
    @ViewInject(R.id.lovesports)
    private EditText lovesports;
    @ViewInject(R.id.lovemovie)
    private EditText lovemovie;
    @ViewInject(R.id.birth)
    private TextView birth;
    @ViewInject(R.id.birth_layout)
    private LinearLayout birthLayout;
    /**
     * Separate from the base class's private map; after getSaveInfo it points to the same object
     * returned by getParamsMap.
     */
    Map<String, String> paramsMap = new HashMap<String, String>();
    private UserInfoBean userInfo = new UserInfoBean();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_personal_info_second, container, false);
        // The cast requires the layout's root view to be a LinearLayout.
        AbViewUtil.scaleContentView((LinearLayout) view);
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    private void init() {
        submit.setText(getResources().getString(R.string.person_info2_save));
        submit.setOnClickListener(this);
        continueBtn.setText(getResources().getString(R.string.person_info2_continue));
        continueBtn.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        // Each field is filled only when its stored value is non-empty, so an absent or empty key
        // leaves the layout's default text in place.
        if(!TextUtils.isEmpty(savePersonInfo.getString("userTrueName", "")) && savePersonInfo.getString("userTrueName", "") != null){
            userTrueName.setText(savePersonInfo.getString("userTrueName", ""));
        }
        if(!TextUtils.isEmpty(savePersonInfo.getString("birthday", "")) && savePersonInfo.getString("birthday", "") != null){
            birth.setText(savePersonInfo.getString("birthday", ""));
        }
        if(!TextUtils.isEmpty(savePersonInfo.getString("height", "")) && savePersonInfo.getString("height", "") != null){
            height.setText(savePersonInfo.getString("height", ""));
        }
        if(!TextUtils.isEmpty(savePersonInfo.getString("lovefood", "")) && savePersonInfo.getString("lovefood", "") != null){
            lovefood.setText(savePersonInfo.getString("lovefood", ""));
        }
        if(!TextUtils.isEmpty(savePersonInfo.getString("lovemusic", "")) && savePersonInfo.getString("lovemusic", "") != null){
            lovemusic.setText(savePersonInfo.getString("lovemusic", ""));
        }
        if(!TextUtils.isEmpty(savePersonInfo.getString("lovesports", "")) && savePersonInfo.getString("lovesports", "") != null){
            lovesports.setText(savePersonInfo.getString("lovesports", ""));
        }
        if(!TextUtils.isEmpty(savePersonInfo.getString("lovemovie", "")) && savePersonInfo.getString("lovemovie", "") != null){
            lovemovie.setText(savePersonInfo.getString("lovemovie", ""));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the birthday row opens the date picker dialog.
            case R.id.birth_layout:
                System.out.println("birth_layout");
                showDatePickerFragemnt();
                break;
            case R.id.continue_:
                // State 3 is sent as the "state" extra of the "register" broadcast; whatever
                // listens for it decides what happens next.
                sendMext(3);
                break;
            case R.id.submit:
                getSaveInfo();
                break;
        }
    }

    /**
     * Starts from the signed base parameters and adds ac=editInfo2. Birthday is always sent, even
     * when empty; the other fields are sent only if their trimmed text is non-empty. Example:
     * height "  175 " is sent as "175", and a blank lovefood leaves that key out.
     */
    private void getSaveInfo() {
        paramsMap = getParamsMap();
        paramsMap.put("ac","editInfo2");
        paramsMap.put("birthday", birth.getText().toString().trim());
        if (!TextUtils.isEmpty(height.getText().toString().trim())) {
            paramsMap.put("height", height.getText().toString().trim());
        }
        try {
            if (!TextUtils.isEmpty(userTrueName.getText().toString().trim())) {
                // Free-text fields are URL-encoded as UTF-8; height is sent as entered, after
                // trimming.
                paramsMap.put("truename", URLEncoder.encode(userTrueName.getText().toString().trim(),"UTF-8"));
            }
            if (!TextUtils.isEmpty(lovefood.getText().toString().trim())) {
                paramsMap.put("lovefood",  URLEncoder.encode(lovefood.getText().toString().trim(),"UTF-8"));
            }
            if (!TextUtils.isEmpty(lovemusic.getText().toString().trim())) {
                paramsMap.put("lovemusic",  URLEncoder.encode(lovemusic.getText().toString().trim(),"UTF-8"));
            }
            if (!TextUtils.isEmpty(lovesports.getText().toString().trim())) {
                paramsMap.put("lovesports",  URLEncoder.encode(lovesports.getText().toString().trim(),"UTF-8"));
            }
            if (!TextUtils.isEmpty(lovemovie.getText().toString().trim())) {
                paramsMap.put("lovemovie",  URLEncoder.encode(lovemovie.getText().toString().trim(),"UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            System.out.println("url====" + Tools.getUrl("http://api.example/Personal/PersonalEdit.ashx",paramsMap));
        // Calls this class's own getParams; the base class's private one, which updates single
        // fields, is not involved.
        getParams(Tools.getUrl("http://api.example/Personal/PersonalEdit.ashx",paramsMap),getActivity());
    }
    private void getParams(String url,Context context){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("response===" + response);
                if (response != null) {
                    // userInfo is replaced by the parsed reply before success is checked.
                    userInfo = JsonUtils.praseJsonUser(response.toString());
                    try {
                        JSONObject jsonA = new JSONObject(response.toString());
                        // The toast needs both success "true" and an attached fragment, since
                        // getResources depends on the host activity.
                        if(jsonA.optString("success").equals("true") && getActivity() != null){
                            Toast.makeText(getActivity(),getResources().getString(R.string.save_success),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so stored values are overwritten from userInfo for any
                    // non-null reply, including one without success "true" or one whose JSON
                    // failed to parse.
                    saveInfo();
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

    /**
     * Writes the parsed bean into the same keys init reads, so the next time this view is created
     * it shows the server's values; commit writes synchronously.
     */
    private void saveInfo(){
        editor.putString("userTrueName",userInfo.getUserTrueName());
        editor.putString("birthday",userInfo.getBirthday());
        editor.putString("height",userInfo.getHeight());
        editor.putString("lovefood",userInfo.getLoveFood());
        editor.putString("lovemusic",userInfo.getLoveMusic());
        editor.putString("lovesports",userInfo.getLoveSports());
        editor.putString("lovemovie",userInfo.getLoveMovie());
        editor.commit();
    }

    private void showDatePickerFragemnt() {
        BirthDayDatePickerFragment fragment = new BirthDayDatePickerFragment();
        // Shown through the fragment manager with the tag "fragment".
        fragment.show(getFragmentManager(), "fragment");
    }

    /**
     * The broadcast stays in-process through LocalBroadcastManager; only receivers registered
     * there for the "register" action get it.
     */
    private void sendMext(int state) {
        Intent intent = new Intent("register");
        intent.putExtra("state", state);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("EditPersonalInfoFragmentSecond");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EditPersonalInfoFragmentSecond");
    }
}
