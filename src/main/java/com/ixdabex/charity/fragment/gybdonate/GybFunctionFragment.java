/*
 * Shows a pull-to-refresh, paged list of projects in category 8 for the configured charity, and
 * opens a project's detail screen on tap. getProjectList builds the signed request and moves
 * pageIndex: back to 1 on refresh, forward on load more. getParams sends the request with the base
 * class's retry policy, and its callbacks either replace or extend the static list before handing
 * it to the adapter. A failed or empty load-more steps pageIndex back, and setComplated ends
 * whichever header or footer animation started the load.
 */
package com.ixdabex.charity.fragment.gybdonate;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.adapter.MyFuncAdapter;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.view.listview.AbPullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能界面
 */
public class GybFunctionFragment extends DonateBaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private MyFuncAdapter adapter;
    /**
     * Static, so every instance shares it and it outlives the view; the click handler indexes into
     * it, which works because the adapter is always given this same list.
     */
    public static List<ProjectBean> list = new ArrayList<ProjectBean>();
    @ViewInject(R.id.list_)
    private ListView functionList;
    @ViewInject(R.id.abPullToRefreshView1)
    private AbPullToRefreshView abPullToRefreshView;
    //当前页码
    private int pageIndex = 1;
    /**
     * Eighteen items per page, sent as pageSize along with pageIndex.
     */
    private int pageSize = 18;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gyb_donate_list, container, false);
        ViewUtils.inject(this, view);
        abPullToRefreshView.setPullRefreshEnable(true);
        abPullToRefreshView.setLoadMoreEnable(true);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);
        adapter = new MyFuncAdapter(getActivity());
        functionList.setAdapter(adapter);//绑定adapter
        // Both the success and error callbacks of this first load dismiss the dialog.
        customProgressDialog.show();
        getProjectList("http://api.example/", true);

        functionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                jumpACWithInfo(GybMainDetailActivity.class, list.get(arg2).getProjectID(), "1");//1,表示项目

            }
        });
        return view;
    }

    /**
     * 获取项目列表
     *
     * @param url_pre
     */
    private void getProjectList(String url_pre, final boolean isRefresh) {
        Map<String, String> paramsMap = new HashMap<>();
        // The md5 field hashes organizationId, uid and MD5KEY joined in that order.
        String uid = getUserId();
        paramsMap.put("uid", uid);
        paramsMap.put("charityId", Contant.organizationId);
        paramsMap.put("searchkey", "");
        paramsMap.put("categoryId", "8");
        paramsMap.put("order", "");
        paramsMap.put("city", locationCity);
        paramsMap.put("language", language);
        String md5 = Contant.organizationId + uid + Contant.MD5KEY;
        md5 = Tools.MD5(md5);
        paramsMap.put("md5", md5);
        // Example: at pageIndex 3, load more moves to 4 before the request; if page 4 fails or
        // comes back empty, the callbacks step back to 3, so the next pull asks for page 4 again.
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // pageIndex and pageSize are appended after the Tools.getUrl result rather than put in the
        // map, so they do not take part in the md5.
        String requestUrlByPerson = Tools.getUrl(url_pre + "Project/ProjectList.ashx", paramsMap) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        getParams(requestUrlByPerson, getActivity(), isRefresh);
        System.out.println("基金項目列表：" + Tools.getUrl(url_pre + "Project/ProjectList.ashx", paramsMap) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    private void getParams(String url, Context context, final boolean isRefresh) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                dismissDilaog();
                if (response != null) {
                    List<ProjectBean> listSon = JsonUtils.praseJsonProList(response.toString());
                    // A refresh accepts an empty result and clears the display, while load more
                    // only accepts a non-empty one; a null parse result leaves list untouched.
                    if (listSon != null && (isRefresh || listSon.size() > 0)) {
                        if (isRefresh) {
                            // Refresh swaps the reference, so later load-more appends go into this
                            // new list.
                            list = listSon;//刷新
                        } else {
                            list.addAll(listSon);//加载更多
                        }

                        adapter.refreshData(list);
                    } else if (!isRefresh) {
                        pageIndex--;
                    }
                } else if (!isRefresh) {
                    pageIndex--;
                }
                // Called on every success path, so the pull indicator stops even when nothing was
                // added.
                setComplated(isRefresh);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dismissDilaog();
                // Refresh needs no rollback, because it always starts again at page 1.
                setComplated(isRefresh);
                if (!isRefresh) {
                    pageIndex--;
                }
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);//超时设置
        requestQueue.add(jsonObjectRequest);
    }

    private void setComplated(boolean isRefresh) {
        if (isRefresh) {
            abPullToRefreshView.onHeaderRefreshFinish();//刷新完成
        } else {
            abPullToRefreshView.onFooterLoadFinish();
        }

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        getProjectList("http://api.example/", false);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        getProjectList("http://api.example/", true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the adapter is cleared; the next onCreateView starts with a refresh that replaces
        // list.
        if (adapter != null) {
            adapter.clear();
        }
    }
}
