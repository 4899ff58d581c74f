/*
 * Shows a paged list of personal help requests with pull-to-refresh, load-more and a back-to-top
 * button. onCreate requests page 1. getHelpList builds the signed parameters, and getParams sends
 * them with Volley, then replaces or appends adapter rows depending on isRefresh. The fields
 * pageIndex and state are shared by onLoad, onRefresh, onNetChange and the response callbacks.
 * state 0 allows requests, -1 stops load-more after an empty later page, and -2 marks the network
 * as down. The receiver registration and the static listener entry that Register adds must both be
 * undone in onDestroy.
 */
package com.ixdabex.charity.newproject_.activity.grid;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.newproject_.activity.New_BaseActivity;
import com.ixdabex.charity.newproject_.adapter.MySeekAdapter;
import com.ixdabex.charity.newproject_.autoload.PullToRefreshLayout;
import com.ixdabex.charity.newproject_.autoload.PullableListView;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;
import com.ixdabex.charity.newproject_.utils.NetUtil;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class New_PersonSeekActivity extends New_BaseActivity implements PullToRefreshLayout.OnRefreshListener,PullableListView.OnLoadListener,ConnectionChangeReceiver.NetEventHandler,View.OnClickListener{


    private MySeekAdapter adapter;

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.search)
    private ImageView search;

    @ViewInject(R.id.back_img)
    private ImageView back;

    @ViewInject(R.id.content_view)
    private PullableListView listView;

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(R.id.back_to_top)
    private ImageView backToTtop;

    /**
     * 1-based page: onLoad advances it before its request, a failed load-more rolls it back, and
     * onRefresh resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 18;
    private Map<String, String> paramsMap = new HashMap<String, String>();
    private List<ProjectBean> seekhelp_list = new ArrayList<ProjectBean>();

    /**
     * 0 allows requests, -1 means a later page came back empty, and -2 means offline; both delayed
     * handlers check it.
     */
    private int state = 0;

    private ConnectionChangeReceiver mNetworkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRootView(R.layout.new_person_seek);
        title.setText(getResources().getString(R.string.grid_title2));  // 设置标题
        //设置下拉刷新监听器
        pullToRefreshLayout.setOnRefreshListener(this);
        //设置加载更多监听器
        listView.setOnLoadListener(this);

        back.setOnClickListener(this);
        search.setOnClickListener(this);
        backToTtop.setOnClickListener(this);

        //设置Adapter
        adapter = new MySeekAdapter(this, seekhelp_list,imageLoader,animateFirstListener,options_small);
        listView.setAdapter(adapter);

        // Closed by the first response or error, or at once when there is no network.
        customProgressDialog.show();
        if(Tools.getNetworkState(getApplicationContext())){
            getHelpList("http://api.charity.example/", pageIndex, pageSize, true);
        }else{
            dismissDilaog();
        }
        //listview 滑动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows only once the first row has scrolled off the top.
                if (firstVisibleItem == 0) {
                    backToTtop.setVisibility(View.GONE);
                } else {
                    backToTtop.setVisibility(View.VISIBLE);
                }
            }
        });

        Register();


    }


    /**
     * 获取个人求助列表
     */
    private void getHelpList(String url, int pageIndex, int pageSize,
                             boolean isRefresh) {
        paramsMap.clear();
        // paramsMap is shared between calls, so it is cleared before the fixed category 0, the
        // city and the order value are added.
        paramsMap.put("categoryid", 0 + "");
        paramsMap.put("city", locationCity);
        paramsMap.put("order","");
        // The md5 value signs only the page number: the page digits followed by Contant.MD5KEY are
        // hashed, e.g. page 2 hashes "2" joined with the key, so each page gets its own value.
        String md5 = pageIndex + Contant.MD5KEY;
        md5 = Tools.MD5(md5);
        paramsMap.put("md5", md5);
        paramsMap.put("pageIndex", pageIndex + "");
        paramsMap.put("pageSize", pageSize + "");

        // Appends the ProjectList.ashx endpoint to the base URL; isRefresh is passed through to
        // choose between replacing and appending.
        getParams(Tools.getUrl(url + "Project/ProjectList.ashx", paramsMap), this, isRefresh);
        System.out.println("个人求助===="+Tools.getUrl(url + "Project/ProjectList.ashx", paramsMap));
    }

    private void getParams(String url, final Context context,final boolean isRefresh) {
        // POST with a null body, so all parameters travel in url.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing so the dialog closes even on a null response.
                        dismissDilaog();
                        if (response != null) {

                            seekhelp_list = JsonUtils.praseJsonHelpList(response.toString());
                            System.out.println("seekhelp_list==="+seekhelp_list.size());
                            if (seekhelp_list != null
                                    && seekhelp_list.size() > 0) {
                                    // A refresh replaces the adapter data; a load-more appends
                                    // each row after those already shown.
                                    if(isRefresh){
                                        adapter.refreshData(seekhelp_list);
                                    }else{
                                        for (int i = 0; i < seekhelp_list.size(); i++) {
                                            ProjectBean hotProBean = seekhelp_list.get(i);
                                            adapter.addItem(hotProBean);
                                        }
                                    }

                                // A non-empty page re-enables load-more.
                                state = 0;
                            } else if(seekhelp_list.size()==0||seekhelp_list==null||seekhelp_list.equals("")){
                                // Reads the field at response time. An empty first page installs a
                                // hidden fail_load view as the list's empty view, which ListView
                                // shows while the adapter is empty; an empty later page sets state
                                // to -1 so onLoad stops requesting.
                                if(pageIndex==1){
                                    removeEmptyView(listView);
                                    final View emptyView = inflater.inflate(
                                            R.layout.fail_load, null);
                                    addContentView(emptyView,
                                            new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT));
                                    emptyView.setVisibility(View.GONE);
                                    listView.setEmptyView(emptyView);
                                }else{
                                    state = -1;
                                }
                            }else {
                                // Same first-page and later-page handling, except that no earlier
                                // empty view is removed first.
                                if(pageIndex==1){
                                    final View emptyView = inflater.inflate(
                                            R.layout.fail_load, null);
                                    addContentView(emptyView,
                                            new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT));
                                    emptyView.setVisibility(View.GONE);
                                    listView.setEmptyView(emptyView);
                                }else{
                                    state = -1;
                                }
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Only a failed load-more rolls the page back, because onLoad advanced it
                        // before sending; e.g. page 4 fails, pageIndex returns to 3, and the next
                        // pull asks for 4 again.
                        if(!isRefresh){
                            pageIndex--;
                        }
                        dismissDilaog();
                    }

                });
        // retryPolicy comes from the base activity and is applied as this request's Volley timeout
        // and retry policy.
        jsonObjectRequest.setRetryPolicy(retryPolicy); //设置超时重试策略
        requestQueue.add(jsonObjectRequest);
    }

    private void Register(){
        mNetworkStateReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, filter);
        // Registers for connectivity broadcasts and adds this activity to the static list that
        // calls onNetChange; onDestroy undoes both.
        ConnectionChangeReceiver.mListeners.add(this);
    }

    @Override
    public void onNetChange() {
        // A network state of 0 counts as offline: a hidden net_fail_load view becomes the empty
        // view, the pull layout is hidden, and state -2 blocks requests.
        if (NetUtil.getNetworkState(this) == 0) {
            dismissDilaog();
            removeEmptyView(listView);
            final View emptyView = inflater.inflate(
                    R.layout.net_fail_load, null);
            addContentView(emptyView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setVisibility(View.GONE);
            listView.setEmptyView(emptyView);
            pullToRefreshLayout.setVisibility(View.GONE);
            state = -2;
        } else if (state == -2) {
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            state = 0;
        }
    }


    @Override
    public void onLoad(final PullableListView pullableListView) {
        System.out.println("onLoad===============");
        // The page advances at once; the request goes out 2 seconds later through a Handler
        // created on the main thread.
        pageIndex++;
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (state != -1&&state!=-2) {// 有更多的数据
                    getHelpList("http://api.charity.example/", pageIndex, pageSize, false);
                }
                // finishLoading gets state from before this request returns, so it reflects the
                // previous page; while state is -1 or -2, pulls send nothing yet still raise
                // pageIndex.
                pullableListView.finishLoading(state);
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        pageIndex = 1;
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Offline reports refreshFinish(1) and sends nothing. Otherwise 0 is reported
                // right after the page-1 request is queued, before it returns. A -1 from an
                // earlier empty page does not block a refresh and is cleared only by a non-empty
                // response.
                if(state!=-2){
                    getHelpList("http://api.charity.example/", pageIndex, pageSize, true); // 接口获取刷新数据
                    pullToRefreshLayout.refreshFinish(0);
                }else{
                    pullToRefreshLayout.refreshFinish(1);
                }

            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.search:
                Intent intent=new Intent();
                intent.putExtra("from","search");
                // Search opens with type "3", where the project list screen sends "0".
                intent.putExtra("type","3");
                jumpACWithExtra(intent, GybMainDetailActivity.class);
                break;
            case R.id.back_to_top:
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mNetworkStateReceiver != null){
            unregisterReceiver(mNetworkStateReceiver);
        }
        // Removing this activity from the static list keeps the list from holding a destroyed
        // activity.
        ConnectionChangeReceiver.mListeners.remove(this);
    }
}
