/*
 * Checks how Tool builds request URLs and MD5 signatures, and how clearing the user info removes
 * stored fields. The login map is built as a real request would be, with an md5 of the
 * organization id, the values and Contant.MD5KEY. The test expects the values appended unencoded,
 * Chinese included.
 */
package com.ixdabex.charity.overallsituation;

import static org.junit.Assert.assertEquals;


import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The query string and signature every older request is built with. */
@RunWith(RobolectricTestRunner.class)
public class ToolTest {

    @Test
    public void requestsCarryTheirParametersRawInTheQueryAndAnUtf8Signature() {
        Map<String, String> login = new LinkedHashMap<String, String>();
        login.put("username", "小明");
        login.put("password", "123456");
        login.put("md5", Tool.MD5(Contant.organizationId + "小明" + "123456" + Contant.MD5KEY));
        assertEquals(Contant.URL + "Login.ashx?username=小明&password=123456&md5=e34467fe82068447d36b693e4c6a44d2",
                Tool.getUrl(Contant.URL + "Login.ashx", login));

        // A base that already has a query gets & instead of a second ?, and a null map returns the
        // base unchanged.
        Map<String, String> more = new HashMap<String, String>();
        more.put("pageIndex", "2");
        assertEquals("http://h/a.ashx?ac=list&pageIndex=2", Tool.getUrl("http://h/a.ashx?ac=list", more));
        assertEquals("http://h/a.ashx", Tool.getUrl("http://h/a.ashx", null));

        // MD5 is expected to return 32 lowercase hex digits, checked here against the widely known
        // digest of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Tool.MD5("abc"));
    }

    @Test
    public void logoutClearsTheUsersPointsMembershipAndArea() {
        // The second save lacks the three fields, so the empty concatenation shows that
        // clearUserInfo removed them and that a later save does not bring them back.
        Context app = RuntimeEnvironment.getApplication();
        Tool.saveUserInfo(app, "{\"data\":{\"userIntegration\":\"120\",\"isvolunteer\":\"1\",\"provinceName\":\"北京市\"}}");
        Tool.clearUserInfo(app);
        Tool.saveUserInfo(app, "{\"data\":{\"userName\":\"lisi\"}}");
        assertEquals("", Tool.getStringShared(app, "loveInteger") + Tool.getStringShared(app, "userMember")
                + Tool.getStringShared(app, "userProvince"));
    }
}
