/*
 * Builds the app's left-side menu. On creation it starts a Baidu location client, inflates either
 * the logged-in or the logged-out layout depending on the stored isLogin flag, and posts a Volley
 * request for the user's points. The logged-in layout is first filled from values cached in the
 * login preferences, then overwritten by the server response when it arrives. Every menu entry
 * routes its clicks through onClick, which sends logged-out users to LoginActivity tagged with the
 * screen they wanted and sends logged-in users straight to that screen. Location fixes fill the
 * city label and save it in the city preferences only while no city is stored there, and lifecycle
 * callbacks stop and restart the client and report page views to Umeng.
 */
package com.ixdabex.charity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.AppAuthenticationActivity;
import com.ixdabex.charity.activity.leftmenu.CharityIDActivity;
import com.ixdabex.charity.activity.leftmenu.EditPersonalInfoActivity;
import com.ixdabex.charity.activity.leftmenu.LocationCityActivity;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.leftmenu.lvcenter.LvCenterActivity;
import com.ixdabex.charity.activity.leftmenu.settting.SettingActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftMenuFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    @ViewInject(R.id.setting)
    private TextView setting;
    @ViewInject(R.id.left_fragment_login)
    private TextView login;
    @ViewInject(R.id.member_center)
    private LinearLayout memberCenter;
    @ViewInject(R.id.order_center)
    private LinearLayout orderCenter;
    @ViewInject(R.id.my_attention)
    private LinearLayout myAttention;
    @ViewInject(R.id.seek_help)
    private LinearLayout seekHelp;
    @ViewInject(R.id.app_authentication)
    private LinearLayout appAuthentication;
    @ViewInject(R.id.id_card)
    private LinearLayout idCard;
    @ViewInject(R.id.notification)
    private LinearLayout notification;
    @ViewInject(R.id.location_city)
    private TextView locationCity;
    @ViewInject(R.id.edit_personal_info)
    private Button editPersonInfo;
    // 登录后界面
    @ViewInject(R.id.head_img)
    private ImageView headImg;
    @ViewInject(R.id.username)
    private TextView userName;
    @ViewInject(R.id.love_id)
    private TextView loveId;
    @ViewInject(R.id.user_integration)
    private TextView userIntegration;
    @ViewInject(R.id.user_timeCount)
    private TextView userTimeCount;
    @ViewInject(R.id.gongyi_coin)
    private TextView gongyiCoin;
    /**
     * Read once in initView and used only to choose the layout; onClick re-reads saveLoginPre at
     * click time, so menu actions follow the current preference even though the layout stays as
     * created.
     */
    private boolean login_flag = false;
    private MyPreference myPreference;
    /**
     * Editor for the city preferences, created in initView and used by the location listener to
     * persist the first detected city.
     */
    private SharedPreferences.Editor editor;
    /**
     * Request parameters for getIntegration; because the map is a field, each call overwrites the
     * same three keys.
     */
    private Map<String,String> map = new HashMap<>();

    // 百度定位
    public LocationClient mLocationClient = null;
    /**
     * Registered with the client in initMap, so it receives every fix the client produces.
     */
    public BDLocationListener myListener = new MyLocationListener();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initView sets myPreference, editor and the bound views that the listener
        // and the response write to, and the request goes last because its response fills views
        // bound in initView.
        initMap();
        initView(inflater, container);
        getIntegration();
        return view;
    }

    /**
     * 获取积分
     * */
    private void getIntegration(){
        map.put("ac","usermsg");
        map.put("uid",getUserId());
        // The signature is the MD5 of the user id followed by Contant.MD5KEY; for example, uid 42
        // hashes the string "42" with the key appended.
        String md5_ = new StringBuilder(getUserId()+ Contant.MD5KEY).toString();
        md5_ = Tools.MD5(md5_);
        map.put("md5", md5_);
        getParams(Tools.getUrl("http://api.charity.example/Personal/MyApply.ashx", map),getActivity());
    }

    private void getParams( String url, Context context ){
        // POST with a null JSON body, so every parameter travels in the address that Tools.getUrl
        // built from the map.
        JsonObjectRequest request = new JsonObjectRequest( Request.Method.POST, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject( response.toString() );
                    // Only a success value of "true" updates the views; optString also turns a
                    // JSON boolean true into "true", and a missing key gives "", so the update is
                    // skipped.
                    if ( jsonObject.optString( "success" ).equals( "true" ) ){
                        JSONObject dataObject = jsonObject.optJSONObject( "data" );
                        // Each field from data replaces the cached value that initView put into
                        // the same view; an absent field becomes an empty string.
                        userIntegration.setText(dataObject.optString("userIntegration"));
                        gongyiCoin.setText( dataObject.optString( "gongyicoin" ) );
                        userTimeCount.setText(dataObject.optString("userTimeCount"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the views keep the cached preference values.
                error.printStackTrace();
            }
        });
        // requestQueue is inherited from BaseFragment; Volley delivers the response on the main
        // thread, so the listener can set text on the views directly.
        requestQueue.add(request);
    }


    private void initMap(){
        mLocationClient = new LocationClient( getActivity() );
        mLocationClient.registerLocationListener( myListener );
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS, Baidu bd09ll latitude/longitude coordinates, and address
        // data so BDLocation.getCity is filled; a scan span of 5000 asks for a fix every 5 seconds
        // while the client is started.
        option.setLocationMode( LocationClientOption.LocationMode.Hight_Accuracy );
        option.setOpenGps( true );
        option.setCoorType( "bd09ll" );
        option.setScanSpan( 5000 );
        option.setIsNeedAddress( true );
        option.setNeedDeviceDirect( true );
        mLocationClient.setLocOption( option );
        // Started here; onResume starts it again only if it has been stopped.
        mLocationClient.start();
    }

    private void initView(LayoutInflater inflater, ViewGroup container){

        myPreference = new MyPreference( getActivity() );
        // Defaults to false, so a missing flag means the logged-out layout.
        login_flag = myPreference.getSaveLoginPre().getBoolean( "isLogin", false );
        editor = myPreference.getSaveCity().edit();
        if ( login_flag  ){
            view = inflater.inflate(R.layout.left_menu_login , container, false);
            // Injection must follow inflation, because it binds the fields from this particular
            // layout.
            ViewUtils.inject( this, view);
            editPersonInfo.setVisibility( View.VISIBLE );
            editPersonInfo.setOnClickListener( this );
            userName.setText(myPreference.getSaveLoginPre().getString("username", ""));
            loveId.setText( myPreference.getSaveLoginPre().getString( "loveNo", "" ) );
            System.out.println( "userPic=="+myPreference.getSaveLoginPre().getString( "userPic", "" ) );
            // Each cached value is shown only when non-empty, so an empty preference leaves the
            // layout's default text until the server response arrives.
            if ( !TextUtils.isEmpty( myPreference.getSaveLoginPre().getString( "userPic", "" ))
            && myPreference.getSaveLoginPre().getString( "userPic", "" ) != null ){
                // imageLoader, options_head and animateFirstListener are inherited from
                // BaseFragment; userPic holds the image address passed to the loader.
                imageLoader.displayImage(myPreference.getSaveLoginPre().getString("userPic", ""), headImg, options_head, animateFirstListener);
            }
            if ( !TextUtils.isEmpty( myPreference.getSaveLoginPre().getString( "userIntegration", "" ))
                    && myPreference.getSaveLoginPre().getString( "userIntegration", "" ) != null ){
                userIntegration.setText(myPreference.getSaveLoginPre().getString("userIntegration", ""));
            }

            if ( !TextUtils.isEmpty( myPreference.getSaveLoginPre().getString( "gongyicoin", "" ))
                    && myPreference.getSaveLoginPre().getString( "gongyicoin", "" ) != null ){
                gongyiCoin.setText( myPreference.getSaveLoginPre().getString( "gongyicoin", "" ) );
            }

            if ( !TextUtils.isEmpty( myPreference.getSaveLoginPre().getString( "userTimeCount", "" ))
                    && myPreference.getSaveLoginPre().getString( "userTimeCount", "" ) != null ){
                userTimeCount.setText( myPreference.getSaveLoginPre().getString( "userTimeCount", "" ) );
            }
        }else {
            view = inflater.inflate(R.layout.left_menu_no_login , container, false);
            ViewUtils.inject( this , view );
            // Only the logged-out branch wires the login entry, just as editPersonInfo is wired
            // only in the logged-in branch.
            login.setOnClickListener( this );

        }
        // These ids are wired after both branches, so each layout has to contain all of them.
        memberCenter.setOnClickListener( this );
        orderCenter.setOnClickListener( this );
        seekHelp.setOnClickListener( this );
        idCard.setOnClickListener( this );
        myAttention.setOnClickListener( this );
        appAuthentication.setOnClickListener( this );
        notification.setOnClickListener( this );
        locationCity.setOnClickListener( this );
        setting.setOnClickListener( this );
    }



    @Override
    public void onClick(View v) {
        // A single Intent is shared, and each case adds its own extras and flags before launching.
        Intent intent = new Intent(  );
        switch (v.getId()){
            case R.id.seek_help:
                // Gated entries all follow one pattern: a logged-out user goes to LoginActivity
                // with CLEAR_TOP and an activity extra naming the requested screen, e.g.
                // seek_help; otherwise the screen opens directly, here GybMainDetailActivity with
                // from=my_record.
                if ( ! saveLoginPre.getBoolean( "isLogin", false ) ){
                    intent.putExtra( "activity", "seek_help" );
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    jumpACWithExtra( intent, LoginActivity.class );
                }else {
                    intent.putExtra( "from", "my_record" );
                    jumpACWithExtra( intent , GybMainDetailActivity.class );
                }
                break;
            case R.id.member_center:
                if ( ! saveLoginPre.getBoolean( "isLogin", false ) ){
                    intent.putExtra( "activity", "LvCenter" );
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    jumpACWithExtra( intent, LoginActivity.class );
                }else {
                    jumpAC( LvCenterActivity.class );
                }
                break;
            case R.id.order_center:
                if ( ! saveLoginPre.getBoolean( "isLogin", false ) ){
                    intent.putExtra( "activity", "order_center" );
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    jumpACWithExtra( intent, LoginActivity.class );
                }else {
                    intent.putExtra( "from", "order_center" );
                    jumpACWithExtra( intent , GybMainDetailActivity.class );
                }
                break;
            case R.id.my_attention:
                if ( ! saveLoginPre.getBoolean( "isLogin", false ) ){
                    intent.putExtra( "activity", "my_attention" );
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    jumpACWithExtra( intent, LoginActivity.class );
                }else {
                    intent.putExtra( "from", "my_attention" );
                    jumpACWithExtra( intent , GybMainDetailActivity.class );
                }
                break;
            case R.id.id_card:
                if ( ! saveLoginPre.getBoolean( "isLogin", false ) ){
                    intent.putExtra( "activity", "charityId" );
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    jumpACWithExtra( intent, LoginActivity.class );
                }else {
                    jumpAC( CharityIDActivity.class );
                }
                break;
            // Authentication, notifications, city and settings open without any login check.
            case R.id.app_authentication:
                jumpAC(AppAuthenticationActivity.class);
                break;
            case R.id.notification:
                // The notification screen reuses GybMainDetailActivity, passing the page to load
                // in the url extra and lv_ as its from tag.
                intent.putExtra( "from", "lv_" );
                intent.putExtra( "url", "http://web.charity.example/H5page/Member/SysMessage.aspx" );
                jumpACWithExtra(intent, GybMainDetailActivity.class);
                break;
            case R.id.location_city:
                jumpAC(LocationCityActivity.class);
                break;
            case R.id.setting:
                jumpAC(SettingActivity.class);
                break;
            case R.id.edit_personal_info:
                jumpAC( EditPersonalInfoActivity.class );
                break;
            case R.id.left_fragment_login:
                intent.putExtra( "activity", "LeftMenuFragment" );
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                // Launches with startActivity after setting the class on the shared intent, rather
                // than through jumpACWithExtra.
                intent.setClass( getActivity(), LoginActivity.class );
                startActivity( intent );
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println( "onDestroyView" );
        // Stops location updates when the view is torn down; onStop stops them too, and onResume
        // restarts the client if it is not started.
        mLocationClient.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println( "onStop" );
        // Updates pause whenever the fragment stops being visible.
        mLocationClient.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts fixes after onStop; the isStarted check skips a second start when the client is
        // already running from onCreateView.
        if ( !mLocationClient.isStarted() ) mLocationClient.start();
        // Page tracking pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart( "LeftMenuFragment" );
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "LeftMenuFragment" );
    }

    public class MyLocationListener implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A stored location takes priority: the detected city is written only while the city
            // preference is empty. For example, the first fix shows a city and saves it, and later
            // fixes show the saved value instead.
            if ( myPreference.getSaveCity().getString("location","").length() == 0
                    && myPreference.getSaveCity().getString("location","").equals("") ){
                locationCity.setText( bdLocation.getCity() );
                editor.putString( "location" , locationCity.getText().toString() );
                // commit writes synchronously, so the next fix already sees the stored city.
                editor.commit();
            }else{
                locationCity.setText( myPreference.getSaveCity().getString( "location", "" ) );
            }
        }
    }
}
