/*
 * Holds the app's process-wide settings as public static fields: key strings, two server base
 * addresses, status codes, flags, two shared bean lists and endpoint paths. Fields marked final
 * are compile-time constants, which the compiler copies into every class that reads them, so a
 * changed value only reaches classes compiled again. Every other field can be reassigned by any
 * code at runtime, and all later readers see the new value. Some endpoint fields are joined to URL
 * once, while the class initializes. The rest are bare paths that callers must join with a base
 * themselves.
 */
package com.ixdabex.charity.overallsituation;

import com.ixdabex.charity.charit.bean.LoveBusineseBean;
import com.ixdabex.charity.charit.bean.NearByShopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so it is reached through the class name with no instance.
 */
public class Contant {
	/**
	 * The field name and the value can differ, as USER_COIN shows. Code that compares or stores
	 * these strings depends on the exact value, not the name.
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
	public static class Config {
		/**
		 * A compile-time constant, so its false value is fixed into each reader when that reader
		 * is compiled; flipping it means rebuilding those readers.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * Both bases end with a slash, so a path written without a leading slash can be appended
	 * directly. These fields are not final. Reassigning URL later does not change DAOHANG,
	 * UPDATE_VERSION or any other field already built as URL plus a path, because those strings
	 * were made when the class loaded.
	 */
	public static String URL_ = "http://api2.charity-app.example/";
	public static String URL = "http://api.charity-app.example/";

	public static String organizationId = "00000000-0000-0000-0000-000000000000";
	public static String MD5KEY = "MD5_KEY_PLACEHOLDER";

	/**
	 * Unlike DEVELOPER_MODE, this flag is not final, so code can switch it while the app runs.
	 */
	public static boolean ISLOG = true;

	/**
	 * Two separate code groups, 200 to 203 and 100 to 102, with distinct values inside each.
	 * Because these ints are not final, they cannot be used as switch case labels; callers must
	 * compare them with ==.
	 */
	public static int STAT_OK = 200;
	public static int STAT_ERR_SERVER_FAULT = 201;
	public static int STAT_ERR_OTHER_FAULT = 202;
	public static int STAT_ERR_NETWORK_FAULT = 203;
	public static int VOLLORY_OK = 100;
	public static int VOLLORY_NONETWORK = 101;
	public static int VOLLORY_FAULT = 102;

	/**
	 * Process-wide mutable flags that start false; a write from anywhere is seen by every later
	 * reader.
	 */
	public static boolean isHenan = false;
	public static boolean isvolunteer = false;
	public static String tel = "01000000000";
	/**
	 * The value is the key text itself. Latitude and Longtitude hold their own names as values, so
	 * both the field names and the values must stay exactly as written.
	 */
	public static String PHONE_MODLE = "phonemodle";
	public static String Latitude = "Latitude";
	public static String Longtitude = "Longtitude";

	/**
	 * One ArrayList is created when the class loads, and all callers share it. Assigning a new
	 * list to the field affects later readers only; code that still holds the old reference keeps
	 * using it. ArrayList has no synchronization, so access from more than one thread needs
	 * outside coordination.
	 */
	public static List<NearByShopBean> list = new ArrayList<NearByShopBean>();

	/**
	 * Built once from URL during class initialization. It must come after URL, because Java
	 * rejects a forward reference in a static initializer.
	 */
	public static String DAOHANG = URL + "ad/focus.ashx";

	/** 轮播图 借口 */
	public static String LUNBOTU = "scrolladv/scrolladv.ashx";

	/** 注册接口 */
	public static String REGISTER = "Register.ashx";

	/** 登陆接口 */
	public static String LOGIN = "Login.ashx";

	/** 项目分类接口 */
	public static String PROJECT_CLASSIFY = "Project/CategoryList.ashx";

	/** 项目分类隶属项目列表 */
	public static String PROJECT_LIST = "Project/ProjectList.ashx";

	/** 项目信息接口 */
	public static String PROJECT_INFO = "Project/ProjectInfo.ashx";

	/** 项目求助接口 */
	public static String SEEK_HELP = "Project/help.ashx";

	/** 项目详情接口 */
	public static String PRO_DETAIL = "Project/ProjectInfo.ashx";

	/** 收藏接口 */
	public static String COLLECTION = "Project/CollectAndFollow.ashx";

	/** 商品分类接口 */
	public static String COMMODITY_CLASSIFY = "Consumption/Goods.ashx";

	/** 商家分类接口 */
	public static String BUSINESS = "Consumption/Enterprise.ashx";

	/** 我的爱心接口 */
	public static String MY_CHARITY = "Donation/MyDonaListAction.ashx";

	/** 我的关注接口 */
	public static String MY_ATTENTION = "Personal/MyAttention.ashx";

	/** 我的捐款记录接口 */
	public static String MY_DONATE_RECORD = "Donation/MyDonaListAction.ashx";

	/** 我的求助接口 */
	public static String MY_SEEK_HELP = "Project/help.ashx";

	/** 我的反馈接口 */
	public static String MY_FEEDBACK = "Personal/MyFeedBack.ashx";

	/** 我的个人中心编辑接口 */
	public static String MY_PERSONAL_CENTER_EDIT = "Personal/PersonalEdit.ashx";

	/** 我的区域编辑接口 */
	public static String MY_AREA = "Personal/PersonalEdit.ashx";

	/** 快速定位 城市信息的接口 */
	public static String CITYURL = "project/citylist.ashx";

	/** 关注接口 */
	public static String ATTENTION = "Project/CollectAndFollow.ashx";

	/** 项目收藏的接口 */
	public static String COLLECT_ACTION = "Project/CollectAndFollow.ashx";

	/** 支付宝捐款接口 */
	public static String ZFB_DONATE = "WapAlipay/default.aspx";

	/**
	 * A bare path with no base prepended. The caller must join it with a base that ends in a
	 * slash.
	 */
	public static String ZFB_DONATE_WEB = "WapAlipay/default_continue.aspx";

	/** 银联支付 */
	public static String UPPAY_DONATE = "UPMP/purchase.aspx";

	/** 机构详情接口 */
	public static String ORG_DETAIL = "project/CharityIcon.ashx";

	/** 版本升级接口 */
	public static String UPDATE_VERSION = URL + "Version.ashx";

	/**
	 * The same path that UPDATE_VERSION already holds joined to URL. This field leaves the choice
	 * of base to the caller.
	 */
	public static String VERSION_ = "Version.ashx";

	/** 续捐银联 */
	public static String WAP_DONATE_AGAIN_YL = "UPMP/purchase_continue.aspx";

	// 项目反馈的接口
	public static String XMFK = URL + "Project/FeedBack.ashx";

	/**
	 * A key string rather than an endpoint, even though it sits among the endpoint fields.
	 */
	public static String USER_INFO = "userinfo";

	/** 晒照片的地址 */
	public static String CSSSP = URL + "HandPhotos/GetHandPhotosList.ashx";

	/** 点赞 */
	public static String CSPZAN = URL + "HandPhotos/PinLike.ashx";

	/** 分享*/
	public static String CSPSHARE = URL + "HandPhotos/HandPhotosDo.ashx";

	/** 投稿 */
	public static String CSTJ = URL + "HandPhotos/AddHandPhotos.ashx";
	
	// 分享接口
	public static String SHARE = URL + "ShareContent.ashx";
	
	// 公益活动列表的接口
	public static String GYHDLB = URL + "Project/GetActivityList.ashx";
	
	/**
	 * Detail, follow and participate endpoints for activities, each already joined to URL at class
	 * load.
	 */
	public static String GYHDXQ = URL + "Project/GetActivityDetail.ashx";
	
	public static String GYHDGZ = URL + "Project/FollowActivity.ashx";
	
	/**
	 * Points to the same address as MY_CHARITY_APPLY below, so editing one does not update the
	 * other.
	 */
	public static String GYHDCJ = URL + "Project/ParticipateActivity.ashx";
	
	// 退出活动的换口
	public static String GYHD_EXIT = URL + "Personal/ActivityApply.ashx";
	
	// 求助我的求助接口
	public static String MY_MORE_HELP = URL + "SeekForHelper.ashx";
	
	// 我的爱心使用说明
	public static String MY_MORE_LOVEMONERY = URL + "LoveFund.ashx";
	
	// 我要加入志愿者
	public static String MY_MORE_JOIN_VOLUNTEER = URL + "ApplyVolunteer.ashx";
	
	// 商家入驻
	public static String MY_MORE_ENTERLOVE = URL + "EnterLoveCompany.ashx";
	
	// 意见反馈
	public static String MORE_FEEDBACK = "AppFeedBack.ashx";
	
	// 扫一扫的接口
	public static String SCAN = "Personal/CardDonation.ashx";
	
	// 摇一摇的接口
	public static String MY_MORE_SHAKE = URL + "Personal/Shake.ashx";
	
	/**
	 * A second shared list, with the same rules as list: one instance for the whole process and no
	 * synchronization.
	 */
	public static List<LoveBusineseBean> businesslist = new ArrayList<LoveBusineseBean>();
	
	// 我的公益活动接口
	public static String MY_CHARITY_APPLY = URL + "Personal/ActivityApply.ashx";
	
	/** 发图片的链接 */
	public static String MAKE_PHOTO_TYPE = URL + "HandPhotos/HandPhotosDo.ashx";
	
	/**
	 * Mutable and not joined to any base. None of the endpoint fields here reads it.
	 */
	public static String DownloadUrl = "";
	
	/**
	 * Key strings like those at the top of the class. They are not final, so their values are read
	 * at runtime rather than copied into callers.
	 */
	public static String UPGRADE_URL = "upgradeUrl";
	public static String NOTIFICATION_NAME = "notificationName";
	
	/**
	 * Complete address built from URL at class load, like the other URL-prefixed fields.
	 */
	public static String SHARESTATIC_URL = URL + "ShareStatic.ashx";
	
	// 使用次数增加的链接
	public static String USETIME = URL + "UseTime.ashx";
	
	public static String APK_NAME = "charity.apk";
	
	/**
	 * A package identifier string, stored as a plain mutable field.
	 */
	public static String PACKAGE_NAME = "com.ixdabex.charity.activity";
	
	public static String TITLE = "title";
	
	//企业正能量
	public static String PUBLIC_AC = "ActivitySev/ActivityList.ashx";
	//公众慈善 列表详细
	public static String PUBLIC_DETAIL = "ActivitySev/ActivityInfoGet.ashx";
	//商品列表
	public static String GOODLIST = "ActivitySev/ActivityGoodsList.ashx";
	//商品详细列表
	public static String GOODETAILS = "ActivitySev/ActivityGoodsInfo.ashx";
	/**
	 * Bare paths again, like the ActivitySev entries above. They need a base joined on by the
	 * caller.
	 */
	public static String CHARITY_CHOISE = "AppConfig/GetPayType.ashx";
   public static String DEVICE_JPUSH="push/device.ashx";
}
