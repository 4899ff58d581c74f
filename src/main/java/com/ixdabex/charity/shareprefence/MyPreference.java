package com.ixdabex.charity.shareprefence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * The Class MyPreference.
 *
 */
public class MyPreference {

	/** The save login. */
	private SharedPreferences	saveLoginPre;
	
	/** The save city. */
	private SharedPreferences	saveCity;

	/** The save locale. */
	private SharedPreferences	saveLocale;

	/** The detail preferences. */
	private SharedPreferences	detailPreferences;
	
	/** The save shop url. */
	private SharedPreferences	saveShopUrl;
	
	
	/**
	 * Gets the save shop url.
	 *
	 * @return the save shop url
	 */
	public SharedPreferences getSaveShopUrl() {
		return saveShopUrl;
	}

	/**
	 * Sets the save shop url.
	 *
	 * @param saveShopUrl the new save shop url
	 */
	public void setSaveShopUrl(SharedPreferences saveShopUrl) {
		this.saveShopUrl = saveShopUrl;
	}

	/**
	 * Gets the save login pre.
	 *
	 * @return the save login pre
	 */
	public SharedPreferences getSaveLoginPre() {
		return saveLoginPre;
	}

	/**
	 * Sets the save login pre.
	 *
	 * @param saveLoginPre the new save login pre
	 */
	public void setSaveLoginPre(SharedPreferences saveLoginPre) {
		this.saveLoginPre = saveLoginPre;
	}

	/**
	 * Gets the save city.
	 *
	 * @return the save city
	 */
	public SharedPreferences getSaveCity() {
		return saveCity;
	}

	/**
	 * Sets the save city.
	 *
	 * @param saveCity the new save city
	 */
	public void setSaveCity(SharedPreferences saveCity) {
		this.saveCity = saveCity;
	}

	/**
	 * Gets the save locale.
	 *
	 * @return the save locale
	 */
	public SharedPreferences getSaveLocale() {
		return saveLocale;
	}

	/**
	 * Sets the save locale.
	 *
	 * @param saveLocale the new save locale
	 */
	public void setSaveLocale(SharedPreferences saveLocale) {
		this.saveLocale = saveLocale;
	}

	/**
	 * Gets the detail preferences.
	 *
	 * @return the detail preferences
	 */
	public SharedPreferences getDetailPreferences() {
		return detailPreferences;
	}

	/**
	 * Sets the detail preferences.
	 *
	 * @param detailPreferences the new detail preferences
	 */
	public void setDetailPreferences(SharedPreferences detailPreferences) {
		this.detailPreferences = detailPreferences;
	}
	
	/**
	 * Instantiates a new my preference.
	 *
	 * @param context the context
	 */
	public MyPreference(Context context) {
		
		// Each file name is the key other readers use to open the same store, so renaming one here
		// orphans the data already saved under the old name. MODE_PRIVATE limits every file to
		// this app.
		saveLoginPre		= context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		saveCity			= context.getSharedPreferences("saveCity", Context.MODE_PRIVATE);
		saveLocale			= context.getSharedPreferences("saveLocale", Context.MODE_PRIVATE);
		detailPreferences	= context.getSharedPreferences("DetailActivity", Context.MODE_PRIVATE);
		saveShopUrl = context.getSharedPreferences("shop_url", Context.MODE_PRIVATE);
		
	}
	
	/**
	 * The returned Editor has not been written yet, so the caller must call commit() or apply() on
	 * it or nothing is stored. That is why the CommitPrefEdits lint warning is suppressed.
	 */
	@SuppressLint("CommitPrefEdits")
	public Editor SaveLogin(
			boolean isLogin,String loveNo,String provinceCode,String cityName,String userIntegration,String userZipcode,
			String cityCode,String gongyicoin,String userEmail,String provinceName,String userLoveDeclartion,String userTrueName,
			String isvolunteer,String userAddress,String personalSex,String userphone,String districtName,String username,
			String userName,String districtCode,String userTimeCount,String userLogo,String userId,String userArea,String userPic,
			String nickName,String userLevel,String levelProgress,String userOrder,String weixin,String userqq,String bindqq,
			String bindwx,String bindsj, String levelAlias, String levelIcon, String shop_key, String bindyx, String birthday 
			){
		
		Editor edit =saveLoginPre.edit();
		
		// clear() is applied before the puts at commit time, whatever the call order. Every key
		// from an earlier login that is not written again below is removed.
		edit.clear();
		
		// isLogin is the only boolean in this file; every other value is stored as a String,
		// including numeric-looking ones such as gongyicoin and userLevel.
		edit.putBoolean("isLogin", isLogin);
		edit.putString("loveNo", loveNo);
		edit.putString("provinceCode", provinceCode);
		edit.putString("cityName", cityName);
		edit.putString("userIntegration", userIntegration);
		edit.putString("userZipcode", userZipcode);
		edit.putString("cityCode", cityCode);
		edit.putString("gongyicoin", gongyicoin);
		edit.putString("userEmail", userEmail);
		edit.putString("provinceName", provinceName);
		edit.putString("userLoveDeclartion", userLoveDeclartion);
		edit.putString("userTrueName", userTrueName);
		edit.putString("isvolunteer", isvolunteer);
		edit.putString("userAddress", userAddress);
		edit.putString("personalSex", personalSex);
		edit.putString("userphone", userphone);
		edit.putString("districtName", districtName);
		// "username" and "userName" are separate keys because preference keys are case-sensitive,
		// and both are written here.
		edit.putString("username", username);
		edit.putString("userName", userName);
		edit.putString("districtCode", districtCode);
		edit.putString("userTimeCount", userTimeCount);
		edit.putString("userLogo", userLogo);
		edit.putString("userId", userId);
		edit.putString("userArea", userArea);
		edit.putString("userPic", userPic);
		// The key is lowercase "nickname" even though the parameter is nickName, so readers must
		// ask for "nickname".
		edit.putString("nickname", nickName);
		edit.putString("userLevel", userLevel);
		edit.putString("levelProgress", levelProgress);
		edit.putString("userOrder", userOrder);
		edit.putString("weixin", weixin);
		edit.putString("userqq", userqq);
		edit.putString("bindqq", bindqq);
		edit.putString("bindwx", bindwx);
		edit.putString("bindsj", bindsj);
		edit.putString("levelAlias", levelAlias);
		edit.putString("levelIcon", levelIcon);
		// shop_key is kept in the login file, not in saveShopUrl, so the clear() above also drops
		// it on the next login save.
		edit.putString("shop_key", shop_key);
		edit.putString("bindyx", bindyx);
		edit.putString("birthday", birthday);
		
		return edit;
	}




    /**
     * *存储用户信息*.
     *
     * @param isLogin            whether login
     * @param userId             userId
     * @param userLogo           userLogo
     * @param userPic            userPic
     * @param username           username
     * @param userTrueName       userTrueName
     * @param loveNo             love number
     * @param personalSex        gender
     * @param userArea           userArea
     * @param provinceName       provinceName
     * @param cityName           cityName
     * @param districtName       districtName
     * @param provinceCode       provinceCode
     * @param cityCode           cityCode
     * @param districtCode       districtCode
     * @param userLoveDeclartion userLoveDeclartion
     * @param userEmail          userEmail
     * @param userAddress        userAddress
     * @param userZipcode        userZipcode
     * @param userIntegration    userIntegration
     * @param isvolunteer        isvolunteer
     * @param userphone          userphone
     * @param gongyicoin         gongyicoin
     * @param userTimeCount      userTimeCount
     * @param weixin             weixin
     * @param birthday           birthday
     * @param education          education
     * @param eduName            eduName
     * @param height             height
     * @param loveFood           loveFood
     * @param loveMusic          loveMusic
     * @param loveSports         loveSports
     * @param loveMovie          loveMovie
     * @param schoolPro          schoolPro
     * @param schoolCity         schoolCity
     * @param schoolProName      schoolProName
     * @param schoolCityName     schoolCityName
     * @param company            company
     * @param position           position
     * @param salary             salary
     * @param salaryName         salaryName
     * @param workPlace          workPlace
     * @param publicCate         publicCate
     * @param publicCateName     publicCateName
     * @param joinActive         joinActive
     * @param joinActiveName     joinActiveName
     * @param industryField      industryField
     * @param industryFieldName  industryFieldName
     * @param isDonate           isDonate
     * @param donateAmount       donateAmount
     * @param donateAmountName   donateamountName
     * @param donateWay          donateWay
     * @param donateWayName      donateWayName
     * @param isVolunteer        isVolunteer
     * @param skills             skills
     * @param skillsName         skillsName
     * @return Editor
     */
    public Editor SaveLogin2(boolean isLogin, String userId, String userLogo, String userPic, String username, String userTrueName, String loveNo, String personalSex,
                            String userArea, String provinceName, String cityName, String districtName, String provinceCode, String cityCode,
                            String districtCode, String userLoveDeclartion, String userEmail, String userAddress, String userZipcode, String userIntegration,
                            String isvolunteer, String userphone, String gongyicoin, String userTimeCount, String weixin,
                            /* 以下为扩展字段 */
                            String userqq, String birthday, String education, String eduName, String height, String loveFood,
                            String loveMusic, String loveSports, String loveMovie, String schoolPro, String schoolCity,
                            String schoolProName, String schoolCityName, String company, String position, String salary,
                            String salaryName, String workPlace, String publicCate, String publicCateName, String joinActive,
                            String joinActiveName, String industryField, String industryFieldName, String isDonate, String donateAmount,
                            String donateAmountName, String donateWay, String donateWayName, String isVolunteer, String skills, String skillsName) {


        // The same "loginInfo" file that SaveLogin writes. A committed result of this method
        // replaces whatever SaveLogin stored.
        Editor edit = saveLoginPre.edit();

        // After commit, the file holds only isLogin, userId, userLogo, userPic and username; every
        // other key is gone.
        edit.clear();
        edit.putBoolean("isLogin", isLogin);
        edit.putString("userId", userId);
        edit.putString("userLogo", userLogo);
        edit.putString("userPic", userPic);
        edit.putString("username", username);

        return edit;
    }
}
