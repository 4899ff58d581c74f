/*
 * Collects the app's configuration as static fields: relative server paths for handlers and H5
 * pages, absolute base URLs, WeChat payment settings, photo request codes and a few plain name
 * strings. Fields without final can be reassigned at run time by any class, and every later reader
 * then sees the new value. Several names hold the same or case-different strings, so editing one
 * leaves its twins unchanged.
 */
package com.ixdabex.charity.contant;

public class Contant {

    /**
     * The private constructor stops instances from being created outside this class, so members
     * are reached only through the class name.
     */
    private Contant() {
    }

    //排行榜
    public static  String FIND_TOPLIST = "H5page/member/TopList.aspx";
    //爱心记录
    public static  String AIMLESSDONATION = "H5page/Member/AimlessDonation.aspx";
    //积分转换
    public static  String POINTSTURN = "H5page/Member/PointsTurn.aspx";
    //爱心故事
    public static  String LOVESTORY = "H5page/Foot/LoveStory.aspx";
    //爱心新闻
    public static  String NEWS = "H5page/Foot/News.aspx";
    //爱心其余
    public static  String OTHER = "H5page/Foot/Other.aspx";
    //阅读
    public static  String GYBREAD = "H5page/Foot/Read.aspx";
    //商务合作
    public static  String FIND_COOPERATIONORG = "h5page/CooperationOrg.aspx";
    //合作机构列表
    public static  String COORGLIST = "H5page/Member/CoOrgList.aspx";
    //个人信息修改
    public static  String CHANGERINFOR = "api/User.ashx";
    //修改手机号
    public static  String CHANGERINFOR2 = "api/user.ashx";
    //回馈专区
    public static  String HUIKUIZHUANQU = "H5page/Transfor.aspx?type=0";
    //会员首页
    public static  String GYBMEMBER = "H5page/Member/MemberIndex.aspx";
    //我的收藏
    public static  String MYCOLLECT = "H5page/Member/MyAttention.aspx";
    //我的优惠券
    public static  String MYTICKTY = "H5page/Member/Ticket.aspx";
    //我的卡
    public static  String MYCARD = "H5page/Member/MyCard.aspx";

    //关于我们
    public static  String ABOUTUS = "H5page/About.aspx";
    //众筹
    public static  String ZHONGCHOU = "H5page/CrowdFunding.aspx";
    //新版的意见反馈
    public static  String NEW_FEEDBACK = "H5page/FeedBack.aspx";

    /**
     * app running config
     */
    public static class Config {
        /**
         * 应用是否处于开发者模式<br>
         * true : 表示应用处于开发模式<br>
         * false: 表示应用不处于开发模式
         */
        public final static boolean DEVELOPER_MODE = true;
    }

    // 微信开放平台应用的APPID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 微信支付的商户ID
    public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
    // 微信支付的API密钥
    public static final String API_KEY = "YOUR_WECHAT_PAY_API_KEY";
    /**
     * Unlike the relative paths, this value is already a complete absolute URL including its own
     * script path.
     */
    public static final String SHOPMOBILE = "http://shop.mall.example/z3/mobile/index.php";
    /**
     * The three photo request codes are distinct (1000, 1001, 1002), so a result handler can tell
     * a camera capture, a photo view and a crop apart by the returned code. A new code must not
     * reuse one of them.
     */
    public static final int TAKE_PHOTO = 1000;//拍照的意图码
    public static final int VIEW_PHOTO = 1001;//浏览照片的意图码
    public static final int CROP_PHOTO = 1002;//剪切照片的意图码

    // 组织或者发布方的id
    public static String organizationId = "00000000-0000-0000-0000-000000000000";
    public static String MD5KEY = "YOUR_MD5_KEY";
    /**
     * LOGIN, REGISTER and MESSAGEAUTH are not final, so any class can replace them at run time.
     */
    public static String LOGIN = "Login.ashx";
    public static String REGISTER = "Register.ashx";
    public static String MESSAGEAUTH = "sms/smsapi.ashx";
    public static final String DESCRIPTOR = "com.umeng.share";
    public static final String GETPROLIST = "Project/ProjectList.ashx";// 项目列表地址
    public static final String GETPRODETAIL = "Project/ProjectInfo.ashx";// 项目的详情
    public static final String LOGININ = "login.aspx";
    public static final String LOGINOUT = "loginout.aspx";
    public static final String PERSONALEDIT = "Personal/PersonalEdit.ashx"; // 个人资料编辑
    public static final String COLLECTION = "CollectAndFollow.ashx"; // 收藏与关注
    public static final String GETATTENTTION = "Project/CollectAndFollow.ashx"; // 项目收藏与关注
    /**
     * Each base URL ends with a slash, and the relative paths start without one. Plain
     * concatenation therefore puts exactly one slash between them; NEW_URL + LOGIN, for example,
     * gives the base followed directly by Login.ashx.
     */
    public static final String NEW_URL = "http://appapi2.charity.example/";
    public static final String NEW_URL_LEIYIJUAN = "http://www.mall.example/";
    public static final String NEW_URL_H5 = "http://appweb2.charity.example/";
    /**
     * The H5 page folder is written with varying case (H5page, h5page, H5Page), so changing a
     * constant's case changes the resulting URL text.
     */
    public static final String H5PAGER = "H5page/HelpIndex.aspx"; // 首页
    public static final String PRODETAILS = "H5page/Prodetails.aspx";
    /**
     * NEW_PRODETAILS holds the same path as PRODETAILS.
     */
    public static final String NEW_PRODETAILS = "H5page/Prodetails.aspx";
    public static final String SEARCH = "H5page/Seach.aspx";
    public static final String SEARCHRESULT = "H5page/SeachResult.aspx";
    public static final String HELP = "h5page/help.aspx";
    public static final String HELPADD1 = "H5Page/HelpAdd1.aspx";
    public static final String HELPDETAILS = "H5page/helpdetails.aspx";
    /**
     * GETHELPLIST and GETHELPLIST2 differ only in the case of the first folder, and CHANGERINFOR
     * and CHANGERINFOR2 differ the same way in their file name. GETORG and MYAPPLY hold the
     * identical path.
     */
    public static final String GETHELPLIST = "project/help.ashx";
    public static final String GETHELPLIST2 = "Project/help.ashx";
    public static final String GETORG = "Personal/MyApply.ashx";
    public static final String WXPAY = "wxpay/PayRequestV3.aspx";
    public static final String ALIPAY = "WapAlipay/default.aspx";
    public static final String SHARE = "ShareContent.ashx";
    public static final String SHAKE = "Personal/Shake.ashx";
    public static final String SHOP_STRING = "shop.ashx";
    public static final String MYAPPLY = "Personal/MyApply.ashx";
    /**
     * ACTLIST and ACTIVITYLIST differ only by the case of one letter in the file name, and only
     * ACTLIST is final.
     */
    public static final String ACTLIST = "ActivitySev/Activitylist.ashx";
    public static final String ACTDETAIL = "H5page/Activity/ActivityDetail.aspx";
    public static final String ACTSCROOLLPIC = "ActivitySev/ActivityScrollAd.ashx";
    public static final String COOPERATIONORG = "h5page/CooperationOrg.aspx";
    public static final String FIND_ADV = "api/Adv.ashx";
    public static final String GETCITY = "Project/CityList.ashx";
    public static final String NEW_HOT_AC = "api/Home.ashx";
    /**
     * NEW_HOT_AC and NEW_HOT_PRO share one handler path, so the path alone does not tell them
     * apart.
     */
    public static final String NEW_HOT_PRO = "api/Home.ashx";
    public static final String VOLSCROLLPIC2 = "vol/vollist.ashx";//志愿列表滚动活动
    public static final String VOLSCROLLPIC = "vol/VolApi.ashx";//志愿滚动活动
    public static final String VOLPRODETAIL = "h5page/VolProDetail.aspx";
    public static final String VOLDETAIL = "H5page/VolOrg.aspx";
    public static final String DONATESHARE = "H5Page/DonateShare.aspx";
    public static final String FUNDDETAILS = "H5page/Funddetails.aspx";
    /**
     * ERROR and HUIKUIZHUANQU already carry a query string, so any extra parameter must be joined
     * with & rather than ?.
     */
    public static final String ERROR = "H5page/errorpage.aspx?errorNum=S00001";
    public static final String DONATEMETHODS = "Project/DonateMethods.ashx";
    public static final String INTEGRAL_RULE = "h5page/member/Integral_Rule.aspx";
    public static final String INTEGRAL_HELP = "h5page/member/Integral_help.aspx";
    /**
     * GESCROLLPIC and NEW_SCROLLADV name the same file, differing only in letter case.
     */
    public static final String GESCROLLPIC = "scrolladv/scrolladv.ashx";//首页滚动广告
    public static final String NEW_SCROLLADV = "ScrollAdv/ScrollAdv.ashx";//首页滚动广告
    public static final String UPMP = "UPMP/purchase.aspx";//提交订单
    /**
     * ANILESSDONATE, POINTTURN and TOPLIST repeat the values of the non-final AIMLESSDONATION,
     * POINTSTURN and FIND_TOPLIST. These final copies stay fixed even if the others are
     * reassigned.
     */
    public static final String ANILESSDONATE = "H5page/Member/AimlessDonation.aspx";
    //积分转换
    public static final String POINTTURN = "H5page/Member/PointsTurn.aspx";
    //排行榜
    public static final String TOPLIST = "H5page/member/TopList.aspx";
    //团队
    public static final String TEAM = "h5page/settings/team.aspx";
    //爱心足迹
    public static final String LOVEMARK = "H5page/Member/LoveMark.aspx";
    //我的关注
    public static final String MYATTENTION = "H5page/Member/MyAttention.aspx";
    //我的福卡
    public static final String MYPOINTS = "H5page/Member/MyPoints.aspx";
    //消息通知
    public static final String SYSMESSAGE = "H5page/Member/SysMessage.aspx";
    //意见反馈
    public static final String FEEDBACK = "Personal/MyFeedBack.ashx";
    //我的成就
    public static final String MYRECORD = "H5page/Member/MyRecord.aspx";
    //会员特权
    public static String SYSPRIVILEGE = "H5page/Member/SysPrivilege.aspx";
    //追踪求助人
    public static String HELPCHARITY = "H5page/HelpCharity.aspx";
    //成功帮助弹框
    public static String HELPSUCCESS = "H5page/HelpSuccess.aspx";
    //求助结束弹窗
    public static String HELPEND = "H5page/HelpEnd.aspx";
    //求助帮助弹窗 ---> 关于用户信息的填写
    public static String HELPTIPS = "H5page/HelpTips.aspx";
    //求助首页
    public static final String HELPCHARITYINDEX = "H5page/HelpCharityIndex.aspx";
    //服务合同
    public static final String SERVICECONTRACT = "H5page/Member/ServiceContract.aspx";
    //足迹
    public static String FOOTPRINT = "H5page/Footprint.aspx";
    //新商城
    public static String LEYIJUAN_INDEX = "gyshop/wap/index.html";
    //商城会员中心
    public static String MEMBER = "gyshop/wap/tmpl/member/member1.html";
    //发起求助，爱心捐赠界面
    public static String NEW_DONATEGOODS = "gyshop/wap/tmpl/consume/donateGoods.html";

    /**
     * NEW_PROJECT shares the api/ folder with FIND_ADV and NEW_HOT_AC but, unlike them, can be
     * reassigned.
     */
    public static String NEW_PROJECT = "api/Project.ashx";
    //项目运行情况
    public static String PROJECT_STATISTICS = "H5page/Project_statistics.aspx";
    //活动
    public static String ACTIVITYLIST = "ActivitySev/ActivityList.ashx";
    public static final String ACTIVITYSEV = "ActivitySev/ActivityInfoGet.ashx";
    //版本更新地址
    public static String VERSION_ = "Version.ashx";
    //支付回调页面
    public static final String UPMPCALLBACK = "h5page/UpmpCallBack.aspx";
    /**
     * These last five fields are plain names rather than server paths, and none is final, so any
     * class may overwrite them while the app runs.
     */
    public static String PACKAGE_NAME = "com.ixdabex.charity.activity";
    public static String UPGRADE_URL = "upgradeUrl";
    public static String NOTIFICATION_NAME = "notificationName";
    public static String APK_NAME = "charity.apk";
    public static String DownloadUrl = "";

}
