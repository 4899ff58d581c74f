/*
 * Shows the charity businesses linked to one shake id, fetched from the server and drawn through
 * an inner adapter. onCreate reads the screen width and SDK version, wires the views, takes the
 * "shakeid" extra and calls getData, which signs the parameters and passes the URL to
 * postParameter. postParameter uses a blocking HttpUtils post on SDK 1–10 and a Volley request
 * otherwise. Both paths hand the JSON to praseBusinessJson and then dismiss the progress dialog.
 * praseBusinessJson replaces mList1, resets the per-row image flags in listString and swaps in an
 * empty view cache, so getView rebuilds every row from the new data.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.LoveBusineseBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.DragListView;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.MyLog;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.GetSDKVersion;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The refresh and load-more callbacks from DragListView have empty bodies, so dragging the list
 * sends no new request.
 */
public class MoreShakeBusinessListActivity extends BaseActivity implements DragListView.OnRefreshLoadingMoreListener, AdapterView.OnItemClickListener {
    public static final String TAG = "MoreShakeBusinessListActivity";

    private DragListView dragListView = null;
    private ProgressDialog mDialog = null;
    private ListAdapter adapter = null;
    private int height = 0;
    private int width = 0;

    private int screenWidth;
    private int mobileSDKVersion;

    /**
     * Holds one flag per entry of mList1: "0" means the logo has not been requested yet, and "1"
     * means getView already passed it to the image loader. getView indexes this list by position,
     * so it must stay the same length as mList1.
     */
    private List<String> listString = new ArrayList<String>();
    /**
     * The adapter and the item click listener read this field directly, so assigning a new list
     * here is enough for them to see new data.
     */
    private List<LoveBusineseBean> mList1 = new ArrayList<LoveBusineseBean>();

    private String mShakeId = "";
    /**
     * getData fills this map, and get2_0 posts the same map as the form body.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private DisplayImageOptions options;
    /**
     * One listener is shared by all rows, so the record of which URIs have already faded in covers
     * the whole list.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private RequestQueue mQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_business);
        AppManager.getAppManager().addActivity(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
        // This must run before getData, because praseBusinessJson calls methods on the adapter
        // that is created here.
        findViewById();
        Intent mIntent = getIntent();
        // If the extra is absent this is null, and getData's string concatenation then signs the
        // text "null".
        mShakeId = mIntent.getStringExtra("shakeid");
        getData();
    }


    @Override
    protected void findViewById() {
        super.findViewById();
        TextView topTitle = (TextView) this.findViewById(R.id.top_title);
        topTitle.setText("爱心商家");

        ImageView  topBack= (ImageView) this.findViewById(R.id.top_back);
        topBack.setVisibility(View.VISIBLE);
        topBack.setOnClickListener(this);
        ImageView  topRight= (ImageView) this.findViewById(R.id.top_right);
        topRight.setVisibility(View.INVISIBLE);
        topRight.setOnClickListener(this);
        dragListView = (DragListView) findViewById(R.id.draglistview);
        adapter = new ListAdapter(this);
        dragListView.setAdapter(adapter);
        dragListView.setOnRefreshListener(this);
        // This anonymous listener is the one the list uses. It opens the detail screen for the
        // tapped business.
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = null;
                intent = new Intent(MoreShakeBusinessListActivity.this, ConsumeDonateDetailsActivity.class);
                // The list position is used as an index into mList1.
                intent.putExtra("id", mList1.get(position).getEnterpriseID());
                enterActivity(intent);
            }
        });

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_back:
                exitActivity();
                break;
            default:
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    public void getData() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        show(mDialog, this,
                getResources().getString(R.string.get_data_ing));

        // When no user id is stored and no guest id exists yet, a random UUID is saved under
        // "youkeid". An existing guest id is kept unchanged.
        if (TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
            String youkeString = Tool.getStringShared(getApplicationContext(), "youkeid");
            if (youkeString.length() == 0) {
                String userid = UUID.randomUUID() + "";
                Tool.setStringShared(getApplicationContext(), "youkeid", userid);
            }
        }
        map.put("ac", "yyyshangjialist");
        map.put("charityid", Contant.organizationId);
        map.put("shakeid", mShakeId);
        // The signed string is the shake id, then the organization id, then the key, in that
        // order, before Tool.MD5 hashes it.
        String md5 = mShakeId + Contant.organizationId
                + Contant.MD5KEY;
        md5 = Tool.MD5(md5);
        map.put("md5", md5);
        String url = Tool.getUrl(Contant.MY_MORE_SHAKE, map);
        postParameter(url, this);
    }

    private void praseBusinessJson(String json) {
        try {
            JSONObject jsonA = new JSONObject(json);
            // "success" is compared as the string "true", so any other value takes the message
            // branch.
            if (jsonA.getString("success").equals("true")) {

                // The parsed list replaces the old one as a new object. One "0" flag is then added
                // per entry.
                mList1 = JsonUtils.getLoveBusinessList(json);
                listString.clear();
                for (int i = 0; i < mList1.size(); i++) {
                    listString.add("0");
                }
                // An empty cache makes getView inflate fresh rows instead of returning views built
                // for the previous data at the same positions.
                HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
                adapter.setHashMap(hashMap);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), jsonA.getString("message"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postParameter(String URL, Context c) {
        if (!Tool.getNetworkState(c)) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.VOLLORY_NONETWORK),
                    Toast.LENGTH_SHORT).show();
            // With no network, no request is made and the dialog is dismissed at once.
            cancle(mDialog, this);
        } else {
            // Versions 1 through 10 take the blocking path. Everything else, including 0, goes
            // through Volley.
            if (mobileSDKVersion >= 1 && mobileSDKVersion <= 10) {
                get2_0(URL);
            } else {
                get4_0(URL, c);
            }
        }
    }

    private void get2_0(String URL) {
        try {
            URL url = new URL(URL);
            HttpUtils hp = HttpUtils.get();
            // This call blocks the calling thread until the response arrives. The map is sent as
            // the body, encoded as utf-8.
            String pData = hp.submitPostData(url, map, "utf-8");
            praseBusinessJson(pData.toString());
            cancle(mDialog, this);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * One RequestQueue is created on the first call and reused. The request body is null, so the parameters
     * reach the server only through what Tool.getUrl put into URL.
     */
    private void get4_0(String URL, Context c) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(c.getApplicationContext());
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyLog.i("LOG", "result : " + response.toString());
                // The JSONObject is turned back into text so the same parser serves both request
                // paths.
                praseBusinessJson(response.toString());
                cancle(mDialog, MoreShakeBusinessListActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failure the list keeps its old contents. The user sees a toast and the
                // dialog is dismissed.
                MyLog.i("Error: ", "error---->" + error.getMessage());
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.VOLLORY_FAULT),
                        Toast.LENGTH_SHORT).show();
                cancle(mDialog, MoreShakeBusinessListActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    class ListAdapter extends BaseAdapter {
        /**
         * This cache maps each position to its row view. getView ignores convertView and reuses
         * the view stored for that position, so each row keeps its own views and loaded image
         * until praseBusinessJson swaps the map.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        class ViewHolder {
            public ImageView concern_iv, concern_iv1, pic_iv, share_iv;
            public TextView  title_tv,scan_sum_tv, nowmonery_tv,  jiner_tv,monery_tv;
            TextView jzze_tv, jzfs_tv;
        }

        private LayoutInflater mInflater;

        public ListAdapter(Context mContext) {
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mList1.size();
        }

        @Override
        public Object getItem(int position) {
            return mList1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = hashMap.get(position);
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.shake_business_item, null);
                holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
                holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
                holder.monery_tv = (TextView) view.findViewById(R.id.monery_tv);
                holder.jzze_tv= (TextView)
                        view.findViewById(R.id.donate_money_tv);
                holder.jzfs_tv= (TextView)
                        view.findViewById(R.id.business_address);
                // The logo is 40% of the width left after the margin, with a 1.6:1 ratio. For
                // example, a 1080 px screen with a 114 px margin leaves 966. That gives 386.4, so
                // the width is 386 and the height is 386.4/1.6 = 241.5, stored as 241.
                double widths = screenWidth - Tool.dip2px(MoreShakeBusinessListActivity.this, 38);
                widths = widths * 0.4;
                width = (int) widths;
                double heights = 1.0 * widths / 1.6;
                LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                imagebtn_params.height = (int) heights;
                // The width and height fields keep the size computed for the last inflated row.
                height = imagebtn_params.height;
                imagebtn_params.width = width;
                holder.pic_iv.setLayoutParams(imagebtn_params);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Each position asks for its logo only once per data load. Later getView calls return
            // the cached view, which already shows the image.
            if (listString.get(position).equals("0")) {
                listString.set(position, "1");
                imageLoader.displayImage(mList1.get(position).getEnterpriseLogo(),
                        holder.pic_iv, options, animateFirstListener);
            }
            String juliString = "";
            DecimalFormat df = new DecimalFormat("#####0.0");
            // Distances below 1000 are shown in meters, for example 532.47 becomes "532.5米".
            // Larger values are divided by 1000 and shown in kilometers, for example 2340 becomes
            // "2.3公里". The pattern always prints one decimal.
            if (Double.parseDouble(mList1.get(position).getJuli()) < 1000) {
                juliString = df.format(Double.parseDouble(mList1.get(position)
                        .getJuli()))
                        + "米";
            } else if (Double.parseDouble(mList1.get(position).getJuli()) >= 1000) {
                juliString = df.format(0.001 * (Double.parseDouble(mList1
                        .get(position).getJuli())))
                        + "公里";
            }
            holder.monery_tv.setText(juliString);
            holder.title_tv.setText(mList1.get(position)
                    .getEnterpriseName());
            holder.jzze_tv.setText(mList1.get(position)
                    .getEnterpriseDonations()+"元");
            holder.jzfs_tv.setText(mList1.get(position)
                    .getEnterpriseAddress());

            // 判断键值对是否已经存在
            if (!hashMap.containsKey(position)) {
                hashMap.put(position, view);
            }
            return view;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (mQueue != null) {
            // Stopping and clearing the queue means a later get4_0 call would create a new queue.
            mQueue.stop();
            mQueue = null;
        }
    }



    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * URIs that have already faded in once are recorded here. The list is synchronized because
         * it is shared by every row that uses this listener.
         */
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed load of a given URI gets the 500 ms fade. Later loads
                // of the same URI appear at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
