/*
 * Shows a paged list of help-seeking projects fetched with Volley POST requests, where the server
 * base URL is read from the "url_flag" preferences under "url_pre". onCreate loads the stored city
 * and preferences and wires the views, then getData builds the shared query map and requests page
 * 1. onLoadMore reuses that map to request later pages, so getData must run first. postParameter
 * checks the network and getParams sends the request, whose response is routed by tag to a parser
 * that updates projectList, the per-row picture markers and the adapter's view cache. On the first
 * error the base URL is swapped and page 1 is reloaded once.
 */
package com.ixdabex.charity.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.ProjectDonateVo;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.listview.XListView;
import com.ixdabex.charity.listview.XListView.IXListViewListener;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.personal_help.PersonalBasicInfoActivity;
import com.ixdabex.charity.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's own onItemClick reloads page 1, while taps on list rows are handled by a separate
 * anonymous listener set in findViewById.
 */
public class SeekHelpActivity extends BaseActivity implements OnItemClickListener {
    private XListView dragListView = null;
    private ListAdapter adapter = null;
    private ProgressDialog dialog = null;
    private TextView no_project;
    private List<ProjectDonateVo> projectList = new ArrayList<ProjectDonateVo>();
    /**
     * Row index of the last tapped help button; the login dialog's button and the follow and
     * collect toggles in praseGz and praseShoucang read it.
     */
    private int selectPosition = 0;
    private int width = 0;
    private SharedPreferences preferences;
    private Dialog isLoginDialog;
    private Button warm_login;
    private ImageView warm_end;

    /**
     * One "0" or "1" marker per entry of projectList, kept the same length by praseDataJson; "0"
     * means the row's picture has not been requested since the last data refresh.
     */
    private List<String> listString = new ArrayList<String>();
    /**
     * Query parameters built by getData and reused by onLoadMore, so every later page keeps the
     * same user id and city.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private SharedPreferences urlPreferences;
    private Editor urlEditor;
    /**
     * One-based page number: getData resets it to 1, onLoadMore increments it, and postParameter
     * decrements it when offline so the same page is asked for again.
     */
    private int pageIndex = 1;
    private int pageSize = 18;
    /**
     * Counts errors answered with a base URL switch; only the error seen while it is 0 switches,
     * and nothing in this class resets it, so each activity instance switches at most once.
     */
    private int flag_integer = 0;
    private int screenWidth;
    private SharedPreferences cityPreferences;
    private String locationCity;
    /**
     * Created on first use in getParams and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_help);
        AppManager.getAppManager().addActivity(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The city and preferences are loaded before getData runs, because getData reads
        // locationCity and the error listener needs urlEditor.
        cityPreferences = getSharedPreferences("cityName", MODE_PRIVATE);
        locationCity = cityPreferences.getString("locationCity", "");
        preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
        urlEditor = urlPreferences.edit();
        findViewById();
        getData(urlPreferences.getString("url_pre", ""));
    }

    /**
     * Sets the title, shows the back and search icons (both handled by onClick) and configures the
     * list with pull-to-refresh off and load-more on.
     */
    protected void findViewById() {
        super.findViewById();
        TextView tvTitle = (TextView) findViewById(R.id.top_title);
        tvTitle.setText("我求助");

        ImageView top_back = (ImageView) findViewById(R.id.top_back);
        top_back.setVisibility(View.VISIBLE);
        top_back.setOnClickListener(this);

        ImageView top_right = (ImageView) findViewById(R.id.top_right);
        top_right.setVisibility(View.VISIBLE);
        top_right.setOnClickListener(this);
        top_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_title));

        no_project = (TextView) findViewById(R.id.no_project);

        dragListView = (XListView) findViewById(R.id.draglistview);
        // Pull-to-refresh is disabled, which matches the empty onRefresh below.
        dragListView.setPullRefreshEnable(false);
        dragListView.setPullLoadEnable(true);
        adapter = new ListAdapter(this);
        dragListView.setAdapter(adapter);

        //集成下拉刷新对listview的操作
        dragListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                System.out.println("onLoadMore-----");
                // The page number is raised before the URL is built, so after the first page the
                // request ends in "&pageIndex=2&pageSize=18"; type 1 makes praseDataJson append
                // the result.
                pageIndex++;
                String url = Tool.getUrl(urlPreferences.getString("url_pre", "") + Contant.SEEK_HELP, map)
                        + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
                postParameter(url, getApplicationContext(), 2, 1);
                System.out.println("onLoadMore----url---" + Tool.getUrl(urlPreferences.getString("url_pre", "") + Contant.SEEK_HELP, map)
                        + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
            }

        });

        dragListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 is skipped and the rest are shifted by one, so tapping position 3
                // opens the details for projectList entry 2.
                if (arg2 != 0) {

                    Intent intent = new Intent(SeekHelpActivity.this, SeekHelpDetailsActivity.class);
                    intent.putExtra("id", projectList.get(arg2 - 1).getProjectID());
                    enterActivity(intent);
                }
            }
        });

    }

    /**
     * Resolves the user id, fills the shared query map, resets paging and requests page 1 with tag
     * 2 and type 0 so the list is replaced. The URL prefix comes from urlPreferences, not from the
     * argument.
     */
    private void getData(String url_pre) {
        if (dialog == null) {
            dialog = new ProgressDialog(SeekHelpActivity.this);
        }
        show(dialog, SeekHelpActivity.this, getResources().getString(R.string.get_data_ing));
        String userid = Tool.getStringShared(getApplicationContext(), "userId");
        // With no logged-in userId, the id stored under "youkeid" is used; if none is stored, a
        // random UUID is created and saved there so later requests reuse it.
        if (TextUtils.isEmpty(userid)) {
            String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
            if (youkeid.length() == 0) {
                UUID uuid = UUID.randomUUID();
                userid = "" + uuid;
                Tool.setStringShared(getApplicationContext(), "youkeid", userid);
            } else {
                userid = youkeid;
            }
        }
        map.put("ac", "projectlist");
        map.put("charityId", "");
        map.put("userId", userid);

        String city = locationCity;
        // The city is URL-encoded as UTF-8 before being put in the map, so Tool.getUrl receives an
        // already-encoded value; if encoding fails, the raw city is kept.
        try {
            city = URLEncoder.encode(city, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("city", city);
        // Reset so a reload, or the retry after a URL switch, always starts from the first page
        // even after several load-more calls.
        pageIndex = 1;
        String url = Tool.getUrl(urlPreferences.getString("url_pre", "") + Contant.SEEK_HELP, map) + "&pageIndex="
                + pageIndex + "&pageSize=" + pageSize;
        postParameter(url, this, 2, 0);

        System.out.println("我求助_项目url--" + Tool.getUrl(urlPreferences.getString("url_pre", "") + Contant.SEEK_HELP, map)
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    /**
     * Parses a list response: type 0 replaces projectList and type 1 appends to it. A non-empty
     * page rebuilds every picture marker to "0" and hands the adapter a new empty view cache, so
     * all rows are rebuilt and their pictures requested again.
     */
    private void praseDataJson(String json, int type) {
        try {

            JSONObject jsonA = new JSONObject(json);
            if (jsonA.getString("success").equals("true")) {
                List<ProjectDonateVo> projectList2 = new ArrayList<ProjectDonateVo>();
                projectList2 = JsonUtils.getProjectDonate(json);
                // type 0: first page replaces the list, type 1: next page is appended
                if (type == 0) {
                    projectList.clear();
                    projectList = projectList2;
                } else if (type == 1) {
                    projectList.addAll(projectList2);
                }
                // Tests only the page just received, so an empty page 2 turns off load-more while
                // the page 1 items stay on screen.
                if (projectList2 != null && projectList2.size() > 0) {

                    listString.clear();

                    for (int i = 0; i < projectList.size(); i++) {
                        listString.add("0");
                    }
                    // Cached row views hold data for their old positions; an empty cache makes
                    // getView inflate fresh rows for the new list.
                    HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
                    adapter.setHashMap(hashMap);
                    adapter.notifyDataSetChanged();
                    no_project.setVisibility(View.GONE);
                    dragListView.setVisibility(View.VISIBLE);
                    onLoad();
                } else {
                    // Only an empty first page swaps the list for the server's message; an empty
                    // later page just ends paging.
                    if (pageIndex == 1) {
                        no_project.setVisibility(View.VISIBLE);
                        no_project.setText(jsonA.getString("message"));
                        dragListView.setVisibility(View.GONE);
                    }
                    dragListView.setPullLoadEnable(false);
                    adapter.notifyDataSetChanged();
                    onLoadNoMore();
                }
            } else {
                // A response whose success is not "true" leaves the list unchanged and stops
                // further paging.
                adapter.notifyDataSetChanged();
                dragListView.setPullLoadEnable(false);
                onLoadNoMore();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success shows the server message and flips the isfollowed flag of the selected row: "1"
     * becomes "0", and any other value becomes "1". On failure only the message is shown.
     */
    private void praseGz(String json) {
        try {
            JSONObject jsonA = new JSONObject(json);
            if (jsonA.getString("success").equals("true")) {
                Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
                if (projectList.get(selectPosition).getIsfollowed().equals("1")) {
                    projectList.get(selectPosition).setIsfollowed("0");
                } else {
                    projectList.get(selectPosition).setIsfollowed("1");
                }
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same toggle as praseGz, applied to the iscollected flag of the row at selectPosition.
     */
    private void praseShoucang(String json) {
        try {
            JSONObject jsonA = new JSONObject(json);
            if (jsonA.getString("success").equals("true")) {
                Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
                if (projectList.get(selectPosition).getIscollected().equals("1")) {
                    projectList.get(selectPosition).setIscollected("0");
                } else {
                    projectList.get(selectPosition).setIscollected("1");
                }
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, no request is sent: a toast is shown, the dialog is closed, the footer is stopped
     * and pageIndex is lowered. After a failed getData pageIndex goes from 1 to 0, so the next
     * onLoadMore asks for page 1 again.
     */
    private void postParameter(String url, Context context, final int tag, final int type) {

        if (!Tool.getNetworkState(context)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
                    Toast.LENGTH_SHORT).show();
            cancle(dialog, this);
            pageIndex--;
            dragListView.stopLoadMore();
        } else {
            getParams(url, context, tag, type);
        }
    }

    // 获取Volley返回的参数
    private void getParams(String url, Context context, final int tag, final int type) {
        // One request queue is created on first use and shared by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // The body is null, so every parameter travels in the URL query string.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        // Tag 2 means a list page and type chooses replace or append; tags 3 and 4
                        // go to the follow and collect parsers.
                        if (tag == 2) {
                            praseDataJson(arg0.toString(), type);
                        } else if (tag == 3) {
                            praseGz(arg0.toString());
                        } else if (tag == 4) {
                            praseShoucang(arg0.toString());
                        }
                        // The progress dialog is closed after parsing, whatever the tag.
                        cancle(dialog, SeekHelpActivity.this);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                System.out.println("服务器挂掉啦...切换服务器");
                // First error: the stored prefix is flipped between Contant.URL and Contant.URL_,
                // and any other stored value becomes Contant.URL. It is committed synchronously so
                // the next read sees it. Only list requests retry, and they retry through getData,
                // which restarts at page 1 even when a load-more request failed.
                if (flag_integer == 0) {
                    flag_integer++;
                    System.out.println(urlPreferences.getString("url_pre", ""));
                    if (urlPreferences.getString("url_pre", "").equals(Contant.URL)) {
                        urlEditor.putString("url_pre", Contant.URL_);
                    } else {
                        urlEditor.putString("url_pre", Contant.URL);
                    }
                    urlEditor.commit();
                    System.out.println("tag==" + tag);
                    if (tag == 2) {
                        getData(urlPreferences.getString("url_pre", ""));
                    }
                } else {
                    // Later errors stop paging, show a failure toast and close the dialog;
                    // pageIndex is not lowered here.
                    dragListView.setPullLoadEnable(false);
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT)
                            .show();
                    cancle(dialog, SeekHelpActivity.this);
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Back leaves the screen; the search icon opens SearchActivity with classify "seek_help".
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_back:
                exitActivity();
                break;
            case R.id.top_right:
                intent.setClass(this, SearchActivity.class);
                intent.putExtra("classify", "seek_help");
                enterActivity(intent);
                break;
        }
    }

    /**
     * Each row fades in from 0 to 1 while sliding down from one row height above over 300 ms. The
     * 0.5 delay starts each next row half a duration later, so the third row starts at 300 ms.
     */
    protected LayoutAnimationController getAnimationController() {
        int duration = 300;
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    /**
     * Scrolls to the top and reloads page 1 with the progress dialog shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        if (dialog == null) {
            dialog = new ProgressDialog(SeekHelpActivity.this);
        }
        show(dialog, SeekHelpActivity.this, getResources().getString(R.string.get_data_ing));
        dragListView.setSelection(0);
        getData(urlPreferences.getString("url_pre", ""));
    }

    /**
     * Rows come from projectList, and each position's row view is cached in hashMap instead of
     * recycling convertView; praseDataJson swaps in an empty map whenever the data changes.
     */
    class ListAdapter extends BaseAdapter {
        class ViewHolder {
            Button wyjkBtn;
            TextView project_item_title;
            TextView project_item_content;
            TextView money_tv;
            TextView donate_peoplesum_tv;
            ImageView pic_iv;
        }

        private LayoutInflater mInflater;
        private HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

        public ListAdapter(Context mContext) {
            this.mInflater = LayoutInflater.from(mContext);
        }

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        @Override
        public int getCount() {
            return projectList.size();
        }

        @Override
        public Object getItem(int position) {
            return projectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The view passed in by the list is ignored in favour of the cached view for this
            // position, so each position keeps its own view and the cache grows with the number of
            // rows shown.
            convertView = hashMap.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.seek_help_item, null);
                holder.wyjkBtn = (Button) convertView.findViewById(R.id.wyjk_btn);
                holder.pic_iv = (ImageView) convertView.findViewById(R.id.picture_iv);
                holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
                holder.donate_peoplesum_tv = (TextView) convertView.findViewById(R.id.donate_peoplesum_tv);
                holder.project_item_title = (TextView) convertView.findViewById(R.id.project_item_title);

                // The picture fills the screen width minus 10dp at a 4:3 ratio; on a 1080 px
                // screen at density 3 that is 1050 px wide and 787 px high after truncation.
                width = screenWidth - Tool.dip2px(SeekHelpActivity.this, 10);
                double heights = width / (4.0 / 3.0);
                android.widget.RelativeLayout.LayoutParams imagebtn_params = new android.widget.RelativeLayout.LayoutParams(
                        android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                imagebtn_params.height = (int) heights;
                imagebtn_params.width = width;

                holder.pic_iv.setLayoutParams(imagebtn_params);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Status "3" shows the ended button and sets no click listener on this branch.
            if (projectList.get(position).getProjectstatus().equals("3")) {
                holder.wyjkBtn.setBackground(getResources().getDrawable(R.drawable.donate_end));
                holder.wyjkBtn.setText("求助结束");
            } else {
                holder.wyjkBtn.setBackground(getResources().getDrawable(R.drawable.donate));
                holder.wyjkBtn.setText("我要求助");
                holder.wyjkBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A user who is not logged in gets a dialog: its login button opens
                        // LoginActivity with CLEAR_TOP, "from" set to "seekHelp" and the chosen
                        // project's id and name, while the close icon only dismisses it.
                        if (!preferences.getBoolean("isLogining", false)) {
                            System.out.println("用户没有登录,弹出dialog");
                            selectPosition = position;
                            isLoginDialog = new MyDialog().isSeekHelpLoginDialog(SeekHelpActivity.this);
                            isLoginDialog.show();
                            warm_login = (Button) isLoginDialog.findViewById(R.id.warm_login);
                            warm_end = (ImageView) isLoginDialog.findViewById(R.id.warm_end);
                            warm_login.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    isLoginDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("flag", true);
                                    intent.putExtra("from", "seekHelp");
                                    intent.setClass(getApplicationContext(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("id", projectList.get(selectPosition).getProjectID());
                                    intent.putExtra("projectname", projectList.get(selectPosition).getProjectName());
                                    enterActivity(intent);
                                }
                            });
                            warm_end.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    isLoginDialog.dismiss();

                                }
                            });
                        } else {
                            System.out.println("用户已经登录,跳转");
                            // A logged-in user opens PersonalBasicInfoActivity with the project id
                            // and name, unless the status is "3".
                            if (!projectList.get(position).getProjectstatus().equals("3")) {

                                selectPosition = position;
                                Intent intent = new Intent();
                                intent.setClass(SeekHelpActivity.this, PersonalBasicInfoActivity.class);
                                intent.putExtra("id", projectList.get(selectPosition).getProjectID());
                                intent.putExtra("projectname", projectList.get(selectPosition).getProjectName());
                                enterActivity(intent);

                            }
                        }
                    }
                });
            }
            holder.project_item_title.setText(projectList.get(position).getProjectName());
            // money_tv shows the project type, and donate_peoplesum_tv shows the help number
            // followed by "人".
            holder.money_tv.setText(projectList.get(position).getProjectType());
            holder.donate_peoplesum_tv.setText(projectList.get(position).getHelpNumber() + "人");
            // load each picture only once per data refresh
            if (!(listString.get(position)).equals("0")) {
            } else {
                listString.set(position, "1");
                imageLoader.displayImage(projectList.get(position).getProjectPhoto(), holder.pic_iv, options,
                        animateFirstListener);
            }

            // Stores the row view so the next getView for this position reuses it.
            if (!hashMap.containsKey(position)) {
                hashMap.put(position, convertView);
            }
            return convertView;
        }

    }

    /**
     * Ends both loading states and leaves load-more available.
     */
    private void onLoad() {
        dragListView.stopRefresh();
        dragListView.stopLoadMore();
        dragListView.setRefreshTime("刚刚");
    }

    /**
     * Ends loading and puts the footer in its no-more-data state; used when a page is empty or the
     * request fails.
     */
    private void onLoadNoMore() {
        dragListView.stopRefresh();
        dragListView.stopLoadMoreAndNoMore();
        dragListView.setRefreshTime("刚刚");
    }

    /**
     * Same as onLoadNoMore but leaves the footer in its error state.
     */
    private void onLoadNoMoreWithError() {
        dragListView.stopRefresh();
        dragListView.stopLoadMoreWithError();
        dragListView.setRefreshTime("刚刚");
    }

    /**
     * Removes the activity from AppManager and stops the request queue's dispatchers so no more
     * queued requests are sent. Any exception from dismissing the dialog is caught and printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (requestQueue != null) {
            requestQueue.stop();
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
