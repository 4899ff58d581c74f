/*
 * Holds one user's profile as many independent text fields: identity, contact details, region
 * codes and names, interests, balances and account-binding flags. Each field is a String that
 * stays null until its setter runs, and each getter returns exactly what was stored. No method
 * validates, converts or derives a value, and no setter updates a related field. Several names
 * differ only in case (userName and username, userPhone and userphone, isVolunteer and
 * isvolunteer). These are distinct fields with distinct JavaBeans properties, so a caller must
 * read the same one it wrote.
 */
package com.ixdabex.charity.bean;

/**
 * The class relies on the implicit no-argument constructor and declares no equals, hashCode or
 * toString. Instances are mutable and have no synchronization.
 */
public class UserInfoBean {
    private String userId;			//用户ID
    private String loveNo;  		//爱心里程号
    private String userArea;		//地区
    private String userqq;			//qq
    private String nickName;		//昵称
    private String userName;		//用户姓名
    private String userPic;			//用户头像
    /**
     * userLogo is a field separate from userPic, and setting one leaves the other unchanged.
     */
    private String userLogo;
    /**
     * Each region is held as a separate code field and name field. Setting provinceCode does not
     * look up or update provinceName, so the caller must keep each code and name pair consistent.
     * The same applies to the city and district pairs.
     */
    private String provinceCode;	//省份编码
    private String provinceName;	//省份名称
    private String cityCode;		//市编码
    private String cityName;		//市名称
    private String districtCode;	//区域编号
    private String districtName;	//区域名称
    private String userLoveDeclartion;//个人爱心宣言
    private String userEmail;		//用户邮箱
    private String userPhone;		//用户手机号
    private String userAddress;		//用户地址
    private String userZipcode;		//邮政编码
    /**
     * These balance-like values are Strings, so "120" and "120.5" are both stored verbatim. Adding
     * to or subtracting from a balance requires parsing outside this class.
     */
    private String userTimeCount;	//时间币
    private String userIntegration;	//积分
    private String personalSex;		//用户性别
    /**
     * This field is a different field from userName above, even though the names differ only in
     * the case of one letter. The same holds for userphone and userPhone.
     */
    private String username;		//用户名
    private String userphone;		//用户手机号
    private String userTrueName;	//真实姓名
    private String gongyicoin;		//公益币

    private String salaryName;				//收入水平名称
    private String salary;					//收入水平编号
    private String industryField;			//行业领域编号
    private String industryFieldName;		//行业领域名称
    private String isVolunteer;				//是否想参与志愿活动
    /**
     * This lower-case twin of isVolunteer has its own getter and setter, getIsvolunteer and
     * setIsvolunteer. A value written to one is not visible through the other.
     */
    private String isvolunteer;

    private String weixin;					//微信
    private String company;					//工作单位
    private String position;				//职位
    private String eduName;					//学历
    /**
     * This field is separate from eduName. Setting one through its setter leaves the other null
     * unless it is set too.
     */
    private String education;
    private String birthday;				//生日
    private String height;					//身高
    private String schoolPro;				//学校专业
    private String schoolProName;			//学校专业名称
    private String school;					//毕业学校
    private String donateWayName;			//捐赠方式名称
    private String donateWay;				//捐赠方式编号
    private String donateAmountName;		//捐赠金额名称
    private String donateAmount;			//捐赠金额编号
    private String isDonate;				//曾否捐赠
    private String loveSports;				//喜爱运动
    private String joinActiveName;			//参加过的活动类型名称
    private String joinActive;				//参加过的活动类型编号
    private String loveMusic;				//喜欢的音乐类型
    private String publicCate;				//曾参与公益项目类型
    /**
     * publicCateName has no comment of its own, but it follows the same pattern as the other code
     * and name pairs. It is stored independently of publicCate.
     */
    private String publicCateName;
    private String loveMovie;				//喜欢的电影类型
    private String loveFood;				//喜欢的食物类别
    private String skills;					//特长
    /**
     * skillsName and skills are independent fields, and neither setter fills in the other.
     */
    private String skillsName;
    private String workPlace;				//工作地点
    private String schoolCityName;			//在校所在地名称
    private String schoolCity;				//在校所在地编号
    private String userLevel;				//用户级别
    private String levelProgress;			//用户积分进度
    private String levelAlias;				//用户积分等级
    private String levelIcon;				//用户级别图标

    /**
     * The binding flags are Strings, not booleans. An unset flag reads back as null, and the class
     * gives no meaning to any particular text value.
     */
    private String bindqq;					//是否绑定qq
    private String bindwx;					//微信
    private String bindwb;					//微博
    private String bindsj;					//手机
    /**
     * bindyx follows the same String-flag pattern as the other bind fields, with no default value.
     */
    private String bindyx;

    /**
     * The name suggests a sort position, but it is stored as text, so callers sorting on it would
     * compare strings. For example, "10" sorts before "9" unless the caller parses the values
     * first.
     */
    private String userOrder;
    /**
     * The underscore is part of the accessor names too (getShop_key and setShop_key). Under
     * JavaBeans naming this makes the property "shop_key".
     */
    private String shop_key;


    /**
     * The accessors begin here and do not follow the order of the field declarations. Each still
     * touches only its own field.
     */
    public String getShop_key() {
        return shop_key;
    }

    public void setShop_key(String shop_key) {
        this.shop_key = shop_key;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getLevelAlias() {
        return levelAlias;
    }

    public void setLevelAlias(String levelAlias) {
        this.levelAlias = levelAlias;
    }

    public String getBindqq() {
        return bindqq;
    }

    public void setBindqq(String bindqq) {
        this.bindqq = bindqq;
    }

    public String getBindsj() {
        return bindsj;
    }

    public void setBindsj(String bindsj) {
        this.bindsj = bindsj;
    }

    public String getBindwb() {
        return bindwb;
    }

    public void setBindwb(String bindwb) {
        this.bindwb = bindwb;
    }

    public String getBindwx() {
        return bindwx;
    }

    public void setBindwx(String bindwx) {
        this.bindwx = bindwx;
    }

    public String getBindyx() {
        return bindyx;
    }

    public void setBindyx(String bindyx) {
        this.bindyx = bindyx;
    }

    public String getLoveNo() {
        return loveNo;
    }

    public void setLoveNo(String loveNo) {
        this.loveNo = loveNo;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * This returns the stored text unchanged. There is no numeric default, so an unset value reads
     * back as null, not "0".
     */
    public String getUserIntegration() {
        return userIntegration;
    }

    public void setUserIntegration(String userIntegration) {
        this.userIntegration = userIntegration;
    }

    public String getUserZipcode() {
        return userZipcode;
    }

    public void setUserZipcode(String userZipcode) {
        this.userZipcode = userZipcode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getGongyicoin() {
        return gongyicoin;
    }

    public void setGongyicoin(String gongyicoin) {
        this.gongyicoin = gongyicoin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getUserLoveDeclartion() {
        return userLoveDeclartion;
    }

    public void setUserLoveDeclartion(String userLoveDeclartion) {
        this.userLoveDeclartion = userLoveDeclartion;
    }

    public String getUserTrueName() {
        return userTrueName;
    }

    public void setUserTrueName(String userTrueName) {
        this.userTrueName = userTrueName;
    }

    /**
     * This reads the lower-case isvolunteer field. getIsVolunteer further down reads isVolunteer,
     * and the two can disagree.
     */
    public String getIsvolunteer() {
        return isvolunteer;
    }

    public void setIsvolunteer(String isvolunteer) {
        this.isvolunteer = isvolunteer;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getPersonalSex() {
        return personalSex;
    }

    public void setPersonalSex(String personalSex) {
        this.personalSex = personalSex;
    }

    /**
     * This reads userphone. getUserPhone reads the separate userPhone field.
     */
    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * This getter belongs to the lower-case username field. getUserName, defined later, reads
     * userName, and JavaBeans tools see them as the separate properties "username" and "userName".
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getUserTimeCount() {
        return userTimeCount;
    }

    public void setUserTimeCount(String userTimeCount) {
        this.userTimeCount = userTimeCount;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserArea() {
        return userArea;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIsDonate() {
        return isDonate;
    }

    public void setIsDonate(String isDonate) {
        this.isDonate = isDonate;
    }

    public String getPublicCateName() {
        return publicCateName;
    }

    public void setPublicCateName(String publicCateName) {
        this.publicCateName = publicCateName;
    }

    public String getLoveMovie() {
        return loveMovie;
    }

    public void setLoveMovie(String loveMovie) {
        this.loveMovie = loveMovie;
    }

    public String getJoinActive() {
        return joinActive;
    }

    public void setJoinActive(String joinActive) {
        this.joinActive = joinActive;
    }

    public String getDonateWayName() {
        return donateWayName;
    }

    public void setDonateWayName(String donateWayName) {
        this.donateWayName = donateWayName;
    }


    public String getSchoolProName() {
        return schoolProName;
    }

    public void setSchoolProName(String schoolProName) {
        this.schoolProName = schoolProName;
    }

    /**
     * This returns education, not eduName. Each has its own setter, and neither falls back to the
     * other when it is null.
     */
    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSalaryName() {
        return salaryName;
    }

    public void setSalaryName(String salaryName) {
        this.salaryName = salaryName;
    }

    public String getLoveMusic() {
        return loveMusic;
    }

    public void setLoveMusic(String loveMusic) {
        this.loveMusic = loveMusic;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }
    public String getDonateWay() {
        return donateWay;
    }

    public void setDonateWay(String donateWay) {
        this.donateWay = donateWay;
    }

    public String getDonateAmount() {
        return donateAmount;
    }

    public void setDonateAmount(String donateAmount) {
        this.donateAmount = donateAmount;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getJoinActiveName() {
        return joinActiveName;
    }

    public void setJoinActiveName(String joinActiveName) {
        this.joinActiveName = joinActiveName;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getIndustryField() {
        return industryField;
    }

    public void setIndustryField(String industryField) {
        this.industryField = industryField;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserqq() {
        return userqq;
    }

    public void setUserqq(String userqq) {
        this.userqq = userqq;
    }

    /**
     * This is the mixed-case counterpart of getUsername. The two return the same value only if the
     * caller set both fields alike.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSchoolCity() {
        return schoolCity;
    }

    public void setSchoolCity(String schoolCity) {
        this.schoolCity = schoolCity;
    }

    /**
     * This reads userPhone, not userphone. Contact lookups must use the same accessor that stored
     * the number.
     */
    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSchoolCityName() {
        return schoolCityName;
    }

    public void setSchoolCityName(String schoolCityName) {
        this.schoolCityName = schoolCityName;
    }

    public String getDonateAmountName() {
        return donateAmountName;
    }

    public void setDonateAmountName(String donateAmountName) {
        this.donateAmountName = donateAmountName;
    }

    /**
     * This reads isVolunteer. setIsvolunteer does not affect what this getter returns.
     */
    public String getIsVolunteer() {
        return isVolunteer;
    }

    public void setIsVolunteer(String isVolunteer) {
        this.isVolunteer = isVolunteer;
    }

    public String getIndustryFieldName() {
        return industryFieldName;
    }

    public void setIndustryFieldName(String industryFieldName) {
        this.industryFieldName = industryFieldName;
    }

    public String getLoveFood() {
        return loveFood;
    }

    public void setLoveFood(String loveFood) {
        this.loveFood = loveFood;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolPro() {
        return schoolPro;
    }

    public void setSchoolPro(String schoolPro) {
        this.schoolPro = schoolPro;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLoveSports() {
        return loveSports;
    }

    public void setLoveSports(String loveSports) {
        this.loveSports = loveSports;
    }

    /**
     * This reads eduName. education is kept separately through getEducation and setEducation.
     */
    public String getEduName() {
        return eduName;
    }

    public void setEduName(String eduName) {
        this.eduName = eduName;
    }

    public String getPublicCate() {
        return publicCate;
    }

    public void setPublicCate(String publicCate) {
        this.publicCate = publicCate;
    }

    public String getSkillsName() {
        return skillsName;
    }

    public void setSkillsName(String skillsName) {
        this.skillsName = skillsName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * levelProgress is stored as text and is not recomputed from userIntegration or userLevel, so
     * the caller must keep these three consistent.
     */
    public String getLevelProgress() {
        return levelProgress;
    }

    public void setLevelProgress(String levelProgress) {
        this.levelProgress = levelProgress;
    }
    public String getUserOrder() {
        return userOrder;
    }

    /**
     * This setter, like the others, overwrites the field with the argument as given, including
     * null.
     */
    public void setUserOrder(String userOrder) {
        this.userOrder = userOrder;
    }
}
