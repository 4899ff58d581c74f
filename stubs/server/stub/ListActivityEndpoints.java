/*
 * Endpoints of the charity activities and volunteers: Project/GetActivityList.ashx,
 * Project/GetActivityDetail.ashx, Project/FollowActivity.ashx, Project/ParticipateActivity.ashx,
 * Personal/ActivityApply.ashx, ActivitySev/ActivityList.ashx (and Activitylist.ashx), ActivitySev/ActivityInfoGet.ashx,
 * ActivitySev/ActivityScrollAd.ashx, vol/VolApi.ashx, vol/vollist.ashx.
 * Tables: activities (type 1 公益 / 2 商品 / 3 企业 / 4 机构; status 0 not started / 1 running / 2 ended; projects and
 * orgs hold ids), activityapplies (participateActivityId, userId, activityId), volorgs, volprojects; follows of an
 * activity are rows of collects (operateobj 1, operatetype 0), as ListEndpoints keeps them.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class ListActivityEndpoints {
    static final String[] TYPES = {"公益活动", "商品活动", "企业活动", "机构活动"};

    static void register(StubServer s) {
        s.on("Project/GetActivityList.ashx", r -> {
            synchronized (s.store) {
                return oldList(s, r);
            }
        });
        s.on("Project/GetActivityDetail.ashx", r -> {
            synchronized (s.store) {
                return oldDetail(s, r);
            }
        });
        s.on("Project/FollowActivity.ashx", r -> {
            synchronized (s.store) {
                return follow(s, r);
            }
        });
        s.on("Project/ParticipateActivity.ashx", r -> {
            synchronized (s.store) {
                return participate(s, r);
            }
        });
        s.on("Personal/ActivityApply.ashx", r -> {
            synchronized (s.store) {
                return applies(s, r);
            }
        });
        // ActivitySev/ActivityList.ashx and ActivitySev/Activitylist.ashx
        s.on("ActivitySev/ActivityList.ashx", r -> {
            synchronized (s.store) {
                return activityList(s, r);
            }
        });
        s.on("ActivitySev/ActivityInfoGet.ashx", r -> {
            synchronized (s.store) {
                return activityInfo(s, r);
            }
        });
        s.on("ActivitySev/ActivityScrollAd.ashx", r -> ListEndpoints.placeAdverts(s, "activity"));
        s.on("vol/VolApi.ashx", r -> {
            if ("2".equals(r.get("categoryid"))) return ListEndpoints.placeAdverts(s, "volunteer");
            String act = r.get("activityid");
            List<JSONObject> orgs = act.isEmpty() ? s.store.find("volorgs", o -> ListEndpoints.inCity(o, r.get("city"))) : orgs(s, act);
            return volReply(orgs, r.getInt("pageIndex", 1), r.getInt("pageSize", 0));
        });
        s.on("vol/vollist.ashx", r -> {
            List<JSONObject> ps = s.store.find("volprojects", p -> ListEndpoints.inCity(p, r.get("city")));
            // action=index: the whole gallery; action=list: a page
            boolean index = "index".equalsIgnoreCase(r.get("action"));
            return volReply(ps, r.getInt("pageIndex", 1), index ? 0 : r.getInt("pageSize", 0));
        });
    }

    // ---- the older screens (host U)

    static Object oldList(StubServer s, StubServer.Request r) {
        String uid = ListEndpoints.uid(r);
        String key = r.get("searchkey").trim();
        JSONArray rows = new JSONArray();
        for (JSONObject a : s.store.find("activities", a -> true)) {
            if (!key.isEmpty() && !a.getString("name").contains(key) && !a.getString("desc").contains(key)) continue;
            JSONObject o = new JSONObject(true);
            o.put("charityId", a.getString("charityId"));
            o.put("activityId", a.getString("id"));
            o.put("alreadyCount", String.valueOf(already(s, a)));
            o.put("imageUrl", img(a));
            o.put("needCount", a.getString("need"));
            o.put("summary", a.getString("desc"));
            o.put("title", a.getString("name"));
            o.put("shareurl", share(a));
            o.put("activityState", state(a));
            o.put("isfollowed", ListEndpoints.marked(s, uid, a.getString("id"), "0"));
            o.put("gongyicoin", a.getString("coin"));
            o.put("isfeedback", applied(s, uid, a) == null ? "0" : "1");
            rows.add(o);
        }
        java.util.Map<String, Object> m = StubServer.ok(rows);
        if (rows.isEmpty()) m.put("message", "暂无相关活动");
        return m;
    }

    static Object oldDetail(StubServer s, StubServer.Request r) {
        String uid = ListEndpoints.uid(r);
        JSONObject a = s.store.one("activities", "id", r.get("activityId"));
        if (a == null) return StubServer.fail("活动不存在或已下架");
        JSONObject o = new JSONObject(true);
        o.put("activityAddress", a.getString("address"));
        o.put("activityDate", a.getString("start") + " 至 " + a.getString("end"));
        o.put("activityDescription", a.getString("desc"));
        o.put("activityHours", a.getString("hours"));
        o.put("activityRequest", a.getString("request"));
        o.put("activityState", state(a));
        o.put("alreadyCount", String.valueOf(already(s, a)));
        o.put("followCount", String.valueOf(followers(s, a)));
        o.put("imageUrl", img(a));
        o.put("needCount", a.getString("need"));
        o.put("title", a.getString("name"));
        o.put("charityName", charityName(s, a));
        o.put("shareurl", share(a));
        o.put("activityview", a.getString("clicks"));
        o.put("isfollowed", ListEndpoints.marked(s, uid, a.getString("id"), "0"));
        o.put("activityinfourl", ListEndpoints.WEB + "activityinfo.aspx?id=" + a.getString("id"));
        o.put("gongyicoin", a.getString("coin"));
        o.put("isfeedback", applied(s, uid, a) == null ? "0" : "1");
        JSONArray data = new JSONArray();
        data.add(o);
        return StubServer.ok(data);
    }

    /** The caller reads the exact messages 关注活动成功。 and 取消关注活动成功。 */
    static Object follow(StubServer s, StubServer.Request r) {
        String uid = ListEndpoints.uid(r);
        String id = r.get("operateId");
        if (uid.isEmpty()) return StubServer.fail("请先登录");
        if (s.store.one("activities", "id", id) == null) return StubServer.fail("活动不存在或已下架");
        boolean add = !"1".equals(r.get("actionType"));
        JSONObject had = ListEndpoints.record(s, uid, id, "0");
        if (add && had == null) {
            JSONObject c = new JSONObject(true);
            c.put("userId", uid);
            c.put("operateid", id);
            c.put("operatetype", "0");
            c.put("operateobj", "1");
            c.put("addtime", now());
            s.store.add("collects", c);
        } else if (!add && had != null) {
            s.store.table("collects").remove(had);
        }
        return ListEndpoints.done(add ? "关注活动成功。" : "取消关注活动成功。");
    }

    /** Signs the user up: refused when the activity has ended, is full, or the user is already signed up. */
    static Object participate(StubServer s, StubServer.Request r) {
        String uid = ListEndpoints.uid(r);
        JSONObject a = s.store.one("activities", "id", r.get("activityId"));
        if (uid.isEmpty()) return StubServer.fail("请先登录");
        if (a == null) return StubServer.fail("活动不存在或已下架");
        if ("2".equals(a.getString("status"))) return StubServer.fail("活动已结束，不能报名");
        if (applied(s, uid, a) != null) return StubServer.fail("您已经报名过该活动");
        if (already(s, a) >= a.getIntValue("need")) return StubServer.fail("报名人数已满");
        JSONObject p = new JSONObject(true);
        p.put("participateActivityId", s.store.nextId("activityapplies", "participateActivityId"));
        p.put("userId", uid);
        p.put("activityId", a.getString("id"));
        p.put("charityId", r.get("charityId"));
        p.put("applyStatuse", "0");
        p.put("addtime", now());
        s.store.add("activityapplies", p);
        return ListEndpoints.done("报名成功，请等待审核");
    }

    static Object applies(StubServer s, StubServer.Request r) {
        String uid = ListEndpoints.uid(r);
        String ac = r.get("ac").toLowerCase(Locale.ROOT);
        if ("applylist".equals(ac)) {
            JSONArray rows = new JSONArray();
            for (JSONObject p : s.store.find("activityapplies", p -> uid.equals(p.getString("userId")))) {
                JSONObject a = s.store.one("activities", "id", p.getString("activityId"));
                if (a == null) continue;
                JSONObject o = new JSONObject(true);
                o.put("charityName", charityName(s, a));
                o.put("activityDate", a.getString("start"));
                o.put("activityId", a.getString("id"));
                o.put("charityId", a.getString("charityId"));
                o.put("imageUrl", img(a));
                o.put("title", a.getString("name"));
                o.put("summary", a.getString("desc"));
                o.put("needCount", a.getString("need"));
                o.put("alreadyCount", String.valueOf(already(s, a)));
                o.put("applyStatuse", p.getString("applyStatuse"));
                o.put("participateActivityId", p.getString("participateActivityId"));
                rows.add(o);
            }
            java.util.Map<String, Object> m = StubServer.ok(rows);
            if (rows.isEmpty()) m.put("message", "暂无报名记录");
            return m;
        }
        if ("exit".equals(ac)) {
            JSONObject p = s.store.one("activityapplies", "participateActivityId", r.get("participateActivityId"));
            if (p == null || !uid.equals(p.getString("userId"))) return StubServer.fail("没有找到您的报名记录");
            s.store.table("activityapplies").remove(p);
            return ListEndpoints.done("已退出该活动");
        }
        return StubServer.fail("未知的操作");
    }

    // ---- ActivitySev (newer screens, and the older ProjectPublicActivity on P)

    /** activitytype: head (filters), list (CharityListActivity), new (CharityActivity); a number 0-4 (ProjectPublicActivity). */
    static Object activityList(StubServer s, StubServer.Request r) {
        String kind = r.get("activitytype").toLowerCase(Locale.ROOT);
        String city = r.get("city");
        if ("head".equals(kind)) {
            JSONArray types = new JSONArray();
            types.add(idName("", "全部类型"));
            for (int i = 0; i < TYPES.length; i++) types.add(idName(String.valueOf(i + 1), TYPES[i]));
            Set<String> places = new LinkedHashSet<>();
            for (JSONObject a : activities(s, "")) {
                if (!a.getString("location").isEmpty()) places.add(a.getString("location"));
            }
            JSONArray locations = new JSONArray();
            locations.add(idName("", "全部区域"));
            for (String p : places) locations.add(idName(p, p));
            JSONObject data = new JSONObject(true);
            data.put("type", types);
            data.put("location", locations);
            return StubServer.ok(data);
        }
        if ("list".equals(kind)) {
            String type = r.get("type"), location = r.get("location");
            List<JSONObject> acts = activities(s, city);
            acts.removeIf(a -> !type.isEmpty() && !type.equals(a.getString("type")) || !location.isEmpty() && !location.equals(a.getString("location")));
            JSONArray rows = new JSONArray();
            for (JSONObject a : Store.page(acts, r.getInt("pageIndex", 1), r.getInt("pageSize", 0))) rows.add(ha(a));
            return ListEndpoints.rowsReply(rows, acts.size());
        }
        if ("new".equals(kind)) {
            String owner = r.get("ownerId");
            List<JSONObject> acts = activities(s, city);
            acts.removeIf(a -> !owner.isEmpty() && !owner.equals(a.getString("charityId")));
            if ("hot".equalsIgnoreCase(r.get("orderType"))) acts.sort(Comparator.comparingInt((JSONObject a) -> a.getIntValue("clicks")).reversed());
            JSONArray rows = new JSONArray();
            for (JSONObject a : acts) {
                JSONObject o = ha(a);
                o.put("ActivityId", a.getString("id"));
                o.put("Organizer", a.getString("organizer"));
                o.put("ActivityDesc", a.getString("desc"));
                o.put("ClickRate", a.getString("clicks"));
                o.put("ActivityStatus", a.getString("status"));
                rows.add(o);
            }
            return ListEndpoints.rowsReply(rows, acts.size());
        }
        // ProjectPublicActivity: activityType 0 = all, else that type; PQAscOrDesc sorts by clicks
        List<JSONObject> acts = activities(s, "");
        acts.removeIf(a -> !kind.isEmpty() && !"0".equals(kind) && !kind.equals(a.getString("type")));
        Comparator<JSONObject> byClicks = Comparator.comparingInt((JSONObject a) -> a.getIntValue("clicks"));
        if ("ASC".equalsIgnoreCase(r.get("PQAscOrDesc"))) acts.sort(byClicks);
        if ("DESC".equalsIgnoreCase(r.get("PQAscOrDesc"))) acts.sort(byClicks.reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject a : Store.page(acts, r.getInt("pageIndex", 1), r.getInt("pageSize", 0))) {
            JSONObject o = new JSONObject(true);
            o.put("ActivityAddress", a.getString("address"));
            o.put("ActivityCoOrganizer", a.getString("coorganizer"));
            o.put("ActivityDesc", a.getString("desc"));
            o.put("ActivityEndTime", a.getString("end"));
            o.put("ActivityId", a.getString("id"));
            o.put("ActivityImg", img(a));
            o.put("ActivityList", "");
            o.put("ActivityName", a.getString("name"));
            o.put("ActivityOrganizer", a.getString("organizer"));
            o.put("ActivityPurposes", a.getString("request"));
            o.put("ActivityStartTime", a.getString("start"));
            o.put("ActivityStatus", a.getString("status"));
            o.put("ClickRate", a.getString("clicks"));
            o.put("DonationMoney", a.getString("money"));
            o.put("DonationNum", a.getString("donations"));
            o.put("ProjectsCount", String.valueOf(a.getJSONArray("projects").size()));
            o.put("interestedNum", String.valueOf(a.getIntValue("interested") + followers(s, a)));
            o.put("IsAcceptDonation", a.getString("accept"));
            o.put("ActivityType", a.getString("type"));
            rows.add(o);
        }
        return StubServer.ok(ListEndpoints.obj("activityList", rows));
    }

    static Object activityInfo(StubServer s, StubServer.Request r) {
        String action = r.get("action").toLowerCase(Locale.ROOT);
        String uid = ListEndpoints.uid(r);
        if ("activityproject".equals(action)) return activityProjects(s, r);
        if ("clickrate".equals(action)) {
            JSONObject a = s.store.one("activities", "id", r.get("actionId"));
            if (a == null) return StubServer.fail("活动不存在或已下架");
            a.put("clicks", a.getIntValue("clicks") + 1);
            return ListEndpoints.done("请求成功!");
        }
        JSONObject a = s.store.one("activities", "id", r.get("activityId"));
        if (a == null) return StubServer.fail("活动不存在或已下架");
        if ("actprolist".equals(action)) {
            JSONObject data = new JSONObject(true);
            String[][] sections = {{"help", "helpList"}, {"project", "projectList"}, {"fund", "fundList"}};
            for (String[] sec : sections) {
                JSONArray list = new JSONArray();
                for (JSONObject p : projects(s, a)) {
                    if (sec[0].equals(p.getString("kind"))) list.add(ListEndpoints.row(s, p, uid));
                }
                data.put(sec[1], list);
            }
            return StubServer.ok(data);
        }
        if ("actcharity".equals(action)) return volReply(orgs(s, a.getString("id")), r.getInt("pageIndex", 1), r.getInt("pageSize", 0));
        if ("baseinfo".equals(action)) {
            JSONObject o = new JSONObject(true);
            o.put("ActivityAddress", a.getString("address"));
            o.put("ActivityDesc", a.getString("desc"));
            o.put("ActivityEndTime", a.getString("end"));
            o.put("ActivityId", a.getString("id"));
            o.put("ActivityImg", img(a));
            o.put("ActivityName", a.getString("name"));
            o.put("ActivityPurposes", a.getString("request"));
            o.put("ActivityStartTime", a.getString("start"));
            o.put("ActivityStatus", a.getString("status"));
            o.put("ActivityUserId", a.getString("charityId"));
            o.put("clickRate", a.getString("clicks"));
            o.put("CoOrganizer", a.getString("coorganizer"));
            o.put("DonationMoney", a.getString("money"));
            o.put("DonationNum", a.getString("donations"));
            o.put("FixedDonaMoney", "0");
            o.put("InterestedNum", String.valueOf(a.getIntValue("interested") + followers(s, a)));
            o.put("IsFreeDonation", "1");
            o.put("IsHasPartake", applied(s, uid, a) == null ? "0" : "1");
            o.put("IsHot", a.getIntValue("clicks") >= 200 ? "1" : "0");
            o.put("Organizer", a.getString("organizer"));
            o.put("Partake", String.valueOf(already(s, a)));
            o.put("ActivityInfoView", ListEndpoints.WEB + "activityinfo.aspx?id=" + a.getString("id"));
            o.put("ShareUrl", share(a));
            o.put("ShareContent", a.getString("desc"));
            return StubServer.ok(o);
        }
        return StubServer.fail("未知的操作");
    }

    /** The activity's projects, paged: data.projectList of {ActivityProjId, ProjectId, ...}. */
    static Object activityProjects(StubServer s, StubServer.Request r) {
        JSONObject a = s.store.one("activities", "id", r.get("activityId"));
        if (a == null) return StubServer.fail("活动不存在或已下架");
        JSONArray rows = new JSONArray();
        for (JSONObject p : Store.page(projects(s, a), r.getInt("pageIndex", 1), r.getInt("pageSize", 0))) {
            JSONObject o = new JSONObject(true);
            o.put("ActivityProjId", a.getString("id") + "-" + p.getString("projectID"));
            o.put("ProjectId", p.getString("projectID"));
            o.put("ProjectName", p.getString("projectName"));
            o.put("ProjectType", ListEndpoints.typeName(s, p));
            o.put("DonationMoney", p.getString("amount"));
            o.put("DonationNum", p.getString("number"));
            o.put("ProjectImages", ListEndpoints.photo(p));
            rows.add(o);
        }
        return StubServer.ok(ListEndpoints.obj("projectList", rows));
    }

    // ---- rows

    static List<JSONObject> activities(StubServer s, String city) {
        return s.store.find("activities", a -> ListEndpoints.inCity(a, city));
    }

    /** A row of the newest lists (newproject_/bean/HA). */
    static JSONObject ha(JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.put("ActivityID", a.getString("id"));
        o.put("ActivityStatusName", new String[]{"未开始", "进行中", "已结束"}[a.getIntValue("status")]);
        o.put("ActivityName", a.getString("name"));
        o.put("ActivityStartTime", a.getString("start"));
        o.put("ActivityEndTime", a.getString("end"));
        o.put("ActivityAddress", a.getString("address"));
        o.put("ActivityImg", img(a));
        return o;
    }

    static List<JSONObject> projects(StubServer s, JSONObject a) {
        List<JSONObject> out = new java.util.ArrayList<>();
        for (Object id : a.getJSONArray("projects")) {
            JSONObject p = s.store.one("projects", "projectID", id);
            if (p != null) out.add(p);
        }
        return out;
    }

    static List<JSONObject> orgs(StubServer s, String activityId) {
        JSONObject a = s.store.one("activities", "id", activityId);
        List<JSONObject> out = new java.util.ArrayList<>();
        if (a == null) return out;
        for (Object id : a.getJSONArray("orgs")) {
            JSONObject o = s.store.one("volorgs", "Userid", id);
            if (o != null) out.add(o);
        }
        return out;
    }

    /** data{count, list} of volunteer organisations (VolorgBean) or volunteer projects (VolScroll), paged when asked. */
    static Object volReply(List<JSONObject> rows, int pageIndex, int pageSize) {
        JSONArray list = new JSONArray();
        for (JSONObject v : Store.page(rows, pageIndex, pageSize)) {
            JSONObject o = new JSONObject(true);
            o.putAll(v);
            o.remove("city");
            if (v.containsKey("Userid")) o.put("Userlogo", ListEndpoints.IMG + "org/" + v.getString("Userid") + ".jpg");
            if (v.containsKey("VolProId")) o.put("ProImg", ListEndpoints.IMG + "vol/" + v.getString("VolProId") + ".jpg");
            list.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("count", rows.size());
        data.put("list", list);
        return StubServer.ok(data);
    }

    static int already(StubServer s, JSONObject a) {
        return a.getIntValue("already") + s.store.find("activityapplies", p -> a.getString("id").equals(p.getString("activityId"))).size();
    }

    static int followers(StubServer s, JSONObject a) {
        return ListEndpoints.count(s, a.getString("id"), "0");
    }

    static JSONObject applied(StubServer s, String uid, JSONObject a) {
        for (JSONObject p : s.store.find("activityapplies", p -> uid.equals(p.getString("userId")))) {
            if (a.getString("id").equals(p.getString("activityId"))) return p;
        }
        return null;
    }

    /** The older screens' state text: 已归档 (ended) switches sign-up to feedback. */
    static String state(JSONObject a) {
        return new String[]{"报名中", "进行中", "已归档"}[a.getIntValue("status")];
    }

    static String charityName(StubServer s, JSONObject a) {
        String name = ListEndpoints.charity(s, a.getString("charityId")).getString("charityName");
        return name.isEmpty() ? a.getString("organizer") : name;
    }

    static String img(JSONObject a) {
        return ListEndpoints.IMG + "activity/" + a.getString("id") + ".jpg";
    }

    static String share(JSONObject a) {
        return ListEndpoints.WEB + "activity.aspx?id=" + a.getString("id");
    }

    static JSONObject idName(String id, String name) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        return o;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
