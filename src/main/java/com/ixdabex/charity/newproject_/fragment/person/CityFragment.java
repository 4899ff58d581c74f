/*
 * Lists the areas under one fixed parent code as radio buttons; picking one opens City_2Activity
 * with that area's code and name. onCreateView binds the views, shows the progress dialog and
 * calls getAreaData. getAreaData builds a hashed query, postParameter checks the network,
 * getCityParams sends a POST, and praseJsonProvice fills mProvinceList and sets a new MyAdapter.
 * The dialog is dismissed on each exit: no network, a response, or an error.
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
import com.ixdabex.charity.newproject_.activity.person.City_2Activity;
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
 * 省级所属城市
 */
public class CityFragment extends BaseEditFragment implements View.OnClickListener {
    /**
     * One Intent is reused for every pick; each selection writes the same extra keys again and so
     * overwrites the earlier values.
     */
    Intent intent = new Intent();
    private LayoutInflater inflater;

    @ViewInject(R.id.back_img)
    private ImageView back_img;// 返回键
    @ViewInject(R.id.title)
    private TextView title;// 标题
    @ViewInject(R.id.save)
    private TextView save;// 保存
    @ViewInject(R.id.listView1)
    private ListView listView1;

    /**
     * Stays null until a response reports success, and MyAdapter is only set after it has been
     * filled.
     */
    private List<AreaBean> mProvinceList;

    protected RetryPolicy retryPolicy;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_city, container, false);
        // The layout is scaled before the @ViewInject fields are bound, and init needs those bound
        // fields.
        AbViewUtil.scaleContentView((ViewGroup) view);
        ViewUtils.inject(this, view);
        init();
        customProgressDialog.show();
        // The first level always asks for the children of this fixed parent code.
        getAreaData("http://api.sample-charity.example/", "A1560000", view);
        return view;
    }

    private void init() {
        inflater = LayoutInflater.from(getActivity());
        title.setText(getResources().getString(R.string.person_info_city));
        // Volley retry policy: 10 s timeout, one retry, backoff multiplier 1.0, so the retry also
        // waits 10 s.
        retryPolicy = new DefaultRetryPolicy(10 * 1000, 1, 1.0f);
        back_img.setOnClickListener(this);
        // Hidden because picking a row navigates at once and there is nothing to save.
        save.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // Back finishes the whole host activity, not only this fragment.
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
        map.clear();
        map.put("uid", userid);
        map.put("ac", "arealist");
        map.put("parentcode", areaCode);
        map.put("city", locationCity);
        map.put("language", language);
        map.put("charityId", Contant.organizationId);
        // The hash input is organizationId, then userid, then the key, joined in that order;
        // changing the order or any part gives a different md5 value.
        String md5 = Contant.organizationId + userid + Contant.MD5KEY;
        md5 = Tools.MD5(md5);
        map.put("md5", md5);
        String url = Tools.getUrl(url_pre + "Personal/PersonalEdit.ashx", map);
        postParameter(url, getActivity(), parent);
        System.out.println("获取地区==" + Tools.getUrl("http://api.sample-charity.example/Personal/PersonalEdit.ashx", map));
    }

    private void postParameter(String url, Context context, View parent) {
        // Without a network no request is sent, and the toast and the dialog dismissal are the
        // only effects.
        if (!Tools.getNetworkState(context)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
            dismissDilaog();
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
                // The parsed object is turned back into text because praseJsonProvice and
                // JsonUtils.getAreaList both take a JSON string.
                praseJsonProvice(jsonObject.toString(), parent);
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

    private void praseJsonProvice(String json, View parent) {
        try {
            JSONObject jsonA = new JSONObject(json);
            // A missing "success" key throws JSONException, which is caught below, so the list
            // stays as it was. A boolean true also reads as "true" through getString.
            if (jsonA.getString("success").equals("true")) {
                mProvinceList = JsonUtils.getAreaList(json);
                // A new adapter starts with index -1, so no row is checked after a reload.
                listView1.setAdapter(new MyAdapter());
            } else {
                Toast.makeText(getActivity(), jsonA.getString("message"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Position of the checked row, or -1 when no row is checked; only the listener in getView
         * changes it.
         */
        private int index = -1;

        @Override
        public int getCount() {
            return mProvinceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mProvinceList.get(position);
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
            // between this line and the ones below.
            holder.cityName = (RadioButton) convertView.findViewById(R.id.cityName);
            holder.cityName.setText(mProvinceList.get(position).getAreaName());
            // The listener is attached before setChecked below, so that call can run it. The index
            // != position test stops a re-check of the already selected row from navigating again,
            // and unchecking does nothing.
            holder.cityName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // For example, tapping row 2 while index is -1 sets index to 2, redraws the
                    // list, puts row 2's code in both "areaCode" and the bundle's "provinceCode"
                    // together with its name, and starts City_2Activity.
                    if (isChecked && index != position) {
                        index = position;
                        // Redrawing makes getView uncheck every row except the new index.
                        notifyDataSetChanged();
                        intent.putExtra("areaCode",
                                mProvinceList.get(index).getAreaCode());
                        Bundle bundle = new Bundle();
                        bundle.putString("provinceCode", mProvinceList.get(position).getAreaCode());
                        bundle.putString("provinceName", mProvinceList.get(position).getAreaName());
                        intent.putExtra("bundle", bundle);
                        jumpACWithExtra(intent, City_2Activity.class);
                    }
                }
            });
            // Restores the checked state on recycled rows, because a recycled view can still show
            // another position's state.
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
