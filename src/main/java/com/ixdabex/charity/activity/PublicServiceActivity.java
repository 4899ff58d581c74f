/*
 * Shows the charity organization's public-service activities in a pull-down list and lets the user
 * sign up for one or leave feedback on an archived one. getData sends a signed POST through
 * postParameter, and the Volley callback passes the reply to a parser picked by an integer tag: 1
 * is the list, 2 toggles a follow flag, 3 is sign-up. The list parser replaces the shared list and
 * resets the per-position image flags and view cache that ListAdapter reads. Item clicks open the
 * details screen. The title-bar buttons either go back or open search.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.PublicServiceBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.DragListView;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.MyLog;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicServiceActivity extends BaseActivity implements DragListView.OnRefreshLoadingMoreListener {
	private static String TAG = "PublicServiceActivity";
	private DragListView dragListView = null;
	private ListAdapter adapter = null;
	private ProgressDialog dialog = null;
	private int width = 0;
	private int height = 0;
	private List<PublicServiceBean> list = new ArrayList<PublicServiceBean>();
	private List<String> listString = new ArrayList<String>();
	/**
	 * Whether a userId was stored when the screen was created, so onResume can tell that the user
	 * logged in while away.
	 */
	private boolean if_dl = false;
	/**
	 * Display width in pixels, read once in onCreate and used to size each item's picture.
	 */
	private int screenWidth;
	private RequestQueue requestQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_service_activities);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
			if_dl = true;
		} else {
			if_dl = false;
		}
		findViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches only on the first resume after a login that happened after creation, then
		// records the login so later resumes don't reload.
		if (!if_dl && !TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
			getData();
			if_dl = true;
		}
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView top_title = (TextView) this.findViewById(R.id.top_title);
		top_title.setText(getIntent().getStringExtra(Contant.TITLE));
		ImageView top_back = (ImageView) this.findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);

		ImageView top_right = (ImageView) this.findViewById(R.id.top_right);
		top_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_title));
		top_right.setVisibility(View.VISIBLE);
		top_right.setOnClickListener(this);
		dragListView = (DragListView) this.findViewById(R.id.draglistview);
		adapter = new ListAdapter(this);
		dragListView.setAdapter(adapter);
		dragListView.setOnRefreshListener(this);
		dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(PublicServiceActivity.this, PublicServiceDetailsActivity.class);
				// The click position is used directly as an index into list.
				intent.putExtra("id", list.get(arg2).getActivityId());
				enterActivity(intent);
			}
		});
		getData();
	}

	/**
	 * Builds the query for the activity list and sends it with tag 1. A logged-out user is
	 * identified by a stored guest id; if none is stored, a random UUID is created and saved, so
	 * the same guest id is reused on later calls. The md5 parameter signs userId + organizationId
	 * + MD5KEY.
	 */
	private void getData() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		this.show(dialog, PublicServiceActivity.this, getResources().getString(R.string.get_data_ing));
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}
		map.put("userId", userid);
		map.put("charityId", Contant.organizationId);
		String md5 = userid + Contant.organizationId + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		postParameter(Tool.getUrl(Contant.GYHDLB, map), PublicServiceActivity.this, 1, 0);
	}

	/**
	 * Parses the tag-1 reply. On success it replaces list with the parsed beans and rebuilds
	 * listString with one "0" per item. It also gives the adapter a fresh view cache so that no
	 * view built for the old data is reused.
	 */
	private void praseJson(String result) {
		try {
			JSONObject jsonA = new JSONObject(result);
			if (jsonA.getString("success").equals("true")) {
				list = JsonUtils.getPublicServiceList(result);
				if(list.size()>0){
					listString.clear();
					for (int i = 0; i < list.size(); i++) {
						listString.add("0");
					}
					HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
					adapter.setHashMap(hashMap);
					adapter.notifyDataSetChanged();
				}else{
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Parses the tag-2 reply and, on success, flips the isfollowed flag of the item at position
	 * between "0" and "1"; any value other than "0" becomes "0".
	 */
	private void praseGzJson(String result,int position) {
		try {
			JSONObject jsonA = new JSONObject(result);
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				if (list.get(position).getIsfollowed().equals("0")) {
					list.get(position).setIsfollowed("1");
				} else {
					list.get(position).setIsfollowed("0");
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the tag-3 sign-up reply. Success shows a fixed pending-review message; failure shows
	 * the server's message. A JSON error is only logged.
	 */
	private void praseWyBmJson(String result) {
		try {
			JSONObject jsonA = new JSONObject(result);
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(), "提交申请成功，请等待审核", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a POST with all parameters in the URL and no body, then sends the reply to a parser
	 * chosen by tag. position is read only for tag 2. The progress dialog is dismissed on every
	 * path: no network, response, or error. The request queue is created on first use and reused
	 * afterwards.
	 */
	private void postParameter(String url, Context context, final int tag, final int position) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
		} else {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject arg0) {
					MyLog.i("LOG", "result : " + arg0.toString());
					if (tag == 1) {
						// Only the list reply has "&nbsp;" entities stripped before parsing.
						praseJson(arg0.toString().replaceAll("&nbsp;", ""));
					}else if(tag==2){
						praseGzJson(arg0.toString(),position);
					}else if(tag==3){
						praseWyBmJson(arg0.toString());
					}
					cancle(dialog, PublicServiceActivity.this);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					MyLog.i("Error: ", "error---->" + arg0.getMessage());
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
					cancle(dialog, PublicServiceActivity.this);
				}
			});
			requestQueue.add(jsonObjectRequest);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Caches one inflated row per position in hashMap and ignores convertView, so each position
	 * keeps its own view and image. praseJson swaps in an empty map whenever the data is reloaded.
	 */
	class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		public ListAdapter(Context mContext) {
			super();
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A cache hit reuses the holder stored in the view's tag; a miss inflates and sizes a
			// new row.
			View v = hashMap.get(position);
			ViewHolder holder = null;
			if (v == null) {
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.public_service_item, null);
				holder.person_num_tv = (TextView) v.findViewById(R.id.person_num_tv);
				holder.state_tv = (TextView) v.findViewById(R.id.state_tv);
				holder.project_item_content = (TextView) v.findViewById(R.id.project_item_content);
				holder.project_item_title = (TextView) v.findViewById(R.id.project_item_title);
				holder.coin_tv = (TextView) v.findViewById(R.id.coin_tv);
				holder.picture_iv = (ImageView) v.findViewById(R.id.picture_iv);
				holder.wyjk_btn = (Button) v.findViewById(R.id.wyjk_btn);
				holder.wyfk_btn = (Button) v.findViewById(R.id.wyfk_btn);
				
				// picture spans the screen width minus margins at a 16:9 ratio
				width = screenWidth - (Tool.dip2px(PublicServiceActivity.this, 10));
				RelativeLayout.LayoutParams imagebtn_params = null;
				// With screenWidth 1080 and 10dp at density 3 (30px), width = 1050, and 1050 /
				// 1.777… = 590.6, which is cast to a height of 590.
				double heights = width / 1.7777777777777777;
				imagebtn_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				imagebtn_params.height = (int) heights;
				height = imagebtn_params.height;
				imagebtn_params.width = width;
				holder.picture_iv.setLayoutParams(imagebtn_params);
				MyLog.i(TAG, "height:" + height + "---------->width:" + width);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// listString marks whether a position's image has already been requested: "0" loads it
			// and sets "1". A later getView for that position skips the load and relies on the
			// cached view still holding the image.
			if (listString.get(position).equals("0")) {
				listString.set(position, "1");
				imageLoader.displayImage(list.get(position).getImageUrl(), holder.picture_iv, options, animateFirstListener);
			}
			
			holder.project_item_title.setText(list.get(position).getTitle());
			holder.project_item_content.setText(list.get(position).getSummary());
			holder.person_num_tv.setText(list.get(position).getAlreadyCount()+"人");
			holder.state_tv.setText(list.get(position).getActivityState());
			// Archived activities show the feedback button in place of the sign-up button. The
			// listener is attached only in this branch.
			if(list.get(position).getActivityState().equals("已归档")){
				holder.wyjk_btn.setVisibility(View.GONE);
				holder.wyfk_btn.setVisibility(View.VISIBLE);
				holder.wyfk_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Feedback needs a login, a non-empty activity id, and isfeedback "1". An
						// isfeedback of "0" shows a non-member message, and any other value does
						// nothing.
						if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
							if (!TextUtils.isEmpty(list.get(position).getActivityId())) {
								if (list.get(position).getIsfeedback().equals("1")) {
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), FeedbackActivity.class);
									intent.putExtra("projectId", list.get(position).getActivityId());
									enterActivity(intent);
								} else if (list.get(position).getIsfeedback().equals("0")) {
									Toast.makeText(PublicServiceActivity.this, "非会员不能反馈", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(PublicServiceActivity.this, "无该项目信息，不能反馈", Toast.LENGTH_SHORT).show();
							}
						} else {
							Tool.loginDialog(PublicServiceActivity.this);
						}
					}
				});
			}else{
				holder.wyjk_btn.setVisibility(View.VISIBLE);
				holder.wyfk_btn.setVisibility(View.GONE);
			}
			holder.coin_tv.setText(list.get(position).getGongyicoin());
			// The sign-up listener is attached on every getView, so a cached row always calls
			// getWyBm with the current position. A logged-out user gets the login dialog instead.
			holder.wyjk_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
						if (dialog == null) {
							dialog = new ProgressDialog(PublicServiceActivity.this);
						}
						PublicServiceActivity.this.show(dialog, PublicServiceActivity.this, getResources().getString(R.string.get_data_ing));
						getWyBm(position);
					} else {
						Tool.loginDialog(PublicServiceActivity.this);
					}						
				}
			});
			// The first view built for a position is kept, so later calls for that position return
			// the same view object.
			if (!hashMap.containsKey(position))
				hashMap.put(position, v);
			return v;
		}

		class ViewHolder {
			TextView coin_tv;
			TextView person_num_tv;
			TextView state_tv;
			TextView project_item_content;
			TextView project_item_title;
			ImageView picture_iv;
			Button wyfk_btn;
			Button wyjk_btn;
		}

	}

	/**
	 * Stopping the queue keeps pending Volley responses from being delivered after the activity is
	 * gone. The activity is then removed from AppManager's tracking.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Handles the two title-bar buttons registered in findViewById. Back leaves the screen, and
	 * the right icon opens SearchActivity with classify "activity".
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.top_right:
			intent.setClass(getApplicationContext(), SearchActivity.class);
			intent.putExtra("classify", "activity");
			enterActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the sign-up request for the activity at position with tag 3. It resolves the user or
	 * guest id the same way getData does. The md5 parameter signs userId + organizationId +
	 * activityId + MD5KEY. Position 0 is passed to postParameter because tag 3 does not read it.
	 */
	private void getWyBm(final int position) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		this.show(dialog, PublicServiceActivity.this, getResources().getString(R.string.get_data_ing));
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}
		map.put("userId", userid);
		map.put("charityId", Contant.organizationId);
		map.put("activityId", list.get(position).getActivityId());
		String md5 = userid + Contant.organizationId + list.get(position).getActivityId() + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		postParameter(Tool.getUrl(Contant.GYHDCJ, map), PublicServiceActivity.this, 3, 0);
	}
}
