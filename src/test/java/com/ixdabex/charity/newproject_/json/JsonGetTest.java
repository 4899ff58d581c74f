/*
 * Feeds hand-written reply strings to the static JsonGet parsers and checks which fields each one
 * reads and which key each list comes from. It also checks what each parser returns for a refused
 * reply, a reply without data, and text that is not JSON. Replies are written with single quotes
 * and turned into JSON by j before parsing. Only the plain non-JSON input and the empty string
 * skip j.
 */
package com.ixdabex.charity.newproject_.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.ixdabex.charity.newproject_.bean.ActCategoryBean;
import com.ixdabex.charity.newproject_.bean.CategoryBean;
import com.ixdabex.charity.newproject_.bean.HA;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The newest screens' parsers on replies shaped as in ../shared/api.md. */
@RunWith(RobolectricTestRunner.class)
public class JsonGetTest {

    /** Single quotes stand for double quotes, to keep the replies readable. */
    private static String j(String s) {
        // Every single quote becomes a double quote, so a value written here cannot hold a literal
        // apostrophe: it would turn into a JSON quote too.
        return s.replace('\'', '"');
    }

    @Test
    public void rowsCategoriesAndFiltersAreReadFromTheirKeys() {
        // Activities are read from data.rows, not from data itself. Only the first row's id,
        // status name and name are checked; the image URL is parsed but not asserted.
        List<HA> activities = JsonGet.praseAcList(j("{'success':true,'data':{'rows':[{'ActivityID':'a1',"
                + "'ActivityStatusName':'进行中','ActivityName':'义卖','ActivityImg':'http://img/a.png'}]}}"));
        assertEquals("a1", activities.get(0).getActivityID());
        assertEquals("进行中", activities.get(0).getActivityStatusName());
        assertEquals("义卖", activities.get(0).getActivityName());

        assertEquals("p1", JsonGet.praseHotProList(j("{'success':true,'data':{'rows':[{'ProjectID':'p1'}]}}"))
                .get(0).getProjectID());
        assertEquals("http://web/ad", JsonGet.getMainLunbo(j("{'success':true,'data':[{'AdvertiseUrl':'http://web/ad'}]}"))
                .get(0).getAdvertiseUrl());

        // CategoryID is sent as a JSON number and read back as the int 3. The filter ids below
        // stay strings, and are empty for the 全部 entries.
        List<CategoryBean> categories = JsonGet.getCategory(j("{'success':true,'data':[{'CategoryID':3,'CategoryName':'助学'}]}"));
        assertEquals(3, categories.get(0).getCategoryID());
        assertEquals("助学", categories.get(0).getCategoryName());

        // Each key under data becomes a map key holding its own list in reply order, so index 1 of
        // type is the second entry, id 2.
        Map<String, List<ActCategoryBean>> filters = JsonGet.getActCategory(j("{'success':true,'data':{"
                + "'type':[{'id':'','name':'全部类型'},{'id':'2','name':'义卖'}],'location':[{'id':'','name':'全部地区'}]}}"));
        assertEquals("义卖", filters.get("type").get(1).getName());
        assertEquals("2", filters.get("type").get(1).getId());
        assertEquals("全部地区", filters.get("location").get(0).getName());

        // The failure results differ by parser: refused replies give empty collections for these
        // two, while non-JSON text and an empty string give null for the other two.
        assertTrue(JsonGet.praseAcList(j("{'success':false,'message':'暂无活动'}")).isEmpty());
        assertTrue(JsonGet.getActCategory(j("{'success':false,'message':'失败'}")).isEmpty());
        assertNull(JsonGet.getCategory("not json"));
        assertNull(JsonGet.getMainLunbo(""));
    }

    /** A success reply without a data object reads as no rows. */
    @Test
    public void successWithoutDataGivesNoRows() {
        assertTrue(JsonGet.praseHotProList(j("{'success':true,'message':'暂无数据'}")).isEmpty());
    }
}
