/*
 * Hosts a help page in a WebView and lets that page drive the app through a JavaScript bridge.
 * onCreateView must inject the views before it touches webView. It then registers ShareForJs,
 * loads the page and installs the clients. Bridge methods turn string or JSON arguments from the
 * page into Intents for app screens. MonitorWebClient handles navigation and errors: every link
 * the page follows opens a detail activity instead of loading in place, and a load error switches
 * to a server error page. Attaching the fragment broadcasts a "feedback" intent with state 1.
 */
package com.ixdabex.charity.newproject_.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.charity.CharityActivity;
import com.ixdabex.charity.activity.main.charity.CharityListActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.fragment.BaseFragment;
import com.ixdabex.charity.html.AndroidForJs;
import com.ixdabex.charity.newproject_.activity.New_MainActivity;
import com.ixdabex.charity.newproject_.activity.New_hotProActActivity;
import com.ixdabex.charity.newproject_.activity.grid.New_GyProActivity;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFragment extends BaseFragment
{

    @ViewInject(R.id.webview)
    private WebView webView;


    public QuestionFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.webview, container, false);

        // Scales the inflated layout before injection, so the injected view is the already scaled
        // one.
        AbViewUtil.scaleContentView((ViewGroup) view);

        // Fills the @ViewInject fields. webView is null until this runs, so every use of it must
        // come after.
        ViewUtils.inject(this, view); // 注入view和事件

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // The page reaches this object as the global "ptpjsdom". On API 17 and later only the
        // @JavascriptInterface methods are visible to it.
        webView.addJavascriptInterface(new ShareForJs(getActivity(),
                webView, getUserId()), "ptpjsdom");

        WebSettings settings = webView.getSettings();
        // Settings are applied before loadUrl so the first page load already uses them.
        getWebSetting(settings);
        webView.loadUrl("http://appweb2.charity.example/h5page/help.aspx");
        System.out.println("==http://appweb2.charity.example/h5page/help.aspx");

        webView.setWebChromeClient(new MonitorWebChromeClient());
        webView.setWebViewClient(new MonitorWebClient());
        return view;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Runs once on each attach and sends the "feedback" broadcast with state 1 through the
        // attaching activity.
        sendMessageToFeedback(1);
    }

    private void sendMessageToFeedback(int state)
    {
        Intent intent = new Intent("feedback");
        intent.putExtra("state", state);
        getActivity().sendBroadcast(intent);
    }

    public class ShareForJs extends AndroidForJs
    {

        public ShareForJs(Context context, WebView detailWebView,
                          String userId)
        {
            // Passes the fragment's current user id to AndroidForJs.
            super(context, detailWebView, QuestionFragment.this.getUserId());
            System.out.println("js交互");
        }

        @JavascriptInterface
        public void j_goAPP(String data)
        {
            System.out.println("跳传某一个类===" + data);
            // Null or empty input is ignored. Values other than the four names below also do
            // nothing.
            if (!TextUtils.isEmpty(data) && data != null)
            {
                if (data.equals("home"))
                {
                    jumpAC(New_MainActivity.class);
                } else if (data.equals("project"))
                {
                    jumpAC(New_GyProActivity.class);
                } else if (data.equals("activity"))
                {

                    jumpAC(CharityActivity.class);

                } else if (data.equals("hotlist"))
                {
                    // Unlike the other targets, this one is started directly with
                    // FLAG_ACTIVITY_CLEAR_TOP and an "index" extra of 0.
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index", 0);
                    intent.setClass(getActivity(),
                            New_hotProActActivity.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        @JavascriptInterface
        public void activitylist(String data)
        {
            // Expects JSON with a "charityid" field. Invalid JSON is only logged and nothing
            // opens. A missing field sends an empty string.
            System.out.println("data==" + data);
            try
            {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent();
                intent.putExtra("charityid",
                        jsonObject.optString("charityid"));
                intent.putExtra("vol", "vol");

                jumpACWithExtra(intent,
                        CharityListActivity.class);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        @Override
        @JavascriptInterface
        public String gotoact(String data)
        {
            // Returns the "proid" it forwarded, or an empty string if the JSON could not be
            // parsed.
            String proid = "";
            JSONObject param;
            try
            {
                param = new JSONObject(data.toString());
                proid = param.optString("proid");
                Intent intent = new Intent();
                intent.putExtra("from", "js");
                intent.putExtra("proid", proid);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                jumpACWithExtra(intent, CharityListActivity.class);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            return proid;
        }

        @Override
        @JavascriptInterface
        public void login(String data)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.optString("url");

                // A missing "type" gives an empty string and falls through to the last branch, as
                // does any unrecognised type.
                String type = jsonObject.optString("type");

                Intent intent = new Intent();
                intent.putExtra("url", url);
                // The "activity" extra tells LoginActivity which flow the request came from. Only
                // the "activity" type also forwards an "activityid".
                if (type.equals("together"))
                {
                    intent.putExtra("activity", "together");
                } else if (type.equals("submitdonate"))
                {
                    intent.putExtra("activity", "submitdonate");
                } else if (type.equals("activity"))
                {
                    intent.putExtra("activityid",
                            jsonObject.optString("activityid"));
                    intent.putExtra("activity",
                            "AndroidJsCharityDetailActivity");
                } else if (type.equals("phpgoods"))
                {
                    intent.putExtra("activity", "js");
                } else
                {
                    intent.putExtra("activity",
                            "AndroidJsVolunteerDetailActivity");
                }

                jumpACWithExtra(intent,
                        LoginActivity.class);

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        @JavascriptInterface
        public String j_getVersion()
        {
            // If the package lookup fails, the result is the bare prefix "Android:".
            String versionName = "";
            try
            {
                // 获取packagemanager的实例
                PackageManager packageManager = getActivity()
                        .getPackageManager();
                // 0代表是获取版本信息
                PackageInfo packInfo = packageManager.getPackageInfo(
                        Contant.PACKAGE_NAME, 0);
                versionName = packInfo.versionName;

            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            return "Android:" + versionName;

        }

        @Override
        @JavascriptInterface
        public String j_getUserID()
        {
            return QuestionFragment.this.getUserId();
        }

        @Override
        @JavascriptInterface
        public String j_getBrowserName()
        {
            // A fixed identifier that page scripts can read to detect this app.
            return "ixdabex/Android/APP";
        }


        @Override
        @JavascriptInterface
        public String gybDial(String num)
        {

            // Each outcome shows a toast or opens the dialer, and the input is returned unchanged.
            // Empty or null input shows one error, and a number that fails Tools.isMobileNO shows
            // another.
            if (num == null || num.isEmpty())
            {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.tel_error_2),
                        Toast.LENGTH_SHORT).show();
            } else
            {
                if (Tools.isMobileNO(num))
                {
                    // ACTION_DIAL only fills in the number in the dialer. The user still places
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + num));
                    startActivity(intent);
                } else
                {
                    Toast.makeText(
                            getActivity(),
                            getResources().getString(
                                    R.string.tel_error_1),
                            Toast.LENGTH_SHORT).show();
                }
            }
            return num;
        }

        @Override
        @JavascriptInterface
        public void j_loginUI()
        {
            Intent intent = new Intent();
            intent.putExtra("activity", "j_loginUI");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);

        }

        @Override
        @JavascriptInterface
        public void gotoindex(String data)
        {
            // Ignores its argument and always opens MainActivity.
            jumpAC(MainActivity.class);
        }

    }

    protected class MonitorWebClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description,
                    failingUrl);
            // Closes any progress dialog so it does not stay over the failed page.
            dismissDilaog();
            if (view.canGoBack())
            {
                view.goBack();
            }
            view.stopLoading();
            // Skips the redirect when the error page itself failed, so a broken error page cannot
            // cause a loop of reloads. The match is case-sensitive on "/H5page/errorpage.aspx".
            if (failingUrl == null || !failingUrl.contains("/H5page/errorpage.aspx"))
            {
                webView.loadUrl("http://appweb2.charity.example/H5page/errorpage.aspx?errorNum=S00001");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // 阻止跳转
            Intent intent = new Intent();
            // Every link the page tries to follow is handed to GybMainDetailActivity with its URL.
            // Returning true keeps this WebView on the help page. Loads started with loadUrl do
            // not come through this method.
            intent.putExtra("from", "webView");
            intent.putExtra("url", url);
            intent.setClass(getActivity(), GybMainDetailActivity.class);
            startActivity(intent);
            return true;
        }
    }
}
