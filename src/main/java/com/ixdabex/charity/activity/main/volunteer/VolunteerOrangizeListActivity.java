/*
 * Shows a paged list of organizations, loaded by POST requests whose JSON replies are parsed into
 * VolorgBean items kept in the static list and passed to the adapter. getVollist picks one of two
 * endpoints from the "from" extra and fills imageMap with that endpoint's parameters. It also sets
 * pageIndex, back to 1 on refresh and one higher on load-more. getParams then sends the request,
 * and its callbacks replace or extend the list, roll pageIndex back when a load-more adds nothing
 * or fails, and stop the matching pull indicator through setComplated. Pulling the header or
 * footer calls getVollist again, a row tap opens a detail screen for that row's user id, and a
 * search action opens a search screen.
 */
package com.ixdabex.charity.activity.main.volunteer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SearchDetailActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.adapter.MyVolOraAdapter;
import com.ixdabex.charity.bean.VolorgBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.view.listview.AbPullToRefreshView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 组织机构列表
 */
public class VolunteerOrangizeListActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	@ViewInject(R.id.title)
	private TextView title; // 标题信息
	@ViewInject(R.id.back_img)
	private ImageView backImg; // 返回按钮
	@ViewInject(R.id.list_)
	private ListView listView; // 公益家列表
	@ViewInject(R.id.volunteer_search)
	private EditText search;
	@ViewInject(R.id.abPullToRefreshView1)
	private AbPullToRefreshView abPullToRefreshView;
	private MyVolOraAdapter adapter; // 公益家列表适配器
	/**
	 * Holds the query parameters for the next request; getVollist clears it first, so keys from
	 * the other branch are not carried over.
	 */
	private Map<String, String> imageMap = new HashMap<>();

	private String activityid;
	private String from; // 活动关联
	/**
	 * Static, so every instance shares it; the item click reads it by position, so its order must
	 * match what the adapter was last given.
	 */
	public static List<VolorgBean> list = new ArrayList<>(); // 组织机构列表
	/**
	 * 1-based page counter; e.g. a refresh sets 1, a footer load moves it to 2, and a failed
	 * footer load puts it back to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.volunteer_list);
		// 友盟推送
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		// Both response callbacks close this dialog through dismissDilaog.
		customProgressDialog.show();
		backImg.setOnClickListener(this);
		title.setText(getResources().getString(
				R.string.voluteer_list_title2));

		activityid = getIntent().getStringExtra("activityid");
		from = getIntent().getStringExtra("from");

		abPullToRefreshView.setPullRefreshEnable(true);
		abPullToRefreshView.setLoadMoreEnable(true);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);

		adapter = new MyVolOraAdapter(getApplicationContext());
		listView.setAdapter(adapter);
		// 加载数据
		getVollist("http://appapi2.example/", true);

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				imm.hideSoftInputFromWindow(
						VolunteerOrangizeListActivity.this.search
								.getWindowToken(), 0);
				// The keyboard is hidden on any editor action, but only the search action with
				// non-blank text leaves the screen; the key is passed untrimmed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtils.isEmpty(search.getText().toString().trim())
							&& search.getText().toString().trim() != null) {
						Intent intent = new Intent();
						intent.putExtra("from", "search");
						intent.putExtra("type", "6");
						intent.putExtra("key",
								VolunteerOrangizeListActivity.this.search
										.getText().toString());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						jumpACWithExtra(intent, SearchDetailActivity.class);
					}
				}
				// Returning false does not consume the action, so the default editor handling
				// still runs.
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("from", "volunteer");
				// position indexes the static list, which the adapter was given by reference in
				// onResponse.
				intent.putExtra("charityid",
						VolunteerOrangizeListActivity.list.get(position)
								.getUserid());
				jumpACWithExtra(intent, GybMainDetailActivity.class);
			}
		});
	}

	private void getVollist(String url, final boolean isRefresh) {
		imageMap.clear();
		if (from != null && from.equals("activity")) {
			// 活动关联项目
			imageMap.put("action", "actcharity");
			imageMap.put("activityid", activityid);
			imageMap.put("city", locationCity);
			imageMap.put("language", language);
			// The signature hashes activityid, then the action literal, then the shared key, in
			// that order; a null activityid becomes the text "null" in the concatenation.
			String md5 = activityid + "actcharity" + Contant.MD5KEY;
			md5 = Tools.MD5(md5);
			imageMap.put("md5", md5);

			if (isRefresh) {
				pageIndex = 1;
			} else {
				pageIndex++;
			}
			// The paging values are appended after Tools.getUrl, so they are not part of imageMap.
			getParams(Tools.getUrl(url + "ActivitySev/ActivityInfoGet.ashx",
					imageMap)
					+ "&pageIndex=" + pageIndex + "&pageSize=" + pageSize,
					this, isRefresh);
			System.out.println("ACTIVITYSEV=="
					+ Tools.getUrl(url + "ActivitySev/ActivityInfoGet.ashx",
							imageMap) + "&pageIndex=" + pageIndex + "&pageSize="
					+ pageSize);
		} else {
			// For any other "from", category 1 is sent, activityid is added only when present, and
			// no md5 is computed.
			imageMap.put("categoryid", "1");
			if (activityid != null) {
				imageMap.put("activityid", activityid);
			}
			if (isRefresh) {
				pageIndex = 1;
			} else {
				pageIndex++;
			}
			getParams(Tools.getUrl(url + "vol/VolApi.ashx", imageMap)
					+ "&pageIndex=" + pageIndex + "&pageSize=" + pageSize,
					this, isRefresh);
		}
		System.out.println("项目关联活动："+Tools.getUrl(url + "vol/VolApi.ashx", imageMap));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			finishAc();
			break;
		default:
			break;
		}

	}

	/**
	 * Parameters travel in the URL; the POST body is null.
	 */
	private void getParams(String url, Context context, final boolean isRefresh) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissDilaog();
						if (response != null) {
							List<VolorgBean> list2 = JsonUtils
									.praseJsonGetVolorgList(response
											.toString());
							// A refresh accepts even an empty list, which clears the display,
							// while a load-more accepts only a non-empty page. For example, an
							// empty page 3 sends pageIndex back to 2, so the next footer pull asks
							// for page 3 again.
							if (list2 != null && (isRefresh || list2.size() > 0)) {
								if (isRefresh) {
									// The parsed list replaces the static reference rather than
									// being copied into it.
									VolunteerOrangizeListActivity.list = list2;
								} else {
									VolunteerOrangizeListActivity.list
											.addAll(list2);
								}
								adapter.refreshData(VolunteerOrangizeListActivity.list);
							}else if (!isRefresh) {
								pageIndex=pageIndex-1;
							}
						} else if (!isRefresh) {
							pageIndex = pageIndex - 1;
						}
						// Runs after both accepted and rejected replies, so the indicator always
						// stops on success.
						setComplated(isRefresh);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismissDilaog();
						setComplated(isRefresh);
						// Same rollback as the empty-page case, so a failed page is requested
						// again next time.
						if (!isRefresh) {
							pageIndex = pageIndex - 1;
						}
					}
				});
		// retryPolicy and requestQueue come from BaseActivity.
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Stops only the indicator that started the request, so each request must be made with the
	 * same isRefresh value the pull used.
	 */
	private void setComplated(boolean isRefresh) {
		if (isRefresh) {
			abPullToRefreshView.onHeaderRefreshFinish();
		} else {
			abPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		getVollist("http://appapi2.example/", false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getVollist("http://appapi2.example/", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.clear();
		}
	}
}
