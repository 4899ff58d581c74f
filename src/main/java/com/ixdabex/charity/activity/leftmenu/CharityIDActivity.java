/*
 * Shows the signed-in user's charity card screen. onCreate sets the title and fills the avatar and
 * user name from saved login preferences, then calls getCharityCard, which adds the fixed "ac"
 * value and the user id to imageMap and builds the request URL. getParams then POSTs that URL
 * through the Volley queue. On success, the "url" field of the response's "data" object is loaded
 * into cardImage. The back button closes the screen through finishAc, and onResume and onPause
 * report the screen to the Umeng analytics agent.
 */
package com.ixdabex.charity.activity.leftmenu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityIDActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_img)
    private ImageView backImg;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.userName)
    private TextView userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(
                getApplicationContext()).onAppStart();// 推送
        getRootView(R.layout.charity_id2);
        backImg.setOnClickListener(this);
        title.setText(getResources().getString(R.string.left_fragment_title5));
        // The avatar is loaded only when a non-empty "userPic" is saved; otherwise head keeps the
        // image the layout gives it.
        if (!TextUtils
                .isEmpty(myPreference.getSaveLoginPre().getString("userPic", ""))
                && myPreference.getSaveLoginPre().getString("userPic", "") != null) {
            imageLoader.displayImage(myPreference.getSaveLoginPre().getString(
                    "userPic", ""), head, options_small, animateFirstListener);
        }
        System.out.println("userName==" +myPreference.getSaveLoginPre().getString("username",""));
        // Same rule for the name: an empty saved "username" leaves the TextView's layout text in
        // place.
        if(!TextUtils.isEmpty(myPreference.getSaveLoginPre().getString("username",""))&&myPreference.getSaveLoginPre().getString("username","")!=null) {
            userName.setText(myPreference.getSaveLoginPre().getString("username",""));
        }
        // The argument is the base address; getCharityCard appends the "Personal/MyApply.ashx"
        // path to it.
        getCharityCard("http://api.example/");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finishAc();
                break;
            default:
                break;
        }
    }
    @ViewInject(R.id.my_scancard)
    private ImageView cardImage;

    /**
     * Kept as a field, so each call to getCharityCard overwrites the same two keys, "ac" and
     * "uid", instead of adding new entries.
     */
    private Map<String ,String> imageMap = new HashMap<>();
    /**
     * Tools.getUrl combines the base-plus-path address with the entries of imageMap; the URL is
     * built a second time only for the log line.
     */
    private void getCharityCard(String without_url) {
        imageMap.put("ac", "userinfo");
        imageMap.put("uid", getUserId_2());
        getParams(
                Tools.getUrl(without_url + "Personal/MyApply.ashx", imageMap), this);
        System.out.println("公益名片:"+ Tools.getUrl(without_url + "Personal/MyApply.ashx", imageMap));
    }

    private void getParams(String url2, Context context2) {
        // The JSON body is null, so every parameter travels in url2 alone. Volley delivers both
        // listeners on the main thread, which lets them touch cardImage directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url2, null, new
                Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // A missing or non-object "data" gives null from optJSONObject,
                                // and the card image is then left unchanged. A missing "url" gives
                                // the empty string from optString.
                                JSONObject jsonObject_ = new JSONObject(response.toString());
                                JSONObject jsonB = jsonObject_.optJSONObject("data");
                                if (jsonB != null) {
                                    imageLoader.displayImage(jsonB.optString("url"), cardImage, options,
                                            animateFirstListener);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, and the card area stays as the layout
                // draws it.
                error.printStackTrace();
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }
    @Override
    public void onResume() {
        super.onResume();
        // 移动统计平台
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
