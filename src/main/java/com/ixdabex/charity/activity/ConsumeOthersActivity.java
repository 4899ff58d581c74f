/*
 * Shows a paged list of charity goods for the enterprise whose id arrives in the launching Intent,
 * and opens a detail screen when a row is tapped. onCreate reads the base URL prefix "url_pre"
 * from the "url_flag" preferences, and getData fills the shared query map and requests page 1.
 * postParameter checks the network, then getParams sends a Volley POST whose response goes to
 * praseDataJson; that method replaces or extends consumeBusinessList, which ListAdapter renders.
 * Load-more reuses the same map with a higher pageIndex, so getData must run first. After a failed
 * request the prefix is switched once and page 1 is requested again.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.ConsumeGoodsBean;
import com.ixdabex.charity.listview.XListView;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeOthersActivity extends BaseActivity {
	private XListView dragListView = null;
	private ListAdapter adapter = null;
	private ProgressDialog dialog = null;
	/**
	 * Backing list for the adapter, in server order. A type 0 response replaces it and a type 1
	 * response appends to it.
	 */
	private List<ConsumeGoodsBean> consumeBusinessList = new ArrayList<ConsumeGoodsBean>();
	private int screenWidth;
	private int width = 0;
	/**
	 * One flag per loaded item: "0" means the image has not been requested since the last data
	 * change, and getView sets it to "1" once the load has started.
	 */
	private List<String> listString = new ArrayList<String>();
	/**
	 * Query parameters that getData fills. onLoadMore reuses them unchanged, so they must already
	 * be set before the first load-more.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * 1-based page number. getData resets it to 1, onLoadMore raises it, and postParameter lowers
	 * it again when there is no network.
	 */
	private int pageIndex = 1;
	private int pageSize = 18;	// 默认每次请求数
	/**
	 * Counts request failures over the life of the activity, since no shown code resets it. At 0
	 * the prefix flips, at 0 and 1 page 1 is requested again, and from 2 on the error is shown.
	 */
	private int flag_integer = 0;	// 请求失败的重试次数，首次失败时切换 url_pre
	private RequestQueue requestQueue = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume_other);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	    // Every request reads url_pre from here, so a prefix switched by the error handler also
	    // applies to later load-more requests.
	    urlPreferences = getSharedPreferences("url_flag", Context.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewById();
		// Requests page 1 with the stored prefix, or with an empty prefix if none has ever been
		// stored.
		getData(urlPreferences.getString("url_pre", ""));
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		ImageView topback = (ImageView)findViewById(R.id.top_back);
		topback.setVisibility(View.VISIBLE);
		topback.setOnClickListener(this);
		TextView top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("爱心商品");
		dragListView = (XListView)findViewById(R.id.draglistview);
		dragListView.setPullLoadEnable(true);
		adapter = new ListAdapter(this);
		dragListView.setAdapter(adapter);
		dragListView.setPullRefreshEnable(false);
		dragListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				pageIndex++;
				// Type 1 makes praseDataJson append the page instead of replacing the list. Tag 2
				// is the only tag whose response gets parsed.
				postParameter(Tool.getUrl(urlPreferences.getString("url_pre", "") + Contant.COMMODITY_CLASSIFY, map) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, getApplicationContext(), 2, 1);
			}
		});
		dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is skipped and every other position is shifted down by one before
				// indexing the list.
				if (arg2 != 0) {
					Intent intent = new Intent(ConsumeOthersActivity.this, ConsumeGoodsDetalisActivity.class);
					intent.putExtra("id", consumeBusinessList.get(arg2 - 1).getGoodsId());
					enterActivity(intent);
				}
			}
		});
	}
	private void getData(String url_pre) {
		// The dialog is created once and reused across retries and later loads.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, ConsumeOthersActivity.this, getResources().getString(R.string.get_data_ing));
		map.put("ac", "consumptiongoods");
		map.put("charityid", Contant.organizationId);
		// Uses the logged-in userId when there is one. Otherwise it uses a guest id stored as
		// "youkeid", creating it once from a random UUID so later launches send the same id.
		String userid = Tool.getStringShared(getApplicationContext(),"userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),"youkeid");
			if (youkeid.length() == 0) {
				userid = UUID.randomUUID()+"";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("userId", userid);
		// 固定没有搜索内容为空
		map.put("searchkey", "");
		// enterpriseid 由启动本界面的 Intent 传入
		map.put("enterpriseid", getIntent().getStringExtra("enterpriseid"));
		// The signature covers organizationId, the same userid put in the map, and the key, so the
		// three must stay consistent.
		String md5 = Tool.MD5(Contant.organizationId + userid + Contant.MD5KEY);
		map.put("md5", md5);
		// Every call restarts at page 1, including retries triggered by the error handler.
		pageIndex = 1;
		postParameter(Tool.getUrl(url_pre + Contant.COMMODITY_CLASSIFY, map) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, ConsumeOthersActivity.this, 2, 0);
		System.out.println("商家热门商品_url=="+Tool.getUrl(url_pre + Contant.COMMODITY_CLASSIFY, map));
	}
	private void praseDataJson(String json, int type) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The success field is compared as the string "true"; any other value takes the
			// failure branch.
			if(jsonObject.getString("success").equals("true")){
				List<ConsumeGoodsBean> list_temp = new ArrayList<ConsumeGoodsBean>();
				list_temp = JsonUtils.getConsumeGoodsList(json);
				// Type 0 replaces the list and turns load-more back on. Type 1 appends, and turns
				// load-more off when the message contains either end-of-data phrase.
				if(type == 0){
					consumeBusinessList.clear();
					consumeBusinessList = list_temp;
					dragListView.setPullLoadEnable(true);
				}else if(type == 1){
					consumeBusinessList.addAll(list_temp);
					if (jsonObject.getString("message").contains("商家信息为空") || jsonObject.getString("message").contains("爱心商品即将进驻")) {
						Toast.makeText(getApplicationContext(), "已加载全部最新数据", Toast.LENGTH_SHORT).show();
						dragListView.setPullLoadEnable(false);
					}
				}
				// After a non-empty page, a "0" flag is rebuilt for every item in the whole list,
				// not just the new ones. For example, 18 items plus a second page of 18 gives 36
				// flags, so all images are requested again. The empty view cache also forces every
				// row to be rebuilt.
				if(list_temp!=null&&list_temp.size()>0){
					listString.clear();
					for (int i = 0; i < consumeBusinessList.size(); i++) {
						listString.add("0");
					}
					HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
					adapter.setHashMap(hashMap);
					adapter.notifyDataSetChanged();
					onLoad();
				}else{
					adapter.notifyDataSetChanged();
					onLoadNoMore();
					dragListView.setPullLoadEnable(false);
				}
			}else{
				dragListView.setPullLoadEnable(false);
				adapter.notifyDataSetChanged();
				onLoadNoMore();
				// Success为false时也要有提示
				Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Parse errors are only printed; the dialog is still dismissed by the response
			// listener after this returns.
			e.printStackTrace();
		}
	}

	private void postParameter(String url, Context context, int tag, int type) {
		// 如果没有网络
		if(!Tool.getNetworkState(context)){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(dialog,ConsumeOthersActivity.this);
			if (type == 1) {
				pageIndex--;
			}
		} else {
			// 如果有网络 开始获取数据
			getParams(url, context, tag, type);
		}
	}
	
	/**
	 * The queue is created lazily, shared by all requests and stopped in onDestroy. The POST has
	 * no body because all parameters are in the URL query string.
	 */
	private void getParams(final String url , Context context, final int tag, final int type) {
		// 创建一个队列来获取数据
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
						@Override
				    	public void onResponse(JSONObject response) {
							System.out.println("json : " + response.toString());
				    		// Responses with any other tag are ignored and leave the dialog
				    		// showing.
				    		if (tag == 2) {
				    			// &nbsp; entities are turned into spaces before parsing; only tag
				    			// 2 responses are handled.
				    			praseDataJson(response.toString().replaceAll("&nbsp;", "  "), type);
				    			cancle(dialog,ConsumeOthersActivity.this);
				    		}
				    	}
					
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Trace: the first failure flips the prefix between Contant.URL and
						// Contant.URL_ and calls getData. The second failure calls getData again
						// with the same prefix. The third disables load-more, shows the error and
						// dismisses the dialog. A failed load-more is retried as a fresh page 1,
						// which replaces the list.
						if (flag_integer == 0) {
							if (urlPreferences.getString("url_pre", "").equals(Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							// Stores the new prefix before the getString call below reads it for
							// the retry.
							urlEditor.commit();
						}
						if (flag_integer == 0 || flag_integer == 1) {
							flag_integer++;
							if (tag == 2) {
								getData(urlPreferences.getString("url_pre", ""));
							}
						} else {
							dragListView.setPullLoadEnable(false);
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							cancle(dialog,ConsumeOthersActivity.this);
						}
					}
				});
			requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case (R.id.top_back):
			exitActivity();
			break;
		}
	}
	
	/**
	 * Ends the refresh and load-more animations while leaving load-more usable.
	 */
	private void onLoad() {
		dragListView.stopRefresh();
		dragListView.stopLoadMore();
		dragListView.setRefreshTime("刚刚");
	}
	
	/**
	 * Ends the animations with the footer in its no-more-data state.
	 */
	private void onLoadNoMore() {
		dragListView.stopRefresh();
		dragListView.stopLoadMoreAndNoMore();
		dragListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Stopping the queue halts its dispatchers for this activity; failures from dismissing the
		// dialog are only printed.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	/**
	 * Keeps one row view per position in hashMap instead of recycling convertView. Passing an
	 * empty map through setHashMap makes every row inflate again.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;  
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();;  

        public ListAdapter(Context mContext) {  
            mInflater = LayoutInflater.from(mContext);  
        }  
  
        public HashMap<Integer, View> getHashMap() {  
            return hashMap;  
        }  
  
        public void setHashMap(HashMap<Integer, View> hashMap) {  
            this.hashMap = hashMap;  
        }

		@Override
		public int getCount() {
			return consumeBusinessList.size();
		}

		@Override
		public Object getItem(int position) {
			return consumeBusinessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored; a row is reused only if it is cached for this exact
			// position.
			View v = hashMap.get(position);  
            ViewHolder holder = null;  
            if(v == null){ 
            	holder = new ViewHolder();
            	v = mInflater.inflate(R.layout.consume_goods_item, null); 
    			holder.pic_iv = (ImageView) v.findViewById(R.id.pic_iv);
    			holder.title_tv = (TextView)v.findViewById(R.id.title_tv);
    			holder.nowmonery_tv = (TextView)v.findViewById(R.id.nowmonery_tv);
    			holder.monery_tv = (TextView)v.findViewById(R.id.monery_tv);
    			holder.monery_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    			holder.jzze_tv = (TextView)v.findViewById(R.id.donate_money_tv);
    			holder.jzfs_tv = (TextView)v.findViewById(R.id.donate_way);
    			// 按屏幕宽度计算商品图片的显示尺寸（宽高比 4:3）
    			double widths = 0.4  * (screenWidth -  Tool.dip2px(ConsumeOthersActivity.this, 38));
    			width = (int)widths;
    			double heights = widths / (4 / 3d);
    			LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
    			imagebtn_params.height = (int) heights;
    			imagebtn_params.width = width;
    			holder.pic_iv.setLayoutParams(imagebtn_params);
            	v.setTag(holder);
            }else{
            	holder = (ViewHolder)v.getTag();
            }  
			holder.title_tv.setText(consumeBusinessList.get(position).getGoodsTitle());
			holder.jzze_tv.setText(consumeBusinessList.get(position).getGoodsDonations()+"元");
			// A discount equal to the literal 实价为准 is shown as is; any other value gets the 元
			// suffix.
			if (consumeBusinessList.get(position).getGoodsDiscount().equals("实价为准")) {
				holder.nowmonery_tv.setText(consumeBusinessList.get(position).getGoodsDiscount());
			} else {
				holder.nowmonery_tv.setText(consumeBusinessList.get(position).getGoodsDiscount()+ "元");
			}
			// The original-price view is hidden, although it is still filled and was given a
			// strike-through when inflated.
			holder.monery_tv.setVisibility(View.GONE);
			holder.monery_tv.setText(consumeBusinessList.get(position).getGoodsPrice());
			String value = "";
			// The donation ways are joined with no separator between them.
			for (int i = 0; i < consumeBusinessList.get(position).getWayList().size(); i++) {
				value += consumeBusinessList.get(position).getWayList().get(i);
			}
			holder.jzfs_tv.setText(value);
			// Starts the image load only for a flag still at "0", so each image is requested once
			// per data change.
			if(listString.get(position).equals("0")){
				listString.set(position, "1");
				// 加载图片
				imageLoader.displayImage(consumeBusinessList.get(position).getGoodsImg(), holder.pic_iv,
						options, animateFirstListener);
			}
			// Caches the row for this position so later calls reuse it with its ViewHolder.
			if(!hashMap.containsKey(position)){  
                hashMap.put(position, v);  
            } 
			return v;
		}
		
		class ViewHolder{
			ImageView pic_iv;
			TextView title_tv;
			TextView nowmonery_tv;
			TextView monery_tv;
			ImageView concern_iv;
			ImageView concern_iv1;
			ImageView share_iv;
			TextView jzze_tv;
			TextView scan_sum_tv;
			TextView jiner_tv;
			TextView jzfs_tv;
		}
	}
}
