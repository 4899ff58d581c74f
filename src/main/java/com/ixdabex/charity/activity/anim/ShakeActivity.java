/*
 * Turns a shake of the phone into a request for a random charity project, then opens that
 * project's detail screen. The accelerometer listener is registered in onResume and removed in
 * onPause, so shakes count only while the screen is in front. onSensorChanged filters readings by
 * strength, spacing and the requesting flag before it calls getShakePro, which posts a signed
 * Volley request. The callbacks clear the flag, then either open GybMainDetailActivity or show a
 * toast.
 */
package com.ixdabex.charity.activity.anim;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 摇一摇：摇动手机，随机取一个公益项目（Personal/Shake.ashx），打开它的详情
 */
public class ShakeActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {
	/** 任一方向的加速度超过它（m/s²）算摇了一次 */
	private static final float SHAKE_THRESHOLD = 17f;
	/** 两次摇动至少相隔的毫秒数 */
	private static final long SHAKE_INTERVAL = 2000;

	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.shake_result)
	private TextView result;

	private SensorManager sensorManager;
	/**
	 * Time of the last accepted shake, in ms. It starts at 0, so the first strong reading always
	 * passes the interval check.
	 */
	private long lastShake;
	/** 请求还没回来时不再发 */
	private boolean requesting;
	/**
	 * Cleared and refilled for each request, so no keys from an earlier request remain.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.shake);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		title.setText(getResources().getString(R.string.shake_title));
		backImg.setOnClickListener(this);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Gravity alone gives about 9.8 m/s² on one axis, so a phone at rest stays under the 17
		// m/s² threshold; only a jolt pushes an axis past it.
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			// Example: shakes at t and t+1500 ms send one request, since the second is too soon
			// and does not move lastShake. A shake at t+2500 ms sends another only if the first
			// reply has come back.
			if (!requesting && now - lastShake > SHAKE_INTERVAL) {
				lastShake = now;
				getShakePro(Contant.NEW_URL);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 摇到的项目 */
	private void getShakePro(String url) {
		paramsMap.clear();
		paramsMap.put("ac", "yyyproinfo");
		String userid = getUserId_2();
		paramsMap.put("uid", userid);
		paramsMap.put("charityId", Contant.organizationId);
		paramsMap.put("city", locationCity);
		paramsMap.put("language", language);
		// The signature covers only the user id followed by the shared key.
		paramsMap.put("md5", Tools.MD5(userid + Contant.MD5KEY));
		// When offline, the method returns before the flag is set, so the next shake can try
		// again.
		if (!Tools.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			return;
		}
		requesting = true;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				Tools.getUrl(url + Contant.SHAKE, paramsMap), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						requesting = false;
						ProjectBean bean = JsonUtils.shakeProInfo(response.toString());
						// No parsed bean, or an empty project id, counts as no result: the shown
						// name is cleared and a toast appears.
						if (bean == null || TextUtils.isEmpty(bean.getProjectID())) {
							result.setText("");
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.shake_none),
									Toast.LENGTH_SHORT).show();
							return;
						}
						result.setText(bean.getProjectName());
						Intent intent = new Intent();
						intent.putExtra("projectId", bean.getProjectID());
						intent.putExtra("categoryId", bean.getProjecttype());
						// The detail screen is given both the project id and the project type, the
						// latter as "categoryId".
						jumpACWithExtra(intent, GybMainDetailActivity.class);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requesting = false;
						error.printStackTrace();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.shake_none),
								Toast.LENGTH_SHORT).show();
					}
				});
		// retryPolicy and requestQueue are inherited from the base activity.
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Devices without an accelerometer get no listener, so shaking does nothing there.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Unregistering stops sensor callbacks while the screen is hidden.
		sensorManager.unregisterListener(this);
	}
}
