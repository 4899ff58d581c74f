/*
 * Loads the projects linked to one activity, whose id comes from the launching intent's
 * "activityid" extra, and shows them in a list. onCreate shows the progress dialog and calls
 * getProjectList, which builds a signed query, and getParams posts it with the inherited retry
 * policy. The response is parsed into a CharityProjectBean, and its SparseArray feeds a
 * MyCharityAdapter. The dialog is dismissed on success and on error.
 */
package com.ixdabex.charity.activity.main.charity;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.adapter.MyCharityAdapter;
import com.ixdabex.charity.bean.CharityProjectBean;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.FastJsonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CharityProListActivity extends BaseActivity implements View.OnClickListener
{

	@ViewInject(R.id.back_img)
	private ImageView backImg;
	
	@ViewInject(R.id.title)
	private TextView title;
	
	@ViewInject(R.id.list_)
	private ListView listView;
	
	/**
	 * Query parameters, cleared at the start of each getProjectList call.
	 */
	Map<String,String> paramsMap = new HashMap<String,String>();
	
	/**
	 * Replaced by the parsed bean's array; the adapter is set only when both the bean and the
	 * array are non-null.
	 */
	private SparseArray<List<ProjectBean>> sparseArray = new SparseArray<List<ProjectBean>>();
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getRootView(R.layout.charity_pro_list);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		customProgressDialog.show();
		title.setText(getResources().getString(R.string.title3));
		backImg.setOnClickListener(this);
		getProjectList("http://api.charity.example/");
	}
	
	
	private void getProjectList(String url)
	{
		paramsMap.clear();
		String activityid = getIntent().getStringExtra("activityid");
		paramsMap.put("activityid", activityid);
		paramsMap.put("action", "actprolist");
		paramsMap.put("city", locationCity);
		paramsMap.put("language", language);
		// The signature is Tools.MD5 over the activity id, the action "actprolist" and
		// Contant.MD5KEY joined in that order, so changing the action or the order changes the md5
		// value.
		String md5 = activityid+"actprolist"+Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);
		getParams(Tools.getUrl(url+"ActivitySev/ActivityInfoGet.ashx", paramsMap), getApplicationContext());
		System.out.println("活动关联项目url=="+Tools.getUrl(url+"ActivitySev/ActivityInfoGet.ashx", paramsMap));
	}
	
		
	private void getParams(String url,Context context)
	{
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() 
		{
			@Override
			public void onResponse(JSONObject response) 
			{
				dismissDilaog();
				if (response != null) 
				{
					// If parsing yields no bean or no array, the list keeps no adapter and stays
					// empty.
					CharityProjectBean bean = FastJsonUtils.parseProjectBean(response.toString());
					if(bean != null)
					{
						sparseArray = bean.getSparseArray();
						if(sparseArray != null)
							listView.setAdapter(new MyCharityAdapter(getApplicationContext(), sparseArray, imageLoader, options, animateFirstListener));
					}
				}
			}
		}, new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				error.printStackTrace();
				dismissDilaog();
			}
		});
		// Uses the retryPolicy from BaseActivity rather than Volley's default.
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}



	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			// The back button is the only click handled.
			case R.id.back_img:
				finishAc();
				break;
	
			default:
				break;
		}
	}

}
