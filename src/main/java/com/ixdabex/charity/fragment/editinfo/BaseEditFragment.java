/*
 * Sends single-field profile edits to the server with Volley and, on success, copies the new value
 * into the login SharedPreferences and closes the host activity. onCreate opens those preferences
 * and their editor, which subclasses also use to read and write stored profile data. getParamsMap
 * and changeInfor both clear and refill one shared map, so a map returned from getParamsMap is
 * overwritten by the next call to either. changeInfor signs and posts the edit, and getParams
 * handles the reply.
 */
package com.ixdabex.charity.fragment.editinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.leftmenu.EditPersonalInfoActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.fragment.BaseFragment;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEditFragment extends BaseFragment {
    /**
     * One map instance reused by every request this class builds; callers that keep the returned
     * reference see later calls change it.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    /**
     * Null until onCreate runs; subclasses write through it and must call commit for changes to
     * persist.
     */
    protected SharedPreferences.Editor editor;
    protected SharedPreferences savePersonInfo;
    private MyPreference preference;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        preference=new MyPreference(getActivity());
        savePersonInfo=preference.getSaveLoginPre();
        editor=savePersonInfo.edit();
    }
    /**
     * Returns the base signed parameters: charityid, uid, and an md5 of organization id + user id
     * + key hashed by Tools.MD5. Subclasses add their own keys to the same map.
     */
    protected Map<String, String> getParamsMap() {
        paramsMap.clear();
        paramsMap.put("charityid", Contant.organizationId);
        String userId = getUserId();
        paramsMap.put("uid", userId);
        // request signature
        String md5 = Contant.organizationId + userId + Contant.MD5KEY;
        md5 = Tools.MD5(md5);
        paramsMap.put("md5", md5);

        return paramsMap;
    }
    /**
     * flag picks the server-side field and the preference key updated on success (see getParams).
     * The signature here covers only user id + key.
     */
    protected void changeInfor(final int flag, final String value) {
        paramsMap.clear();
        paramsMap.put("ac", "useredit");
        paramsMap.put("type", flag + "");
        paramsMap.put("userid", getUserId());
        try {
            // If encoding fails, the "value" key is left out and the request is still sent.
            paramsMap.put("value", URLEncoder.encode(value,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String md5 = getUserId() + Contant.MD5KEY;
        System.out.println("zxzxx" + value);
        md5 = Tools.MD5(md5);
        paramsMap.put("md5", md5);
        // The raw value, not the URL-encoded one, is passed on so that the stored preference keeps
        // the readable text.
        getParams(Tools.getUrl("http://api.example/" + Contant.CHANGERINFOR, paramsMap), getActivity(), value, flag);
        System.out.println("请求地址为：==========" + Tools.getUrl("http://api.example/" + Contant.CHANGERINFOR, paramsMap));
    }

    private void getParams(String url, Context context, final String value, final int type) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    System.out.println("用户信息修改的结果是：" + response.toString());
                    try {
                        JSONObject jsonA = new JSONObject(response.toString());
                        // Only the string "true" in "success" counts as success; any other value
                        // shows the server's "message" as a toast.
                        if (jsonA.optString("success").equals("true")) {
                            // Type mapping: 1 nickname, 2 userTrueName, 3 personalSex, 6
                            // userAddress, 7 userphone; 5 opens EditPersonalInfoActivity; any
                            // other type only finishes. Example: changeInfor(2, "Li") stores "Li"
                            // under userTrueName and then closes the activity.
                            if(type == 1){
                                editor.putString("nickname", value);
                                editor.commit();
                            }else if(type == 2){
                                editor.putString("userTrueName",value);
                                editor.commit();
                            }else if(type == 3){
                                editor.putString("personalSex",value);
                                editor.commit();
                            }else if(type == 5 && getActivity() != null){
                                jumpAC(EditPersonalInfoActivity.class);
                            }else if (type == 6){
                                editor.putString("userAddress",value);
                                editor.commit();
                            }else if (type == 7){
                                editor.putString("userphone",value);
                                editor.commit();
                            }
                            // Runs after every successful type, including 5 after jumpAC, and is
                            // skipped if the fragment is detached.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }

                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), jsonA.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network or HTTP error only dismisses the dialog; preferences are untouched.
                dismissDilaog();
            }
        });
        // requestQueue comes from BaseFragment.
        requestQueue.add(jsonObjectRequest);
    }
}
