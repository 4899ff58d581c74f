/*
 * Second level of the area picker. It reads the parent code ("areaCode") and the bundle from the
 * host activity's intent, lists that code's child areas, and on a pick adds the city code and name
 * to the bundle and opens City_3Activity. The request chain is the same as in CityFragment:
 * getAreaData builds the hashed query, postParameter checks the network, getCityParams sends a
 * POST with a 10 s timeout and one retry, and praseJsonCity fills mCityList and sets a new
 * MyAdapter. Selections write into the shared intent and bundle fields, which are handed on to the
 * next screen.
 */
package com.ixdabex.charity.newproject_.fragment.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.AreaBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.fragment.editinfo.BaseEditFragment;
import com.ixdabex.charity.newproject_.activity.person.City_3Activity;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所属城市
 */
public class City_2Fragment extends BaseEditFragment implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * The bundle sent by the previous screen, holding the province code and name; each city pick
     * adds its own entries to this same object.
     */
    private Bundle bundle;
    /**
     * Reused for every pick, so repeated selections overwrite the same extras.
     */
    private Intent intent = new Intent();

    @ViewInject(R.id.back_img)
    private ImageView back;// 返回键
    @ViewInject(R.id.title)
    private TextView title;// 标题
    @ViewInject(R.id.save)
    private TextView save;// 保存
    @ViewInject(R.id.listView1)
    private ListView listView1;

    private List<AreaBean> mCityList;

    protected RetryPolicy retryPolicy;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_city, container, false);
        AbViewUtil.scaleContentView((ViewGroup) view);
        ViewUtils.inject(this, view);
        init();
        // Must be read before any pick, because the selection listener writes into this bundle.
        bundle = getActivity().getIntent().getBundleExtra("bundle");
        customProgressDialog.show();
        // The parent code comes from the "areaCode" extra set by the previous level, so this list
        // shows that area's children.
        getAreaData("http://api.sample-charity.example/", getActivity().getIntent().getStringExtra("areaCode"), view);
        return view;
    }

    private void init() {
        inflater = LayoutInflater.from(getActivity());
        // Volley retry policy: 10 s timeout, one retry, backoff multiplier 1.0, so both attempts
        // wait 10 s.
        retryPolicy = new DefaultRetryPolicy(10 * 1000, 1, 1.0f);
        back.setOnClickListener(this);
        title.setText(getResources().getString(R.string.person_info_city));
        save.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    //获取地区
    private void getAreaData(String url_pre, String areaCode, View parent) {
        Map<String, String> map = new HashMap<String, String>();
        String userid = getUserId();
        map.put("uid", userid);
        map.put("ac", "arealist");
        map.put("parentcode", areaCode);
        map.put("city", locationCity);
        map.put("language", language);
        map.put("charityId", Contant.organizationId);
        // Hash input order is organizationId, userid, key; any change to the order or the parts
        // changes the md5 value.
        String md5 = Contant.organizationId + userid + Contant.MD5KEY;
        md5 = Tools.MD5(md5);
        map.put("md5", md5);
        String url = Tools.getUrl(url_pre + "Personal/PersonalEdit.ashx", map);
        postParameter(url, getActivity(), parent);
        System.out.println("获取地区==" + Tools.getUrl("http://api.sample-charity.example/Personal/PersonalEdit.ashx", map));
    }

    private void postParameter(String url, Context context, View parent) {
        // Without a network a toast is shown and the dialog shown in onCreateView is dismissed.
        if (!Tools.getNetworkState(context)) {
            dismissDilaog();
            Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
            return;
        } else {
            getCityParams(url, context, parent);
        }
    }

    private void getCityParams(String url, Context context, final View parent) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissDilaog();
                // Reparsed from text because praseJsonCity and JsonUtils.getAreaList take a JSON
                // string.
                praseJsonCity(jsonObject.toString(), parent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                dismissDilaog();
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    private void praseJsonCity(String json, View parent) {
        try {
            JSONObject jsonA = new JSONObject(json);
            // A missing "success" key throws JSONException, which is caught below; a boolean true
            // also reads as "true" through getString.
            if (jsonA.getString("success").equals("true")) {
                mCityList = JsonUtils.getAreaList(json);
                // A fresh adapter resets index to -1, so a reload shows nothing checked.
                listView1.setAdapter(new MyAdapter());
            } else {
                Toast.makeText(getActivity(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Position of the checked row, or -1 for none; it is set only when the user checks a row.
         */
        private int index = -1;

        @Override
        public int getCount() {
            return mCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.new_city_item, parent, false);
                convertView.setTag(holder);
                AbViewUtil.scaleContentView((LinearLayout) convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The RadioButton is looked up again on every bind, so the holder only carries it
            // within this call.
            holder.cityName = (RadioButton) convertView.findViewById(R.id.cityName);
            holder.cityName.setText(mCityList.get(position).getAreaName());
            // The listener is detached while the checked state is restored, so rebinding does not
            // run it.
            holder.cityName.setOnCheckedChangeListener(null);
            if (index == position) {
                holder.cityName.setChecked(true);
            } else {
                holder.cityName.setChecked(false);
            }
            // Attached only after the checked state is restored, so the listener runs only when
            // the user taps a row.
            holder.cityName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Any check navigates, including a re-check of the row already selected;
                    // unchecking does nothing.
                    if (isChecked) {
                        index = position;
                        notifyDataSetChanged();
                        // The code this screen was opened with becomes "provinceCode", and the
                        // picked child becomes "areaCode", so the next screen lists the picked
                        // city's children. For example, opened with code P, picking city C sends
                        // provinceCode P and areaCode C.
                        intent.putExtra("provinceCode", getActivity().getIntent().getStringExtra("areaCode"));
                        intent.putExtra("areaCode", mCityList.get(position).getAreaCode());
                        // Writes into the bundle received from the previous screen, so the next
                        // screen gets both the province entries and the city entries in one
                        // bundle.
                        bundle.putString("cityCode", mCityList.get(position).getAreaCode());
                        bundle.putString("cityName", mCityList.get(position).getAreaName());
                        intent.putExtra("bundle", bundle);
                        jumpACWithExtra(intent, City_3Activity.class);
                    }
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        private RadioButton cityName;
    }
}
