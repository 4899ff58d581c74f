/*
 * Turns JSON response text from the charity service into beans, lists of beans, name/id maps or
 * plain string lists for the app's screens. Each public method is static and follows much the same
 * path. It maps a null input to an empty string and parses the outer object. It then reaches the
 * data member, either by parsing its text again or by taking it as an object or array. Next it
 * walks one named array or reads one object, and copies each field with optString into a fresh
 * bean. JSONException is caught and printed, so callers get whatever was built before the failure,
 * usually an empty list or an unfilled bean; getBasicInfoBean can instead return null. The only
 * state shared between calls is areaMap, which getAreaList fills as a side effect.
 */
package com.ixdabex.charity.util;

import android.util.Log;

import com.ixdabex.charity.charit.bean.ActivityDetailInforBean;
import com.ixdabex.charity.charit.bean.ActivityGoodsDetailInfor;
import com.ixdabex.charity.charit.bean.ActivityGoodsListBean;
import com.ixdabex.charity.charit.bean.ActivityInfoGetList;
import com.ixdabex.charity.charit.bean.ActivityListBean;
import com.ixdabex.charity.charit.bean.AreaBean;
import com.ixdabex.charity.charit.bean.BasicInfoBean;
import com.ixdabex.charity.charit.bean.BusinessDetailsBean;
import com.ixdabex.charity.charit.bean.CharityPhotoBean;
import com.ixdabex.charity.charit.bean.CharityPhotoVo;
import com.ixdabex.charity.charit.bean.ConsumeBusinessBean;
import com.ixdabex.charity.charit.bean.ConsumeGoodsBean;
import com.ixdabex.charity.charit.bean.ConsumeGoodsDetailsBean;
import com.ixdabex.charity.charit.bean.EnterpriseGoodsBean;
import com.ixdabex.charity.charit.bean.FundListBean;
import com.ixdabex.charity.charit.bean.LoveBusineseBean;
import com.ixdabex.charity.charit.bean.LovePersonBean;
import com.ixdabex.charity.charit.bean.LovePersonDetailBean;
import com.ixdabex.charity.charit.bean.MainPicVo;
import com.ixdabex.charity.charit.bean.MakePhotoBean;
import com.ixdabex.charity.charit.bean.MyApplyBean;
import com.ixdabex.charity.charit.bean.MyApplyRecordBean;
import com.ixdabex.charity.charit.bean.MyConcernBean;
import com.ixdabex.charity.charit.bean.MyFeedbackBean;
import com.ixdabex.charity.charit.bean.MyRecordBean;
import com.ixdabex.charity.charit.bean.NearByShopBean;
import com.ixdabex.charity.charit.bean.ProjectDonateDetailsVo;
import com.ixdabex.charity.charit.bean.ProjectDonateVo;
import com.ixdabex.charity.charit.bean.PublicServiceBean;
import com.ixdabex.charity.charit.bean.PublicServiceDetailsBean;
import com.ixdabex.charity.charit.bean.SearchResultVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers and one static map, so it is used without an instance. Each parser
 * builds a new result object on every call, and nothing in that result is kept by this class.
 */
public class JsonUtils {
	/**
	 * Filled only by getAreaList, mapping each areaCode to its areaName. Entries from earlier
	 * calls stay, because nothing here clears it, and a code seen again keeps the last name read.
	 * It is a public plain HashMap shared by every caller, with no locking in this class.
	 */
	public static Map<String,String> areaMap = new HashMap<String, String>();
	/**
	 * Reads the banner entries under data.datalist into MainPicVo objects, one per array element
	 * and in array order. Unparseable text, a missing datalist or an empty one all give an empty
	 * list rather than null.
	 */
	public static List<MainPicVo> getImgList(String result) {
		// Mapping null to an empty string lets one catch handle both cases. The JSONObject
		// constructor throws JSONException on empty text, and the method then falls through to
		// return the empty list.
		if (result == null) {
			result = "";
		}
		List<MainPicVo> list = new ArrayList<MainPicVo>();

		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			// optString turns the data member into text, and that text is parsed again as an
			// object. So data may arrive either as a nested object or as a string holding object
			// text. When data is absent, optString gives an empty string and this line throws,
			// leaving the list empty.
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("datalist");
			// optJSONArray returns null both for a missing key and for a value that is not an
			// array, so this one check covers both before the loop.
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				MainPicVo vo;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new MainPicVo();

					vo.setAdvertdetailid(jsonC.optString("advertdetailid"));
					vo.setDetailtitle(jsonC.optString("detailtitle"));
					vo.setLinkurl(jsonC.optString("linkurl"));
					// The server key imgurl is stored through setImageUrl; the other six fields
					// use a key spelled the same as their setter.
					vo.setImageUrl(jsonC.optString("imgurl"));
					vo.setOrderindex(jsonC.optString("orderindex"));
					vo.setInfotype(jsonC.optString("infotype"));
					vo.setInfoid(jsonC.optString("infoid"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Flattens data.projectCategoryList into maps with two fixed keys, so list adapters can read
	 * every category list the same way. For example {"categorySubName":"Aid","categorySubID":"7"}
	 * becomes a map with name=Aid and id=7.
	 */
	public static List<Map<String, String>> getXmClassify(String result) {
		if (result == null) {
			result = "";
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("projectCategoryList");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				Map<String, String> map;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					map = new HashMap<String, String>();
					// optString yields an empty string for an absent key, so each map always holds
					// both name and id even when the server omits one.
					map.put("name", jsonC.optString("categorySubName"));
					map.put("id", jsonC.optString("categorySubID"));
					list.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds one ProjectDonateVo per element of data.projectList, in array order. Amounts and
	 * counts are copied as text without numeric conversion, so any formatting or arithmetic is
	 * left to the caller.
	 */
	public static List<ProjectDonateVo> getProjectDonate(String result) {
		if (result == null) {
			result = "";
		}
		List<ProjectDonateVo> list = new ArrayList<ProjectDonateVo>();

		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("projectList");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				ProjectDonateVo vo;
				String desc;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new ProjectDonateVo();
					// Only the description is rewritten before storing; every other field is
					// copied exactly as the server sent it.
					desc = jsonC.optString("projectDesc");
					// replaceAll takes a regex, but "&nbsp;" has no metacharacters, so it matches
					// literally. Each entity becomes two spaces, so "a&nbsp;b" becomes "a  b".
					desc = desc.replaceAll("&nbsp;", "  ");
					vo.setProjectDesc(desc);
					vo.setProjectDonateAmount(jsonC
							.optString("projectDonateAmount"));
					vo.setProjectDonateNumber(jsonC
							.optString("projectDonateNumber"));
					vo.setProjectID(jsonC.optString("projectID"));
					vo.setProjectName(jsonC.optString("projectName"));
					vo.setProjectNeededAmount(jsonC
							.optString("projectNeededAmount"));
					vo.setProjecttype(jsonC.optString("projectType"));
					vo.setProjectPhoto(jsonC.optString("projectPhoto"));
					vo.setIscollected(jsonC.optString("iscollected"));
					vo.setIsfollowed(jsonC.optString("isfollowed"));
					vo.setProjectstatus(jsonC.optString("projectstatus"));
					vo.setShareurl(jsonC.optString("shareurl"));

					vo.setHelpNumber(jsonC.optString("helpNumber"));
					vo.setFundDonateNumber(jsonC.optString("fundDonateNumber"));
					vo.setProjecttype(jsonC.optString("projecttype"));
					vo.setProjectType(jsonC.optString("projectType"));
					vo.setCharityID(jsonC.optString("charityID"));
					vo.setCharityName(jsonC.optString("charityName"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return list;
	}

	/**
	 * Reads a single project straight from the data object rather than from an array. The bean is
	 * created before parsing, so bad or null text yields an empty bean and never null; callers
	 * cannot tell a failed parse from a record with all fields blank.
	 */
	public static ProjectDonateDetailsVo getProjectDonateDetails(String result) {
		// Prints the raw response to standard output before the null check, so a null input prints
		// with the text null appended to the label.
		System.out.println("getProjectDonateDetails_项目详情中的数据=="+result);
		if (result == null) {
			result = "";
		}
		ProjectDonateDetailsVo vo = new ProjectDonateDetailsVo();

		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			vo.setCharityID(jsonA.optString("charityID"));
			vo.setCharityName(jsonA.optString("charityName"));
			vo.setEndTime(jsonA.optString("endTime"));
			vo.setCharityTel(jsonA.optString("charityTel"));
			vo.setCharityEmail(jsonA.optString("charityEmail"));
			vo.setCharityWeb(jsonA.optString("charityWeb"));
			vo.setStartTime(jsonA.optString("startTime"));
			vo.setProjectAttentionNumber(jsonA.optString("projectAttentionNumber"));
			vo.setHelpNumber(jsonA.optString("helpNumber"));
			vo.setProjectCollectionNumber(jsonA.optString("projectCollectionNumber"));
			vo.setProjectBackground(jsonA.optString("projectBackground"));
			vo.setProjectTarget(jsonA.optString("projectTarget"));
			vo.setIsfeedback(jsonA.optString("isfeedback"));
			String jiner=jsonA.optString("projectDonateAmount");
			vo.setProjectDonateAmount(jiner);
			vo.setProjectDonateNumber(jsonA.optString("projectDonateNumber"));
			vo.setProjectID(jsonA.optString("projectID"));
			vo.setProjectName(jsonA.optString("projectName"));
			vo.setProjectNeededAmount(jsonA.optString("projectNeededAmount"));
			vo.setProjectPhoto(jsonA.optString("projectPhoto"));
			vo.setIsCollected(jsonA.optString("iscollected"));
			vo.setIsfollowed(jsonA.optString("isfollowed"));
			vo.setProjectinfourl(jsonA.optString("projectinfourl"));
			vo.setShareurl(jsonA.optString("shareurl"));
			vo.setSharecontent(jsonA.optString("sharecontent"));
			vo.setProjectstatus(jsonA.optString("projectstatus"));

			vo.setProjectType(jsonA.optString("projectType"));
			// The projectRemarks key is stored through setProjectReturns, so the bean's returns
			// field carries the remarks text.
			String content=jsonA.optString("projectRemarks");
			vo.setProjectReturns(content);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return vo;
	}

	/**
	 * Here data itself is the array, so optJSONArray is taken on the outer object with no second
	 * parse. Each post becomes a CharityPhotoBean whose images, taken from its imgList, are
	 * appended in order to the list the bean exposes through getList.
	 */
	public static List<CharityPhotoBean> getCharityPhotoList(String result) {
		if (result == null) {
			result = "";
		}
		List<CharityPhotoBean> list = new ArrayList<CharityPhotoBean>();

		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);

			JSONArray jsonB = jsonO.optJSONArray("data");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				JSONArray jsonD;
				JSONObject jsonE;
				CharityPhotoBean vo;
				CharityPhotoVo vo1;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new CharityPhotoBean();
					vo.setAddDateTime(jsonC.optString("addDateTime"));

					vo.setDescripition(jsonC.optString("description"));
					vo.setHandPhotoId(jsonC.optString("handPhotoId"));
					vo.setLikeCount(jsonC.optString("likeCount"));
					vo.setUserName(jsonC.optString("userName"));
					vo.setSharecount(jsonC.optString("sharecount"));
					vo.setUserLogo(jsonC.optString("userLogo"));
					vo.setCategoryname(jsonC.optString("categoryname"));
					vo.setCandel(jsonC.optString("candel"));
					jsonD = jsonC.optJSONArray("imgList");
					// A post with a missing or empty imgList is still added, and its image list
					// gets no entries from this loop.
					if (jsonD != null && jsonD.length() > 0) {
						for (int j = 0; j < jsonD.length(); j++) {
							jsonE = jsonD.optJSONObject(j);
							vo1 = new CharityPhotoVo();
							vo1.setImageUrl(jsonE.optString("imageUrl"));
							vo.getList().add(vo1);

						}
					}
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Produces the same name/id map shape as getXmClassify, but from data.categorylist and the
	 * capitalised keys CategoryName and CategoryId. Key case must match the server exactly,
	 * because org.json lookups are case-sensitive.
	 */
	public static List<Map<String, String>> getSJLBClassify(String result) {
		if (result == null) {
			result = "";
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("categorylist");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				Map<String, String> map;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					map = new HashMap<String, String>();
					map.put("name", jsonC.optString("CategoryName"));
					map.put("id", jsonC.optString("CategoryId"));
					list.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The elements of data.distancelist already use name and id keys, so each map copies them
	 * unchanged, keeping server order. An empty array gives an empty list.
	 */
	public static List<Map<String, String>> getSPLBDistance(String result) {
		if (result == null) {
			result = "";
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("distancelist");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				Map<String, String> map;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					map = new HashMap<String, String>();
					map.put("name", jsonC.optString("name"));
					map.put("id", jsonC.optString("id"));
					list.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Turns data.enterpriselist into ConsumeBusinessBean objects. For each merchant the
	 * donationway array is split into two parallel lists, so index k of the way list and index k
	 * of the brief list come from the same element.
	 */
	public static List<ConsumeBusinessBean> getConsumeList(String result) {
		if (result == null) {
			result = "";
		}
		List<ConsumeBusinessBean> list = new ArrayList<ConsumeBusinessBean>();

		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("enterpriselist");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				ConsumeBusinessBean vo;
				JSONArray jsonD;
				JSONObject jsonE;
				List<String> ways;
				List<String> briefs;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new ConsumeBusinessBean();
					vo.setCategoryID(jsonC.optString("categoryID"));
					vo.setEnterpriseActivity(jsonC
							.optString("enterpriseActivity"));
					vo.setEnterpriseAddress(jsonC.optString("enterpriseAddress"));
					vo.setEnterpriseDesc(jsonC.optString("enterpriseDesc"));
					vo.setEnterpriseID(jsonC.optString("enterpriseID"));
					vo.setEnterpriseLogo(jsonC.optString("enterpriseLogo"));
					vo.setEnterpriseName(jsonC.optString("enterpriseName"));
					vo.setEnterprisePhone(jsonC.optString("enterprisePhone"));
					vo.setEnterpriseContract(jsonC.optString("enterpriseContract"));
					jsonD = jsonC.optJSONArray("donationway");
					// New lists are made for every merchant, so each bean owns its own ways and
					// briefs. For example [{"way":"A","brief":"x"},{"way":"B","brief":"y"}] gives
					// ways [A, B] and briefs [x, y].
					ways = new ArrayList<String>();
					briefs = new ArrayList<String>();
					for (int j = 0; j < jsonD.length(); j++) {
						jsonE = jsonD.optJSONObject(j);
						ways.add(jsonE.optString("way"));
						briefs.add(jsonE.optString("brief"));
					}
					vo.setWayList(ways);
					vo.setBriefList(briefs);
					vo.setEnterpriseDonations(jsonC
							.optString("enterpriseDonations"));
					vo.setIscollected(jsonC.optString("iscollected"));
					vo.setShareurl(jsonC.optString("shareurl"));


					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return list;
	}

	/**
	 * Follows getConsumeList field for field, without enterpriseContract, and also splits
	 * enterpriseLonLat into two coordinate strings.
	 */
	public static List<NearByShopBean> getNearByList(String result) {//消费商家
		if (result == null) {
			result = "";
		}
		List<NearByShopBean> list = new ArrayList<NearByShopBean>();

		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("enterpriselist");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				NearByShopBean vo;
				JSONArray jsonE;
				List<String> ways ;
				List<String> briefs;
				JSONObject jsonF;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new NearByShopBean();
					vo.setCategoryID(jsonC.optString("categoryID"));
					vo.setEnterpriseActivity(jsonC
							.optString("enterpriseActivity"));
					vo.setEnterpriseAddress(jsonC.optString("enterpriseAddress"));
					vo.setEnterpriseDesc(jsonC.optString("enterpriseDesc"));
					vo.setEnterpriseID(jsonC.optString("enterpriseID"));
					vo.setEnterpriseLogo(jsonC.optString("enterpriseLogo"));
					vo.setEnterpriseName(jsonC.optString("enterpriseName"));
					vo.setEnterprisePhone(jsonC.optString("enterprisePhone"));
					vo.setShareurl(jsonC.optString("shareurl"));
					vo.setIscollected(jsonC.optString("iscollected"));
					jsonE = jsonC.optJSONArray("donationway");
					ways = new ArrayList<String>();
					briefs = new ArrayList<String>();
					for (int j = 0; j < jsonE.length(); j++) {
						jsonF = jsonE.optJSONObject(j);
						ways.add(jsonF.optString("way"));
						briefs.add(jsonF.optString("brief"));
					}
					vo.setWayList(ways);
					vo.setBriefList(briefs);
					vo.setEnterpriseDonations(jsonC
							.optString("enterpriseDonations"));
					// The coordinate text is split at its first bar. For "113.26|23.13" the bar
					// sits at index 6, so x is "113.26" and y is "23.13". A value with no bar
					// (index -1) or starting with one (index 0) fails the check, and both points
					// stay unset.
					String point = jsonC.optString("enterpriseLonLat");
					if (point.length() > 0 && point.indexOf("|") > 0) {
						int index = point.indexOf("|");
						vo.setX_point(point.substring(0, index));
						// Only the first bar divides the text, so "1|2|3" gives x "1" and y "2|3".
						vo.setY_point(point.substring(index + 1, point.length()));
					}
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return list;
	}

	/**
	 * Fills one BusinessDetailsBean from the data object in stages: scalar fields first, then the
	 * way/brief lists, the donationFor strings, the coordinates and finally the merchant's goods.
	 * Each goods entry becomes an EnterpriseGoodsBean appended to the bean's own list. A parse
	 * failure of the outer text leaves the bean empty rather than returning null.
	 */
	public static BusinessDetailsBean getBuinessDetailsBean(String result) {
		if (result == null) {
			result = "";
		}
		BusinessDetailsBean bean = new BusinessDetailsBean();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			bean.setJuli(jsonA.optString("juli"));
			bean.setEnterpriseActivity(jsonA.optString("enterpriseActivity"));
			bean.setEnterpriseAddress(jsonA.optString("enterpriseAddress"));
			bean.setEnterpriseDesc(jsonA.optString("enterpriseDesc"));
			bean.setEnterpriseID(jsonA.optString("enterpriseID"));
			bean.setEnterpriseLogo(jsonA.optString("enterpriseLogo"));
			bean.setEnterpriseName(jsonA.optString("enterpriseName"));
			bean.setEnterprisePhone(jsonA.optString("enterprisePhone"));
			bean.setEnterpriseDonations(jsonA.optString("enterpriseDonations"));
			bean.setIscollected(jsonA.optString("iscollected"));
			bean.setIspraise(jsonA.optString("ispraise"));
			bean.setPraiseNum(jsonA.optString("praiseNum"));
			bean.setEnterpriseinfourl(jsonA.optString("enterpriseinfourl"));
			bean.setEnterpriseDiscount(jsonA.optString("enterpriseDiscount"));
			bean.setShareurl(jsonA.optString("shareurl"));
			bean.setEnterpriseType(jsonA.optString("enterpriseType"));
			bean.setCharityname(jsonA.optString("charityname"));
			bean.setSharecontent(jsonA.optString("sharecontent"));
			bean.setEnterprise2DCode(jsonA.optString("enterprise2DCode"));
			bean.setEnterpriseLoveBoard(jsonA.optString("enterpriseLoveBoard"));
			JSONArray jsonE = jsonA.optJSONArray("donationway");
			ArrayList<String> ways = new ArrayList<String>();
			List<String> briefs = new ArrayList<String>();
			JSONObject jsonF;
			for (int j = 0; j < jsonE.length(); j++) {
				jsonF = jsonE.optJSONObject(j);
				ways.add(jsonF.optString("way"));
				briefs.add(jsonF.optString("brief"));
			}
			bean.setWayList(ways);
			bean.setBriefList(briefs);
			// donationFor holds plain values rather than objects, so each element is read with
			// optString(j), which also turns numbers into their text, for example 5 into "5".
			JSONArray jsonFor = jsonA.optJSONArray("donationFor");
			ArrayList<String> donationFors = new ArrayList<String>();
			for (int j = 0; j < jsonFor.length(); j++) {
				donationFors.add(jsonFor.optString(j));
			}
			bean.setDonationForList(donationFors);
			// Same first-bar split as getNearByList, applied to the detail record's
			// enterpriseLonLat.
			String point = jsonA.optString("enterpriseLonLat");
			if (point.length() > 0 && point.indexOf("|") > 0) {
				int index = point.indexOf("|");
				bean.setX_point(point.substring(0, index));
				bean.setY_point(point.substring(index + 1, point.length()));
			}
			// Goods use the same way/brief split as the merchant, with new lists per item.
			// goodsprice, goodsdiscount and goodsdonations go into setMonery, setNowmonery and
			// setSummonery.
			JSONArray jsonB = jsonA.optJSONArray("enterpriseGoods");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				EnterpriseGoodsBean vo;
				JSONArray jsonG;
				List<String> ways1;
				List<String> briefs1;
				JSONObject jsonH;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new EnterpriseGoodsBean();
					vo.setId(jsonC.optString("id"));
					vo.setGoodsimg(jsonC.optString("goodsimg"));
					vo.setTitle(jsonC.optString("goodstitle"));
					jsonG = jsonC.optJSONArray("donationway");
					ways1 = new ArrayList<String>();
					briefs1 = new ArrayList<String>();
					for (int j = 0; j < jsonG.length(); j++) {
						jsonH = jsonG.optJSONObject(j);
						ways1.add(jsonH.optString("way"));
						briefs1.add(jsonH.optString("brief"));
					}
					vo.setWayList(ways1);
					vo.setBriefList(briefs1);
					vo.setMonery(jsonC.optString("goodsprice"));
					vo.setNowmonery(jsonC.optString("goodsdiscount"));
					vo.setSummonery(jsonC.optString("goodsdonations"));
					bean.getList().add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return bean;
	}

	// 获取商品列表分类
	public static List<Map<String, String>> getSPLBClass(String result) {
		// Returns the same name/id maps as getSJLBClassify, taken from data.datalist instead of
		// categorylist. The same CategoryName and CategoryId keys are used.
		if (result == null) {
			result = "";
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("datalist");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				Map<String, String> map;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					map = new HashMap<String, String>();
					map.put("name", jsonC.optString("CategoryName"));
					map.put("id", jsonC.optString("CategoryId"));
					list.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Turns data.datalist into ConsumeGoodsBean objects, one per goods entry and in array order.
	 * Each gets its own parallel way and brief lists built from its donationway array.
	 */
	public static List<ConsumeGoodsBean> getConsumeGoodsList(String result) {
		if (result == null) {
			result = "";
		}
		List<ConsumeGoodsBean> list = new ArrayList<ConsumeGoodsBean>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("datalist");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				ConsumeGoodsBean vo;
				JSONArray jsonD;
				JSONObject jsonE;
				List<String> ways;
				List<String> briefs;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new ConsumeGoodsBean();
					// charityId, shareurl and iscollected use lower-case keys, while the goods
					// fields below use capitalised ones such as GoodsId. Since lookups are
					// case-sensitive, a key with the wrong case would silently give an empty
					// string.
					vo.setCharityId(jsonC.optString("charityId"));
					jsonD = jsonC.optJSONArray("donationway");
					ways = new ArrayList<String>();
					briefs = new ArrayList<String>();
					for (int j = 0; j < jsonD.length(); j++) {
						jsonE = jsonD.optJSONObject(j);
						ways.add(jsonE.optString("way"));
						briefs.add(jsonE.optString("brief"));
					}
					vo.setWayList(ways);
					vo.setBriefList(briefs);
					vo.setGoodsDonations(jsonC.optString("GoodsDonations"));
					vo.setGoodsId(jsonC.optString("GoodsId"));
					vo.setGoodsImg(jsonC.optString("GoodsImg"));
					vo.setGoodsPrice(jsonC.optString("GoodsPrice"));
					vo.setGoodsDiscount(jsonC.optString("GoodsDiscount"));
					vo.setGoodsTitle(jsonC.optString("GoodsTitle"));
					vo.setGoodsHits(jsonC.optString("GoodsHits"));
					vo.setGoodsDesc(jsonC.optString("GoodsDesc"));
					vo.setShareurl(jsonC.optString("shareurl"));
					vo.setIscollected(jsonC.optString("iscollected"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads one goods record plus related goods from the data object. Scalar fields, donation
	 * lists and coordinates come first. Then each othergoods entry is parsed the same way
	 * enterpriseGoods is in getBuinessDetailsBean and appended to the bean's list.
	 */
	public static ConsumeGoodsDetailsBean getGoodsDetailsBean(String result) {
		if (result == null) {
			result = "";
		}
		ConsumeGoodsDetailsBean bean = new ConsumeGoodsDetailsBean();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			bean.setAddress(jsonA.optString("address"));
			bean.setJuli(jsonA.optString("juli"));
			bean.setEnterprisename(jsonA.optString("enterprisename"));

			bean.setIspraise(jsonA.optString("ispraise"));
			bean.setPraiseNum(jsonA.optString("praiseNum"));

			JSONArray jsonE = jsonA.optJSONArray("donationway");
			ArrayList<String> ways = new ArrayList<String>();
			List<String> briefs = new ArrayList<String>();
			JSONObject jsonF;
			for (int j = 0; j < jsonE.length(); j++) {
				jsonF = jsonE.optJSONObject(j);
				ways.add(jsonF.optString("way"));
				briefs.add(jsonF.optString("brief"));
			}

			bean.setWayList(ways);
			bean.setBriefList(briefs);
			bean.setGoodscontent(jsonA.optString("goodscontent"));
			bean.setGoodsdonations(jsonA.optString("goodsdonations"));
			bean.setGoodsimg(jsonA.optString("goodsimg"));
			bean.setGoodsprice(jsonA.optString("goodsprice"));
			bean.setGoodstitle(jsonA.optString("goodstitle"));
			bean.setGoodsdiscount(jsonA.optString("goodsdiscount"));
			bean.setTel(jsonA.optString("tel"));
			bean.setGoodshits(jsonA.optString("goodshits"));
			// enterprisename is read twice, so setEnterprisename and setBusiness receive the same
			// text.
			bean.setBusiness(jsonA.optString("enterprisename"));
			bean.setEnterpriseDonations(jsonA
					.optString("enterpriseDonations"));
			bean.setGoodsinfourl(jsonA.optString("goodsinfourl"));
			bean.setEnterpriseDiscount(jsonA
					.optString("enterpriseDiscount"));
			bean.setIsCollected(jsonA.optString("iscollected"));
			bean.setShareurl(jsonA.optString("shareurl"));
			bean.setProjectname(jsonA.optString("projectname"));
			bean.setCharityname(jsonA.optString("charityname"));
			bean.setSharecontent(jsonA.optString("sharecontent"));
			// This record's key is all lower case, enterpriselonlat, unlike enterpriseLonLat in
			// the merchant parsers. The first-bar split rule is the same.
			String point = jsonA.optString("enterpriselonlat");
			if (point.length() > 0 && point.indexOf("|") > 0) {
				int index = point.indexOf("|");
				bean.setX_point(point.substring(0, index));
				bean.setY_point(point.substring(index + 1, point.length()));
			}
			JSONArray jsonB = jsonA.optJSONArray("othergoods");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				EnterpriseGoodsBean vo;
				JSONArray jsonG;
				List<String> ways1;
				List<String> briefs1;
				JSONObject jsonH;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new EnterpriseGoodsBean();
					vo.setId(jsonC.optString("id"));
					vo.setGoodsimg(jsonC.optString("goodsimg"));
					vo.setTitle(jsonC.optString("goodstitle"));
					jsonG = jsonC.optJSONArray("donationway");
					ways1 = new ArrayList<String>();
					briefs1 = new ArrayList<String>();
					for (int j = 0; j < jsonG.length(); j++) {
						jsonH = jsonG.optJSONObject(j);
						ways1.add(jsonH.optString("way"));
						briefs1.add(jsonH.optString("brief"));
					}
					vo.setWayList(ways1);
					vo.setBriefList(briefs1);
					vo.setMonery(jsonC.optString("goodsprice"));
					vo.setNowmonery(jsonC.optString("goodsdiscount"));
					vo.setSummonery(jsonC.optString("goodsdonations"));
					bean.getList().add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Maps four differently shaped search responses onto one SearchResultVo, chosen by tag.
	 * Content, id, picUrl and title are always filled from keys that differ per kind. Tags 1 and 5
	 * read data.projectList, 2 reads goods from data.datalist, 3 reads merchants from
	 * data.enterpriselist, and 4 reads activities from a data array. Any other tag parses nothing
	 * and returns an empty list.
	 */
	public static List<SearchResultVo> getSearchResult(String result,int tag) {
		if (result == null) {
			result = "";
		}
		List<SearchResultVo> list = new ArrayList<SearchResultVo>();

		JSONObject jsonO;
		try {
			// Tags 1 and 5 share this branch, so both give identical results for the same text.
			// The outer parse happens inside each branch, which is why an unknown tag never
			// touches the input.
			if(tag==1||tag==5) {
				jsonO = new JSONObject(result);
				JSONObject jsonA = new JSONObject(jsonO.optString("data"));
				JSONArray jsonB = jsonA.optJSONArray("projectList");
				if (jsonB != null && jsonB.length() > 0) {
					JSONObject jsonC;
					SearchResultVo vo;
					for (int i = 0; i < jsonB.length(); i++) {
						jsonC = jsonB.optJSONObject(i);
						vo = new SearchResultVo();
						vo.setContent(jsonC.optString("projectDesc"));
						vo.setId(jsonC.optString("projectID"));
						vo.setPicUrl(jsonC.optString("projectPhoto"));
						vo.setTitle(jsonC.optString("projectName"));
						vo.setProjectDonateAmount(jsonC
								.optString("projectDonateAmount"));
						// Project results add only the donated amount and the lower-case
						// projecttype key. The goods-only and merchant-only fields are not set on
						// these objects.
						vo.setProjectType(jsonC.optString("projecttype"));
						list.add(vo);
					}
				}
			}else if(tag==2) {
				jsonO = new JSONObject(result);
				JSONObject jsonA = new JSONObject(jsonO.optString("data"));
				JSONArray jsonB = jsonA.optJSONArray("datalist");
				if (jsonB != null && jsonB.length() > 0) {
					JSONObject jsonC;
					SearchResultVo vo;
					JSONArray jsonD;
					JSONObject jsonE;
					List<String> ways;
					List<String> briefs;
					for (int i = 0; i < jsonB.length(); i++) {
						jsonC = jsonB.optJSONObject(i);
						vo = new SearchResultVo();
						// Goods content comes from GoodsContent, not GoodsDesc as in
						// getConsumeGoodsList. Each goods result carries its own way and brief
						// lists.
						vo.setContent(jsonC.optString("GoodsContent"));
						vo.setId(jsonC.optString("GoodsId"));
						vo.setPicUrl(jsonC.optString("GoodsImg"));
						vo.setTitle(jsonC.optString("GoodsTitle"));
						vo.setGoodsDonations(jsonC.optString("GoodsDonations"));
						jsonD = jsonC.optJSONArray("donationway");
						ways = new ArrayList<String>();
						briefs = new ArrayList<String>();
						for (int j = 0; j < jsonD.length(); j++) {
							jsonE = jsonD.optJSONObject(j);
							ways.add(jsonE.optString("way"));
							briefs.add(jsonE.optString("brief"));
						}
						vo.setWayList(ways);
						vo.setBriefList(briefs);
						list.add(vo);
					}
				}
			}else if(tag==3) {
				jsonO = new JSONObject(result);
				JSONObject jsonA = new JSONObject(jsonO.optString("data"));
				JSONArray jsonB = jsonA.optJSONArray("enterpriselist");
				if (jsonB != null && jsonB.length() > 0) {
					JSONObject jsonC;
					SearchResultVo vo;
					JSONArray jsonD;
					JSONObject jsonE;
					List<String> ways;
					List<String> briefs;
					for (int i = 0; i < jsonB.length(); i++) {
						jsonC = jsonB.optJSONObject(i);
						vo = new SearchResultVo();
						// Merchant results use enterpriseDesc as content and enterpriseLogo as the
						// picture, and add enterpriseDonations plus way and brief lists.
						vo.setContent(jsonC.optString("enterpriseDesc"));
						vo.setId(jsonC.optString("enterpriseID"));
						vo.setPicUrl(jsonC.optString("enterpriseLogo"));
						vo.setTitle(jsonC.optString("enterpriseName"));
						vo.setEnterpriseDonations(jsonC.optString("enterpriseDonations"));
						jsonD = jsonC.optJSONArray("donationway");
						ways = new ArrayList<String>();
						briefs = new ArrayList<String>();
						for (int j = 0; j < jsonD.length(); j++) {
							jsonE = jsonD.optJSONObject(j);
							ways.add(jsonE.optString("way"));
							briefs.add(jsonE.optString("brief"));
						}
						vo.setWayList(ways);
						vo.setBriefList(briefs);
						list.add(vo);
					}
				}
			}else if(tag==4) {
				// Activity results differ in shape: data itself is the array, so no intermediate
				// object is parsed. Only activityState is added beyond the common four fields.
				JSONArray jsonB = new JSONObject(result).optJSONArray("data");
				if (jsonB != null && jsonB.length() > 0) {
					JSONObject jsonC;
					SearchResultVo vo;
					for (int i = 0; i < jsonB.length(); i++) {
						jsonC = jsonB.optJSONObject(i);
						vo = new SearchResultVo();
						vo.setContent(jsonC.optString("summary"));
						vo.setId(jsonC.optString("activityId"));
						vo.setPicUrl(jsonC.optString("imageUrl"));
						vo.setTitle(jsonC.optString("title"));
						vo.setActivityState(jsonC.optString("activityState"));
						list.add(vo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * data is the array here. Each element becomes a PublicServiceBean with counts, state and
	 * flags kept as the server's text, in array order.
	 */
	public static List<PublicServiceBean> getPublicServiceList(String result) {
		if (result == null) {
			result = "";
		}
		List<PublicServiceBean> list = new ArrayList<PublicServiceBean>();

		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);

			JSONArray jsonB = jsonO.optJSONArray("data");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				PublicServiceBean vo;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new PublicServiceBean();
					vo.setCharityId(jsonC.optString("charityId"));
					vo.setActivityId(jsonC.optString("activityId"));
					vo.setAlreadyCount(jsonC.optString("alreadyCount"));
					vo.setImageUrl(jsonC.optString("imageUrl"));
					vo.setNeedCount(jsonC.optString("needCount"));
					vo.setSummary(jsonC.optString("summary"));
					vo.setTitle(jsonC.optString("title"));
					vo.setShareurl(jsonC.optString("shareurl"));
					vo.setActivityState(jsonC.optString("activityState"));
					vo.setIsfollowed(jsonC.optString("isfollowed"));
					vo.setGongyicoin(jsonC.optString("gongyicoin"));
					vo.setIsfeedback(jsonC.optString("isfeedback"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The detail response also carries an array under data, and only element 0 is read. Extra
	 * elements are ignored, and an empty or missing array leaves the returned bean unfilled.
	 */
	public static PublicServiceDetailsBean getPublicServiceDetails(String result) {
		if (result == null) {
			result = "";
		}
		PublicServiceDetailsBean vo = new PublicServiceDetailsBean();

		JSONArray jsonB;
		try {
			jsonB = new JSONObject(result).optJSONArray("data");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC = jsonB.optJSONObject(0);
				vo.setActivityAddress(jsonC.optString("activityAddress"));
				vo.setActivityDate(jsonC.optString("activityDate"));
				vo.setActivityDescription(jsonC
						.optString("activityDescription"));
				vo.setActivityHours(jsonC.optString("activityHours"));
				vo.setActivityRequest(jsonC.optString("activityRequest"));
				vo.setActivityState(jsonC.optString("activityState"));
				vo.setAlreadyCount(jsonC.optString("alreadyCount"));
				vo.setFollowCount(jsonC.optString("followCount"));
				vo.setImageUrl(jsonC.optString("imageUrl"));
				vo.setNeedCount(jsonC.optString("needCount"));
				vo.setTitle(jsonC.optString("title"));
				vo.setCharityName(jsonC.optString("charityName"));
				vo.setShareurl(jsonC.optString("shareurl"));
				vo.setActivityview(jsonC.optString("activityview"));
				vo.setIsfollowed(jsonC.optString("isfollowed"));
				vo.setActivityinfourl(jsonC.optString("activityinfourl"));
				vo.setGongyicoin(jsonC.optString("gongyicoin"));
				vo.setIsfeedback(jsonC.optString("isfeedback"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Turns data.donationlist into MyRecordBean objects. Here donationway is read with optString
	 * as a single text field, not split into way and brief lists as in the merchant parsers.
	 */
	public static List<MyRecordBean> getMyRecordList(String result) {
		if (result == null) {
			result = "";
		}
		List<MyRecordBean> list = new ArrayList<MyRecordBean>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("donationlist");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				MyRecordBean vo;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new MyRecordBean();
					vo.setCharityname(jsonC.optString("charityname"));
					vo.setProjectname(jsonC.optString("projectname"));
					vo.setAddtime(jsonC.optString("addtime"));
					vo.setPaytype(jsonC.optString("paytype"));
					vo.setDonationway(jsonC.optString("donationway"));
					vo.setAmount(jsonC.optString("amount"));
					vo.setImgurl(jsonC.optString("imgurl"));
					vo.setDonationid(jsonC.optString("donationid"));
					vo.setDay(jsonC.optString("day"));
					vo.setMonth(jsonC.optString("month"));
					vo.setDonationstatus(jsonC.optString("donationstatus"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads data.datalist with capitalised keys such as HelpID, except month and day, which are
	 * lower case. A key whose case differs from the server's yields an empty field.
	 */
	public static List<MyApplyRecordBean> getMyApplyRecordList(String result) {
		if (result == null) {
			result = "";
		}
		List<MyApplyRecordBean> list = new ArrayList<MyApplyRecordBean>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("datalist");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				MyApplyRecordBean vo;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new MyApplyRecordBean();
					vo.setHelpID(jsonC.optString("HelpID"));
					vo.setHelpTitle(jsonC.optString("HelpTitle"));
					vo.setStartTime(jsonC.optString("StartTime"));
					vo.setEndTime(jsonC.optString("EndTime"));
					vo.setApplicantName(jsonC.optString("ApplicantName"));
					vo.setHelpStatus(jsonC.optString("HelpStatus"));
					vo.setApplyTime(jsonC.optString("ApplyTime"));
					vo.setMonth(jsonC.optString("month"));
					vo.setDay(jsonC.optString("day"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads one help application from the data object into BasicInfoBean: applicant identity and
	 * contact details, emergency contact, province, city and county ids, amount, title and project
	 * name.
	 */
	public static BasicInfoBean getBasicInfoBean(String result){
		// The result stays null unless data parses to an object with at least one key. It is also
		// null when parsing throws before the bean is created. Unlike the other parsers, this one
		// returns null instead of an empty bean, so callers must check the return value.
		JSONObject jsonO;
		JSONObject jsonA;
		BasicInfoBean basicInfoBean= null;
		if (result == null) {
			result = "";
		}
		try {
			jsonO = new JSONObject(result);
			 jsonA = new JSONObject(jsonO.optString("data"));
			if(jsonA!=null&&jsonA.length()>0) {
				basicInfoBean= new BasicInfoBean();
			}
			for (int i = 0; i < jsonA.length(); i++) {
				basicInfoBean.setPoorReason(jsonA.optString("PoorReason"));
				basicInfoBean.setCityId(jsonA.optString("CityId"));
				basicInfoBean.setProvinceId(jsonA.optString("ProvinceId"));
				basicInfoBean.setCountyId(jsonA.optString("CountyId"));

				basicInfoBean.setEmergencyName(jsonA.optString("EmergencyName"));
				basicInfoBean.setApplicantIdentify(jsonA.optString("ApplicantIdentify"));
				basicInfoBean.setApplicantBirthday(jsonA.optString("ApplicantBirthday"));
				basicInfoBean.setApplicantTel(jsonA.optString("ApplicantTel"));
				basicInfoBean.setHelpTitle(jsonA.optString("HelpTitle"));
				basicInfoBean.setEmergencyTel(jsonA.optString("EmergencyTel"));
				basicInfoBean.setApplicantHometown(jsonA.optString("ApplicantHometown"));
				basicInfoBean.setUserId(jsonA.optString("UserId"));
				basicInfoBean.setApplyMoney(jsonA.optString("ApplyMoney"));
				basicInfoBean.setApplicantSex(jsonA.optString("ApplicantSex"));
				basicInfoBean.setAddressDetail(jsonA.optString("AddressDetail"));
				basicInfoBean.setApplicantName(jsonA.optString("ApplicantName"));
				basicInfoBean.setProjectName(jsonA.optString("projectName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return basicInfoBean;
	}

	/**
	 * Turns data.feedbacks into MyFeedbackBean objects. The feedbackContent key is stored with
	 * setFeedbackcontent and the suggestion key with setDuration.
	 */
	public static List<MyFeedbackBean> getMyFeedbackList(String result) {
		if (result == null) {
			result = "";
		}
		List<MyFeedbackBean> list = new ArrayList<MyFeedbackBean>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("feedbacks");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				MyFeedbackBean vo;
				JSONArray jsonD;
				JSONObject jsonE;
				List<String> imgs;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new MyFeedbackBean();
					vo.setId(jsonC.optString("id"));
					vo.setProjectid(jsonC.optString("projectid"));
					vo.setTitle(jsonC.optString("title"));
					vo.setFeedbackcontent(jsonC.optString("feedbackContent"));
					vo.setAddtime(jsonC.optString("addtime"));
					vo.setDuration(jsonC.optString("suggestion"));
					// Each imgs element is an object, and only its url is kept, so the bean's
					// image list is a list of strings in the server's order.
					jsonD = jsonC.optJSONArray("imgs");
					imgs = new ArrayList<String>();
					for (int j = 0; j < jsonD.length(); j++) {
						jsonE = jsonD.optJSONObject(j);
						imgs.add(jsonE.optString("url"));
					}
					vo.setImgs(imgs);
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Turns data.attentions into MyConcernBean objects. One bean type holds fields for several
	 * kinds of followed item (money amounts, counts, address, phone, price), with operateType and
	 * operateObj copied alongside. Fields an entry does not carry become empty strings.
	 */
	public static List<MyConcernBean> getMyConcernList(String result) {
		if (result == null) {
			result = "";
		}
		List<MyConcernBean> list = new ArrayList<MyConcernBean>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("attentions");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				MyConcernBean vo;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new MyConcernBean();
					vo.setOperateType(jsonC.optString("operateType"));
					vo.setOperateObj(jsonC.optString("operateObj"));
					vo.setId(jsonC.optString("id"));
					vo.setProjectId(jsonC.optString("projectId"));
					vo.setImg(jsonC.optString("img"));
					vo.setTitle(jsonC.optString("title"));
					vo.setBrief(jsonC.optString("brief"));
					vo.setNeedMoney(jsonC.optString("needMoney"));
					vo.setDonateMoney(jsonC.optString("donateMoney"));
					vo.setStatus(jsonC.optString("status"));
					vo.setNeedNumber(jsonC.optString("needNumber"));
					vo.setAddress(jsonC.optString("address"));
					vo.setPhone(jsonC.optString("phone"));
					vo.setHits(jsonC.optString("hits"));
					vo.setDonations(jsonC.optString("donations"));
					vo.setDonationWay(jsonC.optString("donationWay"));
					vo.setPrice(jsonC.optString("price"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * data is the array of activities. participateActivityId is stored separately from activityId,
	 * so each bean carries both ids.
	 */
	public static List<MyApplyBean> getMyApplyList(String result) {
		if (result == null) {
			result = "";
		}
		List<MyApplyBean> list = new ArrayList<MyApplyBean>();

		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);

			JSONArray jsonB = jsonO.optJSONArray("data");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				MyApplyBean vo;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new MyApplyBean();
					vo.setCharityName(jsonC.optString("charityName"));
					vo.setActivityDate(jsonC.optString("activityDate"));
					vo.setActivityId(jsonC.optString("activityId"));
					vo.setCharityId(jsonC.optString("charityId"));
					vo.setImageUrl(jsonC.optString("imageUrl"));
					vo.setTitle(jsonC.optString("title"));
					vo.setSummary(jsonC.optString("summary"));
					vo.setNeedCount(jsonC.optString("needCount"));
					vo.setAlreadyCount(jsonC.optString("alreadyCount"));
					vo.setApplyStatuse(jsonC.optString("applyStatuse"));
					vo.setParticipateActivityId(jsonC
							.optString("participateActivityId"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds the area list and, as a side effect, records each code-to-name pair in the static
	 * areaMap, so a name can later be found by code without this list. data is taken with
	 * optJSONObject rather than parsed again from text, so it must be a real nested object here.
	 */
	public static List<AreaBean> getAreaList(String result) {
		if (result == null) {
			result = "";
		}
		List<AreaBean> list = new ArrayList<AreaBean>();

		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);

			JSONObject jsonArray = jsonO.optJSONObject("data");
			JSONArray jsonB = jsonArray.optJSONArray("areaList");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				AreaBean vo;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new AreaBean();
					vo.setAreaCode(jsonC.optString("areaCode"));
					vo.setAreaName(jsonC.optString("areaName"));
					// The put runs once per element. For example, two entries with areaCode "110"
					// named A then B leave areaMap returning B for "110", while the returned list
					// still holds both entries.
					areaMap.put(jsonC.optString("areaCode"), jsonC.optString("areaName"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Turns data.userlist into LovePersonBean objects, and first writes the raw response to the
	 * debug log under the JsonUtils tag. juli, city and district names are copied as text.
	 */
	public static List<LovePersonBean> getLovePersonList(String result) {
		if (result == null) {
			result = "";
		}
		Log.d("JsonUtils", "lovepersonjson:"+result);
		List<LovePersonBean> list = new ArrayList<LovePersonBean>();

		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);

			JSONObject jsonArray = jsonO.optJSONObject("data");
			JSONArray jsonB = jsonArray.optJSONArray("userlist");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				LovePersonBean vo;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					vo = new LovePersonBean();
					vo.setUserid(jsonC.optString("userid"));
					vo.setJuli(jsonC.optString("juli"));
					vo.setName(jsonC.optString("name"));
					vo.setLogo(jsonC.optString("logo"));
					vo.setSex(jsonC.optString("sex"));
					vo.setCityname(jsonC.optString("cityname"));
					vo.setDistrictName(jsonC.optString("districtName"));

					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Turns data.shangjialist into LoveBusineseBean objects with donation way and brief lists. The
	 * outer loop counts with j and the inner one with i, the reverse of the other parsers; element
	 * order is kept either way.
	 */
	public static List<LoveBusineseBean> getLoveBusinessList(String result) {
		if (result == null) {
			result = "";
		}
		List<LoveBusineseBean> list = new ArrayList<LoveBusineseBean>();

		JSONObject jsonA;
		try {
			jsonA = new JSONObject(result);
			JSONObject jsonB = jsonA.optJSONObject("data");
			JSONArray jsonArray  = jsonB.optJSONArray("shangjialist");
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject jsonC;
				LoveBusineseBean vo;

				JSONArray jsonD;
				JSONObject jsonE;
				List<String> ways;
				List<String> briefs;
				for (int j = 0; j < jsonArray.length(); j++) {
					jsonC = jsonArray.optJSONObject(j);
					vo = new LoveBusineseBean();

					vo.setCategoryID(jsonC.optString("categoryID"));
					vo.setEnterpriseID(jsonC.optString("enterpriseID"));
					vo.setEnterpriseName(jsonC.optString("enterpriseName"));
					vo.setEnterpriseLogo(jsonC.optString("enterpriseLogo"));
					vo.setEnterpriseAddress(jsonC.optString("enterpriseAddress"));
					// The first-bar split stores the part before the bar with setLon and the part
					// after with setLat. For "116.40|39.90" the bar is at index 6, giving lon
					// "116.40" and lat "39.90".
					String point = jsonC.optString("enterpriseLonLat");
					if (point.length() > 0 && point.indexOf("|") > 0) {
							int index = point.indexOf("|");
							vo.setLon(point.substring(0, index));
							vo.setLat(point.substring(index + 1, point.length()));

					}
					vo.setEnterprisePhone(jsonC.optString("enterprisePhone"));
					vo.setEnterpriseActivity(jsonC.optString("enterpriseActivity"));
					vo.setEnterpriseDonations(jsonC.optString("enterpriseDonations"));
					jsonD = jsonC.optJSONArray("donationway");
					ways = new ArrayList<String>();
					briefs = new ArrayList<String>();
					for (int i = 0; i < jsonD.length(); i++) {
						jsonE = jsonD.optJSONObject(i);
						ways.add(jsonE.optString("way"));
						briefs.add(jsonE.optString("brief"));
					}

					vo.setWayList(ways);
					vo.setBriefList(briefs);
					vo.setEnterpriseDesc(jsonC.optString("enterpriseDesc"));
					vo.setJuli(jsonC.optString("juli"));
					list.add(vo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads one user profile straight from the data object. The suishoupai images are gathered as
	 * a list of imageurl strings in array order and stored on the bean once the loop ends.
	 */
	public static LovePersonDetailBean getPersonDetailInfo(String result) {
		if (result == null) {
			result = "";
		}
		LovePersonDetailBean vo = new LovePersonDetailBean();

		JSONObject jsonB;
		try {
			jsonB = new JSONObject(result).optJSONObject("data");

				vo.setUserId(jsonB.optString("userId"));
				vo.setUserLogo(jsonB.optString("userLogo"));
				vo.setUserName(jsonB.optString("userName"));
				vo.setUserTrueName(jsonB.optString("userTrueName"));
				vo.setPersonalSex(jsonB.optString("personalSex"));
				vo.setUserArea(jsonB.optString("userArea"));
				vo.setProvinceName(jsonB.optString("provinceName"));
				vo.setCityName(jsonB.optString("cityName"));
				vo.setDistrictName(jsonB.optString("districtName"));
				vo.setProvinceCode(jsonB.optString("provinceCode"));
				vo.setCityCode(jsonB.optString("cityCode"));
				vo.setDistrictCode(jsonB.optString("districtCode"));
				vo.setPersonalDeclaration(jsonB
						.optString("personalDeclaration"));
				vo.setUserEmail(jsonB.optString("userEmail"));
				vo.setUserAddress(jsonB.optString("userAddress"));
				vo.setUserZipCode(jsonB.optString("userZipCode"));
				vo.setUserTimeCount(jsonB.optString("userTimeCount"));
				vo.setLovejifen(jsonB.optString("lovejifen"));
				vo.setLoveNo(jsonB.optString("loveNo"));
				JSONArray jsonD = jsonB.optJSONArray("suishoupai");
			List<String> suishoupaiList = new ArrayList<String>();
			JSONObject jsonE;
				for (int j = 0; j < jsonD.length(); j++) {
					jsonE = jsonD.optJSONObject(j);
					suishoupaiList.add(jsonE.optString("imageurl"));
				}
			vo.setSuishoupaiList(suishoupaiList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Returns ArrayList rather than List, one MakePhotoBean per entry of data.easyphotocategory
	 * holding its category name and id.
	 */
	public static ArrayList<MakePhotoBean> getMakePhotoClass(String result) {
		if (result == null) {
			result = "";
		}
		ArrayList<MakePhotoBean> list = new ArrayList<MakePhotoBean>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("easyphotocategory");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				MakePhotoBean bean;
				for (int i = 0; i < jsonB.length(); i++) {
					bean = new MakePhotoBean();
					jsonC = jsonB.optJSONObject(i);
					bean.setCategoryname(jsonC.optString("categoryname"));
					bean.setCategoryid(jsonC.optString("categoryid"));
					list.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Keeps only each entry's CityName from data.CityList. Ids are dropped, order is preserved,
	 * and repeated names stay repeated.
	 */
	public static List<String> getCityLists(String result) {
		if (result == null) {
			result = "";
		}
		List<String> list = new ArrayList<String>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = new JSONObject(jsonO.optString("data"));
			JSONArray jsonB = jsonA.optJSONArray("CityList");
			if (jsonB != null && jsonB.length() > 0) {
				JSONObject jsonC;
				for (int i = 0; i < jsonB.length(); i++) {
					jsonC = jsonB.optJSONObject(i);
					list.add(jsonC.optString("CityName"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads one fund record from the data object. optJSONObject returns null for a missing or
	 * non-object data, and then the bean comes back with no fields set.
	 */
	public static FundListBean getFundListDeail(String result) {
		if (result == null) {
			result = "";
		}
		FundListBean bean = new FundListBean();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonB = jsonO.optJSONObject("data");
			if(jsonB!=null) {
					bean.setIsfollowed(jsonB.optString("isfollowed"));
					bean.setIscollected(jsonB.optString("iscollected"));
					bean.setCharityID(jsonB.optString("charityID"));
					bean.setCharityName(jsonB.optString("charityName"));
					bean.setFundAddress(jsonB.optString("fundAddress"));
					bean.setFundAmount(jsonB.optString("fundAmount"));
					bean.setFundBalance(jsonB.optString("fundBalance"));
					bean.setFundDate(jsonB.optString("fundDate"));
					bean.setSharecontent(jsonB.optString("sharecontent"));
					bean.setFundDonateMoney(jsonB.optString("fundDonateMoney"));
					bean.setFundDonateNumber(jsonB.optString("fundDonateNumber"));
					bean.setFundDonateType(jsonB.optString("fundDonateType"));
					bean.setFundEmail(jsonB.optString("fundEmail"));
					bean.setFundHits(jsonB.optString("fundHits"));
					bean.setFundID(jsonB.optString("fundID"));
					bean.setFundinfourl(jsonB.optString("fundinfourl"));
					bean.setFundName(jsonB.optString("fundName"));
					bean.setFundNumber(jsonB.optString("fundNumber"));
					bean.setFundPhoto(jsonB.optString("fundPhoto"));
					bean.setFundProjectId(jsonB.optString("fundProjectId"));
					bean.setFundRemark(jsonB.optString("fundRemark"));
					bean.setFundS_Amount_Bu(jsonB.optString("fundS_Amount_Bu"));
					bean.setFundTel(jsonB.optString("fundTel"));
					bean.setFundType(jsonB.optString("fundType"));
					bean.setFundUserid(jsonB.optString("fundUserid"));
					bean.setFundUserName(jsonB.optString("fundUserName"));
					bean.setFundUseSum(jsonB.optString("fundUseSum"));
					bean.setFundUseType(jsonB.optString("fundUseType"));
					bean.setShareurl(jsonB.optString("shareurl"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Turns data.activityList into ActivityListBean objects. A missing or non-object data returns
	 * the empty list early, before any array lookup.
	 */
	public static List<ActivityListBean> getActivityList(String result) {//基金会活动列表
		if (result == null) {
			result = "";
		}
		List<ActivityListBean> list = new ArrayList<ActivityListBean>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonA = jsonO.optJSONObject("data");
			if (jsonA == null) {
				return list;
			}
			// getJSONArray throws JSONException when activityList is missing or not an array. The
			// catch then returns the still-empty list.
			JSONArray jsonB = jsonA.getJSONArray("activityList");
			if (jsonB != null && jsonB.length() > 0) {
				for (int i = 0; i < jsonB.length(); i++) {
					ActivityListBean bean = new ActivityListBean();
					JSONObject jsonD = jsonB.optJSONObject(i);
					bean.setActivityAddress(jsonD.optString("ActivityAddress"));
					bean.setActivityCoOrganizer(jsonD.optString("ActivityCoOrganizer"));
					bean.setActivityDesc(jsonD.optString("ActivityDesc"));
					bean.setActivityEndTime(jsonD.optString("ActivityEndTime"));
					bean.setActivityId(jsonD.optString("ActivityId"));
					bean.setActivityImg(jsonD.optString("ActivityImg"));
					// ActivityList is read with optString, so if the server sends an array or
					// object there, its JSON text is what gets stored.
					bean.setActivityList(jsonD.optString("ActivityList"));
					bean.setActivityName(jsonD.optString("ActivityName"));
					bean.setActivityOrganizer(jsonD.optString("ActivityOrganizer"));
					bean.setActivityPurposes(jsonD.optString("ActivityPurposes"));
					bean.setActivityStartTime(jsonD.optString("ActivityStartTime"));
					bean.setActivityStatus(jsonD.optString("ActivityStatus"));
					bean.setClickRate(jsonD.optString("ClickRate"));
					bean.setDonationMoney(jsonD.optString("DonationMoney"));
					bean.setDonationNum(jsonD.optString("DonationNum"));
					bean.setProjectsCount(jsonD.optString("ProjectsCount"));
					// interestedNum starts with a lower-case letter, unlike the other capitalised
					// keys in this record; lookups are case-sensitive.
					bean.setInterestedNum(jsonD.optString("interestedNum"));
					bean.setIsAcceptDonation(jsonD.optString("IsAcceptDonation"));
					bean.setActivityType(jsonD.optString("ActivityType"));
					list.add(bean);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads one charity activity from the data object; a missing or non-object data gives a bean
	 * with no fields set. Note clickRate is lower case here, while the list parser reads
	 * ClickRate.
	 */
	public static ActivityDetailInforBean getActivityInfor(String result) {//获得慈善活动详情
		if (result == null) {
			result = "";
		}
		ActivityDetailInforBean bean = new ActivityDetailInforBean();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
			JSONObject jsonB = jsonO.optJSONObject("data");
				if(jsonB!=null) {
					bean.setActivityAddress(jsonB.optString("ActivityAddress"));
					bean.setActivityContent(jsonB.optString("ActivityContent"));
					bean.setActivityDesc(jsonB.optString("ActivityDesc"));
					bean.setActivityEndTime(jsonB.optString("ActivityEndTime"));
					bean.setActivityId(jsonB.optString("ActivityId"));
					bean.setActivityImg(jsonB.optString("ActivityImg"));
					bean.setActivityName(jsonB.optString("ActivityName"));
					bean.setActivityPurposes(jsonB.optString("ActivityPurposes"));
					bean.setActivityStartTime(jsonB.optString("ActivityStartTime"));
					bean.setActivityStatus(jsonB.optString("ActivityStatus"));
					bean.setActivityUserId(jsonB.optString("ActivityUserId"));
					bean.setClickRate(jsonB.optString("clickRate"));
					bean.setCoOrganizer(jsonB.optString("CoOrganizer"));
					bean.setDonationMoney(jsonB.optString("DonationMoney"));
					bean.setDonationNum(jsonB.optString("DonationNum"));
					bean.setFixedDonaMoney(jsonB.optString("FixedDonaMoney"));
					bean.setInterestedNum(jsonB.optString("InterestedNum"));
					bean.setIsFreeDonation(jsonB.optString("IsFreeDonation"));
					bean.setIsHasPartake(jsonB.optString("IsHasPartake"));
					bean.setIsHot(jsonB.optString("IsHot"));
					bean.setOrganizer(jsonB.optString("Organizer"));
					bean.setPartake(jsonB.optString("Partake"));
					bean.setActivityInfoView(jsonB.optString("ActivityInfoView"));
					bean.setShareUrl(jsonB.optString("ShareUrl"));
					bean.setShareContent(jsonB.optString("ShareContent"));
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * Turns data.goodsList into ActivityGoodsListBean objects. Prices stay as the server's text.
	 */
	public static List<ActivityGoodsListBean> getActivityGoodList(String result) {//慈善活动下的商品列表
		if (result == null) {
			result = "";
		}
		List<ActivityGoodsListBean> list = new ArrayList<ActivityGoodsListBean>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
				JSONObject jsonA = jsonO.optJSONObject("data");
				JSONArray jsonB = jsonA.optJSONArray("goodsList");
				if (jsonB != null && jsonB.length() > 0) {
					for (int i = 0; i < jsonB.length(); i++) {
						ActivityGoodsListBean bean = new ActivityGoodsListBean();
						// getJSONObject throws on an element that is not an object. The catch then
						// returns the beans already added, so a bad element cuts the list short
						// instead of emptying it.
						JSONObject jsonC = jsonB.getJSONObject(i);
						bean.setActivityEndTime(jsonC.optString("ActivityEndTime"));
						bean.setActivityGoodsDesc(jsonC.optString("ActivityGoodsDesc"));
						bean.setActivityGoodsId(jsonC.optString("ActivityGoodsId"));
						bean.setActivityGoodsImg(jsonC.optString("ActivityGoodsImg"));
						bean.setActivityGoodsName(jsonC.optString("ActivityGoodsName"));
						bean.setActivityStartTime(jsonC.optString("ActivityStartTime"));
						bean.setActivityStatus(jsonC.optString("ActivityStatus"));
						bean.setClickRate(jsonC.optString("ClickRate"));
						bean.setDisPrice(jsonC.optString("DisPrice"));
						bean.setGoodsId(jsonC.optString("GoodsId"));
						bean.setOrganizer(jsonC.optString("Organizer"));
						bean.setPrice(jsonC.optString("Price"));
						list.add(bean);
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Reads one activity goods record from the data object; a missing or non-object data leaves
	 * the bean unfilled. activityStartTime is looked up with a lower-case first letter, unlike the
	 * other keys here.
	 */
	public static ActivityGoodsDetailInfor getGoodsDetailInfor(String result) {//获取商品详情
		if (result == null) {
			result = "";
		}
		ActivityGoodsDetailInfor bean = new ActivityGoodsDetailInfor();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
				JSONObject jsonB = jsonO.optJSONObject("data");
				if(jsonB!=null) {
						bean.setActivityEndTime(jsonB.optString("ActivityEndTime"));
						bean.setActivityGoodsContent(jsonB.optString("ActivityGoodsContent"));
						bean.setActivityGoodsDesc(jsonB.optString("ActivityGoodsDesc"));
						bean.setActivityGoodsId(jsonB.optString("ActivityGoodsId"));
						bean.setActivityGoodsImg(jsonB.optString("ActivityGoodsImg"));
						bean.setActivityGoodsName(jsonB.optString("ActivityGoodsName"));
						bean.setActivityStartTime(jsonB.optString("activityStartTime"));
						bean.setActivityStatus(jsonB.optString("ActivityStatus"));
						bean.setClickRate(jsonB.optString("ClickRate"));
						bean.setDisPrice(jsonB.optString("DisPrice"));
						bean.setGoodsId(jsonB.optString("GoodsId"));
						bean.setOrganizer(jsonB.optString("Organizer"));
						bean.setPrice(jsonB.optString("Price"));
						bean.setShareUrl(jsonB.optString("ShareUrl"));
						bean.setShareContent(jsonB.optString("ShareContent"));
					}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * Turns data.projectList into ActivityInfoGetList objects. It returns early when data is
	 * missing, and when projectList is missing or not an array, getJSONArray throws and the empty
	 * list is returned from the catch.
	 */
	public static List<ActivityInfoGetList> getActivityProject(String result) {//慈善活动下的项目列表
		if (result == null) {
			result = "";
		}
		List<ActivityInfoGetList> list = new ArrayList<ActivityInfoGetList>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(result);
				JSONObject jsonA = jsonO.optJSONObject("data");
				if (jsonA == null) {
					return list;
				}
				JSONArray jsonB = jsonA.getJSONArray("projectList");

				if (jsonB != null && jsonB.length() > 0) {
					for (int i = 0; i < jsonB.length(); i++) {
						ActivityInfoGetList bean = new ActivityInfoGetList();
						JSONObject jsonC = jsonB.optJSONObject(i);
						bean.setActivityProjId(jsonC.optString("ActivityProjId"));
						bean.setProjectId(jsonC.optString("ProjectId"));
						bean.setProjectName(jsonC.optString("ProjectName"));
						bean.setProjectType(jsonC.optString("ProjectType"));
						bean.setDonationMoney(jsonC.optString("DonationMoney"));
						bean.setDonationNum(jsonC.optString("DonationNum"));
						// ProjectImages is stored as one text value; an array value would arrive
						// as its JSON text through optString.
						bean.setProjectImages(jsonC.optString("ProjectImages"));
						list.add(bean);
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
