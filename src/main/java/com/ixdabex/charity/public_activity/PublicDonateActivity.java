/*
 * Lets a visitor choose a donation amount, from four preset buttons or a typed value, plus a name,
 * phone and remark, and stores the donation in the "saveDonate" preferences before opening
 * SelectDonateActivity. When opened with extra "from" equal to "activityAC", it first posts to the
 * server to map the activity to its project. On success that project's id replaces activityId and
 * its image is shown; on the first network error the stored URL prefix "url_pre" is swapped
 * between Contant.URL and Contant.URL_ and the request is retried once. The amount lives in
 * donate_money, which the preset buttons, the money field's listeners and its click handler all
 * overwrite. The anonymity flag is set by the checkbox and read by donate().
 */
package com.ixdabex.charity.public_activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SelectDonateActivity;
import com.ixdabex.charity.charit.bean.ActivityInfoGetList;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PublicDonateActivity extends BaseActivity {

    /**
     * Collected into buttons in 1, 5, 10, 20 order, so index i is also the view tag and the index
     * into checks and unChecks.
     */
    private Button fivebtn, oneBtn, tenbtn, twentybtn;     //需要用到的四个按钮
    private EditText peoplename_edt;    //捐助人的姓名
    private EditText donate_money_edt;    //捐助的金额
    private EditText photo_edt;
    private EditText presure_edt;
    private Button donateBtn;           //捐钱包按钮
    /**
     * Built in donate() with a prefix that depends on login state and anonymity, for example
     * "nmyk:", "yk:" or "nm:", and stored under "userid".
     */
    private String userid = "";    //捐赠人的ID(已经登录的则是用户ID unLogin则是本地唯一设备号）
    private ImageView topBack;
    /**
     * Starts at "5", so a donation made without touching any amount control is recorded as 5.
     */
    private String donate_money = "5";   //捐助的金额
    private String donate_people;  //捐赠人的姓名
    private String donate_tel;  //手机
    private SharedPreferences saveDonatePreferences;
    private SharedPreferences.Editor saveDonateEditor;
    private String activityId; // 活动ID;
    private TextView projectname;//项目名称
    private ImageView projectImage;//项目图片
    private MyReceiver myReceiver;
    private SharedPreferences preferences;
    private LinearLayout juanzen_layout; // 其他栏；
    private InputMethodManager imm;
    private List<ActivityInfoGetList> projectIdGetLists;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private CheckBox nimingcheck;//匿名按钮
    /**
     * 1 while the anonymous checkbox is checked, 0 otherwise; donate() branches on it.
     */
    private int flag = 0;//匿名的标志
    /**
     * Drawables for the selected state, in the same order as buttons; unChecks holds the
     * unselected ones.
     */
    private int[] checks = new int[]{R.drawable.one_yuan_check,//点击后的背景
            R.drawable.five_yuan_check, R.drawable.ten_yuan_check,
            R.drawable.twenty_yuan_check};
    private int[] unChecks = new int[]{R.drawable.oneyuan,
            R.drawable.fiveyuan, R.drawable.tenyuan,
            R.drawable.twentyyuan};//点击前的背景
    private Button[] buttons; // 按钮数组
    private String donatePeople = "";
    private String donateTel = "";
    private String presureWish = "";
    /**
     * Counts failed requests; only the first failure in this activity's life triggers the URL swap
     * and retry, later ones show an error toast.
     */
    private int flag_integer = 0;//文件链接访问次数
    private SharedPreferences urlPreferences;
    private String projectpicStr;
    private String projectnameStr;
    /**
     * Query parameters for the project lookup; being a field, a retry overwrites the same three
     * keys instead of adding new ones.
     */
    private Map<String, String> projectIdMap = new HashMap<>();
    private SharedPreferences.Editor urlEditor;
    private ProgressDialog dialog = null;
    private RequestQueue requestQueue;
    /*
     * 本地获取当前屏幕的像素
     */
    private int screenWidth;
    private int width;
    private String fromAC = "";

    /**
     * Reads the screen width, the intent extras and the preferences, binds the views, and starts
     * the project fetch only when the caller asked for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_donate_money);

		/* 获取当前屏幕的像素 */
        DisplayMetrics dm = new DisplayMetrics();//定义画布显示的描述信息的类
        // //Activity中的getWindowManager()显示默认的屏幕对象
        getWindowManager().getDefaultDisplay().getMetrics(dm);//getMetrics(DisplayMetrics outMetrics)
        // 测量并返归这个显示被用作内容的屏幕大小
        screenWidth = dm.widthPixels;//当前显示的本地屏幕宽度(像素)
        // Registers with AppManager; onDestroy removes it again with finishActivity.
        AppManager.getAppManager().addActivity(PublicDonateActivity.this);

        super.onCreate(savedInstanceState);
        saveDonatePreferences = getSharedPreferences("saveDonate",
                Context.MODE_PRIVATE);
        saveDonateEditor = saveDonatePreferences.edit();
        // The intent supplies the caller marker, the activity id and the project name and image
        // URL; projectnameStr must be set before findViewById() puts it into the title views.
        fromAC = getIntent().getStringExtra("from");
        activityId = getIntent().getStringExtra("id");
        projectnameStr = getIntent().getStringExtra("projectname");
        projectpicStr = getIntent().getStringExtra("projectimage");
        preferences = getSharedPreferences("preferences",
                Context.MODE_PRIVATE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText(getResources().getString(R.string.donate_wyjz));// 设置标题
        // Assigned here because findViewById() below attaches the click listener and tag 10 to
        // topBack and would fail if it were still null.
        topBack = (ImageView) findViewById(R.id.top_back);
        topBack.setVisibility(View.VISIBLE);

        urlPreferences = getSharedPreferences("url_flag", Context.MODE_PRIVATE);
        urlEditor = urlPreferences.edit();
        projectIdGetLists = new ArrayList<ActivityInfoGetList>();

        // Runs after screenWidth, projectnameStr and topBack are set, since it uses all three.
        findViewById();

        System.out.println("fromAC==" + fromAC);
        // The lookup uses the prefix last saved under "url_pre", which may have been changed by an
        // earlier retry in the error listener.
        if ("activityAC".equals(fromAC)) {
            getData(urlPreferences.getString("url_pre", ""));
        }
    }

    /**
     * 获取活动对应的项目数据
     */
    private void getData(String url_pre) {
        // The dialog is created once and reused, so a retry from the error listener shows the same
        // dialog again.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        show(dialog, this,
                getResources().getString(R.string.get_data_ing));// 设置提示界面

        projectIdMap.put("activityId", activityId);
        projectIdMap.put("Action", "activityProject");
        // The signature is activityId, then the fixed action name, then Contant.MD5KEY
        // concatenated and passed through Tool.MD5, and is sent as "md5".
        String md5 = activityId + "activityProject" + Contant.MD5KEY;
        md5 = Tool.MD5(md5);
        projectIdMap.put("md5", md5);
        postParameter(Tool.getUrl(url_pre + Contant.PUBLIC_DETAIL,
                projectIdMap), PublicDonateActivity.this);
        System.out.println("url=="
                + Tool.getUrl(url_pre + Contant.PUBLIC_DETAIL,
                projectIdMap));
    }

    /**
     * Sends the request only when Tool.getNetworkState reports a connection; otherwise it shows
     * the no-network toast and closes the progress dialog opened by getData.
     */
    private void postParameter(String url, Context ctx) {

		/* 先检查网络连接 */
        if (!Tool.getNetworkState(ctx)) {// 检测手机的网络状态，流量：手机流量开启时,wifi：wifi开启时
            // 网络不可用，在主界面的信息中心显示
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.VOLLORY_NONETWORK),
                    Toast.LENGTH_SHORT).show();// 网络无法连接
            cancle(dialog, PublicDonateActivity.this);
        } else {
            getParams(url, ctx);
        }
    }

    // Volley获取网络数据
    private void getParams(String url, Context ctx) {
        // 获取RequestQueue对象mRequestQueue
        if (requestQueue == null) {
            // Created lazily on the first request and stopped in onDestroy.
            requestQueue = Volley.newRequestQueue(ctx); // 用于开启线程
        }
        // POST with a null body, so all parameters travel in the URL that Tool.getUrl built from
        // projectIdMap.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        System.out.println("arg0==" + arg0.toString());

                        // 2.解析json对象
                        praseDataJson(arg0.toString());

                        cancle(dialog);// 关闭对话框
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                System.out.println("服务器挂掉啦...");

                // First failure: toggle "url_pre" to the other of the two server constants and
                // call getData again. Any other stored value, including the empty default, is
                // replaced with Contant.URL.
                if (flag_integer == 0) {
                    flag_integer++;
                    if (urlPreferences.getString("url_pre", "").equals(
                            Contant.URL)) {
                        urlEditor.putString("url_pre", Contant.URL_);
                    } else {
                        urlEditor.putString("url_pre", Contant.URL);
                    }
                    // commit() writes synchronously, so the getString call just below reads the
                    // new prefix.
                    urlEditor.commit();
                    // 再次进行访问
                    getData(urlPreferences.getString("url_pre", ""));
                } else {
                    // Second and later failures end the attempt: close the dialog and report the
                    // failure.
                    cancle(dialog);// 关闭对话框
                    Toast.makeText(PublicDonateActivity.this.getApplicationContext(),
                            getResources().getString(R.string.VOLLORY_FAULT),
                            Toast.LENGTH_SHORT).show();// Volley访问本地网络失败
                }
            }

        });

        // 将JsonObjectRequest对象放到RequestQueue中就可以了
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Parses the response into the project list; only its first entry is used.
     */
    private void praseDataJson(String result) {
        // 解析json数据
        projectIdGetLists = JsonUtils.getActivityProject(result);
        // With no project returned, activityId keeps the value from the intent and no image is
        // loaded.
        if (projectIdGetLists.isEmpty()) {
            cancle(dialog);
            return;
        }
        // From here on activityId holds the project id, which donate() saves and the donate button
        // passes as "objid".
        activityId = projectIdGetLists.get(0).getProjectId();
        System.out.println("idStr===" + activityId);
        saveDonateEditor.putString("projectid", activityId);
        saveDonateEditor.commit();
        String img = projectIdGetLists.get(0).getProjectImages();
        imageLoader.displayImage(img, projectImage,
                options, animateFirstListener);
        cancle(dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("\u6211\u8981\u6350\u8d60\u7f16\u8f91\u9875\u9762");

    }

    /**
     * Back closes the activity and reports the key as handled; other keys return false and count
     * as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = true;
        }
        return flag;
    }

    /**
     * Binds the views and listeners; each clickable view gets an integer tag that onClick switches
     * on: 0 to 3 for presets, 10 back, 11 donate, 12 money field.
     */
    @Override
    protected void findViewById() {
        super.findViewById();
        topBack.setOnClickListener(this);
        topBack.setTag(10);
        donateBtn = (Button) findViewById(R.id.donate_btn);
        donateBtn.setOnClickListener(this);
        donateBtn.setTag(11);
        TextView project_name_tv = (TextView) findViewById(R.id.projectTitle);
        project_name_tv.setText(projectnameStr);
        peoplename_edt = (EditText) findViewById(R.id.peoplename_edt);
        // A stored "userId" counts as logged in here, and the stored "userName" is then used to
        // prefill the donor name.
        if (!TextUtils.isEmpty(Tool.getStringShared(
                getApplicationContext(), "userId"))) {
            peoplename_edt.setText(Tool.getStringShared(
                    getApplicationContext(), "userName"));
        }
        photo_edt = (EditText) findViewById(R.id.photo_edt);
        presure_edt = (EditText) findViewById(R.id.presure_edt);
        juanzen_layout = (LinearLayout) findViewById(R.id.jzlayout);
        donate_money_edt = (EditText) findViewById(R.id.donate_money_edt);

        // Tag 12 sends taps on the money field to onClick, which turns the keyboard and cursor
        // back on and clears the preset selection.
        donate_money_edt.setOnClickListener(this);
        donate_money_edt.setTag(12);
        donate_money_edt.addTextChangedListener(new TextWatcher() {

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        // Normalizes typed amounts; every setText call here
                                                        // runs this listener again on the new text, and that
                                                        // pass finds nothing more to change.
                                                        if (s.length() != 0) {
                                                            // 小数点后只能是两位数
                                                            if (s.toString().contains(".")) {
                                                                // Keeps at most two decimals; for "12.345" the dot
                                                                // is at index 2, 6 - 1 - 2 = 3 > 2, so the text
                                                                // becomes subSequence(0, 5) = "12.34".
                                                                if (s.length() - 1
                                                                        - s.toString().indexOf(".") > 2) {
                                                                    s = s.toString().subSequence(0,
                                                                            s.toString().indexOf(".") + 3);
                                                                    donate_money_edt.setText(s);
                                                                    donate_money_edt.setSelection(s
                                                                            .length());
                                                                    clearBtnCheck();
                                                                }
                                                            }

                                                            // 只输入小数点时在前面补0
                                                            if (s.toString().trim().substring(0)
                                                                    .equals(".")) {
                                                                // A lone "." becomes "0." and the cursor goes after
                                                                // the dot at position 2.
                                                                s = "0" + s;
                                                                donate_money_edt.setText(s);
                                                                donate_money_edt.setSelection(2);
                                                                clearBtnCheck();
                                                            }

                                                            // A leading zero followed by anything but a dot is
                                                            // cut back to "0", for example "05" becomes "0";
                                                            // "0.5" passes unchanged. Text not starting with 0,
                                                            // or a single "0", is recorded as the amount and the
                                                            // preset buttons are cleared.
                                                            if (s.toString().startsWith("0")
                                                                    && s.toString().trim().length() > 1) {
                                                                if (!s.toString()
                                                                        .substring(1, 2).equals(".")) {
                                                                    donate_money_edt.setText(s
                                                                            .subSequence(0, 1));
                                                                    donate_money_edt.setSelection(1);
                                                                    clearBtnCheck();
                                                                }
                                                            } else {
                                                                // 记录输入的捐助金额
                                                                donate_money = donate_money_edt.getText()
                                                                        .toString().trim();
                                                                clearBtnCheck();

                                                            }
                                                        }

                                                    }

                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start,
                                                                                  int count, int after) {

                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                        // Runs after every change, including the empty text
                                                        // set by btnBack, so donate_money always follows the
                                                        // field at that point.
                                                        donate_money = donate_money_edt.getText()
                                                                .toString().trim();
                                                    }
                                                }

        );
        projectname = (TextView) findViewById(R.id.projectTitle);
        projectname.setText(projectnameStr);
        projectImage = (ImageView) findViewById(R.id.projectImage);
        // Image width is the screen width less 10 dp, and height is width / (4/3), a 4:3 box; if
        // width works out to 1050 px, height is 787 px after truncation.
        width = screenWidth - Tool.dip2px(this, 10);//去掉一点边界
        double heights = width / (4.0 / 3);//根据屏幕变化图片大小
        LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imagebtn_params.height = (int) heights;
        imagebtn_params.width = width;
        projectImage.setLayoutParams(imagebtn_params);

        oneBtn = (Button) findViewById(R.id.one);
        fivebtn = (Button) findViewById(R.id.five);
        tenbtn = (Button) findViewById(R.id.ten);
        twentybtn = (Button) findViewById(R.id.twenty);
        // Each button's tag is its index, matching the cases 0 to 3 in onClick.
        buttons = new Button[]{oneBtn, fivebtn, tenbtn, twentybtn};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(this);
            buttons[i].setTag(i);
        }
        nimingcheck = (CheckBox) findViewById(R.id.nimingcheck);
        // Only records the checkbox state in flag; the name and phone fields are not changed here.
        nimingcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    flag = 1;
                } else {
                    flag = 0;
                }
            }
        });
        // Prefills the phone from the stored "userTel" value.
        photo_edt.setText(Tool.getStringShared(this,
                "userTel"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every view routed here is given an Integer tag in findViewById(); the four presets map
        // to amounts "1", "5", "10" and "20".
        int tag = (Integer) v.getTag();// 获取控件的标签
        switch (tag) {
            case 0:
                //第一个
                btnBack(tag, "1");
                break;
            case 1:
                //第二个
                btnBack(tag, "5");
                break;
            case 2:
                //第三个
                btnBack(tag, "10");
                break;
            case 3:
                //第四个
                btnBack(tag, "20");
                break;
            case 10:
                exitActivity();// 返回上一个页面
                break;

            case 11:
                // 不论是否登录，都可以进行捐助；
                if (!donate()) break;
                //进入捐赠后的选择列表
                Intent intent8 = new Intent();
                // Reached only when donate() returned true, that is, the phone was empty or valid
                // and the donation was written to preferences.
                intent8.setClass(getApplicationContext(), SelectDonateActivity.class);
                // CLEAR_TOP removes activities above an existing SelectDonateActivity in the task
                // instead of stacking a second one.
                intent8.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent8.putExtra("objtype", "activity");
                intent8.putExtra("objid", activityId);
                enterActivity(intent8);
                break;
            case 12:
                // Tapping the field makes it editable again and takes its current text as the
                // amount, which may be empty right after a preset was chosen.
                donate_money_edt.setCursorVisible(true);// 再次点击可以编辑
                imm.showSoftInput(donate_money_edt, 0);
                donate_money = donate_money_edt.getText().toString()
                        .trim();
                juanzen_layout
                        .setBackgroundResource(R.drawable.donate_bar_check);
                clearBtnCheck();// 清楚其余按钮的选中状态
                break;
            default:
                break;
        }
    }

    /**
     * Selects preset index tag: hides the keyboard, empties the typed amount and highlights only
     * that button.
     */
    private void btnBack(int tag, String money) {
        imm.hideSoftInputFromWindow(donate_money_edt.getWindowToken(), 0);// 强制隐藏键盘
        donate_money_edt.setCursorVisible(false);
        // Clearing the field fires afterTextChanged, which sets donate_money to ""; assigning
        // money after that keeps the preset value.
        donate_money_edt.setText("");
        donate_money = money;
        juanzen_layout
                .setBackgroundResource(R.drawable.donate_bar);
        // Only the button at index tag gets its checked drawable; the other three get their
        // unchecked ones.
        for (int i = 0; i < buttons.length; i++) {
            if (i == tag) {
                buttons[i].setBackgroundDrawable(getResources()
                        .getDrawable(checks[i]));
            } else {
                buttons[i].setBackgroundDrawable(getResources()
                        .getDrawable(unChecks[i]));
            }
        }

    }

    /**
     * 清楚其余按钮的选中状态
     */
    private void clearBtnCheck() {
        // Same drawables as unChecks, in button order, so every preset button shows as unselected.
        int[] ids = new int[]{R.drawable.oneyuan,
                R.drawable.fiveyuan, R.drawable.tenyuan,
                R.drawable.twentyyuan};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundDrawable(getResources().getDrawable(
                    ids[i]));
        }
    }

    /**
     * 进行捐赠，存入本地
     */
    private boolean donate() {

        // Saves the donation to "saveDonate" and returns true; returns false only when a non-empty
        // phone fails Tool.isMobileNO, and nothing is saved in that case.
        if (photo_edt.getText().toString().trim().length() != 0
                && !Tool.isMobileNO(photo_edt.getText()
                .toString().trim())) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.donate_lxdh_zq),
                    Toast.LENGTH_SHORT).show();// "联系电话格式不正确"
            return false;
        } else {
            // Stores activityId, which is the project id if the lookup in praseDataJson succeeded.
            saveDonateEditor.putString("projectid", activityId);
            System.out.println("idStr==" + activityId);
            saveDonateEditor.putString("money", donate_money);

            donate_people = peoplename_edt.getText()
                    .toString().trim();

            donate_tel = photo_edt.getText().toString()
                    .trim();

            // 用户没有登录
            if (!preferences.getBoolean(
                    "isLogining", false)) {
                // Guest branch, chosen when the "isLogining" preference is false or missing.
                String youkeid = Tool.getStringShared(
                        getApplicationContext(), "youkeid");

                // 当选择匿名捐助的时候
                if (flag == 1) {
                    // An anonymous guest gets a new random UUID, saved as the stored "youkeid" so
                    // later guest donations reuse it, and sent as "nmyk:" plus the UUID, with
                    // name, phone and remark blank.
                    userid = "" + UUID.randomUUID();
                    Tool.setStringShared(
                            getApplicationContext(), "youkeid",
                            userid);
                    userid = "nmyk:" + userid;
                    donatePeople = "";
                    donateTel = "";
                    presureWish = "";
                }

                // 当选择不匿名捐赠的时候
                else if (flag == 0) {
                    // 当游客输入姓名时记录捐赠人信息
                    if (peoplename_edt.getText()
                            .toString().trim().length() != 0) {
                        // A named guest is sent as "yk:" plus the stored guest id, along with the
                        // name, phone and remark from the fields.
                        userid = "yk:" + youkeid;
                        donatePeople = peoplename_edt
                                .getText().toString().trim();
                        donateTel = photo_edt.getText()
                                .toString().trim();
                        presureWish = presure_edt.getText()
                                .toString().trim();

                    }
                    // 当游客不输入姓名时只记录userid
                    else {
                        // Without a name only userid changes; donatePeople, donateTel and
                        // presureWish keep whatever an earlier call in this activity gave them,
                        // empty at first.
                        userid = "yk:" + youkeid;
                    }
                }
            }
            // 用户进行登录
            else {
                // Logged-in branch; anonymous gets the "nm:" prefix, otherwise the plain user id
                // is sent with the entered name, phone and remark.
                String userId = Tool.getStringShared(
                        getApplicationContext(), "userId");

                // 当选择匿名捐助的时候
                if (flag == 1) {
                    // Name and phone are blanked, while presureWish keeps its current value.
                    userid = "nm:" + userId;
                    donatePeople = "";
                    donateTel = "";
                } else {
                    userid = userId;
                    donatePeople = donate_people;
                    donateTel = donate_tel;
                    presureWish = presure_edt.getText().toString().trim();
                }
            }
            // Name and remark are URL-encoded as UTF-8 before storing; the phone is stored as
            // typed. If encoding throws, the puts after it are skipped and the exception is
            // printed.
            try {
                saveDonateEditor.putString("userid", userid);
                saveDonateEditor.putString("juanzengman",
                        URLEncoder.encode(donatePeople, "utf-8"));
                saveDonateEditor.putString("juanzengtel",
                        donateTel);
                saveDonateEditor.putString("remark",
                        URLEncoder.encode(presureWish, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Signature is userid followed by activityId and Contant.MD5KEY, passed through
            // Tool.MD5; commit() then writes all queued keys together.
            String md5 = userid + activityId
                    + Contant.MD5KEY;
            md5 = Tool.MD5(md5);
            saveDonateEditor.putString("md5", md5);
            saveDonateEditor.commit();
            System.out.println("存储提交的信息");
        }
        // Either the whole donation has been committed to preferences or the method returned false
        // above.
        return true;
    }

    /**
     * Only checks connectivity and shows the no-network toast; when a network is present it does
     * nothing.
     */
    private void postParameter1(String url, Context ctx) {

		/* 先检查网络连接 */
        if (!Tool.getNetworkState(ctx)) {// 检测手机的网络状态，流量：手机流量开启时,wifi：wifi开启时
            // 网络不可用，在主界面的信息中心显示
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.VOLLORY_NONETWORK),
                    Toast.LENGTH_SHORT).show();// 网络无法连接
        }

    }

    /**
     * Stopping the queue keeps queued requests from being dispatched after the activity is gone;
     * the receiver is unregistered only when one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (requestQueue != null) {
            requestQueue.stop();
        }
        if (myReceiver != null) {

            unregisterReceiver(myReceiver);
        }

    }

    /**
     * 定义广播监听网络状态改变开关
     */
    public class MyReceiver extends BroadcastReceiver {

        public MyReceiver() {

        }

        /**
         * A null NetworkInfo for either type leaves its state null, and then no toast is shown.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
            NetworkInfo mobileInfo = cm.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();

            // No action when mobile data is up without Wi-Fi or when Wi-Fi is up; the toast
            // appears only when both states are known and neither is CONNECTED.
            if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED == mobileState) {
                // 手机流量网络，不做处理
            } else {
                if (wifiState != null && mobileState != null
                        && NetworkInfo.State.CONNECTED != wifiState
                        && NetworkInfo.State.CONNECTED != mobileState) {
                    Toast.makeText(context,
                            "网络不稳定，请检查网络后重新提交", Toast.LENGTH_SHORT)
                            .show();
                } else if (wifiState != null
                        && NetworkInfo.State.CONNECTED == wifiState) {
                    // wifi网络，不做处理
                }

            }
        }
    }

    /**
     * Fades an image in over 500 ms the first time each URI finishes loading through this
     * listener; repeated loads of the same URI appear without animation.
     */
    private class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * URIs already animated, kept in a synchronized list; contains() is a linear scan.
         */
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A null bitmap is never recorded, so a failed load does not stop the fade on a
                // later successful one.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
