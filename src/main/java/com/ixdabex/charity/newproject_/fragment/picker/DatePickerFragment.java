/*
 * Shows a date picker that starts on today's date and sends the chosen date to the server as a
 * profile change. onCreateDialog sets up the request queue and the "loginInfo" preferences before
 * the dialog exists, and later steps depend on both. When the user confirms, onDateSet formats the
 * date and passes it to changeInfor. changeInfor builds signed parameters and getParams posts
 * them. On success the birthday is written to the edit-info screen's text field and saved in
 * preferences.
 */
package com.ixdabex.charity.newproject_.fragment.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.fragment.editinfo.EditPersonalInfoFragmentFirst;
import com.ixdabex.charity.tools.Tools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Reused for every request: changeInfor clears it and fills it again, so its values always
     * belong to the latest date set.
     */
    private Map<String, String> paramsMap = new HashMap<>();


    protected RequestQueue requestQueue;

    /**
     * Static, so one Volley queue is built from the application context the first time a dialog is
     * created. Every later instance uses the same queue.
     */
    private static RequestQueue sharedQueue;

    private SharedPreferences saveLoginPre;
    private SharedPreferences.Editor editor;


    /**
     * Sets up the queue and the preferences editor here because the response listener needs both.
     * The dialog opens on the device's current year, month and day.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        requestQueue = sharedQueue;

        saveLoginPre = getActivity().getSharedPreferences("loginInfo",
                Context.MODE_PRIVATE);
        editor = saveLoginPre.edit();
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        int month_;
        // Calendar months count from zero, so index 0 becomes 1. Month index 0 with day 5 gives
        // "<year>.1.5", with no zero padding.
        month_ = month + 1;
        String data_ = new StringBuilder(String.valueOf(year)).append(".").append(month_)
                .append(".").append(day).toString();

        // The 4 is sent unchanged as the "type" parameter of the edit request.
        changeInfor(4, data_);

    }


    /**
     * Returns the stored "userId". If none is stored, each call makes a new random id with a "yk:"
     * prefix, and that id is not saved.
     */
    private String getUserId() {
        String userid = saveLoginPre.getString("userId", "");
        if (userid.equals("")) {
            userid = "yk:" + UUID.randomUUID();
        }
        System.out.println("userId==" + userid);
        return userid;
    }


    @Override
    public void onStop() {
        super.onStop();
        requestQueue.cancelAll(getActivity());
    }

    /**
     * Builds the query for the "useredit" action from the type, user id and value, then hands the
     * full URL to getParams.
     */
    private void changeInfor(int type, String value) {
        String userId = getUserId();
        paramsMap.clear();
        paramsMap.put("ac", "useredit");
        paramsMap.put("type", type + "");
        paramsMap.put("userid", userId);
        paramsMap.put("value", value);
        // The signature covers only the user id plus a constant key, not the value. It is hashed
        // with Tools.MD5 on the next line.
        String md5 = userId + Contant.MD5KEY;// MD5加密
        System.out.println("zxzxx" + value);
        md5 = Tools.MD5(md5);
        paramsMap.put("md5", md5);

        getParams(Tools.getUrl("http://appapi2.charity.example/" + Contant.CHANGERINFOR, paramsMap), getActivity(), value);

        System.out.println("请求地址为：=========="
                + Tools.getUrl("http://appapi2.charity.example/" + Contant.CHANGERINFOR, paramsMap));
    }


    /**
     * Sends a POST with no JSON body, so every parameter travels in the URL query string. The
     * value is captured so the success branch can show and store exactly what was sent.
     */
    private void getParams(String url, final Context context, final String value) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST
                , url,
                null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    System.out.println("用户信息修改的结果是：" + response.toString());
                    try {
                        JSONObject jsonA = new JSONObject(response.toString());
                        // Success is decided only by the string field "success" being "true". A
                        // missing field or any other value shows the server's "message" in a
                        // toast.
                        if (jsonA.optString("success").equals("true")){


                            // Writes to a static view field on the edit-info fragment. commit
                            // saves "birthday" synchronously.
                            EditPersonalInfoFragmentFirst.new_birth.setText(value);
                            editor.putString("birthday", value);
                            editor.commit();
                        }else {
                            Toast.makeText(context,jsonA.optString("message"),Toast.LENGTH_LONG).show();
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
                // Network or HTTP failures only log the error and show a generic failure toast, so
                // the UI keeps its old value.
                Toast.makeText(context, R.string.VOLLORY_FAULT, Toast.LENGTH_LONG).show();
            }
        });


        requestQueue.add(jsonObjectRequest);

    }


}
