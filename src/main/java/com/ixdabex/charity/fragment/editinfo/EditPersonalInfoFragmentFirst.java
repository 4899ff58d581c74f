/*
 * Shows the signed-in user's saved profile and lets them change it. In onResume the fields are
 * filled from the savePersonInfo preferences. Taps on most rows open PersonNextActivity with a
 * "from" extra that names the field. An avatar taken with the camera or picked from the gallery is
 * cropped, given round corners, written to disk and uploaded as a multipart form. The phone-change
 * dialog sends and then checks an SMS code, running a 60-second countdown on its resend button.
 * Third-party accounts are bound and unbound through the social OAuth flow, and every request is
 * signed with an MD5 of chosen fields plus Contant.MD5KEY.
 */
package com.ixdabex.charity.fragment.editinfo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.AreaBean;
import com.ixdabex.charity.bean.UserInfoBean;
import com.ixdabex.charity.bean.Yanzheng;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.newproject_.activity.person.PersonNextActivity;
import com.ixdabex.charity.newproject_.fragment.picker.DatePickerFragment;
import com.ixdabex.charity.tools.BitmapToSdCardUtils;
import com.ixdabex.charity.tools.DesityUtils;
import com.ixdabex.charity.tools.SdCardUtils;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the row layouts, the avatar popup buttons and the buttons of both
 * dialogs, and dispatches on the clicked view's id.
 */
public class EditPersonalInfoFragmentFirst extends BaseEditFragment implements View.OnClickListener {
	@ViewInject(R.id.head_change)
	private LinearLayout headChange;
	@ViewInject(R.id.nickname_layout)
	private LinearLayout nickname_layout;
	@ViewInject(R.id.new_sex_layout)
	private LinearLayout new_sex_layout;
	@ViewInject(R.id.new_birth_layout)
	private LinearLayout new_birth_layout;
	@ViewInject(R.id.new_tel_layout)
	private LinearLayout new_tel_layout;
	@ViewInject(R.id.new_location_layout)
	private LinearLayout new_location_layout;
	@ViewInject(R.id.new_address_layout)
	private LinearLayout new_address_layout;
	@ViewInject(R.id.truthName_layout)
	private LinearLayout truthName_layout;
	@ViewInject(R.id.nickname)
	private TextView nickname;
	@ViewInject(R.id.new_birth)
	public static TextView new_birth;
	@ViewInject(R.id.new_sex)
	private TextView new_sex;
	@ViewInject(R.id.new_tel)
	private TextView new_tel;
	@ViewInject(R.id.new_location)
	private TextView new_location;
	@ViewInject(R.id.new_address)
	private TextView new_address;
	@ViewInject(R.id.truthName)
	private TextView truthName;
	
	@ViewInject(R.id.upload_head)
	private ImageView uploadHead;
	
	private View view;
	
	private Button resetVerify;
	private Button telCancle;
	private Button telSure;
	private EditText teledit;
	/**
	 * Countdown for the resend-code button. It is null until the first send, and it is cancelled
	 * when the dialog is cancelled, when verification returns, and on a request error.
	 */
	private TimeCount time;
	/**
	 * Replaced by the parsed response of each send-code request; code and sort are read from it.
	 */
	private Yanzheng yz = new Yanzheng();
	/**
	 * Together with the one-second interval this gives about 60 ticks. Each tick shows the whole
	 * seconds left, so 59500 ms remaining shows as "59秒".
	 */
	private long millisInFuture = 60 * 1000;
	private long countDownInterval = 1000;
	
	//拍照、相册相关
	private String imageDir = "";
	/**
	 * Set only when external storage is mounted. If it stays null, new File(null, imageDir)
	 * resolves imageDir as a path relative to the process.
	 */
	private String rootFile = null;
	private Button camerabtn;
	private Button photoGraph;
	private Button cancle_btn;
	private PopupWindow popupWindow;
	private View pLayoutView;
	private Context context;
	/**
	 * Sex code sent by getSaveInfo: 0 male, 1 female, 2 keep private. init_resume replaces it with
	 * the stored value whenever that value is non-empty.
	 */
	private String personalSex = "2";
	
	private Dialog dialog_tel_change;
	/**
	 * Chosen before binding or unbinding. 0 maps to "wx" and 1 to "qq" for unbind, and only 0 lets
	 * a bind or unbind response update the "bindwx" preference.
	 */
	private int flag;
	private EditText register_verity_et;	
	/**
	 * Code parsed from the send-code response.
	 */
	private String MessageAuthNum;
	/**
	 * Token returned by the send-code request. getYzCode sends it and also puts it inside its MD5,
	 * so it stays null until a send has returned.
	 */
	private String sort;
	
	/**
	 * Editor on saveLoginPre, created in onCreateView. Every write through it is followed by
	 * commit().
	 */
	private SharedPreferences.Editor editor;
	
	/**
	 * Shared by every request builder. Each builder clears or replaces it before filling it, so
	 * only one request can be assembled at a time.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();
	
	/*地址控件*/
	private List<AreaBean> mProvinceList;
	private List<AreaBean> mCityList;
	private List<AreaBean> mCountryList;
	/**
	 * Rebuilt on every resume from the stored province, city and district names.
	 */
	private StringBuffer location;
	/**
	 * Ten-second timeout, one retry and a backoff multiplier of 1.0, applied to every Volley
	 * request sent from this fragment.
	 */
	protected RetryPolicy retryPolicy;
	// 省份、城市、县区
	private String mProviceCodeString = "";
	private String mCityCodeString = "";
	private String mContryCodeString = "";
	/**
	 * Region names chosen in this session. An empty value makes AreaAdapter preselect the stored
	 * name instead.
	 */
	public String mProvinceTemp = "";
	public String mCityTemp = "";
	public String mCountryTemp = "";
	
	private Dialog dialog_unbind;
	/*自定义dialog*/
	private MyDialog myDialog;
	private TextView unbind_content;
	private Button cancle, unbind_submit;
	
	/**
	 * Loading dialog created on first use in getAreaData and reused after that.
	 */
	private ProgressDialog mDialog = null;
	
	/**
	 * Replaced by the parsed editInfo1 response, which saveInfo then reads.
	 */
	private UserInfoBean userInfo = new UserInfoBean();

	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// This local view shadows the field of the same name; the field holds the area popup's
		// layout.
		View view = inflater.inflate(R.layout.edit_personal_info_first, container, false);
		AbViewUtil.scaleContentView((ViewGroup)view);
		// Injection must run before init(), because init() registers listeners on the annotated
		// layout fields.
		ViewUtils.inject(this, view);
		
		myDialog = new MyDialog(getActivity());
		// The unbind dialog is built once for each view creation; its cancel and submit buttons
		// are routed to onClick.
		dialog_unbind = myDialog.unBindTelDialog(getActivity());
		unbind_content = (TextView) dialog_unbind.findViewById(R.id.unbind_content);
		cancle = (Button) dialog_unbind.findViewById(R.id.cancle);
		unbind_submit = (Button) dialog_unbind.findViewById(R.id.unbind_submit);
		cancle.setOnClickListener(this);
		unbind_submit.setOnClickListener(this);
		
		context = getActivity();
		editor = saveLoginPre.edit();
		
		// The timeout is in milliseconds, so one retry can make a request wait about 20 s in
		// total.
		retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
		
		init();
		
		return view;
	}
	
	/**
	 * Only the row layouts are registered here. Popup and dialog buttons register themselves when
	 * those views are created.
	 */
	private void init(){
		headChange.setOnClickListener(this);
		nickname_layout.setOnClickListener(this);
		truthName_layout.setOnClickListener(this);
		new_sex_layout.setOnClickListener(this);
		new_birth_layout.setOnClickListener(this);
		new_tel_layout.setOnClickListener(this);
		new_location_layout.setOnClickListener(this);
		new_address_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every row. Its "from" extra tells PersonNextActivity which field to
		// edit.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.head_change:
			getHeadImgDialog();
			break;
		case R.id.nickname_layout:
			intent.putExtra("from", "nickname");
			jumpACWithExtra(intent, PersonNextActivity.class);
			break;
		case R.id.truthName_layout:
			intent.putExtra("from", "truthName");
			jumpACWithExtra(intent, PersonNextActivity.class);
			break;
		case R.id.new_sex_layout:
			intent.putExtra("from", "new_sex");
			jumpACWithExtra(intent, PersonNextActivity.class);
			break;
		case R.id.new_birth_layout:
			// Birthday is picked in a dialog fragment instead of PersonNextActivity.
			DatePickerFragment datePicker = new DatePickerFragment();
			datePicker.show(getFragmentManager(), "datePicker");
			break;
		case R.id.new_tel_layout:
			intent.putExtra("from", "new_tel");
			jumpACWithExtra(intent, PersonNextActivity.class);
			break;
		case R.id.new_location_layout:
			intent.putExtra("from", "new_location");
			jumpACWithExtra(intent, PersonNextActivity.class);			
			break;
		case R.id.new_address_layout:
			intent.putExtra("from", "new_address");
			jumpACWithExtra(intent, PersonNextActivity.class);
			break;
		case R.id.camera:
			// The avatar popup is dismissed before the camera or gallery activity starts.
			popupWindow.dismiss();
			TakePhoto();
			break;
		case R.id.photograph:
			popupWindow.dismiss();
			locationPics();
			break;
		case R.id.cancle_btn:
			popupWindow.dismiss();
			break;
		case R.id.person_info_tel:
			getTelDialog();
			break;

		case R.id.register_reset_verify_btn:
			// An empty number shows tel_null and a number that fails Tools.isMobile shows
			// tel_error. Otherwise the send request goes out and the countdown starts at once,
			// without waiting for the response.
			if (TextUtils.isEmpty(teledit.getText().toString().trim()) || teledit.getText().toString().trim() == null) {
				Toast.makeText(getActivity(), getResources().getString(R.string.tel_null), Toast.LENGTH_LONG).show();
			} else {
				if (Tools.isMobile(teledit.getText().toString().trim())) {
					// 获取验证码
					String url_pre = "http://api.example/";
					getMessageAuth(url_pre);
					getTimerCount(millisInFuture, countDownInterval);
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.tel_error), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tel_cancle:
			// Cancelling the timer keeps it from changing the resend button after the dialog is
			// gone.
			if (time != null) {
	        	time.cancel();
	        }
			imm.hideSoftInputFromWindow(teledit.getWindowToken(), 0); // 强制隐藏键盘
			dialog_tel_change.cancel();
			break;
		case R.id.tel_sure:
			imm.hideSoftInputFromWindow(teledit.getWindowToken(), 0); // 强制隐藏键盘
			// Verification runs through the same number checks before getYzCode sends the entered
			// code together with the stored sort.
			if (TextUtils.isEmpty(teledit.getText().toString().trim()) || teledit.getText().toString().trim() == null) {
				Toast.makeText(getActivity(), getResources().getString(R.string.tel_null), Toast.LENGTH_LONG).show();
			} else {
				if (Tools.isMobile(teledit.getText().toString().trim())) {
					String url_pre = "http://api.example/";
					getYzCode(url_pre);
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.tel_error), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.unbind_submit:
			dialog_unbind.cancel();
			String tp = "";
			// flag picks the platform code, and the signature is MD5(uid + key). Tag 4 makes
			// getParams write "0" to "bindwx" on success when flag is 0.
			if (flag == 0) {
				tp = "wx";
			} else if (flag == 1) {
				tp = "qq";
			}
			paramsMap.clear();
			paramsMap.put("ac", "loginunbind");
			paramsMap.put("uid", getUserId());
			paramsMap.put("tp", tp);
			String md5 = getUserId() + Contant.MD5KEY;
			md5 = Tools.MD5(md5);
			paramsMap.put("md5", md5);
			postParameter(Tools.getUrl("http://api.example/Personal/MyApply.ashx", paramsMap), getActivity(), 4);
			System.out.println("解除绑定==" + Tools.getUrl("http://api.example/Personal/MyApply.ashx", paramsMap));
			break;
		case R.id.cancle:
			dialog_unbind.cancel();
			break;
		case R.id.weixin:	//第三方登录
			flag = 0;
			// If "bindwx" is empty, OAuth starts. If it is "1", the account counts as bound and
			// the unbind confirmation opens. Any other value also starts OAuth.
			if (TextUtils.isEmpty(saveLoginPre.getString("bindwx", "")) || saveLoginPre.getString("bindwx", "") == null) {
				// 微信登陆
				addWXPlatform();
				login(SHARE_MEDIA.WEIXIN);
			} else {
				if (saveLoginPre.getString("bindwx", "").equals("1")) {	// 已经绑定
					dialog_unbind.show();
					unbind_content.setText(context.getResources().getString(R.string.unbind_content2));
				} else {
					// 微信登陆
					addWXPlatform();
					login(SHARE_MEDIA.WEIXIN);
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
     * 倒时器
     * @param millisInFuture
     * @param countDownInterval
     */
    private void getTimerCount(long millisInFuture, long countDownInterval) {
        // Each call creates and starts a new TimeCount and stores it in time, replacing the
        // earlier reference.
        time = new TimeCount(millisInFuture, countDownInterval);
        time.start();
    }
    
    /**
     * 展示progressdialog
     * 
     * @param dialog
     * @param context
     * @param text
     */
    public void show(ProgressDialog dialog, Activity context, String text) {
        // Returns early when the activity is gone or finishing, so no dialog is attached to a
        // closing window. The isShowing check avoids a second show().
        if (context == null || context.isFinishing()) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    
    /**
     * Asks for the children of areaCode through ac=arealist, signed with MD5(organizationId + uid
     * + key). tag later picks which parser handles the reply, and parent anchors the popup.
     */
    private void getAreaData(String url_pre, String areaCode, String tag, View parent) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
		}
		show(mDialog, getActivity(), getResources().getString(R.string.loading_));

		Map<String, String> map = new HashMap<String, String>();
		String userid = getUserId();
		map.put("uid", userid);
		map.put("ac", "arealist");
		map.put("parentcode", areaCode);
		map.put("city", locationCity);
		map.put("language", language);
		map.put("charityId", Contant.organizationId);

		String md5 = Contant.organizationId + userid + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		map.put("md5", md5);
		postParameter(Tools.getUrl("http://api.example/Personal/PersonalEdit.ashx", map), getActivity(), tag, parent);
		System.out.println("获取地区==" + Tools.getUrl("http://api.example/Personal/PersonalEdit.ashx", map));
	}
    
    /**
     * Accepts null and already-dismissed dialogs.
     */
    public void cancle(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

	@SuppressWarnings("unused")
	private void postParameter(String url, Context context, String tag, View parent) {
		if (!Tools.getNetworkState(context)) {
			Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(mDialog);
		} else {
			getCityParams(url, context, tag, parent);
		}
	}
	
	/**
	 * The reply first dismisses the loading dialog. An open popup is then dismissed and set to
	 * null, so that showAreaWindow builds a fresh window around the new list. The error listener
	 * only logs.
	 */
	private void getCityParams(String url, Context context, final String tag, final View parent) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				cancle(mDialog);
				if (tag.equals("get_provice")) {
					// 添加之前先销毁老的topView
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					praseJsonProvice(response.toString(), parent, tag);
				} else if (tag.equals("get_city")) {
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					praseJsonCity(response.toString(), parent, tag);
				} else if (tag.equals("get_contry")) {
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					praseJsonContry(response.toString(), parent, tag);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);

	}

	/**
	 * getString throws JSONException when "success" is missing, and that is only logged. On "true"
	 * the list is parsed and shown when non-empty; otherwise the server message is shown as a
	 * toast.
	 */
	private void praseJsonProvice(String json, View parent, String tag) {
		try {
			JSONObject jsonA = new JSONObject(json);
			String result = jsonA.getString("success");
			if (result.equals("true")) {
				mProvinceList = JsonUtils.getAreaList(json);
				if (mProvinceList.size() > 0 && mProvinceList != null) {
					showAreaWindow(parent, mProvinceList, tag);
				}
			} else {
				Toast.makeText(getActivity(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success the list is stored in mCityList and no window opens.
	 */
	private void praseJsonCity(String json, View parent, String tag) {
		try {
			JSONObject jsonA = new JSONObject(json);
			String result = jsonA.getString("success");
			if (result.equals("true")) {
				mCityList = JsonUtils.getAreaList(json);
			} else {
				Toast.makeText(getActivity(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success the list is stored in mCountryList and no window opens.
	 */
	private void praseJsonContry(String json, View parent, String tag) {
		try {
			JSONObject jsonA = new JSONObject(json);
			String result = jsonA.getString("success");
			if (result.equals("true")) {
				mCountryList = JsonUtils.getAreaList(json);
			} else {
				Toast.makeText(getActivity(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A window is built only when popupWindow is null and then fills the whole display. With the
	 * background drawable set, a focusable window closes on an outside touch or the back key.
	 */
	private void showAreaWindow(View parent, List<AreaBean> list, String tag) {
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.area_layout, null, true);
			GridView gridview_area = (GridView) view.findViewById(R.id.gridview_area);
			AreaAdapter adapter = new AreaAdapter(getActivity(), list, tag);
			gridview_area.setAdapter(adapter);
			popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());

		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * clickStatus maps each area name to whether it is selected, and at most one name is true
	 * after a click. Entries with the same name share one map key.
	 */
	private class AreaAdapter extends BaseAdapter {
		private List<AreaBean> list = new ArrayList<AreaBean>();
		private String areaname = "";
		private Map<String, Boolean> clickStatus = new HashMap<String, Boolean>();
		public AreaAdapter(Context context, List<AreaBean> list, String tag) {
			this.list = list;
			// The name to preselect is the session choice if there is one, else the stored name.
			// Example: mProvinceTemp "" and stored provinceName "X" make the item named X start
			// out true.
			if (tag.equals("get_provice")) {
				if (mProvinceTemp.equals("")) {	//判断是否改变
					if (!(savePersonInfo.getString("provinceName", "")).equals("") && savePersonInfo.getString("provinceName", "") != null) {
						areaname = savePersonInfo.getString("provinceName", "");
					}
				} else {
					areaname = mProvinceTemp;
				}
			} else if (tag.equals("get_city")) {
				if (mCityTemp.equals("")) {
					if (!(savePersonInfo.getString("cityName", "")).equals("") && savePersonInfo.getString("cityName", "") != null) {
						areaname = savePersonInfo.getString("cityName", "");
					}
				} else {
					areaname = mCityTemp;
				}
			} else if (tag.equals("get_contry")) {
				if (mCountryTemp.equals("")) {
					if (!(savePersonInfo.getString("districtName", "")).equals("") && savePersonInfo.getString("districtName", "") != null) {
						areaname = savePersonInfo.getString("districtName", "");
					}
				} else {
					areaname = mCountryTemp;
				}
			}
			// Every name in the list gets an entry here, so getView's lookup never returns null.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getAreaName().equals(areaname)) {
					clickStatus.put(list.get(i).getAreaName(), true);	// 设置初始值true
				} else {
					clickStatus.put(list.get(i).getAreaName(), false);
				}
			}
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.area_grid_item, arg2, false);
				holder.name = (TextView) convertView.findViewById(R.id.area_text);
				convertView.setTag(holder);
				AbViewUtil.scaleContentView((LinearLayout) convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setTag(list.get(position).getAreaName());
			holder.name.setText(list.get(position).getAreaName());
			if (clickStatus.get(list.get(position).getAreaName()) == true) {
				holder.name.setTextColor(getResources().getColor(R.color.orange));
			} else {
				holder.name.setTextColor(getResources().getColor(R.color.white));
			}
			holder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 选中点击项，其余取消选中
					clickStatus.put((String) v.getTag(), true);
					for (int i = 0; i < list.size(); i++) {
						if (!list.get(i).getAreaName().equals(v.getTag())) {
							clickStatus.put(list.get(i).getAreaName(), false);
						}
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the row's TextView so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		TextView name;
	}
	
	/**
	 * All three callbacks are empty, so attaching this watcher changes nothing.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * 保存编辑后信息 地区 性别
	 */
	private void getSaveInfo(){
		// Starts from the base map that getParamsMap() returns, which replaces the shared map.
		// Each region code falls back to its stored code. Example: with mCityCodeString "", city
		// is the stored cityCode.
		paramsMap = getParamsMap();
		paramsMap.put("ac", "editInfo1");
		paramsMap.put("personalsex", personalSex);	//性别	(0 男 1 女 2 保密)
		if (!TextUtils.isEmpty(mProviceCodeString) && mProviceCodeString != null) {
			paramsMap.put("province", mProviceCodeString);	//省
		} else {
			paramsMap.put("province", savePersonInfo.getString("provinceCode", ""));
		}
		if (!TextUtils.isEmpty(mCityCodeString) && mCityCodeString != null) {
			paramsMap.put("city", mCityCodeString);	//市
		} else {
			paramsMap.put("city", savePersonInfo.getString("cityCode", ""));
		}
		if (!TextUtils.isEmpty(mContryCodeString) && mContryCodeString != null) {
			paramsMap.put("area", mContryCodeString);	//地区
		} else {
			paramsMap.put("area", savePersonInfo.getString("districtCode", ""));
		}
		getParams2(Tools.getUrl("http://api.example/Personal/PersonalEdit.ashx", paramsMap), getActivity());
		System.out.println("编辑个人资料==" + Tools.getUrl("http://api.example/Personal/PersonalEdit.ashx", paramsMap));
	}
	
	@SuppressWarnings("unused")
	private void getParams2(String url, Context context){
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					System.out.println("response==" + response.toString());
					userInfo = JsonUtils.praseJsonUser(response.toString());
					try {
						JSONObject object = new JSONObject(response.toString());
						String result = object.optString("success");
						if (result.equals("true")) {
							Toast.makeText(getActivity(), getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					saveInfo();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * 缓存需要实时的信息
	 */
	private void saveInfo(){
		// The server nickname wins; if it is empty, the text on screen is kept. The region codes
		// are stored exactly as the response gives them.
		if (!TextUtils.isEmpty(userInfo.getNickName()) && userInfo.getNickName() != null) {
			editor.putString("nickname", userInfo.getNickName());
		} else {
			editor.putString("nickname", nickname.getText().toString().trim());
		}
		editor.putString("provinceCode", userInfo.getProvinceCode());
		editor.putString("cityCode", userInfo.getCityCode());
		editor.putString("districtCode", userInfo.getDistrictCode());
		System.out.println("userInfo.getPersonalSex()==" + userInfo.getPersonalSex());
		editor.commit();
	}
	
	/**修改头像相关--**/
	/*修改头像dialog*/
	private void getHeadImgDialog(){
		// Each call inflates a new avatar chooser and assigns it to popupWindow. Its three buttons
		// dismiss whatever popupWindow refers to at that moment.
		pLayoutView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_head, null);  
		ViewUtils.inject(this, pLayoutView);  
	    popupWindow = new PopupWindow(pLayoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 设置背景之后会有点效果，是PopupWindow的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopWindow进入和退出动画
		popupWindow.setAnimationStyle(R.style.popupAnimation);
	    camerabtn = (Button) pLayoutView.findViewById(R.id.camera);
	    camerabtn.setOnClickListener(this);
	    cancle_btn = (Button) pLayoutView.findViewById(R.id.cancle_btn);
	    cancle_btn.setOnClickListener(this);
	    photoGraph = (Button) pLayoutView.findViewById(R.id.photograph);
	    photoGraph.setOnClickListener(this);
		
	    // 设置PopupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量.
		popupWindow.showAtLocation(headChange, Gravity.CENTER, 0, 0);
	}

	@SuppressWarnings("unused")
	private void sendMext(int state){
		// Sends a local broadcast with action "register" and the given state as an extra.
		Intent intent = new Intent("register");
		intent.putExtra("state", state);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1000 camera, 1001 gallery, 1002 crop. The camera result is read from the
		// file named by imageDir under the storage root, which TakePhoto chose before launching.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) { // 相机
			if (SdCardUtils.isMounted()) { // 判断是否有sd卡
				File picture = new File(SdCardUtils.getSdcardRootPath(), imageDir); // 存放图片的tempFile
				startPhotoZoom(Uri.fromFile(picture));
			}
		}
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) { // 相册
			startPhotoZoom(data.getData());
		}

		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) { // 裁剪
			if (data != null) {
				setPicToView(data);
			}
		}
	}
	
	/**
	 * Asks for a square 110x110 crop. With return-data true the bitmap comes back in the "data"
	 * extra that setPicToView reads.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 110);
		intent.putExtra("outputY", 110);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1002);
	}
	
	/*修改手机号相关--**/
	/*修改手机号dialog*/
	private void getTelDialog(){
		// A new dialog is built on each call and cannot be cancelled, so it closes only through
		// tel_cancle or a verify response. The edit and button fields are pointed at this dialog's
		// views.
		dialog_tel_change = new Dialog(getActivity(), R.style.dialog);
		dialog_tel_change.setCancelable(false);

		dialog_tel_change.setContentView(R.layout.dialog_change_tel);
		dialog_tel_change.show();
		
		resetVerify = (Button) dialog_tel_change.findViewById(R.id.register_reset_verify_btn);
		resetVerify.setOnClickListener(this);
		
		telCancle = (Button) dialog_tel_change.findViewById(R.id.tel_cancle);
		telCancle.setOnClickListener(this);
		
		teledit = (EditText) dialog_tel_change.findViewById(R.id.tel_register_phoneNumber_edit);
		register_verity_et = (EditText) dialog_tel_change.findViewById(R.id.register_verity_et);
		telSure = (Button) dialog_tel_change.findViewById(R.id.tel_sure);
		telSure.setOnClickListener(this);
	}
	
	/**
	 * 获取验证码check
	 */
	private void getYzCode(String url_pre){
		// Signature order is mobile + sort + code + key. Example: mobile M, sort S and code C give
		// MD5(M+S+C+key), sent with tag 2.
		paramsMap.clear();
		paramsMap.put("categoryid", "verify");	//验证方式
		paramsMap.put("mobile", teledit.getText().toString().trim());	//手机号
		paramsMap.put("code", register_verity_et.getText().toString().trim());	//验证码
		paramsMap.put("sort", sort);	//唯一标识符，用于生成验证密钥
		String md5 = teledit.getText().toString().trim()+ sort + register_verity_et.getText().toString().trim() + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		System.out.println("Tools.MD5==" + md5);
		paramsMap.put("md5", md5);	//密钥
		postParameter(Tools.getUrl(url_pre+Contant.MESSAGEAUTH, paramsMap), getActivity(), 2);
		System.out.println("验证短信验证码url==" + Tools.getUrl(url_pre+Contant.MESSAGEAUTH, paramsMap));
	}
	
	/**
	 * 获取短信验证码
	 */
	private void getMessageAuth(String url_pre){
		// Signature is MD5(mobile + key), sent with tag 1, whose reply supplies sort.
		paramsMap.clear();
		paramsMap.put("categoryid", "send");	//验证方式
		paramsMap.put("mobile", teledit.getText().toString().trim());	//手机号
		String md5 = teledit.getText().toString().trim() + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);	//密钥
		postParameter(Tools.getUrl(url_pre+Contant.MESSAGEAUTH, paramsMap), getActivity(), 1);
		System.out.println("短信验证码url:" + Tools.getUrl(url_pre+Contant.MESSAGEAUTH, paramsMap));
	}
	
	@SuppressWarnings("unused")
	private void postParameter(String url, Context context, int tag) {
		// With no network only a toast is shown and no request is queued.
		if (!Tools.getNetworkState(context)) {
			Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
		} else {
			getParams(url, context, tag);
		}
	}
	
	/**
	 * 短信验证码、绑定
	 */
	private void getParams(String url, Context context, final int tag){
		// Tags: 1 send code, 2 verify code, 3 bind, 4 unbind.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (tag == 1) {
						yz = JsonUtils.praseJsonMessageAuth(response.toString());
						MessageAuthNum = yz.getCode();
						sort = yz.getSort();
	                    System.out.println("sort==" + sort);
					}
					if (tag == 2) {
						System.out.println("手机验证码验证：" + response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							String result = jsonObject.optString("success");
							// Either verify outcome stops the timer and closes the dialog; a
							// failure also shows the server message as a toast.
							if (result.equals("true")) {
								if (time != null) {
						        	time.cancel();
						        }
								dialog_tel_change.cancel();
							} else {
								if (time != null) {
						        	time.cancel();
						        }
								dialog_tel_change.cancel();
								Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// A successful bind writes "bindwx" "1" and an unbind writes "0", only when
					// flag is 0. A non-empty server message is shown either way.
					if (tag == 3 || tag == 4) {
						if (response.optString("success").equals("true") && flag == 0) {
							editor.putString("bindwx", tag == 3 ? "1" : "0");
							editor.commit();
						}
						if (!TextUtils.isEmpty(response.optString("message"))) {
							Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// For code requests the timer is stopped and onFinish is called by hand, so the
				// resend button is usable again at once.
				if (time != null && (tag == 1 || tag == 2)) {
					time.cancel();
					time.onFinish();
				}
				Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			}
		});
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);		
	}
	
	/**
	 * 计时器类
	 */
	class TimeCount extends CountDownTimer {
	    public TimeCount(long millisInFuture, long countDownInterval) {
	        super(millisInFuture, countDownInterval);
	    }

	    @Override
	    public void onFinish() {
	        resetVerify.setText(R.string.register_reset_verify);
	        resetVerify.setClickable(true);
	    }

	    @Override
	    public void onTick(long millisUntilFinished) {
	        resetVerify.setClickable(false);
	        resetVerify.setText(millisUntilFinished / 1000 + "秒");
	    }
	}
	
	/**相册*/
	private void locationPics() {
		// Wrapped in a chooser; the picked image's Uri comes back under request 1001.
		Intent locIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		locIntent.setType("image/*"); // 相片类型
		Intent cameraIntent = Intent.createChooser(locIntent, null);
		startActivityForResult(cameraIntent, 1001);
	}
	
	/**相机*/
	private void TakePhoto() {
		DateFormat df = new DateFormat();
		// Names the photo after the current time. hh is a 12-hour hour, so 15:04:05 gives a name
		// ending in "_030405.jpg".
		imageDir = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		if (SdCardUtils.isMounted()) {
			rootFile = SdCardUtils.getSdcardRootPath();
		} else {
			System.out.println("没有sd卡~");
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to the same root and name that onActivityResult reads back for request
		// 1000.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(rootFile, imageDir)));
		startActivityForResult(intent, 1000);
	}
	
	@SuppressWarnings("static-access")
	private void setPicToView(Intent picdata) {
		// The cropped bitmap is rounded with a 100 dp radius converted to pixels and compressed to
		// "head.jpg". It is shown at once, and the returned path is uploaded.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			int corner = DesityUtils.dip2px(getActivity(), 100);
			photo = BitmapToSdCardUtils.getRoundedCornerBitmap(photo, corner);
			String cultPath = BitmapToSdCardUtils.compressImageToDisk(photo, "head.jpg");// 压缩并保存只sd卡
			System.out.println("====" + cultPath);
			if (photo != null) {
				uploadHead.setImageBitmap(photo);
			}
			getProjectList("http://api.example/Personal/PersonalEdit.ashx", cultPath);
		}
	}
	
	/**
	 * Multipart form with uid, charityId, ac=editLogo, md5 = MD5(organizationId + uid + key), and
	 * the image file as userlogo.
	 */
	private void getProjectList(String url, String pathh){
		System.out.println("getProjectList==");
		String userid = getUserId();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", userid);
		params.addBodyParameter("charityId", Contant.organizationId);
		params.addBodyParameter("ac", "editLogo");
		String md5 = Contant.organizationId + userid + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		params.addBodyParameter("md5",md5);
		params.addBodyParameter("userlogo", new File(pathh));
		getParams1(url, params);
	}
	
	/**利用xutils上传 单 文件**/
	private void getParams1(String url, RequestParams params) {
		// Cache entries expire after 1000 ms, and the socket timeout is 1,000,000 ms, about 16.7
		// minutes.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000 * 1L);
		httpUtils.configSoTimeout(1000000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("===responseInfo==" +responseInfo.result);
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String result = object.optString("success");
					// On "true", data.userPic is written to saveLoginPre and a toast confirms the
					// change.
					if (result.equals("true")) {
						JSONObject jsonObject = object.optJSONObject("data");
						String userPic = jsonObject.optString("userPic");	//头像
						editor.putString("userPic", userPic);
						editor.commit();
						Toast.makeText(getActivity(), getResources().getString(R.string.head_success), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("===error==" +msg);
				// On failure the stored avatar is loaded again, replacing the local preview, and
				// the error text is shown.
				imageLoader.displayImage(savePersonInfo.getString("userPic", ""), uploadHead, options_head, animateFirstListener);
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancelled() {
				super.onCancelled();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
		});
	} 
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page; onPause ends it. The fields are then refreshed, so values
		// edited in PersonNextActivity appear on return.
		MobclickAgent.onPageStart("EditPersonalInfoFragmentFirst");
		init_resume();
	}
	
	private void init_resume(){
		if ((savePersonInfo.getString("userPic", "") != null) && !TextUtils.isEmpty(savePersonInfo.getString("userPic", ""))) {
			imageLoader.displayImage(savePersonInfo.getString("userPic", ""), uploadHead, options_head, animateFirstListener);
		}
		nickname.setText(savePersonInfo.getString("nickname", "")!=null ? savePersonInfo.getString("nickname", "") : "");
		new_birth.setText(savePersonInfo.getString("birthday", "")!=null ? savePersonInfo.getString("birthday", "") : "");
		if (savePersonInfo.getString("personalSex", "")!=null && !savePersonInfo.getString("personalSex", "").equals("")) {
			// "0" shows 男, "1" shows 女 and any other non-empty value shows 保密. personalSex is kept
			// in step so a later save sends the same code.
			if ((savePersonInfo.getString("personalSex", "")).equals("0")) {
				new_sex.setText("男");
			} else if ((savePersonInfo.getString("personalSex", "")).equals("1")) {
				new_sex.setText("女");
			} else {
				new_sex.setText("保密");
			}
			personalSex = savePersonInfo.getString("personalSex", "");
		}
		// An empty stored address shows 未填写.
		new_address.setText(savePersonInfo.getString("userAddress", "")!=null && !savePersonInfo.getString("userAddress", "").equals("") ? savePersonInfo.getString("userAddress", "") : "未填写");
		location = new StringBuffer();
		// Province, city and district names are joined with "-". Example: "A", "B", "C" give
		// "A-B-C"; the dash is added whenever the stored value is non-null.
		location.append(savePersonInfo.getString("provinceName", "")!=null ? savePersonInfo.getString("provinceName", "") : "");
		location.append(savePersonInfo.getString("cityName", "")!=null ? "-"+savePersonInfo.getString("cityName", "") : "");
		location.append(savePersonInfo.getString("districtName", "")!=null ? "-"+savePersonInfo.getString("districtName", "") : "");
		new_location.setText(location);
		new_tel.setText(savePersonInfo.getString("userphone", "") != null ? savePersonInfo.getString("userphone", "") : "");
		truthName.setText(savePersonInfo.getString("userTrueName", "") != null ? savePersonInfo.getString("userTrueName", "") : "");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onPageStart call in onResume.
		MobclickAgent.onPageEnd("EditPersonalInfoFragmentFirst");
	}
	
	private void login(final SHARE_MEDIA platform) {
		mController.doOauthVerify(getActivity(), platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {					
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// The progress dialog stays open while platform info is fetched. An empty uid
				// closes it and reports failure.
				customProgressDialog.show();
				String uid = value.getString("uid");
				if (!TextUtils.isEmpty(uid)) {
					// The platform uid is passed on as the bind signature.
					getUserInfo(platform, uid);
				} else {
					customProgressDialog.cancel();
					Toast.makeText(getActivity(), "授权失败...", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(getActivity(), "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getUserInfo(final SHARE_MEDIA platform, final String sign) {
		mController.getPlatformInfo(getActivity(), platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// The progress dialog is closed before the loginbind request is built. tp is added
				// only when info is non-null, "wx" for WEIXIN and "qq" for QQ.
				System.out.println("sign==" + sign);
				customProgressDialog.cancel();
				paramsMap.clear();
				paramsMap.put("ac", "loginbind");
				paramsMap.put("uid", getUserId());
				String md5 = getUserId() + Contant.MD5KEY;
				md5 = Tools.MD5(md5);
				paramsMap.put("md5", md5);
				paramsMap.put("sign", sign);
				if (platform == SHARE_MEDIA.WEIXIN) {
					if (info != null)
					{
						paramsMap.put("tp", "wx");
					}
				} else {
					if (platform == SHARE_MEDIA.QQ) {
						if (info != null) {
							paramsMap.put("tp", "qq");
						}
					}
				}
				// Calls getParams directly with tag 3, skipping the network check in
				// postParameter.
				getParams(Tools.getUrl("http://api.example/Personal/MyApply.ashx", paramsMap), getActivity(), 3);
				System.out.println("绑定==" + Tools.getUrl("http://api.example/Personal/MyApply.ashx", paramsMap));
			}
		});

	}
}
