/*
 * Holds process-wide settings as public static fields: final key strings, two base addresses with
 * explicit ports, status codes, flags, two shared bean lists and endpoint addresses. Most endpoint
 * fields are built as URL plus a path during class initialization, in declaration order, so they
 * are complete addresses ready to request. PROJECT_CLASSIFY, PROJECT_LIST and SEEK_HELP stay bare
 * paths for callers to join. Because URL is not final, reassigning it later leaves every joined
 * field unchanged. Several fields resolve to the same address, so editing one does not move the
 * others.
 */
package com.ixdabex.charity.overallsituation;

import com.ixdabex.charity.charit.bean.LoveBusineseBean;
import com.ixdabex.charity.charit.bean.NearByShopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members and is used through the class name.
 */
public class Contant_Copy {
	/**
	 * Compile-time constants inlined into each reader at compile time, so a changed value needs
	 * the readers rebuilt. A field name and its value can differ, as USER_COIN shows.
	 */
	public static final String APPLY_LOGO = "applyLogo";
	public static final String FROM_APPLY = "fromMyApply";
	public static final String FROM_MYMORE = "fromMymore";
	public static final String FROM_MY_COLLECT = "fromMyCollect";
	public static final String FROM_MY_CONNECT = "fromMyConnect";
	public static final String FROM_SHAKE_BUSINESS = "fromShake";
	public static final String USER_ADDRESS = "userAddress";
	public static final String USER_AREA = "userArea";
	public static final String USER_CITY = "userCity";
	public static final String USER_CITY_CODE = "userCityCode";
	public static final String USER_COIN = "gongyicoin";
	public static final String USER_COUNTRY = "userCountry";
	public static final String USER_COUNTRY_CODE = "userCountryCode";
	public static final String USER_EMAIL = "userEmail";
	public static final String USER_ID = "userId";
	public static final String USER_LOGO = "userLogo";
	public static final String USER_LOVE_DECLARTION = "userLoveDeclartion";
	public static final String USER_LOVE_INTEGER = "loveInteger";
	public static final String USER_LOVE_NO = "loveNo";
	public static final String USER_MEMBER = "userMember";
	public static final String USER_NAME = "userName";
	public static final String USER_PERSONAL_SEX = "personalSex";
	public static final String USER_PROVINCE = "userProvince";
	public static final String USER_PROVINCE_CODE = "userProvinceCode";
	public static final String USER_TEL = "userTel";
	public static final String USER_TIME_COUNT = "userTimeCount";
	public static final String USER_TRUE_NAME = "userTrueName";
	public static final String USER_ZIP_CODE = "userZipCode";

	/**
	 * 接口访问开发模式开关
	 */
	public static class Config
	{
	  /**
	   * A final boolean, fixed into readers at compile time, unlike the mutable ISLOG below.
	   */
	  public static final boolean DEVELOPER_MODE = false;
	}
	
	/**
	 * Each base ends with a slash and includes a port. Every URL-prefixed field below takes URL's
	 * value as it stood when the class loaded.
	 */
	public static String URL_="http://test.charity-app.example:20080/";
	public static String URL = "http://test.charity-app.example:20082/";
	public static String organizationId = "00000000-0000-0000-0000-000000000000";
	public static String MD5KEY = "MD5_KEY_PLACEHOLDER";
	
	public static boolean ISLOG = true;
	
	/**
	 * Two code groups, 200 to 203 and 100 to 102, with distinct values in each. Not being final,
	 * they cannot be switch case labels.
	 */
	public static int STAT_OK = 200;
	public static int STAT_ERR_SERVER_FAULT = 201;
	public static int STAT_ERR_OTHER_FAULT = 202;
	public static int STAT_ERR_NETWORK_FAULT = 203;
	public static int VOLLORY_OK =100;
	public static int VOLLORY_NONETWORK=101;
	public static int VOLLORY_FAULT=102;

	/**
	 * Mutable process-wide flags that start false and are shared by every reader.
	 */
	public static boolean isHenan = false;
	
	public static boolean isvolunteer=false;
	public static String tel="01000000000";
	public static String PHONE_MODLE="phonemodle";
	public static String Latitude="Latitude";
	public static String Longtitude="Longtitude";
/**
 * One shared ArrayList per process. Replacing the field does not affect holders of the old
 * reference, and the list has no built-in synchronization.
 */
public static List<NearByShopBean> list=new ArrayList<NearByShopBean>();

	
	
	/**
	 * Joined from URL at class load. It must be declared after URL, or the compiler rejects the
	 * forward reference.
	 */
	public static String DAOHANG = URL + "ad/focus.ashx";
	
	/** 注册接口 */
	public static String ZHUCE = URL + "Register.ashx";
	/** 登陆接口 */
	public static String DENGLU = URL + "Login.ashx";
	
	/** 项目分类接口 */
	public static String PROJECT_CLASSIFY="Project/CategoryList.ashx" ;

	/** 项目分类隶属项目列表 */
	public static String XMLB= URL+"Project/ProjectList.ashx";
	
	/**
	 * A bare path. XMLB and XMSS hold the same path already joined to URL, so the caller picks
	 * which form it needs.
	 */
	public static String PROJECT_LIST="Project/ProjectList.ashx";
	
	/**
	 * A bare path. PERSONALBASICINFO at the end holds it joined to URL.
	 */
	public static String SEEK_HELP="Project/help.ashx";
	
	/** 项目详情接口 */
	public static String XMQX = URL + "Project/ProjectInfo.ashx";

	
	
	
	/** 微捐款接口 */
	public static String WAP_DONATE = URL + "WapAlipay/default.aspx";
	/** 微捐款续捐接口 */
	public static String WAP_DONATE_AGAIN = URL + "WapAlipay/default_continue.aspx";
	
	/** 银联支付 */
	public static String UPPAY_WAP_DONATE = URL + "UPMP/purchase.aspx";
	
	
	
	
	
	/** 机构详情接口 */
	public static String ORG_DETAIL = URL + "project/CharityIcon.ashx";

	
	/** 捐赠确认接口 */
	public static String ZFJZ = URL + "Donation/ConfirmAction.ashx";
	/** 关注项目接口 */
	public static String GZGZ = URL + "Project/FollowProject.ashx";
	/** 项目反馈的接口 */
	public static String XMFK = URL + "Project/FeedBack.ashx";
	
	/**
	 * Same address as XMLB; the two fields are separate and change independently.
	 */
	public static String XMSS= URL + "Project/ProjectList.ashx";	
	
	/** 个人 中心 接口*/
	public static String PERSON_INFO=URL+"Personal/PersonalInfo.ashx";
	/**
	 * ALTER_PERSON_INFO, MY_CHARITY_PERSONAL_ALTER and MY_CHARITY_AREA all resolve to the same
	 * address.
	 */
	public static String ALTER_PERSON_INFO=URL+"Personal/PersonalEdit.ashx";
	/**
	 * Same address as MY_CHARITY_CONCERN.
	 */
	public static String MY_CONCERN_LIST =URL + "Personal/MyAttention.ashx";
	/**
	 * A key string, not an endpoint.
	 */
	public static String USER_INFO="userinfo";

	/**
	 * 晒照片的地址 
	 **/
	public static String CSSSP=URL +"HandPhotos/GetHandPhotosList.ashx";
	 /**点赞*/
	public static String CSPZAN=URL+"HandPhotos/PinLike.ashx";
	/**分享*/
	public static String CSPSHARE=URL+"HandPhotos/HandPhotosDo.ashx";
	/**投稿*/
	public static String CSTJ=URL+"HandPhotos/AddHandPhotos.ashx";

	/**
	 * 商家分类 
	 **/
	public static String SJFL=URL +"Consumption/Enterprise.ashx";	
	
	/**
	 * 商家列表
	 **/
	public static String SJLB=URL +"Consumption/Enterprise.ashx";	
	
	/**
	 * 商品分类 
	 **/
	public static String SPFL=URL +"Consumption/Goods.ashx";	
	
	/**
	 * 商品详情
	 **/
	public static String SPXQ=URL +"Consumption/Goods.ashx";
	
	/**
	 * 零售点地址  
	 **/
	public static String LSDDZ=URL +"Consumption/Enterprise.ashx";	
	
	/**
	 * 我的关注(关注、收藏)
	 **/
	public static String SCANG=URL +"Project/CollectAndFollow.ashx";	
	
	//分享接口
	public static String SHARE = URL + "ShareContent.ashx";
	
	// 公益活动列表的接口
	public static String GYHDLB = URL + "Project/GetActivityList.ashx";
	
	public static String GYHDXQ = URL + "Project/GetActivityDetail.ashx";
	
	public static String GYHDGZ = URL + "Project/FollowActivity.ashx";
	
	public static String GYHDCJ = URL + "Project/ParticipateActivity.ashx";
	
	
	/**
	 * Same address as MY_CHARITY_APPLY further down.
	 */
	public static String GYHD_EXIT = URL + "Personal/ActivityApply.ashx";
	
	public static String MY_MORE_HELP = URL + "SeekForHelper.ashx";
	
	
	public static String MY_MORE_LOVEMONERY = URL + "LoveFund.ashx";
	
	  
	public static String MY_MORE_JOIN_VOLUNTEER = URL + "ApplyVolunteer.ashx";
	
	
	
	public static String MY_MORE_ENTERLOVE = URL + "EnterLoveCompany.ashx";
	
	public static String MY_MORE_FEEDBACK = URL + "AppFeedBack.ashx";
	
	/**
	 * Ends with "?", so a caller appends parameters directly. Appending "id=5" gives
	 * about.aspx?id=5 after the base.
	 */
	public static String MY_MORE_ABOUT = URL + "AppConfig/about.aspx?";
	
	/**
	 * Also ends with "?". MY_CHARITY_RECORD below holds the same path without it, so a query added
	 * to that field needs its own "?".
	 */
	public static String MY_CHARITY = URL + "Donation/MyDonaListAction.ashx?";
	
	public static String MY_MORE_SCAN = URL + "Personal/CardDonation.ashx";
	
	
	public static String MY_MORE_SHAKE = URL + "Personal/Shake.ashx";
	
	/**
	 * A second process-wide shared list, with the same rules as list.
	 */
	public static List<LoveBusineseBean> businesslist=new ArrayList<LoveBusineseBean>();
	
	
	/**
	 * Split across lines, but each field here is still a single URL-plus-path string built at
	 * class load.
	 */
	public static String MY_CHARITY_RECORD = URL
			+ "Donation/MyDonaListAction.ashx";

	// 我的报名接口
	public static String MY_CHARITY_APPLY_RECORD = URL
			+ "Personal/MyApply.ashx";

	// 我的反馈接口
	public static String MY_CHARITY_FEEDBACK = URL
			+ "Personal/MyFeedBack.ashx";

	// 我的关注接口
	public static String MY_CHARITY_CONCERN = URL
			+ "Personal/MyAttention.ashx";

	// 我的个人中心接口
	public static String mY_CHARITY_PERSONAL = URL + "Personal/PersonalInfo.ashx";
	
	/**
	 * Same address as ALTER_PERSON_INFO and MY_CHARITY_AREA.
	 */
	public static String MY_CHARITY_PERSONAL_ALTER= URL + "Personal/PersonalEdit.ashx";
	
	// 我的区域编辑接口
	public static String MY_CHARITY_AREA= URL + "Personal/PersonalEdit.ashx";
	
	
	/**
	 * Same address as GYHD_EXIT.
	 */
	public static String MY_CHARITY_APPLY= URL + "Personal/ActivityApply.ashx";
	
	
	/** 项目收藏的接口 */
	public static String XMSC= URL + "Project/CollectProject.ashx";
	/**
	 * Same address as CSPSHARE.
	 */
	public static String MAKE_PHOTO_TYPE = URL + "HandPhotos/HandPhotosDo.ashx";
	
	public static String UPDATE_VERSION = URL + "Version.ashx";
	
	/**
	 * Mutable and not joined to any base; no endpoint field here reads it.
	 */
	public static String DownloadUrl = "";
	
	/**
	 * Key strings kept among the endpoints; they are mutable, not compile-time constants.
	 */
	public static String UPGRADE_URL = "upgradeUrl";
	public static String NOTIFICATION_NAME = "notificationName";
	
	public static String SHARESTATIC_URL = URL + "ShareStatic.ashx";
	
	//使用次数增加的链接
	public static String USETIME = URL + "UseTime.ashx";
	
	/**
	 * A file name and a package identifier stored as plain mutable strings.
	 */
	public static String APK_NAME = "charity.apk";
	
	public static String PACKAGE_NAME = "com.ixdabex.charity.activity";
	
	public static String TITLE = "title";
	
	/**
	 * Joined to URL at class load like the payment endpoints above.
	 */
	public static String WAP_DONATE_AGAIN_YL = URL + "UPMP/purchase_continue.aspx";
		// 城市选择的接口
	public static String CITYURL = URL + "project/citylist.ashx";
	
	
	
	/**
	 * The same path as the bare SEEK_HELP, already joined to URL.
	 */
	public static String PERSONALBASICINFO = URL + "Project/help.ashx";
}
