/*
 * Checks the newer parsers in com.ixdabex.charity.utils.JsonUtils, which test success before
 * mapping data onto beans. List parsers return empty lists on a failed reply but null on empty or
 * non-JSON text; single-object parsers still return a bean whose fields are left null. PayInfo is
 * read from a flat object without the success and data wrapper, and getAreaList fills the static
 * areaMap as it parses.
 */
package com.ixdabex.charity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.ixdabex.charity.bean.CityBean;
import com.ixdabex.charity.bean.LunBoBean;
import com.ixdabex.charity.bean.OrgBean;
import com.ixdabex.charity.bean.PayInfo;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.bean.UserInfoBean;
import com.ixdabex.charity.bean.Yanzheng;
import com.ixdabex.charity.newproject_.bean.SignInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The current screens' parsers (success-checked, fastjson beans) on replies shaped as in ../shared/api.md. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    /**
     * A failed reply with no data key, shared by the tests below.
     */
    private static final String FAILED = j("{'success':false,'message':'请求失败'}");

    /** Single quotes stand for double quotes, to keep the replies readable. */
    private static String j(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void listsAreMappedByKeyNameWhateverTheirCase() {
        String reply = j("{'success':true,'data':{'hotList':[{'projectID':'p1','projectName':'助学','projectDonateNumber':'12'}],"
                + "'helpList':[{'helpID':'h1','helpStatus':'3'}]}}");
        // The second argument picks the list: 1 reads hotList and 4 reads helpList; 3 names a list
        // this reply lacks, so it comes back empty.
        List<ProjectBean> hot = JsonUtils.praseJsonProjectList(reply, 1);
        assertEquals("p1", hot.get(0).getProjectID());
        assertEquals("12", hot.get(0).getProjectDonateNumber());
        assertEquals("3", JsonUtils.praseJsonProjectList(reply, 4).get(0).getHelpStatus());
        assertTrue(JsonUtils.praseJsonProjectList(reply, 3).isEmpty());

        List<LunBoBean> ads = JsonUtils.praseJsonGetScrollPic(j("{'success':true,'data':{'datalist':"
                + "[{'AdvertiseImg':'http://img/a.png','AdvertiseUrl':''}]}}"));
        assertEquals("http://img/a.png", ads.get(0).getAdvertiseImg());
        assertEquals("", ads.get(0).getAdvertiseUrl());

        List<LunBoBean> vol = JsonUtils.praseJsonGetVolScrollPic(j("{'success':true,'data':"
                + "[{'DetailTitle':'志愿','ImgUrl':'http://img/v.png','LinkUrl':'http://web/v'}]}"));
        assertEquals("http://img/v.png", vol.get(0).getImgUrl());
        assertEquals("http://web/v", vol.get(0).getLinkUrl());

        List<OrgBean> orgs = JsonUtils.praseJsonOrglist(j("{'success':true,'data':[{'userID':'o1','userTrueName':'红十字会'}]}"));
        assertEquals("o1", orgs.get(0).getUserID());

        List<CityBean> cities = JsonUtils.praseJsonCity(j("{'success':true,'message':'请求成功!','data':{'CityList':[{'CityName':'郑州'}]}}"));
        assertEquals("郑州", cities.get(0).getCityName());
        // The same reply with another message gives nothing, so praseJsonCity checks the message
        // as well as success.
        assertTrue(JsonUtils.praseJsonCity(j("{'success':true,'message':'失败','data':{'CityList':[{'CityName':'郑州'}]}}")).isEmpty());

        assertTrue(JsonUtils.praseJsonProList(FAILED).isEmpty());
        assertTrue(JsonUtils.praseJsonGetScrollPic(FAILED).isEmpty());
        // Empty or non-JSON text gives null, unlike a failed reply, which gives an empty list.
        assertNull(JsonUtils.praseJsonProList(""));
        assertNull(JsonUtils.praseJsonProList("not json"));
    }

    @Test
    public void singleRepliesFillTheirBeanOrStayBlankWhenTheServerSaysNo() {
        Yanzheng code = JsonUtils.praseJsonMessageAuth(j("{'success':true,'data':{'code':'123456','sort':'7'}}"));
        assertEquals("123456", code.getCode());
        assertEquals("7", code.getSort());
        // A failed reply still returns a Yanzheng, with its fields null.
        assertNull(JsonUtils.praseJsonMessageAuth(FAILED).getSort());

        // success written as the string "true" is accepted.
        SignInfo sign = JsonUtils.praseSign(j("{'success':'true','data':{'issign':'1','result':'true','reason':'签到成功'}}"));
        assertEquals("1", sign.getIssign());
        assertEquals("true", sign.getResult());
        assertEquals("签到成功", sign.getReason());

        UserInfoBean user = JsonUtils.praseJsonUser(j("{'success':true,'data':{'userId':'u1','loveNo':'88'}}"));
        assertEquals("u1", user.getUserId());
        // A failed reply returns a bean whose userId stays null.
        assertNull(JsonUtils.praseJsonUser(FAILED).getUserId());

        // This reply is a flat object with no success or data wrapper.
        PayInfo pay = JsonUtils.prasePayInfo(j("{'paytype':'0','userid':'u1','projectid':'p1','money':'10',"
                + "'juanzengman':'张三','ptype':'1','amount':'5','desc':'一起捐'}"));
        assertEquals("0", pay.getPaytype());
        assertEquals("p1", pay.getProjectid());
        assertEquals("10", pay.getMoney());
        assertEquals("5", pay.getAmount());

        assertEquals("410000", JsonUtils.getAreaList(j("{'success':true,'data':{'areaList':"
                + "[{'areaCode':'410000','areaName':'河南省'}]}}")).get(0).getAreaCode());
        // This class also fills its own static areaMap while parsing areas.
        assertEquals("河南省", JsonUtils.areaMap.get("410000"));
        // A null reply gives an empty list.
        assertTrue(JsonUtils.getAreaList(null).isEmpty());
    }

    /** A failed area reply, which has no data object, gives no areas. */
    @Test
    public void failedAreaReplyGivesNoAreas() {
        // FAILED carries no data object, and the result is still an empty list.
        assertTrue(JsonUtils.getAreaList(FAILED).isEmpty());
    }
}
