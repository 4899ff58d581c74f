/*
 * Turns server reply strings into the app's bean objects and lists. Most methods share one flow: a
 * null or empty string returns null at once; otherwise the text is parsed with org.json, an empty
 * default result is built, and that default is replaced only when the reply's "success" field
 * reads "true", by handing the chosen "data" object or array to FastJsonTool for binding. A
 * JSONException sets the result back to null, so callers can tell no input or unparseable text
 * (null) from a well-formed reply that did not succeed (empty default) and from a filled result.
 * The pay parsers skip the success check, and the share parser builds no default. getAreaList
 * differs: it returns a list even when parsing fails, and it also records every area code and name
 * in the shared static areaMap.
 */
package com.ixdabex.charity.utils;

import android.text.TextUtils;

import com.ixdabex.charity.bean.ActivityBean;
import com.ixdabex.charity.bean.AreaBean;
import com.ixdabex.charity.bean.CityBean;
import com.ixdabex.charity.bean.DicBean;
import com.ixdabex.charity.bean.LoginBean;
import com.ixdabex.charity.bean.LunBoBean;
import com.ixdabex.charity.bean.LvCenterStatus;
import com.ixdabex.charity.bean.OrgBean;
import com.ixdabex.charity.bean.PayInfo;
import com.ixdabex.charity.bean.PersonalhelpBean;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.bean.ProjectDonateDetailsVo;
import com.ixdabex.charity.bean.ShareBean;
import com.ixdabex.charity.bean.UserInfoBean;
import com.ixdabex.charity.bean.VolScroll;
import com.ixdabex.charity.bean.VolorgBean;
import com.ixdabex.charity.bean.WXBean;
import com.ixdabex.charity.bean.Yanzheng;
import com.ixdabex.charity.newproject_.bean.HP;
import com.ixdabex.charity.newproject_.bean.SignInfo;
import com.ixdabex.charity.tools.FastJsonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Shared lookup from area code to area name, filled only as a side effect of getAreaList.
     * Later calls overwrite names for codes already present and never remove entries, so the map
     * holds every area seen since the class was loaded.
     */
    public static Map<String, String> areaMap = new HashMap<>();

    /**
     * 获取验证码
     */
    public static Yanzheng praseJsonMessageAuth(String result) {
        Yanzheng yz = null;
        // TextUtils.isEmpty is true for both null and "", so either input returns null without any
        // parsing.
        if (TextUtils.isEmpty(result)) {
            return yz;
        }

        try {
            JSONObject json = new JSONObject(result);
            // The default is created before the success check, so a well-formed reply whose
            // success is not "true" yields a Yanzheng with no fields set rather than null.
            yz = new Yanzheng();
            // optString returns "" for a missing key and turns a JSON boolean true into "true", so
            // both true and "true" pass; a missing flag or any other text, including "TRUE",
            // fails.
            if (json.optString("success").equals("true")) {
                JSONObject dataJSONObject = json.optJSONObject("data");
                // Both values are read as strings; a missing code or sort becomes "".
                yz.setCode(dataJSONObject.optString("code"));
                yz.setSort(dataJSONObject.optString("sort"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure discards the partly built object, so the caller sees the same null
            // as for empty input.
            yz = null;
        }
        return yz;
    }

    /**
     * 签到
     */
    public static SignInfo praseSign(String result) {
        SignInfo yz = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(result);
            // Same three outcomes as the verification-code parser: null, an empty SignInfo when
            // success is not "true", or one with issign, result and reason copied as strings.
            yz = new SignInfo();
            if (json.optString("success").equals("true")) {
                JSONObject dataJSONObject = json.optJSONObject("data");
                yz.setIssign(dataJSONObject.optString("issign"));
                yz.setResult(dataJSONObject.optString("result"));
                yz.setReason(dataJSONObject.optString("reason"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            yz = null;
        }

        return yz;
    }

    public static WXBean parseWXJsonBean(String result) {
        WXBean bean = null;
        if (TextUtils.isEmpty(result)) {
            return bean;
        }

        try {
            JSONObject json = new JSONObject(result);
            bean = new WXBean();
            if (json.optString("success").equals("true")) {
                // Here "data" is expected to be an array, not an object.
                JSONArray array = json.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    // Each pass replaces bean with a fresh binding of element i, so only the last
                    // element is returned: for a three-element array the result comes from index
                    // 2, and an empty array leaves the empty default WXBean.
                    bean = FastJsonTool.getBean(jsonObject.toString(), WXBean.class);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /**
     * 获取轮播图
     */
    public static List<LunBoBean> praseJsonGetScrollPic(String result) {
        List<LunBoBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            // The empty list stays as the result when success is not "true" or when "datalist" is
            // absent, so those cases give an empty list rather than null.
            beans = new ArrayList<LunBoBean>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                // For this reply the banners sit in an array under data.datalist. The volunteer
                // and activity banner parsers read "data" directly as the array.
                JSONArray array = data.optJSONArray("datalist");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), LunBoBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    /**
     * 获取新数据
     */
    public static List<HP> praseJsonNewProjectList(String result) {
        List<HP> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<HP>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                // New-project entries come from the "hotproject" array inside data and are bound
                // to HP.
                JSONArray array = data.optJSONArray("hotproject");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), HP.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }


    /**
     * 返回热门项目,执行项目,资助项目,帮扶项目数据
     */
    public static List<ProjectBean> praseJsonProjectList(String result, final int tag) {
        List<ProjectBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<ProjectBean>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                JSONArray array = null;
                // tag picks which array inside data is bound: 1 hotList, 2 projectList, 3
                // fundList, 4 helpList. For example, tag 3 reads data.fundList. Because tag is one
                // int, at most one branch runs; any other tag, or a missing array, leaves the
                // empty list.
                if (tag == 1) {
                    array = data.optJSONArray("hotList");
                    if (array != null) {
                        beans = FastJsonTool.getBeans(array.toString(), ProjectBean.class);
                    }
                }
                if (tag == 2) {
                    array = data.optJSONArray("projectList");
                    if (array != null) {
                        beans = FastJsonTool.getBeans(array.toString(), ProjectBean.class);
                    }
                }
                if (tag == 3) {
                    array = data.optJSONArray("fundList");
                    if (array != null) {
                        beans = FastJsonTool.getBeans(array.toString(), ProjectBean.class);
                    }
                }
                if (tag == 4) {
                    array = data.optJSONArray("helpList");
                    if (array != null) {
                        beans = FastJsonTool.getBeans(array.toString(), ProjectBean.class);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }


        return beans;
    }


    /**
     * 获取城市
     */
    public static List<CityBean> praseJsonCity(String result) {
        List<CityBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<CityBean>();
            // Success here is judged by an exact match on the "message" text instead of the
            // "success" flag. Any other message is printed to standard output, and the empty list
            // is returned.
            if (json.optString("message").equals("请求成功!")) {
                JSONObject data = json.optJSONObject("data");//json对象
                // The key is "CityList" with a capital C, unlike the lower-case keys used
                // elsewhere.
                JSONArray array = data.optJSONArray("CityList");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), CityBean.class);
                }
            } else {
                System.out.println(json.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    /**
     * 获取项目信息
     */
    public static List<ProjectBean> praseJsonProList(String result) {
        List<ProjectBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<ProjectBean>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                // Projects come from data.projectList; praseJsonHelpList and praseJsonFundList
                // read the same key in the same way.
                JSONArray array = data.optJSONArray("projectList");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), ProjectBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    /**
     * 获取用戶信息
     */
    public static UserInfoBean praseJsonUser(String result) {
        UserInfoBean beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new UserInfoBean();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                // The whole data object is bound to UserInfoBean; when data is missing, the empty
                // default created above is returned.
                if (data != null) {
                    beans = FastJsonTool.getBean(data.toString(), UserInfoBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    /**
     * 获取项目信息
     */
    public static ProjectDonateDetailsVo praseJsonProinfor(String result) {
        ProjectDonateDetailsVo beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ProjectDonateDetailsVo();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                // The project details are the whole data object; a reply without data yields an
                // empty ProjectDonateDetailsVo.
                if (data != null) {
                    beans = FastJsonTool.getBean(data.toString(), ProjectDonateDetailsVo.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }


    /**
     * 获取个人求助列表
     */
    public static List<PersonalhelpBean> praseJsonPerhelp(String result) {
        List<PersonalhelpBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<PersonalhelpBean>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                // Personal help requests are read from data.datalist and bound to
                // PersonalhelpBean.
                JSONArray array = data.optJSONArray("datalist");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), PersonalhelpBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }


    /**
     * 获取首页展示项目
     */
    public static Map<String, List<ProjectBean>> praseJsonProjectList(String result, String tag) {
        // This overload differs from the int one only by taking a String tag, and it returns a map
        // keyed by that tag.
        Map<String, List<ProjectBean>> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new HashMap<String, List<ProjectBean>>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                JSONArray array = null;
                // For tag "1", the array stored under key "0" in data becomes the value under key
                // "1". For example, data {"0":[p1,p2]} gives {"1":[p1,p2]}. A missing array still
                // puts an empty list.
                if ("1".equals(tag)) {
                    array = data.optJSONArray("0");
                    List<ProjectBean> prolist = new ArrayList<ProjectBean>();
                    if (array != null) {
                        prolist = FastJsonTool.getBeans(array.toString(), ProjectBean.class);
                    }
                    beans.put(tag, prolist);
                }
                if ("2".equals(tag)) {
                    array = data.optJSONArray("1");
                }
                if ("3".equals(tag)) {
                    array = data.optJSONArray("2");
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }


    /**
     * 获取支付信息
     */
    public static PayInfo prasePayInfo(String result) {
        PayInfo beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            // No success check is made: once the text parses, a PayInfo is always bound from it.
            beans = new PayInfo();
            JSONObject json = new JSONObject(result);
            if (json != null) {

                // The whole top-level reply is turned back into text and bound, so PayInfo fields
                // match top-level keys rather than keys inside data.
                beans = FastJsonTool.getBean(json.toString(), PayInfo.class);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    /**
     * 获取志愿者主页轮播
     */
    public static List<LunBoBean> praseJsonGetVolScrollPic(String result) {
        List<LunBoBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<LunBoBean>();
            if (json.optString("success").equals("true")) {
                // In this reply "data" is itself the array of banners, and each one is built by
                // hand rather than through FastJsonTool.
                JSONArray array = json.optJSONArray("data");
                for (int i = 0; i < array.length() ; i++) {
                    LunBoBean contentBean = new LunBoBean();
                    JSONObject jsObject = array.optJSONObject(i);
                    // Only DetailTitle, ImgUrl and LinkUrl are copied; any that is missing becomes
                    // "" rather than null.
                    contentBean.setDetailTitle(jsObject.optString("DetailTitle"));
                    contentBean.setImgUrl(jsObject.optString("ImgUrl"));
                    contentBean.setLinkUrl(jsObject.optString("LinkUrl"));
                    beans.add(contentBean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    /**
     * 返回机构列表
     */
    public static List<VolorgBean> praseJsonGetVolorgList(String result) {
        List<VolorgBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<VolorgBean>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                // Volunteer organisations come from data.list and are bound to VolorgBean.
                JSONArray array = data.optJSONArray("list");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), VolorgBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }


        return beans;
    }

    /**
     * Activity-page banners use the same reply shape and hand-built mapping as
     * praseJsonGetVolScrollPic: "data" is the array, and three string fields are copied from each
     * entry.
     */
    public static List<LunBoBean> praseActScorllPic(String result) {
        List<LunBoBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<LunBoBean>();
            if (json.optString("success").equals("true")) {
                JSONArray array = json.optJSONArray("data");
                for (int i = 0; i < array.length() ; i++) {
                    LunBoBean contentBean = new LunBoBean();
                    JSONObject jsObject = array.optJSONObject(i);
                    contentBean.setDetailTitle(jsObject.optString("DetailTitle"));
                    contentBean.setImgUrl(jsObject.optString("ImgUrl"));
                    contentBean.setLinkUrl(jsObject.optString("LinkUrl"));
                    beans.add(contentBean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    public static List<ActivityBean> praseActList(String result) {
        List<ActivityBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<ActivityBean>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                // Activities are read from the "rows" array inside data.
                JSONArray array = data.optJSONArray("rows");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), ActivityBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    /**
     * 获取一起捐支付信息
     */
    public static PayInfo prasePayTogetherInfo(String result) {
        PayInfo beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            // This is the same handling as prasePayInfo: the whole reply, not its data object, is
            // bound to PayInfo.
            beans = new PayInfo();
            JSONObject json = new JSONObject(result);
            if (json != null) {

                beans = FastJsonTool.getBean(json.toString(), PayInfo.class);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }


    /**
     * 获取区域列表
     */
    public static List<AreaBean> getAreaList(String result) {
        // A null input becomes "", which fails to parse with a JSONException. That exception is
        // caught, so the method returns the empty list instead of null.
        if (result == null) {
            result = "";
        }
        // The list is created outside the try, so it is returned whatever happens; if parsing
        // fails partway, entries added before the failure stay in it.
        List<AreaBean> pcategoryBean = new ArrayList<AreaBean>();
        try {
            JSONObject fromJson = new JSONObject(result);
            JSONObject date = fromJson.optJSONObject("data");
            // A missing data object counts the same as a missing areaList, and both give an empty
            // list.
            JSONArray storeClassMapList = date == null ? null : date.optJSONArray("areaList");
            if (storeClassMapList != null) {
                if (storeClassMapList.length() > 0) {
                    for (int j = 0; j < storeClassMapList.length(); j++) {

                        JSONObject jsonobject = storeClassMapList.optJSONObject(j);
                        AreaBean vo = new AreaBean();
                        // areaCode and areaName are read as strings, so missing values become "".
                        vo.setAreaCode(jsonobject.optString("areaCode"));
                        vo.setAreaName(jsonobject.optString("areaName"));
                        // Each entry is also written into the shared areaMap. With duplicate
                        // codes, the list keeps both entries but the map keeps only the later
                        // name; for example, two entries with code "01" give a list of 2 and one
                        // map entry.
                        areaMap.put(jsonobject.optString("areaCode"), jsonobject.optString("areaName"));
                        pcategoryBean.add(vo);
                    }
                }
            }
        } catch (JSONException e) {
            // Unlike the other parsers, the result is not reset to null here, so the caller gets
            // whatever was collected.
            e.printStackTrace();
        }

        return pcategoryBean;
    }

    /**
     * 获取机构列表
     */
    public static List<OrgBean> praseJsonOrglist(String result) {
        List<OrgBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<OrgBean>();
            if (json.optString("success").equals("true")) {
                // Organisations are a top-level "data" array, not a list nested inside a data
                // object.
                JSONArray array = json.optJSONArray("data");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), OrgBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    public static List<DicBean> parseJsonDic(String result) {
        List<DicBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }
        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<DicBean>();
            if (json.optString("success").equals("true")) {
                // The dictionary array is read from a top-level "datalist" key, not from inside
                // data.
                JSONArray array = json.optJSONArray("datalist");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), DicBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    public static LoginBean praseThirdLogin(String json) {
        LoginBean vo = null;
        if (TextUtils.isEmpty(json)) {
            return vo;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            vo = new LoginBean();
            // A successful reply with a data object is bound to LoginBean; otherwise the empty
            // default is returned.
            if (jsonObject.optString("success").equals("true")) {
                JSONObject object = jsonObject.optJSONObject("data");
                if (object != null) {
                    vo = FastJsonTool.getBean(object.toString(), LoginBean.class);
                }
            }
        } catch (Exception e) {
            vo = null;
        }
        return vo;
    }

    public static ShareBean praseShare(String jsonJ) {
        ShareBean shareBean = null;
        if (TextUtils.isEmpty(jsonJ)) {
            return shareBean;
        }
        try {
            // No default object is built, so a reply whose success is not "true" returns null,
            // just as empty input does.
            JSONObject json = new JSONObject(jsonJ);
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");
                // The data object is bound to ShareBean directly, with no check that data is
                // present.
                shareBean = FastJsonTool.getBean(data.toString(), ShareBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            shareBean = null;
        }
        return shareBean;
    }

    public static ProjectBean shakeProInfo(String jsonJ) {
        ProjectBean bean = null;
        if (TextUtils.isEmpty(jsonJ)) {
            return bean;
        }
        try {
            JSONObject json = new JSONObject(jsonJ);
            // The project found by the shake lookup is the whole data object; without data the
            // empty ProjectBean default is returned.
            bean = new ProjectBean();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");
                if (data!=null) {
                    bean = FastJsonTool.getBean(data.toString(), ProjectBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    public static List<VolScroll> praseGallaryScrolls(String jsonJ) {
        List<VolScroll> volScrollList = null;
        if (TextUtils.isEmpty(jsonJ)) {
            return volScrollList;
        }
        try {
            JSONObject json = new JSONObject(jsonJ);
            volScrollList = new ArrayList<VolScroll>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");
                // Gallery scroll items come from data.list and are bound to VolScroll.
                JSONArray array = data.optJSONArray("list");
                if (array != null) {
                    volScrollList = FastJsonTool.getBeans(array.toString(), VolScroll.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            volScrollList = null;
        }
        return volScrollList;
    }

    /**
     * 返回状态
     */
    public static LvCenterStatus praseJsonGetStatus(String result) {
        LvCenterStatus beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }

        try {
            JSONObject json = new JSONObject(result);
            // On success the status is bound from the data object, with no check that data is
            // present; otherwise the empty LvCenterStatus default is returned.
            beans = new LvCenterStatus();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                beans = FastJsonTool.getBean(data.toString(), LvCenterStatus.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    /**
     * 数据解析页面项目List 集合
     */
    public static List<ProjectBean> praseJsonHelpList(String result) {
        List<ProjectBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            // Empty input also prints a marker line to standard output before returning null.
            System.out.println("------------null");
            return beans;
        }
        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<ProjectBean>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                JSONArray array = data.optJSONArray("projectList");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), ProjectBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    /**
     * 获取项目列表
     */
    public static List<ProjectBean> praseJsonFundList(String result) {
        List<ProjectBean> beans = null;
        if (TextUtils.isEmpty(result)) {
            return beans;
        }
        try {
            JSONObject json = new JSONObject(result);
            beans = new ArrayList<ProjectBean>();
            if (json.optString("success").equals("true")) {
                JSONObject data = json.optJSONObject("data");//json对象
                // It reads the same data.projectList key as praseJsonProList and
                // praseJsonHelpList, with the same null and empty-list results.
                JSONArray array = data.optJSONArray("projectList");
                if (array != null) {
                    beans = FastJsonTool.getBeans(array.toString(), ProjectBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }


}
