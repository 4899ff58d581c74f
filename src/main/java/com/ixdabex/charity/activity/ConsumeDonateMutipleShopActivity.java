/*
 * Shows the branch shops of one enterprise. onCreate reads the parent shop from the Intent, builds
 * a signed parameter map and starts MyTask, which posts the map to the business endpoint off the
 * main thread. onPostExecute checks the JSON success flag, getEnterpriseList turns the enterprise
 * list into beans, and MyAdater shows a copy of them with a call button on each row. Each parsed
 * shop is also appended as five strings to child_list, which the top-right button hands to
 * AllShopsActivity. Tapping a row opens NearbyShopsActivity for that shop.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdabex.charity.charit.bean.EnterpriseListBean;
import com.ixdabex.charity.listview.XListView;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.HttpUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *企业下子商家列表
 * */
public class ConsumeDonateMutipleShopActivity extends BaseActivity implements View.OnClickListener{

	private XListView autoListView;
	
	private MyAdater adater;
	
	/**
	 * Request parameters built once in onCreate; MyTask posts this same map as the body, so it
	 * must be filled before the task runs.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	private String id,title,address,x,y;
	
	private String data,url;
	
	/**
	 * pageIndex starts at 1 and is sent with pageSize in the query string; a failed load-more (num
	 * 1) steps pageIndex back so the same page is requested again.
	 */
	private int pageIndex = 1,pageSize = 6;
	
	private List<EnterpriseListBean> enterpriseListBeans = new ArrayList<EnterpriseListBean>();
	
	private SharedPreferences urlPreferences;
	
	/**
	 * Flat list of five strings per shop in the order id, name, address, x, y; the first five come
	 * from the launching Intent, then one group for each shop parsed by getEnterpriseList.
	 */
	private ArrayList<String> child_list = new ArrayList<String>();
	
	private ProgressDialog dialog=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mutiple_shop);
		AppManager.getAppManager().addActivity(this);
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		autoListView = (XListView) findViewById(R.id.muti_list);
		autoListView.setPullLoadEnable(false);
		autoListView.setPullRefreshEnable(false);
		
		((TextView) findViewById(R.id.top_title)).setText("分店地址");
		ImageView top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);
		top_back.setTag(0);
		
		ImageView top_right = (ImageView) findViewById(R.id.top_right);
		top_right.setVisibility(View.VISIBLE);
		top_right.setImageDrawable(getResources().getDrawable(R.drawable.dingwei_button));
		top_right.setOnClickListener(this);
		top_right.setTag(1);
		
		id=getIntent().getStringExtra("id");
		title=getIntent().getStringExtra("title");
		address=getIntent().getStringExtra("address");
		x=getIntent().getStringExtra("x");
		y=getIntent().getStringExtra("y");
		child_list.add(id);
		child_list.add(title);
		child_list.add(address);
		child_list.add(x);
		child_list.add(y);
		
		// With no logged-in userId a guest id is used: the stored youkeid if present, otherwise a
		// new random UUID that is saved so later runs reuse it.
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = "";
			youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}else{
				userid = youkeid;
			}
		}
		map.put("ac", "address");
		map.put("userid", userid);
		map.put("charityid", Contant.organizationId);
		map.put("enterpriseid",id);
		// The signature covers organizationId, userid and MD5KEY in that order, so userid must be
		// settled before this line.
		String md5_text=Contant.organizationId+userid+Contant.MD5KEY;//取得MD5加密
		md5_text=Tool.MD5(md5_text);
		map.put("md5", md5_text);
		
		if (dialog==null) {
			dialog=new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		// The base comes from the url_pre preference (empty if unset) plus the BUSINESS path, with
		// the map encoded by Tool.getUrl; paging values are appended separately.
		url = Tool.getUrl(
						(urlPreferences.getString("url_pre", ""))+ Contant.BUSINESS ,map);
		MyTask task = new MyTask(0);
		task.execute(url + "&pageIndex=" + pageIndex + "&pageSize="
				+ pageSize);
		System.out.println("子商家列表---" + url
				+ "&pageIndex=" + pageIndex + "&pageSize="
				+ pageSize);
		adater = new MyAdater();
		autoListView.setAdapter(adater);
		
		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one against enterpriseListBeans: position 0 is ignored,
				// and position 3, for example, opens the bean at index 2.
				if (position != 0) {
					Intent intentMap = new Intent(ConsumeDonateMutipleShopActivity.this,
							NearbyShopsActivity.class);
					intentMap.putExtra("id",
							enterpriseListBeans.get(position - 1).getEnterpriseID());
					intentMap.putExtra("title",
							enterpriseListBeans.get(position - 1).getEnterpriseName());
					intentMap.putExtra("address",
							enterpriseListBeans.get(position - 1).getEnterpriseAddress());
					intentMap.putExtra("x",
							enterpriseListBeans.get(position - 1).getX_point());
					intentMap.putExtra("y",
							enterpriseListBeans.get(position - 1).getY_point());
					intentMap.putExtra("juli", "632252.6405");
					enterActivity(intentMap);
				}

			}
		});
	}
	

	
	/**
	 * Reads result.data.enterpriselist; a missing or unparsable data value throws JSONException,
	 * which is caught so an empty list is returned, and an empty or absent array also yields an
	 * empty list.
	 */
	private List<EnterpriseListBean> getEnterpriseList(String result) {
		List<EnterpriseListBean> list = new ArrayList<EnterpriseListBean>();
		try {
			JSONObject jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("enterpriselist");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC = null;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = (JSONObject) jsonB.optJSONObject(i);
					EnterpriseListBean bean = new EnterpriseListBean();
					bean.setEnterpriseID(jsonC.optString("enterpriseID"));
					bean.setEnterpriseName(jsonC.optString("enterpriseName"));
					bean.setEnterpriseAddress(jsonC
							.optString("enterpriseAddress"));
					bean.setEnterprisePhone(jsonC.optString("enterprisePhone"));
					String point = jsonC.optString("enterpriseLonLat");
					 System.out.println("point=="+point);
					// Splits enterpriseLonLat at the first pipe, so 113.2|23.1 gives x 113.2 and y
					// 23.1; a value with no pipe, or one starting with a pipe, leaves the bean's
					// points untouched.
					if (point.length() > 0 && point.indexOf("|") > 0) {
						int index = point.indexOf("|");
						bean.setX_point(point.substring(0, index));
						bean.setY_point(point.substring(index + 1, point.length()));
					}
					// Each shop is also recorded in child_list in the same five-field order as the
					// Intent entries added in onCreate.
					child_list.add(jsonC.optString("enterpriseID"));
					child_list.add(jsonC.optString("enterpriseName"));
					child_list.add(jsonC.optString("enterpriseAddress"));
					child_list.add(bean.getX_point());
					child_list.add(bean.getY_point());
					list.add(bean);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	private void makeMobile(String phone_number) {
		// A null or blank number only shows a toast; otherwise ACTION_CALL dials straight away
		// instead of opening the dialer.
		if (phone_number == null || "".equals(phone_number.trim())) {
			Toast.makeText(getApplicationContext(), "没有电话号码",Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone_number));
			startActivity(intent);
		}
	}

	/**
	 * num selects how a successful page is merged: 0 replaces the list and 1 appends to it; only 0
	 * is started in this class.
	 */
	private class MyTask extends AsyncTask<String, Void, String> {
		private int num;

		public MyTask(int num) {
			this.num = num;
		}

		@Override
		protected String doInBackground(String... params) {
			URL url = null;
			try {
				url = new URL(params[0]);
				// The map travels as the POST body while the page values travel in the URL; the
				// reply is kept in the shared data field and returned.
				data = HttpUtils.get().submitPostData(url,map,"utf-8");
			} catch (MalformedURLException e) {

				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog shown in onCreate is closed first, so it goes away on every outcome,
			// including an empty reply.
			dialog.cancel();
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonA = new JSONObject(result);
					// getString throws if success is missing, which lands in the catch and leaves
					// the list unchanged; any value other than true or false also changes nothing.
					if (jsonA.getString("success").equals("false")) {
						if (num == 1) {
							pageIndex--;
						}
					} else if (jsonA.getString("success").equals("true")) {
						if (num == 0) {
							enterpriseListBeans.clear();
							enterpriseListBeans = getEnterpriseList(result);
						} else if (num == 1) {
							enterpriseListBeans.addAll(getEnterpriseList(result));
						}
						// addData copies the beans into the adapter's own list, so the adapter
						// must be refilled and notified after every change to enterpriseListBeans.
						adater.addData(enterpriseListBeans);
						adater.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (num == 1) {
					pageIndex--;
				}
			}
			// Runs for every reply, so the list's refresh and load-more indicators are always
			// stopped.
			onLoad();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Buttons are told apart by the Integer tag set in onCreate: 0 for back and 1 for the
		// locate button.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 0:// 返回
			exitActivity();
			break;
		case 1://查看所有地址
			Intent intentMap = new Intent(
					ConsumeDonateMutipleShopActivity.this,
					AllShopsActivity.class);
			// Sends every shop collected so far, including the launching one, as the flattened
			// five-field list.
			intentMap.putStringArrayListExtra("list", child_list);
			enterActivity(intentMap);
			break;

		}
	}

	
	private void onLoad() {
		autoListView.stopRefresh();
		autoListView.stopLoadMore();
		autoListView.setRefreshTime("刚刚");
	}
	
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the adapter's copy before the activity is removed from AppManager.
		adater.clear();
		AppManager.getAppManager().finishActivity(this);
	}


	/**
	 * 适配器
	 * 
	 */
	private class MyAdater extends BaseAdapter {

		private MyHolder myHolder;
		private List<EnterpriseListBean> listContents;

		public MyAdater() {
			this.listContents = new ArrayList<EnterpriseListBean>();
		}

		public void clear() {
			listContents.clear();
			System.gc();
		}

		/**
		 * Replaces rather than appends, so callers pass the full list to show.
		 */
		public void addData(List<EnterpriseListBean> list) {
			listContents.clear();
			listContents.addAll(list);
		}

		@Override
		public int getCount() {
			return listContents.size();

		}

		@Override
		public Object getItem(int position) {
			return listContents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(ConsumeDonateMutipleShopActivity.this);
			// Rows are inflated once and their views cached in a MyHolder stored as the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				myHolder = new MyHolder();
				convertView = inflater.inflate(
						R.layout.activity_mutiple_shop_item, parent,false);
				myHolder.name_item = (TextView) convertView.findViewById(R.id.muti_shop_name);
				myHolder.address_item = (TextView) convertView.findViewById(R.id.muti_shop_address);
				myHolder.muti_shop_address=(ImageView) convertView.findViewById(R.id.tel_);
				convertView.setTag(myHolder);
			} else {
				myHolder = (MyHolder) convertView.getTag();
			}

			myHolder.name_item.setText(listContents.get(position).getEnterpriseName());
			myHolder.address_item.setText(listContents.get(position).getEnterpriseAddress());
			// A new listener on each bind captures this row's position, so the phone number is
			// read at tap time from whatever bean is at that index then.
			myHolder.muti_shop_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tel=listContents.get(position).getEnterprisePhone();
					makeMobile(tel);
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the name, address and phone-icon views of one row so getView avoids repeated lookups.
	 */
	private class MyHolder {
		private TextView name_item,address_item;
		private ImageView muti_shop_address;
	}

}
