/*
 * Shows a paged list of "hotproject" items loaded by Volley POST requests, where pulling down
 * reloads page 1 and reaching the list end loads the next page. onCreateView wires the listeners
 * and adapter, sends the first request and registers a connectivity receiver, which onDestroyView
 * unregisters. onRefresh and onLoad each wait 2000 ms through a Handler and then call getActList,
 * which builds the query and passes it to getParams. The response either replaces or appends
 * adapter rows. The field state is read and written by the response callback, onRefresh, onLoad
 * and onNetChange, and it decides whether the delayed handlers send a request at all.
 */
package com.ixdabex.charity.newproject_.fragment.more;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.adapter.MyHotProListAdapter;
import com.ixdabex.charity.newproject_.autoload.PullToRefreshLayout;
import com.ixdabex.charity.newproject_.autoload.PullableListView;
import com.ixdabex.charity.newproject_.bean.HP;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;
import com.ixdabex.charity.newproject_.fragment.New_BaseFragment;
import com.ixdabex.charity.newproject_.json.JsonGet;
import com.ixdabex.charity.newproject_.utils.NetUtil;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class New_HotProFragment extends New_BaseFragment implements PullToRefreshLayout.OnRefreshListener,
        PullableListView.OnLoadListener, ConnectionChangeReceiver.NetEventHandler {

    /**
     * Holds the query parameters of the current request only, because getActList clears it before
     * filling it.
     */
    private Map<String, String> imageMap = new HashMap<String, String>();
    @ViewInject(R.id.content_view)
    private PullableListView listView;
    /**
     * Passed to the adapter when it is built; onResponse later reassigns this field to each parsed
     * page, and rows reach the adapter through refreshData or addItem.
     */
    private List<HP> hotProList = new ArrayList<HP>();
    private MyHotProListAdapter myAdapter;
    /**
     * Reset to 1 by onRefresh and increased by onLoad before its delayed request; a failed
     * load-more lowers it again, so with page 2 shown a failing load goes 2 -> 3 -> 2 and the next
     * onLoad asks for page 3 again.
     */
    private int pageIndex = 1; // 页码
    private int pageSize = 18; // 页大小
    /**
     * Paging state. 0 means more pages can be requested. -1 means the last page came back empty.
     * -2 means onNetChange saw no network. A non-empty response or a restored network sets it back to 0.
     */
    private int state = 0;

    private Context mContext;
    private ConnectionChangeReceiver mNetworkStateReceiver;
    private boolean netState = false;

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The @ViewInject fields are used right after this call, so they must already be bound
        // when it returns.
        View view = getRootView(container, inflater, R.layout.activity_listview);
        pullToRefreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        myAdapter = new MyHotProListAdapter(getActivity(), hotProList, imageLoader,
                animateFirstListener, hotProOptions);
        listView.setAdapter(myAdapter);
        // The first load asks for page 1 with isRefresh true, so its rows replace whatever the
        // adapter holds.
        getActList("http://api.sample-charity.example/", pageIndex, pageSize, true);
        Register();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that onNetChange can reach the application context even when it is called from
        // the receiver.
        mContext = activity;
    }

    private void Register() {
        // The receiver object is reused if one exists; a new IntentFilter is still registered on
        // each call.
        if (mNetworkStateReceiver == null) {
            mNetworkStateReceiver = new ConnectionChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetworkStateReceiver, filter);
        // Adds this fragment to the receiver's static listener list, which is how onNetChange gets
        // called; onDestroyView removes it so the list does not keep the fragment after its view
        // is gone.
        ConnectionChangeReceiver.mListeners.add(this);
    }

    /**
     * The parameters shadow the fields of the same names. For example, after one onLoad from page
     * 1 the query carries pageIndex "2" and pageSize "18".
     */
    private void getActList(String url_pre, int pageIndex, int pageSize, boolean isRefresh) {
        boolean isRefresh1 = isRefresh;
        imageMap.clear();
        imageMap.put("ac", "hotproject");
        imageMap.put("city", locationCity);
        imageMap.put("language", language);
        imageMap.put("pageIndex", "" + pageIndex);
        imageMap.put("pageSize", "" + pageSize);
        String url = Tools.getUrl(url_pre + "api/Home.ashx", imageMap);
        getParams(url, getActivity(), isRefresh1);
    }

    private void getParams(String url, Context context, final boolean isRefresh) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is dismissed before parsing, so it closes even when the page comes
                // back empty.
                dismissDilaog();
                if (null != jsonObject) {
                    hotProList = JsonGet.praseHotProList(jsonObject
                            .toString());
                    if (null != hotProList && hotProList.size() > 0) {
                        // A refresh replaces all rows with the new page, and a load-more appends
                        // the page row by row after the existing ones.
                        if (isRefresh) {
                            myAdapter.refreshData(hotProList);
                        } else {
                            for (int i = 0; i < hotProList.size(); i++) {
                                HP hotProBean = hotProList.get(i);
                                myAdapter.addItem(hotProBean);
                            }
                        }
                        // A non-empty page clears a -1 or -2 state, so later onLoad calls send
                        // requests again.
                        state = 0;
                    } else if (hotProList.size() == 0) {
                        state = -1;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                dismissDilaog();
                // Only a failed load-more undoes its page increase; a failed refresh leaves
                // pageIndex at 1.
                if (!isRefresh && pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Reset right away, before the 2000 ms delay, so the request sent by the handler asks for
        // page 1.
        pageIndex = 1;
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！(0: 成功, 1: 失败)
                if (state != -2) {
                    getActList("http://api.sample-charity.example/",
                            pageIndex, pageSize, true);
                    pullToRefreshLayout.refreshFinish(0);
                } else {
                    pullToRefreshLayout.refreshFinish(1);
                }
            }
        }.sendEmptyMessageDelayed(0, 2000);

    }

    @Override
    public void onLoad(final PullableListView pullableListView) {
        // Raised even when state is -1 or -2 and the handler then sends no request.
        pageIndex++;
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                if (state != -1 && state != -2) {
                    getActList("http://api.sample-charity.example/",
                            pageIndex, pageSize, false);
                }
                // Receives state as it is when the handler runs, which is before this request's
                // response, so the control sees the result of the previous response or of
                // onNetChange.
                pullableListView.finishLoading(state);
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onNetChange() {
        // A network state of 0 is handled as no connection: a toast is shown and paging is blocked
        // with -2.
        if (NetUtil.getNetworkState(mContext.getApplicationContext()) == 0) {
            netState = false;
            Toast.makeText(getActivity(), "网络连接出错", Toast.LENGTH_SHORT).show();
            state = -2;
        } else {
            netState = true;
            // Only the no-network block is lifted here; a -1 set by an empty last page stays in
            // place.
            if (state == -2) {
                state = 0;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNetworkStateReceiver != null) {
            getActivity().unregisterReceiver(mNetworkStateReceiver);
        }
        // Must run so that the static listener list stops calling onNetChange on a fragment whose
        // view is gone.
        ConnectionChangeReceiver.mListeners.remove(this);
    }

}
