/*
 * Shows a paged list of projects for the configured charity, with pull-to-refresh and load-more.
 * The first view and every header pull call getProjectList with refresh on, and footer pulls call
 * it with refresh off. getProjectList moves pageIndex, signs the request and passes the URL to
 * getParams. Its Volley callbacks replace or extend the static proList and redraw the adapter.
 * When nothing usable comes back they undo the page move through stepBack, and in every case they
 * end the matching pull animation.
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
import com.ixdabex.charity.adapter.MySeekHelpAdapter;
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
* 最新的紧急项目
*/
public class GybSeekHelpFragment extends DonateBaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
    @ViewInject(R.id.list_)
    private ListView urgencyList;
    @ViewInject(R.id.abPullToRefreshView1)
    private AbPullToRefreshView abPullToRefreshView;
    private MySeekHelpAdapter adapter;
    /**
     * Reused across requests; each call writes all seven keys again, so values from the previous
     * request are overwritten rather than piling up.
     */
    Map<String, String> paramsMap = new HashMap<String, String>();
    /**
     * Page number of the latest request. prevPageIndex keeps the page reached before the latest
     * refresh, so a failed refresh can restore it.
     */
    private int pageIndex = 1;
    private int prevPageIndex = 1;
    private int pageSize = 18;
    /**
     * Static, so it outlives this fragment and is shared by every instance; the item click reads
     * rows from it by list position.
     */
    public static List<ProjectBean> proList = new ArrayList<ProjectBean>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gyb_donate_list, container, false);
        ViewUtils.inject(this, view);

        abPullToRefreshView.setPullRefreshEnable(true);
        abPullToRefreshView.setLoadMoreEnable(true);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);
        // The dialog stays up until the first request's success or error callback calls
        // dismissDilaog.
        customProgressDialog.show();
        adapter = new MySeekHelpAdapter(getActivity());
        urgencyList.setAdapter(adapter);
        getProjectList("http://appapi2.donate-host.example/",true);
        urgencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 can index proList directly because the adapter is fed from proList; "3" is
                // passed through unchanged to the detail screen.
                jumpACWithInfo(GybMainDetailActivity.class,proList.get(arg2).getProjectID(),"3");
            }
        });
        return view;
    }
    //获取项目列表

    /**
     * md5 = md5(加密前：pageIndex + charityId+uid+charityMD5key)
     */
    private void getProjectList(String url, boolean isRefresh) {
        String userid = getUserId();
        paramsMap.put("uid", userid);
        paramsMap.put("categoryId", "0");
        paramsMap.put("order", "default");
        paramsMap.put("charityId", Contant.organizationId);
        // A refresh remembers the current page and restarts at 1. A load-more advances first, so
        // after page 2 the next request asks for page 3.
        if (isRefresh){
            prevPageIndex = pageIndex;
            pageIndex = 1;
        }else {
            pageIndex++;
        }
        // The signature joins pageIndex, charity id, user id and key in that order, so it must be
        // built after pageIndex changes. For page 3 the hashed text starts with "3".
        String md5 = new StringBuilder(String.valueOf(pageIndex)).append(Contant.organizationId).append(userid).append(Contant.MD5KEY).toString();
        md5 = Tools.MD5(md5);
        paramsMap.put("md5", md5);
        paramsMap.put("city", locationCity);
        paramsMap.put("language", language);
        // pageIndex and pageSize are appended after Tools.getUrl instead of going into paramsMap,
        // though pageIndex also feeds the signature.
        getParams(Tools.getUrl(new StringBuilder(String.valueOf(url)).append("Project/ProjectList.ashx").toString(), paramsMap) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize,
                getActivity(),isRefresh);
        System.out.println("--------------" + Tools.getUrl(new StringBuilder(String.valueOf(url)).append("Project/ProjectList.ashx").toString(), paramsMap) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }
    private void getParams(String url , Context context, final boolean isRefresh){

        // POST with a null body, so every parameter travels in the URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(final JSONObject response) {

                dismissDilaog();
                if (response != null){
                    List<ProjectBean> projectBeans = JsonUtils.praseJsonProList(response.toString());
                    // An empty refresh is shown. A null result, or an empty load-more page, steps
                    // pageIndex back.
                    if (projectBeans!=null&& (isRefresh || projectBeans.size() > 0)){
                        if (isRefresh){
                            // A refresh swaps the static list for the parsed one, and later pages
                            // are appended onto that same list object.
                            proList = projectBeans;
                        }else {
                            proList.addAll(projectBeans);
                        }
                        adapter.refreshData(proList);
                    }else {
                        stepBack(isRefresh);
                    }
                }else {
                    stepBack(isRefresh);
                }
                // Runs after every non-error response, whether rows were kept or not, so the pull
                // header or footer stops spinning.
                setComplated(isRefresh);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                dismissDilaog();
                setComplated(isRefresh);
                stepBack(isRefresh);
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Undoes getProjectList's page move. A load-more from page 2 to 3 that returns nothing drops
     * back to 2. A failed refresh restores prevPageIndex while rows are still listed. With an
     * empty list it decrements instead, so a refresh from page 1 leaves 0, and the next load-more
     * asks for page 1 again.
     */
    private void stepBack(boolean isRefresh){
        if (isRefresh && !proList.isEmpty()){
            pageIndex = prevPageIndex;
        }else {
            pageIndex--;
        }
    }
    /**
     * Ends whichever animation started the request: the header for refresh, the footer for
     * load-more.
     */
    private void setComplated(final boolean isRefresh){
        if (isRefresh){
            abPullToRefreshView.onHeaderRefreshFinish();
        }else {
            abPullToRefreshView.onFooterLoadFinish();
        }
    }
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        getProjectList("http://appapi2.donate-host.example/",false);
    }
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        getProjectList("http://appapi2.donate-host.example/",true);
    }
    /**
     * Empties the adapter when the view is torn down; adapter is null only if onCreateView never
     * ran.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null){
            adapter.clear();
        }
    }
}
