/*
 * Shows one fund project's details and lets the user donate, collect, follow and share it.
 * onCreate binds the views, then getData sends a project-info POST tagged 1, and the JSON that
 * comes back fills the text views, the web description, the main image and the collect and follow
 * icons. The collect and follow actions send their own POSTs tagged 2 and 3. All three requests go
 * through postParameter and getParams, and each response is routed by its tag to a parser that
 * flips isCollect or isConcern. The server base address is kept under "url_pre" in the "url_flag"
 * preferences, and the first Volley error swaps it and reissues the failed request.
 */
package com.ixdabex.charity.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.R;
import com.ixdabex.charity.charit.bean.FundListBean;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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
 * 基金项目详情页
 *
 */
public class FundDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Built in onCreate so that loading, empty-URI and failed images all show the same
     * placeholder, cached in memory and on disk.
     */
    private DisplayImageOptions options;
    private ImageView picture_iv;    // 主图片
    private Button wyjkBtn = null;    // 我要捐款按钮
    private Button warm_login;
    private Button warm_jump;		//跳转到我的捐赠
    private ImageView warm_end;

    private ProgressDialog dialog = null;
    /**
     * Starts as a fresh bean and is replaced only by a successful project-info parse, so intentAc,
     * the login dialog and sharing read the fresh bean's values until then.
     */
    private FundListBean vo = new FundListBean();
    /**
     * Preferences file "url_flag"; its "url_pre" key is the base address every request is built
     * on, and the error listener rewrites it through urlEditor.
     */
    private SharedPreferences urlPreferences;
    private SharedPreferences.Editor urlEditor;
    /**
     * Read from the display in onCreate; the layout listener needs it before it can size the main
     * image.
     */
    private int screenWidth;//屏幕宽度
    /**
     * Both stay 0 until the first global layout sizes picture_iv, and are then passed to
     * Tool.getShareImage when the share list entry is picked.
     */
    private int width = 0;
    private int height = 0;

    //底部功能按钮
    private ImageView collect_iv, concern_iv;
    private TextView title_tv, money_tv, donate_peoplesum_tv, fbwd_tv;
    /**
     * Set from intent extras; they choose which cancel entry goes into list and which request
     * onItemClick sends.
     */
    private boolean mIsfromCollect = false;
    private boolean mIsfromConnect = false;
    private boolean isCollect;//true,已收藏；false未收藏
    private boolean isConcern;//true,已关注；false未关注
    /**
     * Menu entries built in findViewById: "分享" always comes first, so onItemClick treats position
     * 0 as share and any other position as the cancel entry.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private WebView webViewContent;
    /**
     * Empty until a response carries a share URL; showShare falls back to a fixed site address
     * while it is empty.
     */
    private String url = "";//分享地址
    private String httpurlString = "";
    private String shareTilte;
    private String shareContent = "";
    private EditText shareMessage;
    private String categoryId;
    /**
     * Parameters of the project-info request; getData overwrites the same keys on each call, and
     * MyTask also posts this map.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private SharedPreferences preferences;
    private Dialog isLoginDialog;
    /**
     * Taken from the intent in getData; the follow, collect and share-report requests reuse it, so
     * they depend on getData having run first, which onCreate ensures.
     */
    private String id;
    /**
     * Project id as returned by the server; it is passed to LoginActivity from the login dialog.
     */
    private String projectid;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * The value "3" marks a project whose fundraising has ended: the donate button then shows the
     * ended drawable and text, and its click does nothing.
     */
    private String projectstatus = "1";

    /**
     * Counts address switches: while it is 0, one error swaps the base address and retries; once
     * it is 1, errors only show a toast.
     */
    private int flag_integer = 0;
    private RequestQueue requestQueue;

    // 分享内容最多140个字
    TextWatcher mTextWatcher = new TextWatcher() {
        // temp keeps the text as it was before the edit, and afterTextChanged measures it against
        // the 140-character limit.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With no selection both values are the cursor position. For example, typing at
            // position 141 deletes the range 140..141, which removes the character just entered,
            // then rewrites the text and puts the cursor back at the old start.
            editStart = shareMessage.getSelectionStart();
            editEnd = shareMessage.getSelectionEnd();
            if (temp.length() > 140) {
                Toast.makeText(FundDetailActivity.this, "输入的字数最多140个字！",
                        Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                shareMessage.setText(s);
                shareMessage.setSelection(tempSelection);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectdonate_details);
        AppManager.getAppManager().addActivity(this);
        // Display options must exist before praseJson calls displayImage with them.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren) // resource or drawable
                .showImageForEmptyUri(R.drawable.moren) // resource or drawable
                .showImageOnFail(R.drawable.moren) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        // The screen width has to be known before findViewById registers the layout listener that
        // uses it.
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
        urlEditor = urlPreferences.edit();

        // findViewById must run before getData: it reads categoryId into the request map and binds
        // the views that the response fills.
        findViewById();

        // ExistSDCard returning false only triggers a warning that sharing will be text only;
        // loading continues.
        if (!ExistSDCard()) {
            Toast.makeText(getApplicationContext(), "SD卡不能用，只能进行文字分享",
                    Toast.LENGTH_SHORT).show();
        }
        // If no base address has been stored yet, the request is built on an empty prefix.
        getData(urlPreferences.getString("url_pre", ""));
    }

    // 实例化控件、绑定事件
    @Override
    protected void findViewById() {

        super.findViewById();
        picture_iv = (ImageView) findViewById(R.id.picture_iv);
        // The image is made focusable and given focus, so initial focus lands on it rather than on
        // another view.
        picture_iv.setFocusable(true);
        picture_iv.setFocusableInTouchMode(true);
        picture_iv.requestFocus();

        collect_iv = (ImageView) findViewById(R.id.collect_iv);
        concern_iv = (ImageView) findViewById(R.id.concern_iv);
        collect_iv.setOnClickListener(this);
        concern_iv.setOnClickListener(this);


        // The listener removes itself on its first call, so the image is sized only once. Its
        // width is the screen width minus 10dp, and its height is width / 1.3333, a 4:3 ratio. For
        // example, if 10dp is 30px on a 1080px screen, width is 1050 and height is (int) 787.5 =
        // 787.
        if (width == 0) {
            ViewTreeObserver vto2 = picture_iv.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    picture_iv.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    int width_px = Tool.dip2px(
                            FundDetailActivity.this, 10);
                    width = screenWidth - width_px;
                    double heights = width / 1.3333333333333333;
                    RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    imagebtn_params.height = (int) heights;
                    height = imagebtn_params.height;
                    imagebtn_params.width = width;
                    picture_iv.setLayoutParams(imagebtn_params);
                }
            });
        }

        title_tv = (TextView) findViewById(R.id.title_tv);
        money_tv = (TextView) findViewById(R.id.money_tv);
        donate_peoplesum_tv = (TextView) findViewById(R.id.donate_peoplesum_tv);
        fbwd_tv = (TextView) findViewById(R.id.fbwd_tv);


        // JavaScript and zoom are enabled for the project description page loaded in praseJson.
        webViewContent = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webViewContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(false);
        webViewContent.setHorizontalScrollBarEnabled(false);
        // categoryId is read here and later put into the project-info request as "categoryid".
        categoryId = getIntent().getStringExtra("categoryId");
        webViewContent.setVerticalScrollBarEnabled(false);
        webViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Every link is loaded back into the same WebView and the method returns true, so
            // navigation stays on this page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webViewContent.loadUrl(url);
                return true;
            }
        });


        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText(getResources().getString(R.string.mymore_detail));
        topTitle.setText("项目详情");
        ImageView topBack = (ImageView) findViewById(R.id.top_back);
        topBack.setVisibility(View.VISIBLE);
        topBack.setOnClickListener(this);
        ImageView topRight = (ImageView) findViewById(R.id.top_right);

        // These extras come from the collect or follow lists; when both are false, list stays
        // empty.
        mIsfromCollect = getIntent().getBooleanExtra("fromMyCollect", false);
        mIsfromConnect = getIntent().getBooleanExtra("fromMyConnect", false);

        topRight.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.more_detailtitle_right_btn));
        topRight.setVisibility(View.VISIBLE);
        topRight.setOnClickListener(this);
        wyjkBtn = (Button) findViewById(R.id.wyjk_btn);
        wyjkBtn.setOnClickListener(this);
        if (mIsfromCollect) { // 分享 取消收藏 ，进入此页面
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", "分享");
            list.add(map);
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("name", "取消收藏");
            list.add(map1);
        } else if (mIsfromConnect) { // 分享 取消关注，进入此页面
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", "分享");
            list.add(map);
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("name", "取消关注");
            list.add(map1);
        }
    }

    /**
     * The progress dialog is created lazily and reused by all requests. The request carries
     * projectId, userId, an MD5 of id followed by userid followed by Contant.MD5KEY, and
     * categoryid, and it is sent with tag 1.
     */
    private void getData(String url_pre) {

        if (dialog == null) {
            dialog = new ProgressDialog(FundDetailActivity.this);
        }
        this.show(dialog, this, getResources().getString(R.string.get_data_ing));
        id = getIntent().getStringExtra("id");
        map.put("projectId", id);
        String userid = Tool.getStringShared(getApplicationContext(), "userId");
        // A user who is not logged in gets a guest id: a stored "youkeid" is reused, or a random
        // UUID is generated and stored so later requests send the same id.
        if (TextUtils.isEmpty(userid)) {
            String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
            if (youkeid.length() == 0) {
                userid = UUID.randomUUID() + "";
                Tool.setStringShared(getApplicationContext(), "youkeid", userid);
            } else {
                userid = youkeid;
            }
        }
        map.put("userId", userid);
        String md5 = id + userid + Contant.MD5KEY;
        md5 = Tool.MD5(md5);
        map.put("md5", md5);
        map.put("categoryid", categoryId);
        this.postParameter(
                Tool.getUrl(
                        url_pre
                                + Contant.PROJECT_INFO,
                        map), this, 1);

        System.out.println("基本列表详情=="
                + Tool.getUrl(
                url_pre + Contant.PROJECT_INFO,
                map));
    }

    /**
     * A missing "success" key or malformed JSON ends in the catch block, which shows a toast and
     * leaves the activity open. A "success" that is not "true" shows the server message and closes
     * the page.
     */
    private void praseJson(String json) {
        JSONObject jsonA;
        try {
            jsonA = new JSONObject(json);
            if (jsonA.getString("success").equals("true")) {
                vo = JsonUtils.getFundListDeail(json);
                projectid = vo.getFundID();
                System.out.println("projectid==" + projectid);
                // The share fields are updated only when the response has a non-empty value, so
                // empty values leave the previous contents in place.
                if (!TextUtils.isEmpty(vo.getFundName())) {
                    shareTilte = vo.getFundName();
                }
                if (!TextUtils.isEmpty(vo.getSharecontent())) {
                    shareContent = vo.getSharecontent();
                    vo.getFundProjectId().equals("");
                }

                if (!TextUtils.isEmpty(vo.getFundPhoto())) {
                    httpurlString = vo.getFundPhoto();
                }
                if (!TextUtils.isEmpty(vo.getShareurl())) {
                    url = vo.getShareurl();
                }
                title_tv.setText(vo.getFundName());
                money_tv.setText(vo.getFundAmount()+"元");

                // Only "1" and "0" are handled; any other value leaves isCollect at its current
                // value and the icon unchanged. The follow flag below works the same way.
                if (vo.getIscollected().equals("1")){
                    isCollect = true;

                    collect_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_select));
                }else if (vo.getIscollected().equals("0")){
                    isCollect = false;
                    collect_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_default));
                }
                if (vo.getIsfollowed().equals("1")){
                    isConcern = true;
                    concern_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_select));
                }else if (vo.getIsfollowed().equals("0")){
                    isConcern = false;
                    concern_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_default));
                }

                donate_peoplesum_tv.setText(vo.getFundDonateNumber()+"次");
                fbwd_tv.setText(vo.getCharityName());
                // The description comes from a URL in the response and is shown in the WebView
                // rather than as text.
                webViewContent.loadUrl(vo.getFundinfourl());
                imageLoader.displayImage(vo.getFundPhoto(), picture_iv, options, animateFirstListener);
            } else {
                Toast.makeText(getApplicationContext(),
                        jsonA.getString("message"), Toast.LENGTH_SHORT).show();
                picture_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
                this.exitActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onClick is shared by the top bar, the collect and follow icons and the donate button, and it
     * is routed by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.collect_iv: //收藏
                // Collecting requires a stored userId. actionType "1" cancels an existing collect
                // and "0" adds one. isCollect changes only when praseShoucang sees a successful
                // response.
                if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
                    if (dialog == null) {
                        dialog = new ProgressDialog(FundDetailActivity.this);
                    }
                    this.show(dialog, this, getResources().getString(R.string.get_data_ing));
                    if (isCollect){ //取消收藏
                        getShoucang(urlPreferences.getString("url_pre", ""),"1");
                    }else { //收藏
                        getShoucang(urlPreferences.getString("url_pre", ""),"0");
                    }
                } else {
                    Tool.loginDialog(this);
                }
                break;
            case R.id.top_back:
                this.exitActivity();
                break;
            case R.id.top_right: // 分享
                showShare();
                break;
            // Follow works like collect: "1" cancels and "0" follows, and the state changes only
            // in praseGz.
            case R.id.concern_iv: //关注
                if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
                    if (dialog == null) {
                        dialog = new ProgressDialog(FundDetailActivity.this);
                    }
                    this.show(dialog, this, getResources().getString(R.string.get_data_ing));
                    if (isConcern){ //取消关注
                        getGzGz(urlPreferences.getString("url_pre", ""),"1");
                    }else {
                        getGzGz(urlPreferences.getString("url_pre", ""),"0");
                    }
                } else {
                    Tool.loginDialog(this);
                }
                break;
            case R.id.monery_layout:
                intent.setClass(FundDetailActivity.this, DonateMoneryWapActivity.class);
                intent.putExtra("url", "http://www.charity-portal.example");
                enterActivity(intent);
                break;

            // 我要捐款
            case R.id.wyjk_btn:
                if (!projectstatus.equals("3")) {
                    if (preferences.getBoolean("isLogining", false)) {
                        System.out.println("用户已经登录,跳转");
                        intentAc(MyDonateActivity.class);
                    } else {
                        System.out.println("用户没有登录,弹出dialog");
                        isLoginDialog = new MyDialog().isLoginDialog(this);
                        isLoginDialog.show();

                        // The dialog offers three choices: log in, which opens LoginActivity with
                        // the project extras and a "from" of "project"; go to the donate screen
                        // without logging in; or close.
                        warm_login = (Button) isLoginDialog.findViewById(R.id.warm_login);
                        warm_jump = (Button) isLoginDialog.findViewById(R.id.warm_cancle);
                        warm_end = (ImageView) isLoginDialog.findViewById(R.id.warm_end);
                        warm_login.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isLoginDialog.dismiss();

                                Intent intent = new Intent();
                                intent.setClass(FundDetailActivity.this.getApplicationContext(),
                                        LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("flag", true);
                                intent.putExtra("from", "project");
                                intent.putExtra("id", projectid);
                                intent.putExtra("projectimage", vo.getFundPhoto());
                                intent.putExtra("projectname", vo.getFundName());
                                FundDetailActivity.this.enterActivity(intent);
                            }
                        });
                        warm_jump.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isLoginDialog.dismiss();

                                FundDetailActivity.this.intentAc(MyDonateActivity.class);
                            }
                        });
                        warm_end.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isLoginDialog.dismiss();
                            }
                        });
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * CLEAR_TOP reuses an existing instance of the target activity in the task, and the project
     * id, photo and name are taken from vo.
     */
    private void intentAc(Class<?> cls) {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id", vo.getFundID());
        intent.putExtra("projectimage", vo.getFundPhoto());
        intent.putExtra("projectname", vo.getFundName());
        FundDetailActivity.this.enterActivity(intent);
    }

    /**
     * 获取数据Post
     *
     * @param url
     * @param context
     * @param tag
     */
    private void postParameter(final String url,
                               final Context context, final int tag) {
        // Without network the request is not sent at all: the dialog is closed and the main image
        // shows the placeholder, whichever tag was asked for.
        boolean netstatus = Tool.getNetworkState(context);
        if (!netstatus) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
            this.cancle(dialog, this);
            picture_iv.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.moren));
        } else {
            getParams(url, context, tag);
        }
    }

    private void getParams(final String url, final Context context, final int tag) {
        // One RequestQueue is created lazily and reused by every request on this page.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // The POST has no JSON body, so everything the server needs must already be in the URL
        // built by Tool.getUrl.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Tag 1 is project info, tag 2 is follow and tag 3 is collect. The
                        // progress dialog is closed after any of them.
                        if (tag == 1) {
                            // Every "&nbsp;" in the response text is replaced by two spaces before
                            // the JSON is parsed and shown.
                            praseJson(response.toString().replaceAll("&nbsp;", "  "));
                            if (projectstatus.equals("3")) {
                                wyjkBtn.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.donate_end));
                                wyjkBtn.setText("募捐结束");
                            } else {
                                wyjkBtn.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.donate));
                            }
                        } else if (tag == 2) {
                            praseGz(response.toString());
                        } else if (tag == 3) {
                            praseShoucang(response.toString());
                        }
                        cancle(dialog, FundDetailActivity.this);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // An error while flag_integer is 0 swaps the base address and resends; later
                // errors only show a toast and close the dialog.
                System.out.println("服务器挂掉了...");
                // 第一次失败时切换到备用地址重试
                if (flag_integer == 0) {
                    flag_integer += 1;
                    // The stored address becomes Contant.URL_ when it equals Contant.URL, and
                    // Contant.URL otherwise, which includes the empty default.
                    if (urlPreferences.getString("url_pre", "").equals(
                            Contant.URL)) {
                        urlEditor.putString("url_pre",
                                Contant.URL_);
                    } else {
                        urlEditor.putString("url_pre",
                                Contant.URL);
                    }
                    urlEditor.commit();
                    // The retry reissues the failed request through the builder its tag belongs
                    // to. The new base address is committed before it is read back here.
                    if (tag == 2) {
                        // The retry sends the action matching the current state: "1" when already
                        // followed or collected, "0" otherwise.
                        getGzGz(urlPreferences.getString("url_pre", ""), isConcern ? "1" : "0");
                    } else if (tag == 3) {
                        getShoucang(urlPreferences.getString("url_pre", ""), isCollect ? "1" : "0");
                    } else {
                        getData(urlPreferences.getString("url_pre", ""));
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.VOLLORY_FAULT),
                            Toast.LENGTH_SHORT).show();
                    //关闭进度对话框
                    cancle(dialog);
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps the request dispatchers from processing anything still pending
        // after the page is gone.
        AppManager.getAppManager().finishActivity(this);
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // Any exception from dismissing the dialog is caught and only logged.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {

        // Position 0 opens ShareActivity with the project title, remark, share URL and an image
        // path built from the measured width and height. The photo URL is added only when it is
        // non-empty.
        if (position == 0) {
            // 跳转分享页面
            Intent intent = new Intent();
            intent.setClass(FundDetailActivity.this, ShareActivity.class);
            intent.putExtra("title", vo.getFundName());
            intent.putExtra("content", vo.getFundRemark());
            intent.putExtra("imgPath", Tool.getShareImage(width,
                    height, vo.getFundPhoto()));
            if (!TextUtils.isEmpty(vo.getFundPhoto())) {
                intent.putExtra("imghttp", vo.getFundPhoto());
            }
            intent.putExtra("url", vo.getShareurl());
            enterActivity(intent);
        } else if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {

            if (dialog == null) {
                dialog = new ProgressDialog(FundDetailActivity.this);
            }
            this.show(dialog, this, getResources().getString(R.string.get_data_ing));
            if (mIsfromConnect) //我的关注列表进入，取消关注
                getGzGz(urlPreferences.getString("url_pre", ""), "1");
            else if (mIsfromCollect) //我的收藏列表进入，取消收藏
                getShoucang(urlPreferences.getString("url_pre", ""), "1");
        } else {
            Tool.loginDialog(this);
        }


    }

    /**
     * Builds its own local map, so the shared project-info parameters are left as they are. The
     * MD5 here covers userid followed by id, the reverse order of getData. operatetype "0"
     * together with tag 2 marks the request as a follow.
     */
    private void getGzGz(String url_pre, String type) {

        Map<String, String> map = new HashMap<String, String>();
        String userid = Tool.getStringShared(getApplicationContext(), "userId");
        if (TextUtils.isEmpty(userid)) {
            String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
            if (youkeid.length() == 0) {
                userid = UUID.randomUUID() + "";
                Tool.setStringShared(getApplicationContext(), "youkeid", userid);
            } else {
                userid = youkeid;
            }
        }
        map.put("userId", userid);
        map.put("operateId", id);
        map.put("actionType", type);  //操作类型（0关注，1取消关注）
        map.put("operatetype", "0");
        map.put("operateobj", "4");
        String md5 = userid + id + Contant.MD5KEY;
        md5 = Tool.MD5(md5);
        map.put("md5", md5);
        this.postParameter(
                Tool.getUrl(
                        (url_pre
                                + Contant.ATTENTION),
                        map), this, 2);
        System.out.println("关注接口=="
                + Tool.getUrl(
                url_pre + Contant.ATTENTION,
                map));

    }

    /**
     * The success branch toggles isConcern from its current value, so it relies on the request
     * having been sent for that state. JSON errors are only logged, and the caller closes the
     * dialog.
     */
    private void praseGz(String json) {

        JSONObject jsonA;
        try {
            jsonA = new JSONObject(json);
            if (jsonA.getString("success").equals("true")) {
                if(isConcern){
                    Toast.makeText(getApplicationContext(), "取消关注", Toast.LENGTH_SHORT).show();
                    isConcern = false;
                    concern_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_default));
                }else {
                    Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
                    isConcern = true;
                    concern_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_select));
                }
            } else {
                Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same endpoint as follow; operatetype "1" and tag 3 mark it as a collect request.
     */
    private void getShoucang(String url_pre, String type) {

        Map<String, String> map = new HashMap<String, String>();
        String userid = Tool.getStringShared(getApplicationContext(), "userId");
        if (TextUtils.isEmpty(userid)) {
            String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
            if (youkeid.length() == 0) {
                userid = UUID.randomUUID() + "";
                Tool.setStringShared(getApplicationContext(), "youkeid", userid);
            } else {
                userid = youkeid;
            }
        }
        map.put("userId", userid);
        map.put("operateId", id);
        map.put("actionType", type);
        map.put("operatetype", "1");
        map.put("operateobj", "4");
        String md5 = userid + id + Contant.MD5KEY;
        md5 = Tool.MD5(md5);
        map.put("md5", md5);

        this.postParameter(
                Tool.getUrl(
                        url_pre
                                + Contant.ATTENTION,
                        map), this, 3);
    }

    /**
     * Mirrors praseGz for the collect state and its icon.
     */
    private void praseShoucang(String json) {

        JSONObject jsonA;
        try {
            jsonA = new JSONObject(json);
            if (jsonA.getString("success").equals("true")) {
                if (isCollect){

                    Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                    isCollect = false;
                    collect_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_default));
                }else {
                    Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    isCollect = true;
                    collect_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_select));
                }
            } else {
                Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is cut to 127 characters and the comment to 499. The text is the share content, a
     * newline and the share URL.
     */
    private void showShare() {
        String hpjyString = "http://www.foundation-site.example";
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        String titleString = "分享自【公益宝】 " + shareTilte;
        String textString = shareContent + "\n" + url;
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        if (titleString.length() > 127)
            oks.setTitle(titleString.substring(0, 127));
        else {
            oks.setTitle(titleString);
        }
        oks.setText(textString);
        if (!TextUtils.isEmpty(httpurlString))
            oks.setImageUrl(httpurlString);
        // The share links use the project's share URL, or a fixed site address when none was
        // received.
        if (TextUtils.isEmpty(url)) {
            oks.setTitleUrl(hpjyString);
            oks.setSiteUrl(hpjyString);
            oks.setUrl(hpjyString);
        } else {
            oks.setTitleUrl(url);
            oks.setSiteUrl(url);
            oks.setUrl(url);
        }

        // The share is reported in the background as soon as the panel is built, before the user
        // picks a target or completes the share.
        new MyShareTask(url).execute(Contant.SHARESTATIC_URL);
        if (textString.length() > 499)
            oks.setComment(textString.substring(0, 499));
        else {
            oks.setComment(textString);
        }
        oks.setSite(getString(R.string.app_name));
        // This runs after the earlier branch, so the site URL always ends up as the fixed address.
        oks.setSiteUrl(hpjyString);
        oks.setSilent(true);
        oks.show(this);
    }

    /**
     * Posts a share-count record to the URL given to execute. The server reply is only printed,
     * and the task returns null.
     */
    private class MyShareTask extends AsyncTask<String, Void, String> {
        String shareUrl;

        public MyShareTask(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        @Override
        protected String doInBackground(String... arg0) {

            Map<String, String> shareMap = new HashMap<String, String>();
            String userid = Tool.getStringShared(getApplicationContext(), "userId");
            if (TextUtils.isEmpty(userid)) {
                String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
                if (youkeid.length() == 0) {
                    userid = UUID.randomUUID() + "";
                    Tool.setStringShared(getApplicationContext(), "youkeid", userid);
                } else {
                    userid = youkeid;
                }
            }
            shareMap.put("userid", userid);
            shareMap.put("charityId", Contant.organizationId);
            // The MD5 covers the organization id, then the user id, then Contant.MD5KEY.
            String md5 = Contant.organizationId + userid + Contant.MD5KEY;
            md5 = Tool.MD5(md5);
            shareMap.put("md5", md5);
            shareMap.put("appType", "0");
            shareMap.put("phoneId", getMyUUID());
            shareMap.put("appVersion", getAppVersionName(getApplicationContext()));
            shareMap.put("shareType", "1");
            shareMap.put("shareId", id);
            shareMap.put("shareUrl", shareUrl);

            try {
                URL url = new URL(arg0[0]);
                String data = HttpUtils.get().submitPostData(url, shareMap,
                        "utf-8");
                System.out.println("项目分享数量统计---" + data);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * The device identifier from Tool.getIMEI, converted to a string.
     */
    private String getMyUUID() {
        return "" + Tool.getIMEI(this);
    }

    /**
     * 获取当前app版本号
     *
     * @param context
     * @return
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(Contant.PACKAGE_NAME, 0);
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
     * A loaded image fades in over 500 ms only the first time its URI is shown; the synchronized
     * list records each URI once so later loads appear without animation.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

    /**
     * 以 map 为参数 Post 请求数据，并按 tag 解析结果
     */
    class MyTask extends AsyncTask<String, Void, String> {
        private int tag;

        public MyTask(int tag) {
            this.tag = tag;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String data = "";
            try {
                URL url2 = new URL(arg0[0]);
                data = HttpUtils.get().submitPostData(url2, map, "utf-8");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return data;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (tag == 1) {
                praseJson(result.replaceAll("&nbsp;", "  "));
                if (projectstatus.equals("3")) {
                    wyjkBtn.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.donate_end));
                    wyjkBtn.setText("募捐结束");
                } else {
                    wyjkBtn.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.donate));
                }
            } else if (tag == 2) {
                praseGz(result);
            } else if (tag == 3) {
                praseShoucang(result);
            }
            cancle(dialog, FundDetailActivity.this);
        }
    }


}
