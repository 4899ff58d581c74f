/*
 * Shows donation projects grouped into sections, in a list with pinned section headers and a fixed
 * header row. onCreateView injects the views, adds the header and queues one signed POST request.
 * The response is parsed into a map from section to projects and handed to MySectionedAdapter, and
 * both the success and the error path close the progress dialog.
 */
package com.ixdabex.charity.fragment.gybdonate;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.adapter.MySectionedAdapter;
import com.ixdabex.charity.bean.Project;
import com.ixdabex.charity.bean.ProjectParentBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.FastJsonUtils;
import com.ixdabex.charity.view.PinnedHeaderListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 依宝捐款项目
 */
public class GybProjectFragment extends DonateBaseFragment {
	@ViewInject(R.id.pinnedListView)
	private PinnedHeaderListView listView;
	/**
	 * Replaced by the map from each response; the adapter only ever receives a map that came from
	 * a response.
	 */
	private Map<String, List<Project>> mapBean = new HashMap<String, List<Project>>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gyb_donate_, container, false);
		ViewUtils.inject(this, view);

		
		// Inflated with the container only for its layout params, then added before setAdapter,
		// which older ListView versions require for header views.
		LinearLayout head = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.head, container, false);
		listView.addHeaderView(head);
		getProjectList("http://appapi2.service.example/");

		return view;
	}

	private void getProjectList(String url) {
		// A new map per call, so no parameters carry over between requests.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.clear();
		String userId = getUserId();
		paramsMap.put("uid", userId);
		paramsMap.put("charityId", Contant.organizationId);
		paramsMap.put("projectAttentionNumber", "2");
		paramsMap.put("city", locationCity);
		paramsMap.put("language", language);
		paramsMap.put("categoryId", "9");
		paramsMap.put("order","default");
		paramsMap.put("max","2");
		
		// The signature is the MD5 of organization id, user id and key, joined in that order.
		String md5 = Contant.organizationId + userId + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);
		// Parameters travel in the query string built by Tools.getUrl, and the application context
		// is passed.
		getParams(Tools.getUrl(url + "Project/ProjectList.ashx", paramsMap), getActivity().getApplicationContext());
		System.out.println("项目列表为："+Tools.getUrl(url+"Project/ProjectList.ashx", paramsMap));
	}

	private void getParams(String url, final Context context) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The dialog closes first, so it closes even when the body cannot be
						// parsed.
						dismissDilaog();
						if (null != response) {
							ProjectParentBean backToData = FastJsonUtils.parseJsonToData(response.toString());
							if (null != backToData) {
								mapBean = backToData.getMap();
								// A missing map leaves whatever adapter the list already had.
								if (mapBean != null) {
									listView.setAdapter(new MySectionedAdapter(getActivity(), mapBean,  imageLoader,
											options_pro, animateFirstListener));
								}

							 }
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismissDilaog();
					}
				});
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}

}
