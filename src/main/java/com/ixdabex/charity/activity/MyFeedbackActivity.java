/*
 * Fetches the signed-in user's submitted feedback and its handling notes, and shows them in a
 * list. onCreate binds the views, then getData posts a signed Volley request using the server
 * prefix saved under "url_pre". praseJson puts the reply into a new mList and refreshes the
 * adapter, and showList switches between the list and the no-data layout. On the first network
 * error, the other server prefix is saved and the request is sent once more. The inner adapter
 * reads the activity's mList field directly, so the two share that state.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.ixdabex.charity.charit.bean.MyFeedbackBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.DragListView;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈消息：我提交过的反馈及处理意见（我的慈善 → 反馈消息）
 */
public class MyFeedbackActivity extends BaseActivity {
	private DragListView mListView;
	private LinearLayout mNodataLayout;
	private ListAdapter mAdapter;
	private ProgressDialog mDialog;
	/**
	 * praseJson replaces this list rather than filling it. The adapter always reads this field, so
	 * it sees the new list after notifyDataSetChanged.
	 */
	private List<MyFeedbackBean> mList = new ArrayList<MyFeedbackBean>();
	/**
	 * Reused across calls. Each call overwrites the same four keys, so the retry sends the same
	 * parameters.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private SharedPreferences urlPreferences;
	/**
	 * 0 lets the error handler swap the prefix and retry; any other value makes the next error
	 * final. It is never reset, so each screen retries at most once.
	 */
	private int flag_integer = 0;// 切换过服务器后不再切换
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_activity);
		AppManager.getAppManager().addActivity(this);
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		findViewById();
		// The views must exist before getData runs, since its failure paths call showList on them.
		getData(urlPreferences.getString("url_pre", ""));
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		((TextView) findViewById(R.id.top_title)).setText("反馈消息");
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		mNodataLayout = (LinearLayout) findViewById(R.id.no_data);
		mListView = (DragListView) findViewById(R.id.draglistview);
		// The adapter is attached while mList is still empty, so no rows show until the reply
		// arrives.
		mAdapter = new ListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		}
	}

	private void getData(String url_pre) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		// The dialog is created once and reused, so the retry started by the error handler shows
		// the same dialog instead of stacking a second one.
		show(mDialog, this, getResources().getString(R.string.get_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		map.put("ac", "getlist");
		map.put("userId", userid);
		map.put("charityId", Contant.organizationId);
		// The signature joins the organization id, then the user id, then the shared key; changing
		// that order changes the hash.
		map.put("md5", Tool.MD5(Contant.organizationId + userid + Contant.MD5KEY));
		// Checked after the parameters are filled but before any request. When offline, the dialog
		// is closed and the no-data layout shown without trying the other server.
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(mDialog, this);
			showList(false);
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				Tool.getUrl(url_pre + Contant.MY_FEEDBACK, map), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						cancle(mDialog, MyFeedbackActivity.this);
						praseJson(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (flag_integer == 0) {
							// 第一次失败换一个服务器再取
							flag_integer++;
							// Example: if the saved prefix is Contant.URL, the retry uses
							// Contant.URL_; any other saved value leads to Contant.URL. The choice
							// is saved, so the next screen starts with the server tried last.
							String other = urlPreferences.getString("url_pre", "").equals(Contant.URL)
									? Contant.URL_ : Contant.URL;
							urlPreferences.edit().putString("url_pre", other).commit();
							getData(other);
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(mDialog, MyFeedbackActivity.this);
							showList(false);
						}
					}
				});
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		mQueue.add(request);
	}

	private void praseJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			// Rows load only when "success" reads "true". A missing key throws JSONException, and
			// the catch shows the no-data layout.
			if (jsonA.getString("success").equals("true")) {
				mList = JsonUtils.getMyFeedbackList(json);
				mAdapter.notifyDataSetChanged();
				// A successful reply with zero items still shows the no-data layout.
				showList(mList.size() > 0);
			} else {
				showList(false);
				Toast.makeText(getApplicationContext(), jsonA.optString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showList(false);
		}
	}

	/** 有数据显示列表，否则显示“暂无数据” */
	private void showList(boolean hasData) {
		mListView.setVisibility(hasData ? View.VISIBLE : View.GONE);
		mNodataLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
	}

	/**
	 * Renders the mList rows with the myconcern_item layout and reuses row views through the
	 * ViewHolder stored as each view's tag.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.myconcern_item, parent, false);
				holder = new ViewHolder();
				holder.pic = (ImageView) convertView.findViewById(R.id.pic);
				holder.title = (TextView) convertView.findViewById(R.id.title_textview);
				holder.content = (TextView) convertView.findViewById(R.id.brief_textview);
				holder.time = (TextView) convertView.findViewById(R.id.concern_textview1);
				holder.suggestion = (TextView) convertView.findViewById(R.id.concern_textview2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyFeedbackBean bean = mList.get(position);
			holder.title.setText(bean.getTitle());
			holder.content.setText(bean.getFeedbackcontent());
			holder.time.setText("反馈时间：" + bean.getAddtime());
			holder.suggestion.setText("处理意见：" + bean.getDuration());
			// 有图片时显示第一张
			if (bean.getImgs() != null && bean.getImgs().size() > 0) {
				holder.pic.setVisibility(View.VISIBLE);
				// imageLoader, options and animateFirstListener are inherited fields; only the
				// first image URL is loaded.
				imageLoader.displayImage(bean.getImgs().get(0), holder.pic, options, animateFirstListener);
			} else {
				// Hiding is needed because a recycled row may still show the picture of an earlier
				// item.
				holder.pic.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView pic;
			TextView title, content, time, suggestion;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is closed here too, since a reply may still be pending when the screen
		// closes. Stopping the queue ends its dispatching.
		cancle(mDialog);
		if (mQueue != null) {
			mQueue.stop();
		}
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
