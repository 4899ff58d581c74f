/*
 * Feeds the older parsers in com.ixdabex.charity.util.JsonUtils hand-written replies and checks
 * the beans, maps and lists they return. Replies are written with single quotes and turned into
 * JSON by j(). Each test pairs successful replies, whose data is an object holding a named list,
 * an array, or a single object, with the shared FAILED reply or null to check the empty results.
 * getAreaList also fills the static areaMap, which the assertions read after the call.
 */
package com.ixdabex.charity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.ixdabex.charity.charit.bean.AreaBean;
import com.ixdabex.charity.charit.bean.BusinessDetailsBean;
import com.ixdabex.charity.charit.bean.CharityPhotoBean;
import com.ixdabex.charity.charit.bean.LoveBusineseBean;
import com.ixdabex.charity.charit.bean.LovePersonDetailBean;
import com.ixdabex.charity.charit.bean.MyConcernBean;
import com.ixdabex.charity.charit.bean.NearByShopBean;
import com.ixdabex.charity.charit.bean.ProjectDonateVo;
import com.ixdabex.charity.charit.bean.SearchResultVo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older screens' parsers on replies shaped as the server sends them (../shared/api.md). */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    /**
     * success is false and there is no data key; every list parser tried on it gives an empty
     * list.
     */
    private static final String FAILED = j("{'success':false,'message':'暂无数据'}");

    /** Single quotes stand for double quotes, to keep the replies readable. */
    private static String j(String s) {
        // Holds only while no reply text needs an apostrophe of its own.
        return s.replace('\'', '"');
    }

    @Test
    public void listsUnderDataKeepTheKeysTheScreensBranchOn() {
        // The list sits under data.projectList, one project in this reply.
        List<ProjectDonateVo> projects = JsonUtils.getProjectDonate(j("{'success':true,'data':{'projectList':["
                + "{'projectID':'p1','projectName':'助学','projectDesc':'a&nbsp;b','projecttype':'1','isfollowed':'1'}]}}"));
        assertEquals(1, projects.size());
        assertEquals("p1", projects.get(0).getProjectID());
        assertEquals("1", projects.get(0).getProjecttype());
        // The "&nbsp;" entity is replaced, so "a&nbsp;b" comes back as "a  b" with two spaces.
        assertEquals("a  b", projects.get(0).getProjectDesc());

        List<MyConcernBean> concerns = JsonUtils.getMyConcernList(j("{'success':true,'data':{'attentions':["
                + "{'operateObj':'2','projectId':'e7','title':'爱心商家','hits':'3'}]}}"));
        // operateObj and projectId stay strings, the values the screens branch on.
        assertEquals("2", concerns.get(0).getOperateObj());
        assertEquals("e7", concerns.get(0).getProjectId());
        assertEquals("爱心商家", concerns.get(0).getTitle());

        List<Map<String, String>> categories = JsonUtils.getSJLBClassify(j(
                "{'success':true,'data':{'categorylist':[{'CategoryName':'餐饮','CategoryId':'5'}]}}"));
        // Each category becomes a map whose keys are "name" and "id", taken from CategoryName and
        // CategoryId.
        assertEquals("餐饮", categories.get(0).get("name"));
        assertEquals("5", categories.get(0).get("id"));

        assertTrue(JsonUtils.getProjectDonate(FAILED).isEmpty());
        // A null reply gives an empty list rather than an exception.
        assertTrue(JsonUtils.getMyRecordList(null).isEmpty());
        assertTrue(JsonUtils.getXmClassify(FAILED).isEmpty());
    }

    @Test
    public void merchantsPairTheirDonationWaysAndSplitTheirCoordinates() {
        List<NearByShopBean> shops = JsonUtils.getNearByList(j("{'success':true,'data':{'enterpriselist':["
                + "{'enterpriseID':'e1','enterpriseName':'爱心餐厅','enterpriseLonLat':'116.39|39.91',"
                + "'donationway':[{'way':'1','brief':'消费捐'},{'way':'2','brief':'积分捐'}]},"
                + "{'enterpriseID':'e2','enterpriseLonLat':'','donationway':[]}]}}"));
        assertEquals(2, shops.size());
        // enterpriseLonLat is split at '|': "116.39|39.91" gives x 116.39 and y 39.91.
        assertEquals("116.39", shops.get(0).getX_point());
        assertEquals("39.91", shops.get(0).getY_point());
        // The way and brief lists stay parallel, in the reply's order.
        assertEquals(Arrays.asList("1", "2"), shops.get(0).getWayList());
        assertEquals(Arrays.asList("消费捐", "积分捐"), shops.get(0).getBriefList());
        // An empty coordinate string yields "" for x instead of failing.
        assertEquals("", shops.get(1).getX_point());

        List<LoveBusineseBean> shaken = JsonUtils.getLoveBusinessList(j("{'success':true,'data':{'shangjialist':["
                + "{'enterpriseID':'e3','juli':'120.5','enterpriseLonLat':'113.2|23.1','donationway':[{'way':'1','brief':'b'}]}]}}"));
        // The nearby list from shangjialist splits coordinates the same way; juli stays the string
        // "120.5".
        assertEquals("113.2", shaken.get(0).getLon());
        assertEquals("23.1", shaken.get(0).getLat());
        assertEquals("120.5", shaken.get(0).getJuli());

        // Here data is the merchant object itself, with its goods nested.
        BusinessDetailsBean detail = JsonUtils.getBuinessDetailsBean(j("{'success':true,'data':{'enterpriseID':'e1',"
                + "'iscollected':'1','enterpriseLonLat':'116.39|39.91','donationway':[{'way':'1','brief':'b'}],'donationFor':['助学',5],"
                + "'enterpriseGoods':[{'id':'g1','goodstitle':'蛋糕','goodsprice':'30','goodsdiscount':'实价为准',"
                + "'goodsdonations':'2','donationway':[{'way':'3','brief':'c'}]}]}}"));
        assertEquals("1", detail.getIscollected());
        // donationFor mixes a string and a number; the number 5 is read as "5".
        assertEquals(Arrays.asList("助学", "5"), detail.getDonationForList());
        assertEquals("蛋糕", detail.getList().get(0).getTitle());
        assertEquals("30", detail.getList().get(0).getMonery());
        // goodsprice maps to getMonery and goodsdiscount to getNowmonery.
        assertEquals("实价为准", detail.getList().get(0).getNowmonery());
        // Each goods item keeps its own donationway, apart from the merchant's.
        assertEquals(Arrays.asList("3"), detail.getList().get(0).getWayList());

        assertTrue(JsonUtils.getConsumeList(FAILED).isEmpty());
        assertTrue(JsonUtils.getNearByList(FAILED).isEmpty());
    }

    @Test
    public void repliesWhoseDataIsAnArrayOrAnObjectRead() {
        // data is a bare array here, and each photo nests its own imgList.
        List<CharityPhotoBean> photos = JsonUtils.getCharityPhotoList(j("{'success':true,'data':[{'handPhotoId':'h1',"
                + "'likeCount':'4','candel':'1','imgList':[{'imageUrl':'http://img/1.png'},{'imageUrl':'http://img/2.png'}]}]}"));
        assertEquals("h1", photos.get(0).getHandPhotoId());
        assertEquals(2, photos.get(0).getList().size());
        assertEquals("http://img/2.png", photos.get(0).getList().get(1).getImageUrl());

        List<AreaBean> areas = JsonUtils.getAreaList(j("{'success':true,'data':{'areaList':"
                + "[{'areaCode':'410000','areaName':'河南省'}]}}"));
        assertEquals("410000", areas.get(0).getAreaCode());
        // getAreaList also fills the static areaMap from code to name, which outlives the call.
        assertEquals("河南省", JsonUtils.areaMap.get("410000"));

        LovePersonDetailBean person = JsonUtils.getPersonDetailInfo(j("{'success':true,'data':{'userName':'小李',"
                + "'loveNo':'88','suishoupai':[{'imageurl':'http://img/s.png'}]}}"));
        assertEquals("小李", person.getUserName());
        // The suishoupai objects are flattened to their imageurl strings.
        assertEquals(Arrays.asList("http://img/s.png"), person.getSuishoupaiList());

        // A failed reply gives null even though a data object is present.
        assertNull(JsonUtils.getBasicInfoBean(j("{'success':false,'message':'无记录','data':{}}")));
        assertEquals("张三", JsonUtils.getBasicInfoBean(j("{'success':true,'data':{'ApplicantName':'张三'}}"))
                .getApplicantName());
        assertTrue(JsonUtils.getMyApplyList(FAILED).isEmpty());
    }

    @Test
    public void searchReadsTheShapeOfTheChosenTab() {
        // The second argument picks the reply shape: 1 reads data.projectList, 2 reads
        // data.datalist of goods, 4 reads data as an array of activities.
        SearchResultVo project = JsonUtils.getSearchResult(j("{'success':true,'data':{'projectList':[{'projectID':'p1',"
                + "'projectName':'助学','projecttype':'3','projectDonateAmount':'100'}]}}"), 1).get(0);
        assertEquals("p1", project.getId());
        assertEquals("3", project.getProjectType());
        SearchResultVo goods = JsonUtils.getSearchResult(j("{'success':true,'data':{'datalist':[{'GoodsId':'g1',"
                + "'GoodsTitle':'蛋糕','GoodsDonations':'2','donationway':[{'way':'1','brief':'b'}]}]}}"), 2).get(0);
        assertEquals("蛋糕", goods.getTitle());
        assertEquals(Arrays.asList("1"), goods.getWayList());
        SearchResultVo activity = JsonUtils.getSearchResult(j("{'success':true,'data':[{'activityId':'a1',"
                + "'title':'义卖','activityState':'已归档'}]}"), 4).get(0);
        assertEquals("a1", activity.getId());
        assertEquals("已归档", activity.getActivityState());
        // A failed reply gives an empty list for tab 3 as well.
        assertTrue(JsonUtils.getSearchResult(FAILED, 3).isEmpty());
    }

    @Test
    public void activityListsOfAFailedReplyAreEmpty() {
        // Both activity parsers return empty lists, not null, on a failed reply.
        assertTrue(JsonUtils.getActivityList(FAILED).isEmpty());
        assertTrue(JsonUtils.getActivityProject(FAILED).isEmpty());
    }
}
