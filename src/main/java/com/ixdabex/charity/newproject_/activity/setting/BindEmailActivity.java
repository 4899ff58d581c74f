/*
 * Binds an e-mail address to the account. The submit button hides the keyboard, checks the text
 * with Tools.isEmail and passes the address as the "sign" argument of bindLoginStyle with type
 * "yx". That method builds a signed request URL, postParameter checks connectivity, and getParams
 * posts it through the inherited Volley request queue. On a reply, the "bindyx" flag is stored in
 * saveLoginPre, the server message is shown and the activity closes.
 */
package com.ixdabex.charity.newproject_.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailActivity extends BaseActivity{

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.submit)
	private Button submit_btn;
	@ViewInject(R.id.email_edit)
	private EditText emailEdit;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.setting_bind_email);
		
		title.setText(getResources().getString(R.string.shezhi_tv9));
		
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
				if(Tools.isEmail(emailEdit.getText().toString())){
					bindLoginStyle("http://api.example/", "", emailEdit.getText().toString(), "", "yx");
				}else{
					Toast.makeText(getApplicationContext(), "请输入正确的邮箱地址", Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}
	
	/**
	 * 绑定登录方式
	 */
	private void bindLoginStyle(String url_pre,String code,String sign,String sort,String tp){
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "loginbind");
		map.put("code", code);
		map.put("sign", sign);
		map.put("sort", sort);
		map.put("tp", tp);
		map.put("userid", getUserId_2());
		// The md5 parameter is a digest of only the user id plus Contant.MD5KEY, so the code,
		// sign, sort and tp values play no part in it.
		String md5 = getUserId_2()+ Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		map.put("md5", md5);
		
		// The request is posted with a null JSON body, so the parameters reach the server only
		// through the URL that Tools.getUrl builds from this map.
		postParameter(Tools.getUrl(url_pre + "Personal/MyApply.ashx", map),
				getApplicationContext());
		
		System.out.println("绑定登录方式为：" + Tools.getUrl(url_pre + "Personal/MyApply.ashx",
				map));
	}
	
	private void postParameter(String url, Context context) {
		// With no network only a toast is shown; no request is queued and the screen stays open.
		if (!Tools.getNetworkState(context)) {

			Toast.makeText(this,
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();

		} else {
			
			getParams(url,context);
		}
	}
	
	private void getParams(String url,Context context){
		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response===" + response.toString());
						try {
							if (response != null) {
								// get("success").equals(true) is met only by a JSON boolean true,
								// not by the string "true"; if the key is missing, get throws
								// JSONException, which is caught below, so no toast is shown and
								// the screen stays open.
								if(response.get("success").equals(true)){
									JSONObject jsonA = response.optJSONObject("data");
									// Only the values "1" and "0" are written to saveLoginPre; any
									// other bindyx value leaves the stored flag unchanged.
									if(jsonA.optString("bindyx").equals("1")){
										saveLoginPre.edit().putString("bindyx", "1").commit();
									}else if(jsonA.optString("bindyx").equals("0")){
										saveLoginPre.edit().putString("bindyx", "0").commit();
									}
								}
								// The message toast and finish run whether or not success was
								// true, as long as "message" exists; without it the JSONException
								// skips both.
								Toast.makeText(
										getApplicationContext(),
										response.get("message").toString(),
										Toast.LENGTH_LONG).show();
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures are only logged, with no message to the user,
						// and the screen stays open.
						error.printStackTrace();
					}

				});
		requestQueue.add(jsonObjectRequest);
	}
}
