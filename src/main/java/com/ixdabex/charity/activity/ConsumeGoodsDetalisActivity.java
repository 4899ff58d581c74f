/*
 * Shows one goods item from a charity catalogue, chosen by the "id" intent extra, and lets the
 * user collect it, praise it, share it, call its seller or open its location. onCreate sets up
 * views, a WebView and a progress dialog, then starts Baidu location updates. Either the first
 * usable location fix or a ten-second timer, whichever comes first and guarded by the shared
 * change flag, sends one signed details request. The response is parsed into bean, which every
 * later click handler reads. Volley failures fall back to an alternate server base saved under
 * "url_pre" in the "url_flag" preferences, and flag_integer counts those failures across all
 * request kinds.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapActivity;
import com.ixdabex.charity.charit.bean.ConsumeGoodsDetailsBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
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
 * 公益商品详情
 *
 */
public class ConsumeGoodsDetalisActivity extends MapActivity implements LocationListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Filled from bean in setData once the details response has been parsed.
     */
    private TextView title_tv, charityname, business_name, donate_monery_tv,
            love_monery_tv, address_tv, collection_tv, donate_way_tv,donate_use;

    private TextView discount_tv, scan_num_tv, praise_tv;
    // 条目图片
    private ImageView pic_iv;
    private LinearLayout hot_goods;
    private LinearLayout hot_goods_layout;
    /**
     * Read only for the "isLogining" flag, which decides whether the praise icon reflects the
     * server state and whether praising is allowed.
     */
    private SharedPreferences preferences;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ProgressDialog dialog = null;
    /**
     * Starts empty and is replaced in praseJson; click handlers that run before the details arrive
     * read this empty instance.
     */
    private ConsumeGoodsDetailsBean bean = new ConsumeGoodsDetailsBean();
    /**
     * width and height are the main image size set by the layout listener in findViewById, and are
     * 0 until that listener runs; onItemClick passes them to Tool.getShareImage. width1 is the
     * width of each related-goods thumbnail.
     */
    private int width = 0, width1 = 0;
    private int height = 0;
    /**
     * One map per menu entry, each under key "name", appended in findViewById in the order that
     * onItemClick's position test expects: 0 for sharing, anything else for removing from
     * favourites.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Phone number from bean.getTel(); makeMobile refuses to dial when it is null or blank.
     */
    private String telString = "";
    private ImageView collect_iv, tel_iv, praise_img, donate_arraw;
    /**
     * Becomes true once a details request has been started, either by the first usable location
     * fix or by the ten-second timer, so the other trigger does nothing. onDestroy clears it.
     */
    private boolean change = false;
    private MKLocationManager locationManager = null;
    private BMapManager mapManager = null;
    private RequestQueue requestQueue = null;
    private double mLatitude, mLongtitude;
    /**
     * Parameter map for the details request. It is reused on every getData call, including
     * retries, so each call overwrites the same keys with current values. MyTask also posts this
     * same map.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Server flags held as the strings "0" or "1". praseGz flips mIsCollect after every successful
     * collect request.
     */
    private String mIsCollect, isPraise;
    private LinearLayout collection_layout, discount_layout;
    /**
     * url is the share link, httpurlString the image used when sharing, and goodId the item id.
     * goodId is sent with every request this screen makes.
     */
    private String url = "", httpurlString = "", goodId = "";

    private DisplayImageOptions options;
    private WebView webViewContent;

    /**
     * One listener instance is shared by all image loads, so each URI fades in only the first time
     * it is shown.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private int screenWidth;
    /**
     * Parameters for the praise request. getIsPraise builds the URL from them, and MyIsPraiseTask
     * posts the same map as the body.
     */
    private Map<String, String> mapIsPraise = new HashMap<String, String>();
    /**
     * Set after the first praise tap while logged in. Nothing in this class resets it, so each
     * screen instance sends at most one praise request.
     */
    private boolean isClick = false;
    private ArrayList<String> donate_list = new ArrayList<String>();
    private String shareTilte, shareContent;
    /**
     * Counts Volley failures for this screen: 0 swaps the server base and retries, 1 retries once
     * more, and any higher value gives up. It is never reset, so failures of the details request
     * reduce the retries left for later collect requests.
     */
    private int flag_integer = 0;
    /**
     * The "url_flag" file holds "url_pre", the server base address prefixed to the details and
     * collect paths; urlEditor rewrites it when a request fails.
     */
    private SharedPreferences urlPreferences;
    private SharedPreferences.Editor urlEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens and pans the window instead of
        // resizing it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ShareSDK.initSDK(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumedonate_details);
        AppManager.getAppManager().addActivity(this);
        preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // The moren drawable is shown while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, and EXIF orientation is honoured.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren)
                .showImageForEmptyUri(R.drawable.moren)
                .showImageOnFail(R.drawable.moren).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Read once here; every later request and share uses this id.
        goodId = getIntent().getStringExtra("id");

        urlPreferences = this.getSharedPreferences("url_flag",
                Context.MODE_PRIVATE);

        urlEditor = urlPreferences.edit();

        // Calls the no-argument findViewById overload defined below, which finishes setup and also
        // starts location updates and the fallback timer.
        findViewById();
    }

    /**
     * Binds and wires the views, sizes the main image from the screen width, configures the
     * WebView, shows the progress dialog, starts location updates and schedules the fallback
     * details request.
     */
    protected void findViewById() {
        LinearLayout address_layout = (LinearLayout) findViewById(R.id.address_layout);
        address_layout.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        business_name = (TextView) findViewById(R.id.business_name);
        donate_use = (TextView) findViewById(R.id.donate_use);
        charityname = (TextView) findViewById(R.id.charityname);
        donate_monery_tv = (TextView) findViewById(R.id.donate_monery_tv);
        scan_num_tv = (TextView) findViewById(R.id.scan_num_tv);
        love_monery_tv = (TextView) findViewById(R.id.love_monery_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        discount_tv = (TextView) findViewById(R.id.discount_tv);
        collection_layout = (LinearLayout) findViewById(R.id.collect_layout);
        collection_layout.setOnClickListener(this);
        collect_iv = (ImageView) findViewById(R.id.collect_iv);
        collection_tv = (TextView) findViewById(R.id.collect_tv);
        donate_way_tv = (TextView) findViewById(R.id.donate_way_tv);
        donate_arraw = (ImageView) findViewById(R.id.donate_arraw);
        donate_arraw.setOnClickListener(this);
        hot_goods_layout = (LinearLayout) findViewById(R.id.hot_goods_layout);
        discount_layout = (LinearLayout) findViewById(R.id.discount_layout);
        hot_goods = (LinearLayout) findViewById(R.id.hot_goods);
        pic_iv = (ImageView) findViewById(R.id.pic_iv);
        pic_iv.setFocusable(true);
        pic_iv.setFocusableInTouchMode(true);
        pic_iv.requestFocus();
        tel_iv = (ImageView) findViewById(R.id.tel_iv);
        tel_iv.setOnClickListener(this);
        praise_img = (ImageView) findViewById(R.id.praise_img);
        praise_img.setOnClickListener(this);
        praise_tv = (TextView) findViewById(R.id.praise_tv);
        // width is still 0 on first setup, so the real size is computed only after the first
        // layout pass.
        if (width == 0) {
            ViewTreeObserver vto2 = pic_iv.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself so the sizing runs only once.
                    pic_iv.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    // The image gets the screen width minus 10dp, at a 4:3 ratio. For example,
                    // with screenWidth 1080 and Tool.dip2px returning 30, width is 1050 and the
                    // height is 1050 / 1.333 = 787.5, truncated to 787.
                    width = screenWidth - Tool.dip2px(ConsumeGoodsDetalisActivity.this, 10);
                    //3:4  0.75
                    double heights = width / (4.0 / 3.0);
                    RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    imagebtn_params.height = (int) heights;
                    height = imagebtn_params.height;
                    imagebtn_params.width = width;
                    pic_iv.setLayoutParams(imagebtn_params);
                }
            });
        }

        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText(getResources().getString(R.string.mymore_detail));
        topTitle.setText("商品详情");
        ImageView topBack = (ImageView) findViewById(R.id.top_back);
        topBack.setVisibility(ImageView.VISIBLE);
        topBack.setOnClickListener(this);
        ImageView topRight = (ImageView) findViewById(R.id.top_right);
        topRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_detailtitle_right_btn));
        topRight.setVisibility(ImageView.VISIBLE);
        topRight.setOnClickListener(this);
        // This local map shadows the request-parameter field of the same name, so building the
        // menu does not touch the request parameters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "分享");
        list.add(map);
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("name", "取消收藏");
        list.add(map1);
        webViewContent = (WebView) findViewById(R.id.webView);
        webViewContent.getSettings().setJavaScriptEnabled(true);

        webViewContent.getSettings().setBuiltInZoomControls(true);
        webViewContent.getSettings().setSupportZoom(true);

        webViewContent.getSettings().setSaveFormData(false);

        webViewContent.setHorizontalScrollBarEnabled(false);
        webViewContent.setVerticalScrollBarEnabled(false);

        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.getSettings()
                .setJavaScriptCanOpenWindowsAutomatically(true);
        // Every link tapped in the goods description page loads inside this same WebView, because
        // shouldOverrideUrlLoading loads it itself and returns true.
        webViewContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webViewContent.loadUrl(url);
                return true;
            }

        });

        // The dialog is created once and reused. It stays up until a response is parsed or the
        // request fails, because cancle is called on both paths.
        if (dialog == null)
            dialog = new ProgressDialog(this);
        show(dialog, this, getResources().getString(R.string.get_data_ing));
        // Registers this activity as the location listener; onLocationChanged may then start the
        // details request before the timer below fires.
        initMap();
        // With no fix within ten seconds the details are asked for with the last saved position.
        title_tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isFinishing stops a request from starting after the screen has closed. Setting
                // change afterwards keeps a later location fix from loading the details a second
                // time.
                if (!change && !isFinishing()) {
                    getData(urlPreferences.getString("url_pre", ""));
                    change = true;
                }
            }
        }, 10000);
    }

    // 封装POST请求参数
    private void getData(String url_pre) {
        // Builds the details request in the field map and sends it with tag 1, so the response
        // goes to praseJson. The URL comes from Tool.getUrl, called with the given base plus
        // Contant.COMMODITY_CLASSIFY and the map.
        map.put("ac", "goodsdetails");
        String userid = Tool.getStringShared(getApplicationContext(), "userId");
        // When the user is not logged in, a guest id is used instead. It is a random UUID created
        // on first need and stored under "youkeid", so later requests and later launches send the
        // same id.
        if (TextUtils.isEmpty(userid)) {
            String youkeid = Tool.getStringShared(getApplicationContext(),
                    "youkeid");
            if (youkeid.length() == 0) {
                youkeid = UUID.randomUUID() + "";
                Tool.setStringShared(getApplicationContext(), "youkeid",
                        youkeid);
            }
            userid = youkeid;
        }
        map.put("userid", userid);
        map.put("charityId", Contant.organizationId);
        map.put("goodsId", goodId);
        // jd is longitude and wd is latitude. Both are read from the values onLocationChanged
        // saved. When the timer triggered the request, these are whatever an earlier fix stored.
        map.put("jd",
                Tool.getStringShared(ConsumeGoodsDetalisActivity.this, Contant.Longtitude));
        map.put("wd",
                Tool.getStringShared(ConsumeGoodsDetalisActivity.this, Contant.Latitude));
        // The request signature is MD5(userid + goodId + Contant.MD5KEY). getGzGz and getIsPraise
        // use the same formula, while MyShareTask uses a different one.
        String md5 = userid + goodId
                + Contant.MD5KEY;
        md5 = Tool.MD5(md5);
        map.put("md5", md5);
        postParameter(
                Tool.getUrl(url_pre + Contant.COMMODITY_CLASSIFY,
                        map), this, 1, "");
        System.out.println("爱心商品=="
                + Tool.getUrl(url_pre
                + Contant.COMMODITY_CLASSIFY, map));

    }

    // 解析Json
    private void praseJson(String json) {

        // The details are shown only when the "success" field is the string "true". Otherwise the
        // server message is toasted and the screen closes. A missing field throws JSONException,
        // which is only printed; the caller in getParam still dismisses the dialog afterwards.
        try {
            JSONObject jsonA = new JSONObject(json);

            if (jsonA.getString("success").equals("true")) {
                // JsonUtils parses the whole response text again into the bean, including the
                // related-goods list and the donation ways.
                bean = JsonUtils.getGoodsDetailsBean(json);
                shareTilte = bean.getGoodstitle();
                shareContent = bean.getSharecontent();
                url = bean.getShareurl();
                // The share image is only replaced by a non-empty value, so a blank goodsimg keeps
                // the previous one.
                if (!TextUtils.isEmpty(bean.getGoodsimg())) {
                    httpurlString = bean.getGoodsimg();
                }
                setData();
            } else {
                Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
                exitActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 对绑定组件赋值
    private void setData() {

        // Only a value of "1" switches the star to the collected look; any other value leaves the
        // layout's default. The praise icon is updated only for logged-in users.
        mIsCollect = bean.getIsCollected();
        isPraise = bean.getIspraise();
        if (mIsCollect.equals("1")) {
            collect_iv.setImageResource(R.drawable.red_star);
            collection_tv.setText("已收藏");
            collection_tv.setTextColor(Color.parseColor("#FF003C"));
        }
        if (preferences.getBoolean("isLogining", false)) {
            if (isPraise.equals("1")) {
                praise_img.setImageResource(R.drawable.praise);
            }
        }
        praise_tv.setText(bean.getPraiseNum());
        title_tv.setText(bean.getGoodstitle());
        donate_monery_tv.setText(bean.getEnterpriseDonations() + "元");
        business_name.setText(bean.getEnterprisename());
        donate_use.setText(bean.getProjectname());
        charityname.setText(bean.getCharityname());

        telString = bean.getTel();
        address_tv.setText(bean.getAddress());
        // The discount row is hidden entirely when the server sends no discount text.
        if (TextUtils.isEmpty(bean.getEnterpriseDiscount())) {
            discount_layout.setVisibility(View.GONE);
        } else {
            discount_layout.setVisibility(View.VISIBLE);
            discount_tv.setText(bean.getEnterpriseDiscount());
        }
        webViewContent.loadUrl(bean.getGoodsinfourl());
        // The literal "实价为准" is shown as is, while any other value is treated as an amount and
        // gets the "元" unit appended.
        if (bean.getGoodsdiscount().equals("实价为准")) {
            love_monery_tv.setText(bean.getGoodsdiscount());
        } else {
            love_monery_tv.setText(bean.getGoodsdiscount() + "元");
        }

        // The first donation way is shown inline. The arrow opens the full list only when there
        // are more than one (see onClick).
        donate_list = bean.getWayList();
        if (bean.getWayList().size() != 0) {
            donate_way_tv.setText(bean.getWayList().get(0));
        }
        scan_num_tv.setText(bean.getGoodshits() + "人看过");
        // With no related goods the whole section is hidden; otherwise one inflated row per item
        // is appended to hot_goods_layout.
        if (bean.getList().size() < 1) {
            hot_goods.setVisibility(View.GONE);
        } else {
            hot_goods.setVisibility(View.VISIBLE);

            for (int i = 0; i < bean.getList().size(); i++) {
                LinearLayout goodslayout = (LinearLayout) LayoutInflater.from(
                        ConsumeGoodsDetalisActivity.this).inflate(
                        R.layout.hot_goods_item, null);
                // The index is stored as the tag so the shared click handler can find this row's
                // item in bean.getList().
                goodslayout.setTag(i);
                ImageView pic_iv1 = (ImageView) goodslayout.findViewById(R.id.pic_iv);
                TextView title_tv1 = (TextView) goodslayout
                        .findViewById(R.id.title_tv);

                TextView nowmonery_tv = (TextView) goodslayout
                        .findViewById(R.id.nowmonery_tv);

                TextView monery_tv = (TextView) goodslayout
                        .findViewById(R.id.monery_tv);
                TextView jzze_tv = (TextView) goodslayout
                        .findViewById(R.id.donate_money_tv);
                TextView jzfs_tv = (TextView) goodslayout
                        .findViewById(R.id.donate_way);
                title_tv1.setText(bean.getList().get(i).getTitle());
                nowmonery_tv.setText(bean.getList().get(i).getNowmonery() + "元");
                // The original price is hidden, but its text is still set.
                monery_tv.setVisibility(View.GONE);
                monery_tv.setText(bean.getList().get(i).getMonery());
                jzze_tv.setText(bean.getList().get(i).getSummonery() + "元");
                // Ways are joined with no separator: ["A", "B"] shows "AB". An empty list shows an
                // empty string.
                String wayString = "";
                if (bean.getList().get(i).getWayList().size() > 0) {
                    for (int j = 0; j < bean.getList().get(i).getWayList()
                            .size(); j++) {
                        wayString = wayString
                                + bean.getList().get(i).getWayList().get(j);
                        jzfs_tv.setText(wayString);
                    }

                } else {
                    jzfs_tv.setText(wayString);
                }

                // Thumbnails take 40% of the screen width minus 38dp, at 4:3. For example, with
                // screenWidth 1080 and dip2px returning 114, (1080 − 114) × 0.4 = 386.4 gives
                // width1 386, and 386.4 × 0.75 = 289.8 gives a height of 289.
                double widths = screenWidth - Tool.dip2px(ConsumeGoodsDetalisActivity.this, 38);
                widths = widths * 0.4;
                width1 = (int) widths;
                //3:4  0.75
                double heights = widths / (4.0 / 3.0);
                LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imagebtn_params.height = (int) heights;
                imagebtn_params.width = width1;
                pic_iv1.setLayoutParams(imagebtn_params);

                // Opens a fresh instance of this screen for the tapped item and finishes the
                // current one, so moving between related goods does not stack screens.
                goodslayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                ConsumeGoodsDetalisActivity.this,
                                ConsumeGoodsDetalisActivity.class);
                        intent.putExtra("id", bean.getList()
                                .get((Integer) v.getTag()).getId());
                        enterActivity(intent);
                        finish();
                    }
                });
                imageLoader.displayImage(bean.getList().get(i).getGoodsimg(),
                        pic_iv1, options, animateFirstListener);
                hot_goods_layout.addView(goodslayout);
            }
        }
        imageLoader.displayImage(bean
                .getGoodsimg(), pic_iv, options,
                animateFirstListener);

    }

    /*
     * 收藏及关注
     */
    private void getGzGz(String url_pre, String actiontype) {
        // Sends the collect or uncollect request with tag 2, so the response goes to praseGz.
        // operateType is always "1" and operateobj is "3". actiontype is "0" when the item is not
        // yet collected and "1" otherwise, as chosen in onClick and onItemClick, and it is carried
        // into retries.
        String isgz = "1";
        Map<String, String> map = new HashMap<String, String>();
        String userid = Tool.getStringShared(getApplicationContext(), "userId");
        if (TextUtils.isEmpty(userid)) {
            String youkeid = Tool.getStringShared(getApplicationContext(),
                    "youkeid");
            if (youkeid.length() == 0) {
                youkeid = UUID.randomUUID() + "";
                Tool.setStringShared(getApplicationContext(), "youkeid",
                        youkeid);
            }
            userid = youkeid;
        }
        map.put("userId", userid);
        map.put("operateType", isgz);
        map.put("operateobj", "3");
        map.put("operateid", goodId);
        map.put("actiontype", actiontype);
        String md5 = userid + goodId
                + Contant.MD5KEY;
        md5 = Tool.MD5(md5);
        map.put("md5", md5);
        postParameter(
                Tool.getUrl(url_pre + Contant.COLLECT_ACTION,
                        map), this, 2, actiontype);
    }

    // 解析Json
    private void praseGz(String json, String actionType) {
        // On success the collected state flips based on the current mIsCollect, not on actionType.
        // The server message is toasted both on success and on refusal.
        try {
            JSONObject jsonA = new JSONObject(json);
            if (jsonA.getString("success").equals("true")) {
                Toast.makeText(getApplicationContext(),
                        jsonA.getString("message"), Toast.LENGTH_SHORT).show();
                if (mIsCollect.equals("0")) {
                    mIsCollect = "1";
                    collect_iv.setImageResource(R.drawable.red_star);
                    collection_tv.setText("已收藏");
                    collection_tv.setTextColor(Color.parseColor("#FF003C"));

                } else {
                    mIsCollect = "0";
                    collect_iv.setImageResource(R.drawable.white_star);
                    collection_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    collection_tv.setText("收藏");
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        jsonA.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no network the request is not sent: a toast appears and the dialog is dismissed. No
     * retry is counted in that case.
     */
    private void postParameter(String url, Context context, final int tag,
                               final String actiontype) {

        if (!(Tool.getNetworkState(context))) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.VOLLORY_NONETWORK),
                    Toast.LENGTH_SHORT).show();
            cancle(dialog);
        } else {
            getParam(url, context, tag, actiontype);
        }

    }

    /**
     * The request queue is created on first use and reused. The POST has no body; all parameters
     * travel in the URL built by the caller. On success the tag picks the parser (1 for details,
     * anything else for collect), then the dialog is dismissed.
     */
    private void getParam(String url, Context context, final int tag,
                          final String actiontype) {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                if (tag == 1) {
                    // "&nbsp;" entities are replaced by two spaces in the whole JSON text before
                    // it is parsed again.
                    praseJson(arg0.toString().replaceAll("&nbsp;",
                            "  "));
                } else {

                    praseGz(arg0.toString(), actiontype);
                }
                cancle(dialog);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                System.out.println("onErrorResponse");
                // 首次失败时切换到备用地址
                if (flag_integer == 0) {
                    // The base toggles between Contant.URL and Contant.URL_. Any other stored
                    // value, including none, becomes Contant.URL. commit writes the change before
                    // the retry reads it back.
                    if (urlPreferences.getString("url_pre", "").equals(Contant.URL)) {
                        urlEditor.putString("url_pre", Contant.URL_);
                    } else {
                        urlEditor.putString("url_pre", Contant.URL);
                    }
                    urlEditor.commit();
                }

                // Worked sequence: the first failure swaps the base, sets flag_integer to 1 and
                // retries; the second failure retries on the same base and sets it to 2; the third
                // shows the failure toast and dismisses the dialog.
                if (flag_integer == 0 || flag_integer == 1) {
                    flag_integer++;
                    System.out.println(urlPreferences.getString("url_pre", ""));
                    System.out.println("tag==" + tag);
                    // Retrying goes back through getData or getGzGz, so the request is rebuilt
                    // with fresh parameters and the same tag and actiontype.
                    if (tag == 1) {
                        getData(urlPreferences.getString("url_pre", ""));
                    } else {
                        getGzGz(urlPreferences.getString("url_pre", ""),
                                actiontype);

                    }

                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.VOLLORY_FAULT),
                            Toast.LENGTH_SHORT).show();
                    cancle(dialog);
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                exitActivity();
                break;
            case R.id.top_right:
                showShare();
                break;
            case R.id.address_layout:

                // A missing address stops here. A missing, empty or "0" x_point also blocks the
                // map, because NearbyShopsActivity needs coordinates.
                if (TextUtils.isEmpty(bean.getAddress())) {

                    Toast.makeText(getApplicationContext(), "没有地址", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (bean.getX_point()==null||bean.getX_point()
                        .length()<=0||bean.getX_point()
                        .equals("0")) {
                    Toast.makeText(getApplicationContext(), "无法定位，无经纬度", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intentMap = new Intent(this, NearbyShopsActivity.class);
                    intentMap.putExtra("title", bean.getGoodstitle());
                    intentMap.putExtra("address", bean.getAddress());
                    intentMap.putExtra("x", bean.getX_point());
                    intentMap.putExtra("y", bean.getY_point());
                    intentMap.putExtra("juli", bean.getJuli());
                    enterActivity(intentMap);
                }
                break;
            case R.id.collect_layout://收藏及取消收藏

                // Collecting needs a logged-in userId, so a guest is shown the login dialog
                // instead, even though getGzGz could send a guest id.
                if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
                    if (dialog == null)
                        dialog = new ProgressDialog(
                                ConsumeGoodsDetalisActivity.this);

                    show(dialog, ConsumeGoodsDetalisActivity.this,
                            getResources().getString(R.string.get_data_ing));
                    if (mIsCollect.equals("0")) {
                        getGzGz(urlPreferences.getString("url_pre", ""), "0");
                    } else {
                        getGzGz(urlPreferences.getString("url_pre", ""), "1");
                    }
                    break;
                } else {
                    Tool.loginDialog(this);
                }
                break;
            case R.id.praise_img:
                // Praising needs the "isLogining" flag. isClick lets only the first tap send a
                // request.
                if (preferences.getBoolean("isLogining", false)) {
                    if (!isClick) {
                        getIsPraise();
                        isClick = true;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "您还没有登录", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.donate_arraw:
                // With one way or none, the inline text already shows everything, so the arrow
                // does nothing.
                if (donate_list.size() > 1) {
                    Intent intent2 = new Intent();
                    intent2.setClass(getApplicationContext(), BusinessDonateWayActivity.class);
                    intent2.putStringArrayListExtra("donateList", donate_list);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    enterActivity(intent2);
                }

                break;
            case R.id.tel_iv:
                makeMobile();
                break;
        }
    }

    /**
     * Builds the praise parameters and sends them. The URL is made from Contant.SHARE, not from
     * the "url_pre" base, so server switching and retries do not apply. Link carries the item's
     * share URL.
     */
    private void getIsPraise() {
        String userid = Tool.getStringShared(getApplicationContext(), "userId");
        if (TextUtils.isEmpty(userid)) {
            String youkeid = Tool.getStringShared(getApplicationContext(),
                    "youkeid");
            if (youkeid.length() == 0) {
                youkeid = UUID.randomUUID() + "";
                Tool.setStringShared(getApplicationContext(), "youkeid",
                        youkeid);
            }
            userid = youkeid;
        }
        mapIsPraise.put("userId", userid);
        mapIsPraise.put("ac", "praise");
        String md5 = userid + goodId
                + Contant.MD5KEY;
        md5 = Tool.MD5(md5);
        mapIsPraise.put("md5", md5);
        mapIsPraise.put("type", "3");
        mapIsPraise.put("objectid", goodId);
        mapIsPraise.put("Link", bean.getShareurl());
        postParameterIsPraise(Tool.getUrl(Contant.SHARE, mapIsPraise), this);
        System.out.println("点赞url--"
                + Tool.getUrl(Contant.SHARE, mapIsPraise));
    }

    /**
     * With no network only a toast appears and nothing is sent. isClick has already been set by
     * the caller, so this screen will not try again.
     */
    private void postParameterIsPraise(String url, Context context) {

        if (!(Tool.getNetworkState(context))) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.VOLLORY_NONETWORK),
                    Toast.LENGTH_LONG).show();
            cancle(dialog);
        } else {
            new MyIsPraiseTask().execute(url);
        }
    }

    /**
     * Posts mapIsPraise off the main thread with HttpUtils. On a malformed URL, doInBackground
     * returns "", and parsing that in onPostExecute throws JSONException, which is caught. Only a
     * "success" of "true" updates the icon and count, using the server's praiseNum.
     */
    class MyIsPraiseTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            URL url;
            String data = "";
            try {
                url = new URL(params[0]);
                data = HttpUtils.get().submitPostData(url, mapIsPraise, "utf-8");
                cancle(dialog);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            System.out.println("点赞data==" + data);
            return data;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                JSONObject jsonA = new JSONObject(result);
                if (jsonA.optString("success").equals("true")) {
                    praise_img.setImageResource(R.drawable.praise);
                    System.out.println("praiseNum==" + jsonA.optString("praiseNum"));
                    praise_tv.setText(jsonA.optString("praiseNum"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    // 打电话
    private void makeMobile() {
        // ACTION_CALL dials straight away without opening the dialer, which Android allows only
        // with the CALL_PHONE permission.
        if (telString == null || "".equals(telString.trim())) {

            Toast.makeText(getApplicationContext(), "没有电话号码", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + telString));
        startActivity(intent);
    }

    /**
     * Position 0 opens ShareActivity with the item's title, content, image and share URL. Any
     * other position removes the item from favourites for logged-in users, with actiontype "1".
     * The image size passed is 0×0 if the layout listener has not run yet.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg2 == 0) {
            Intent intent = new Intent();
            intent.setClass(this, ShareActivity.class);
            intent.putExtra("title", bean.getGoodstitle());

            intent.putExtra("content", bean.getGoodscontent());

            intent.putExtra("imgPath", Tool.getShareImage(width, height, bean.getGoodsimg()));
            if (!TextUtils.isEmpty(bean.getGoodsimg()))
                intent.putExtra("imghttp", bean.getGoodsimg());
            intent.putExtra("url", bean.getShareurl());
            enterActivity(intent);
        } else {
            if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {

                if (dialog == null)
                    dialog = new ProgressDialog(ConsumeGoodsDetalisActivity.this);
                show(dialog, ConsumeGoodsDetalisActivity.this,
                        getResources().getString(R.string.get_data_ing));
                getGzGz(urlPreferences.getString("url_pre", ""), "1");
            } else {
                Tool.loginDialog(this);
            }
        }

    }

    /**
     * Every forward navigation from this screen uses the same enter/exit animation pair, and
     * exitActivity uses the matching back pair.
     */
    protected void enterActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
    }

    protected void exitActivity() {
        finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * Reuses one dialog. Outside touches do not close it, and it is not shown a second time if it
     * is already up.
     */
    public void show(ProgressDialog dialog, Context context, String msg) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();

        }
    }

    /**
     * Does nothing when the dialog is null or already hidden, so the success, error and task paths
     * can each call it.
     */
    public void cancle(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Creates a new BMapManager, stores it on MyApp and keeps it in mapManager so stopMap can stop
     * it. It is initialised with the app key, this activity is registered for location updates,
     * and the manager is started; startMap then calls start again.
     */
    private void initMap() {

        MyApp app = (MyApp) this.getApplication();

        app.mBMapMan = new BMapManager(this.getApplication());
        mapManager = app.mBMapMan;
        app.mBMapMan.init(app.mStrKey, new MyApp.MyGeneralListener());

        locationManager = app.mBMapMan.getLocationManager();

        // 注册监听函数
        locationManager.enableProvider(1);

        locationManager.requestLocationUpdates(this);
        app.mBMapMan.start();
        startMap();
    }

    private void startMap() {
        MyApp app = (MyApp) this.getApplication();
        app.mBMapMan.start();
    }

    private void stopMap() {
        if (mapManager != null) {
            mapManager.stop();
        }
    }

    /**
     * Stops the request queue, removes this location listener and stops the map manager. Any
     * exception during this teardown is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        try {
            change = false;
            if (requestQueue != null) {
                requestQueue.stop();
            }
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
            stopMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first fix with both latitude and longitude above 0 is used. It is saved for
     * getData's jd and wd, and then the details load. For example, 39.9/116.4 is accepted, while a
     * fix at 0 or with negative coordinates is ignored, leaving the ten-second timer to load the
     * details.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null && !change) {
            mLatitude = location.getLatitude();
            mLongtitude = location.getLongitude();
            if (mLatitude > 0 && mLongtitude > 0) {
                Tool.setStringShared(this, Contant.Latitude,
                        String.valueOf(mLatitude));
                Tool.setStringShared(this, Contant.Longtitude,
                        String.valueOf(mLongtitude));
                getData(urlPreferences.getString("url_pre", ""));
                change = true;
            }
        }
    }

    /**
     * Required by MapActivity; this screen never shows a route.
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Another way to send a request: it posts the field map with HttpUtils on a background thread.
     * It dispatches the result by tag the same way getParam does, then dismisses the dialog.
     */
    class MyTask extends AsyncTask<String, Void, String> {

        Context context;
        final int tag;
        final String actiontype;

        public MyTask(Context context, int tag, String actiontype) {
            this.context = context;
            this.tag = tag;
            this.actiontype = actiontype;

        }

        @Override
        protected String doInBackground(String... arg0) {
            URL url;
            String data = "";
            try {
                url = new URL(arg0[0]);
                data = HttpUtils.get().submitPostData(url, map, "utf-8");
                cancle(dialog);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return data;

        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("result--" + result);
            super.onPostExecute(result);
            if (tag == 1) {
                praseJson(result.toString().replaceAll("&nbsp;", "  "));
            } else {
                praseGz(result.toString(), actiontype);
            }
            cancle(dialog);
        }

    }

    /**
     * Builds the one-key share sheet. The title gets a fixed prefix and is cut to 127 characters.
     * The text is the share content plus a newline and the URL, and the comment is cut to 499
     * characters. A fixed site address stands in when there is no share URL. The share count is
     * reported as soon as the sheet opens, whether or not the user finishes sharing.
     */
    private void showShare() {
        String hpjuString = "http://www.charity.example";

        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        String titleString = "分享自【善行】 " + shareTilte;
        String textString = shareContent + "\n" + url;

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

        // 标题最多127个字符
        if (titleString.length() > 127) {
            oks.setTitle(titleString.substring(0, 127));
        } else {
            oks.setTitle(titleString);
        }

        oks.setText(textString);
        if (!TextUtils.isEmpty(httpurlString)) {
            oks.setImageUrl(httpurlString);
        }
        if (TextUtils.isEmpty(url)) {
            oks.setTitleUrl(hpjuString);
            oks.setUrl(hpjuString);
            oks.setSiteUrl(hpjuString);
        } else {
            oks.setSiteUrl(url);
            oks.setTitleUrl(url);
            oks.setUrl(url);
        }

        // Runs in the background; its result is only printed.
        new MyShareTask(url).execute(Contant.SHARESTATIC_URL);

        // 评论最多499个字符
        if (textString.length() > 499) {
            oks.setComment(textString.substring(0, 499));
        } else {
            oks.setComment(textString);
        }

        oks.setSite(this.getString(R.string.app_name));
        oks.setSilent(true);
        // 启动分享GUI
        oks.show(this);

    }

    // 分享统计接口
    private class MyShareTask extends AsyncTask<String, Void, String> {

        private String shareUrl;

        public MyShareTask(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        @Override
        protected String doInBackground(String... params) {
            // This signature differs from the other requests: MD5(organizationId + userid +
            // MD5KEY). shareType "3" matches the object type the praise request sends.
            Map<String, String> shareMap = new HashMap<String, String>();
            String userid = Tool.getStringShared(getApplicationContext(),
                    "userId");
            if (TextUtils.isEmpty(userid)) {
                String youkeid = Tool.getStringShared(getApplicationContext(),
                        "youkeid");
                if (youkeid.length() == 0) {
                    youkeid = UUID.randomUUID() + "";
                    Tool.setStringShared(getApplicationContext(), "youkeid",
                            youkeid);
                }
                userid = youkeid;
            }
            shareMap.put("userid", userid);
            shareMap.put("charityId", Contant.organizationId);
            String md5 = Contant.organizationId + userid
                    + Contant.MD5KEY;
            md5 = Tool.MD5(md5);
            shareMap.put("md5", md5);
            shareMap.put("appType", "0");
            shareMap.put("phoneId", getMyUUID());
            shareMap.put("appVersion",
                    getAppVersionName(getApplicationContext()));
            shareMap.put("shareType", "3");
            shareMap.put("shareId", goodId);
            shareMap.put("shareUrl", shareUrl);

            try {
                URL url = new URL(params[0]);

                String data;
                data = HttpUtils.get().submitPostData(url, shareMap, "utf-8");
                System.out.println("分享数量统计---" + data);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            return null;

        }

    }

    /**
     * 获取手机设备号
     *
     * @return
     */
    private String getMyUUID() {
        // String concatenation turns whatever Tool.getIMEI returns into the phoneId text.
        return "" + Tool.getIMEI(this);
    }

    // 获取版本名
    private String getAppVersionName(Context context) {
        // Looks up Contant.PACKAGE_NAME rather than the running context's own package. It returns
        // "" when the name is empty or when the lookup throws, for example when that package is
        // not installed.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm
                    .getPackageInfo(Contant.PACKAGE_NAME, 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * A synchronized list of URIs already shown. It is never cleared, so it grows by one entry per
     * distinct image, and a repeated URI appears without the 500 ms fade.
     */
    private class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics and JPush session tracking are started here and paired with onPause
        // below.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }
}
