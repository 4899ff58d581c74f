/*
 * Endpoints of the older projects, donations and public service that no other class keeps:
 * Project/FeedBack.ashx, a member's feedback on a public-service activity he took part in (FeedbackActivity sends
 * userId, projectId = the activity's id, feedBackContent, md5). It joins the user's other feedback in the feedbacks
 * table, with projectid = the activity, where Personal/MyFeedBack.ashx lists it.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class DonateEndpoints {
    static void register(StubServer s) {
        s.on("Project/FeedBack.ashx", r -> {
            synchronized (s.store) {
                return feedback(s, r);
            }
        });
    }

    static Object feedback(StubServer s, StubServer.Request r) {
        JSONObject u = AccountEndpoints.user(s.store, r.get("userId"));
        if (u == null) return StubServer.fail("请先登录");
        JSONObject a = s.store.one("activities", "id", r.get("projectId"));
        if (a == null) return StubServer.fail("无该项目信息，不能反馈");
        if (ListActivityEndpoints.applied(s, u.getString("userId"), a) == null) return StubServer.fail("非会员不能反馈");
        String content = r.get("feedBackContent").trim();
        if (content.isEmpty()) return StubServer.fail("反馈内容不能为空");
        JSONObject f = new JSONObject(true);
        f.put("id", String.valueOf(s.store.nextId("feedbacks", "id")));
        f.put("userId", u.getString("userId"));
        f.put("username", u.getString("username"));
        f.put("projectid", a.getString("id"));
        f.put("title", a.getString("name"));
        f.put("feedbackContent", content);
        f.put("email", "");
        f.put("score", "");
        f.put("addtime", AccountEndpoints.now());
        f.put("suggestion", "");
        f.put("imgs", new JSONArray());
        s.store.add("feedbacks", f);
        return AccountEndpoints.reply("true", "反馈成功，感谢您的参与", null);
    }
}
