/*
 * Loads the child areas of a parent area code taken from the hosting activity's intent, shows them
 * as a single-choice list and submits the user's pick. onCreateView binds the views, runs init,
 * reads the intent extras and shows the progress dialog. getAreaData then builds a signed query,
 * postParameter checks the network and getCityParams sends a Volley POST. praseJsonArea fills
 * mAreaList from the response and installs MyAdapter. The adapter's rows and the save handler
 * share index, the position of the checked row. On save, the province and city from the intent
 * bundle and the chosen area are written to editor and sent to changeInfor as one comma-joined
 * code string.
 */
package com.ixdabex.charity.newproject_.fragment.person;

import android.content.Context;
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
 * 二级城市 第三级页面 新的城市
 */
public class City_3Fragment extends BaseEditFragment implements View.OnClickListener {
    @ViewInject(R.id.back_img)
    private ImageView back;//返回
    @ViewInject(R.id.listView1)
    private ListView listView1;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.title)
    private TextView title;
    /**
     * Holds the activity intent's "bundle" extra with the province and city names and codes; it is
     * read in onCreateView and used only when save copies those values into editor.
     */
    private Bundle bundle;
    /**
     * Stays null until the first successful response and is replaced on each later one; MyAdapter
     * and onClick both read it directly.
     */
    private List<AreaBean> mAreaList;
    private LayoutInflater inflater;
    /**
     * Set in init to a 10000 ms timeout, one retry and a backoff multiplier of 1.0, then attached
     * to every area request.
     */
    protected RetryPolicy retryPolicy;

    private String provinceCode = "";
    private String cityCode = "";
    private String districtCode = "";

    /**
     * A value of -1 means no row is checked yet; onClick ignores save while index is outside the
     * list's bounds.
     */
    private int index = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_city, container, false);
        AbViewUtil.scaleContentView((ViewGroup) view);
        ViewUtils.inject(this, view);
        // init uses the injected views, so it must run after ViewUtils.inject or those fields are
        // still null.
        init();
        bundle = getActivity().getIntent().getBundleExtra("bundle");
        // Every path after this dismisses the dialog: the no-network branch, the success listener
        // and the error listener.
        customProgressDialog.show();
        provinceCode = getActivity().getIntent().getStringExtra("provinceCode");
        // cityCode comes from the "areaCode" extra, which is also the parent code whose children
        // are requested on the next line.
        cityCode = getActivity().getIntent().getStringExtra("areaCode");
        getAreaData("http://appapi2.example/", getActivity().getIntent().getStringExtra("areaCode"), view);
        return view;
    }

    private void init() {
        inflater = LayoutInflater.from(getActivity());
        back.setOnClickListener(this);
        title.setText(getResources().getString(R.string.person_info_city));
        save.setVisibility(View.VISIBLE);
        save.setText("提交");
        save.setOnClickListener(this);
        retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
    }

    private void getAreaData(String url_pre, String areaCode, View parent) {
        Map<String, String> map = new HashMap<String, String>();
        String userid = getUserId();
        map.put("uid", userid);
        map.put("ac", "arealist");
        map.put("parentcode", areaCode);
        //省市
        map.put("city", locationCity);
        map.put("language", language);
        map.put("charityId", Contant.organizationId);
        // The signature string joins organization id, user id and key in this order before
        // hashing, so a change in the order changes the hash.
        String md5 = Contant.organizationId + userid + Contant.MD5KEY;
        md5 = Tools.MD5(md5);
        map.put("md5", md5);
        String url = Tools.getUrl(url_pre + "Personal/PersonalEdit.ashx", map);
        postParameter(url, getActivity(), parent);
        System.out.println("获取地区==" + Tools.getUrl("http://appapi2.example/Personal/PersonalEdit.ashx", map));
    }

    /**
     * With no network it shows a toast and closes the dialog opened in onCreateView, so no request
     * is queued and the list stays empty.
     */
    private void postParameter(String url, Context context, View parent) {
        if (!Tools.getNetworkState(context)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
            dismissDilaog();
        } else {
            getCityParams(url, context, parent);
        }
    }


    /**
     * The parameters travel in the URL and the request body is null. On failure the error is only
     * printed, so the user sees no message and the list stays empty.
     */
    private void getCityParams(String url, Context context, final View parent) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                praseJsonArea(response.toString(), parent);
                dismissDilaog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dismissDilaog();
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                getActivity().finish();
                break;
            case R.id.save:
                // nothing to submit until a district has been chosen
                if (mAreaList == null || index < 0 || index >= mAreaList.size()) {
                    break;
                }
                // Province and city come from the bundle, while the string sent to changeInfor
                // uses the separate intent extras read in onCreateView.
                editor.putString("provinceCode", bundle.getString("provinceCode"));
                editor.putString("provinceName", bundle.getString("provinceName"));
                editor.putString("cityCode", bundle.getString("cityCode"));
                editor.putString("cityName", bundle.getString("cityName"));
                editor.putString("districtCode", mAreaList.get(index).getAreaCode());
                editor.putString("districtName", mAreaList.get(index).getAreaName());
                editor.commit();
                districtCode = mAreaList.get(index).getAreaCode();
                // With codes P, C and D the value sent is "P,C,D"; if an intent extra was missing,
                // string concatenation puts "null" in its place.
                changeInfor(5, provinceCode + "," + cityCode + "," + districtCode);
                break;
        }
    }

    private void praseJsonArea(String json, View parent) {
        try {
            JSONObject jsonA = new JSONObject(json);
            // JSONObject.getString turns a boolean true into "true", so a boolean or string flag
            // both match. A missing "success" or "message" key throws JSONException, which is
            // caught and printed, leaving the old list in place.
            if (jsonA.getString("success").equals("true")) {
                mAreaList = JsonUtils.getAreaList(json);
                listView1.setAdapter(new MyAdapter());
            } else {
                Toast.makeText(getActivity(), jsonA.getString("message").toString(), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * It is created only after mAreaList has been assigned, so getCount never reads a null list;
     * index is kept when a new adapter replaces the old one.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAreaList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAreaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse their ViewHolder tag, but the radio button is looked up on every
         * call, and its checked state is rebuilt from index rather than kept in the view.
         */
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
            holder.cityName = (RadioButton) convertView.findViewById(R.id.cityName);
            holder.cityName.setText(mAreaList.get(position).getAreaName());

            // The buttons are not in a RadioGroup, so a single choice comes from this listener.
            // For example, with five rows, tapping row 2 sets index to 2, and the refresh then
            // redraws rows 0, 1, 3 and 4 unchecked.
            holder.cityName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        index = position;
                        notifyDataSetChanged();
                    }
                }
            });
            // The state is set after the listener is attached, so checking the selected row calls
            // the listener again with the same position.
            if (index == position) {
                holder.cityName.setChecked(true);
            } else {
                holder.cityName.setChecked(false);
            }
            return convertView;
        }
    }

    class ViewHolder {
        private RadioButton cityName;
    }
}
