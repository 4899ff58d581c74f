/*
 * Endpoints of the home screens and the project lists:
 * scrolladv/scrolladv.ashx, Project/CityList.ashx, Project/CategoryList.ashx, Project/ProjectList.ashx,
 * Project/ProjectInfo.ashx, Project/help.ashx, Project/CollectAndFollow.ashx, api/Home.ashx, api/Project.ashx,
 * and Personal/Shake.ashx ac=yyyproinfo (shakeProInfo, called by the shop endpoints' Shake handler).
 * Tables: projects (kind project/fund/help; categoryID, city "" = everywhere, status 1 running / 3 ended / 5 done),
 * projectcategories, charitycontacts (tel/email/web of the charitys rows), cities, adverts (place home/activity/volunteer),
 * helps (help applications), collects (userId, operateid, operatetype 0 follow / 1 collect / "" both, operateobj),
 * signs (userid, date), shakeprojects (uid, projectID: what each user shook).
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class ListEndpoints {
    static final String IMG = "http://api.charity-app.example/images/";
    static final String WEB = "http://api.charity-app.example/H5page/";

    static void register(StubServer s) {
        // both spellings (scrolladv/scrolladv.ashx, ScrollAdv/ScrollAdv.ashx) match without regard to case
        s.on("scrolladv/scrolladv.ashx", r -> adverts(s, r));
        // project/citylist.ashx and Project/CityList.ashx
        s.on("project/citylist.ashx", r -> StubServer.ok(obj("CityList", s.store.table("cities"))));
        s.on("Project/CategoryList.ashx", r -> categoryList(s, r));
        s.on("Project/ProjectList.ashx", r -> {
            synchronized (s.store) {
                return projectList(s, r);
            }
        });
        s.on("Project/ProjectInfo.ashx", r -> {
            synchronized (s.store) {
                return projectInfo(s, r);
            }
        });
        s.on("Project/help.ashx", r -> {
            synchronized (s.store) {
                return help(s, r);
            }
        });
        s.on("Project/CollectAndFollow.ashx", r -> {
            synchronized (s.store) {
                return collectAndFollow(s, r);
            }
        });
        s.on("api/Home.ashx", r -> {
            synchronized (s.store) {
                return home(s, r);
            }
        });
        s.on("api/Project.ashx", r -> {
            synchronized (s.store) {
                return apiProject(s, r);
            }
        });
    }

    // ---- carousel and categories

    /** Three callers, told apart by their params: userId (old hubs), uid (GybMainFragment), neither (New_HomeFragment). */
    static Object adverts(StubServer s, StubServer.Request r) {
        List<JSONObject> ads = s.store.find("adverts", a -> "home".equals(a.getString("place")));
        JSONArray rows = new JSONArray();
        boolean old = r.params.containsKey("userid");
        for (JSONObject a : ads) {
            JSONObject o = new JSONObject(true);
            if (old) {
                o.put("advertdetailid", a.getString("id"));
                o.put("detailtitle", a.getString("title"));
                o.put("linkurl", a.getString("url"));
                o.put("imgurl", IMG + "adv/" + a.getString("id") + ".jpg");
                o.put("orderindex", a.getString("id"));
                o.put("infotype", a.getString("infotype"));
                o.put("infoid", a.getString("infoid"));
            } else {
                o.put("AdvertiseTitle", a.getString("title"));
                o.put("AdvertiseImg", IMG + "adv/" + a.getString("id") + ".jpg");
                o.put("AdvertiseUrl", a.getString("url"));
            }
            rows.add(o);
        }
        if (old || r.params.containsKey("uid")) return StubServer.ok(obj("datalist", rows));
        return StubServer.ok(rows);
    }

    /** The carousels of the activity and volunteer homes: data is the array of {DetailTitle, ImgUrl, LinkUrl}. */
    static Object placeAdverts(StubServer s, String place) {
        JSONArray rows = new JSONArray();
        for (JSONObject a : s.store.find("adverts", a -> place.equals(a.getString("place")))) {
            JSONObject o = new JSONObject(true);
            o.put("DetailTitle", a.getString("title"));
            o.put("ImgUrl", IMG + "adv/" + a.getString("id") + ".jpg");
            o.put("LinkUrl", a.getString("url"));
            rows.add(o);
        }
        return StubServer.ok(rows);
    }

    static Object categoryList(StubServer s, StubServer.Request r) {
        JSONArray rows = new JSONArray();
        for (JSONObject c : Store.page(s.store.find("projectcategories", c -> true), r.getInt("pageIndex", 1), r.getInt("pageSize", 0))) {
            JSONObject o = new JSONObject(true);
            o.put("categorySubName", c.getString("name"));
            o.put("categorySubID", c.getString("id"));
            rows.add(o);
        }
        return StubServer.ok(obj("projectCategoryList", rows));
    }

    // ---- Project/ProjectList.ashx

    /**
     * categoryId picks the variant: 7 the recommended sections, 9 projects grouped by category (max per group),
     * 8 funds, 0 help requests, 10 the projects of CatId; anything else (a categorySubID, "" or none) the old
     * list of projects and funds, filtered by category and searchkey and sorted by order.
     * A call with Action=activityProject (PublicSubListActivity's later pages) gets the activity's projects.
     */
    static Object projectList(StubServer s, StubServer.Request r) {
        if ("activityProject".equalsIgnoreCase(r.get("action"))) return ListActivityEndpoints.activityProjects(s, r);
        String uid = uid(r);
        String city = r.get("city");
        String cat = r.get("categoryId").trim();
        int pageIndex = r.getInt("pageIndex", 1), pageSize = r.getInt("pageSize", 0);
        JSONObject data = new JSONObject(true);
        List<JSONObject> rows;
        switch (cat) {
            case "7": {
                List<JSONObject> hot = running(projects(s, "project", city));
                hot.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("number")).reversed());
                data.put("hotList", rows(s, Store.page(hot, 1, 3), uid));
                data.put("helpList", rows(s, Store.page(running(projects(s, "help", city)), 1, 2), uid));
                data.put("projectList", rows(s, Store.page(running(projects(s, "project", city)), 1, 3), uid));
                data.put("fundList", rows(s, Store.page(running(projects(s, "fund", city)), 1, 2), uid));
                return StubServer.ok(data);
            }
            case "9": {
                int max = r.getInt("max", 2);
                int n = 0;
                for (JSONObject c : s.store.find("projectcategories", c -> "project".equals(c.getString("kind")))) {
                    List<JSONObject> in = projects(s, "project", city);
                    in.removeIf(p -> !c.getString("id").equals(p.getString("categoryID")));
                    if (in.isEmpty()) continue;
                    JSONArray group = new JSONArray();
                    for (JSONObject p : Store.page(in, 1, max)) group.add(groupRow(s, p, c, uid));
                    data.put(String.valueOf(n++), group);
                }
                return StubServer.ok(data);
            }
            case "8":
                rows = projects(s, "fund", city);
                break;
            case "0":
                rows = projects(s, "help", city);
                break;
            case "10": {
                String catId = r.get("CatId");
                rows = projects(s, "project", city);
                rows.removeIf(p -> !catId.equals(p.getString("categoryID")));
                break;
            }
            default: {
                rows = projects(s, "project", city);
                rows.addAll(projects(s, "fund", city));
                if (!cat.isEmpty()) rows.removeIf(p -> !cat.equals(p.getString("categoryID")));
                break;
            }
        }
        rows = search(rows, r.get("searchkey"));
        order(rows, r.get("order"));
        List<JSONObject> page = Store.page(rows, pageIndex, pageSize);
        data.put("projectList", rows(s, page, uid));
        return listReply(data, page.isEmpty(), "暂无相关项目");
    }

    // ---- Project/ProjectInfo.ashx

    /** categoryid 1/2 (FundDetailActivity) gets the fund shape; any other value the project shape. */
    static Object projectInfo(StubServer s, StubServer.Request r) {
        JSONObject p = s.store.one("projects", "projectID", r.get("projectId"));
        if (p == null) return StubServer.fail("项目不存在或已下架");
        String cat = r.get("categoryid");
        if ("1".equals(cat) || "2".equals(cat)) return StubServer.ok(fundDetail(s, p, uid(r)));
        return StubServer.ok(projectDetail(s, p, uid(r)));
    }

    static JSONObject projectDetail(StubServer s, JSONObject p, String uid) {
        String id = p.getString("projectID");
        JSONObject c = charity(s, p);
        JSONObject o = new JSONObject(true);
        o.put("charityID", p.getString("charityID"));
        o.put("charityName", c.getString("charityName"));
        o.put("startTime", p.getString("start"));
        o.put("endTime", p.getString("end"));
        o.put("charityTel", c.getString("tel"));
        o.put("charityEmail", c.getString("email"));
        o.put("charityWeb", c.getString("web"));
        o.put("projectAttentionNumber", String.valueOf(count(s, id, "0")));
        o.put("projectCollectionNumber", String.valueOf(count(s, id, "1")));
        o.put("helpNumber", p.getString("helpNumber") == null ? p.getString("number") : p.getString("helpNumber"));
        o.put("projectBackground", p.getString("desc"));
        o.put("projectTarget", "筹集善款" + p.getString("needed") + "元");
        o.put("isfeedback", "0");
        o.put("projectDonateAmount", p.getString("amount"));
        o.put("projectDonateNumber", p.getString("number"));
        o.put("projectID", id);
        o.put("projectName", p.getString("projectName"));
        o.put("projectNeededAmount", p.getString("needed"));
        o.put("projectPhoto", photo(p));
        o.put("iscollected", marked(s, uid, id, "1"));
        o.put("isfollowed", marked(s, uid, id, "0"));
        o.put("projectinfourl", WEB + "projectinfo.aspx?id=" + id);
        o.put("shareurl", WEB + "project.aspx?id=" + id);
        o.put("sharecontent", p.getString("desc"));
        o.put("projectstatus", p.getString("status"));
        o.put("projectType", typeName(s, p));
        o.put("projectRemarks", "善款将全部用于" + p.getString("projectName") + "，定期公示。");
        return o;
    }

    static JSONObject fundDetail(StubServer s, JSONObject p, String uid) {
        String id = p.getString("projectID");
        JSONObject c = charity(s, p);
        double amount = num(p.getString("amount")), used = num(p.getString("useSum"));
        JSONObject o = new JSONObject(true);
        o.put("isfollowed", marked(s, uid, id, "0"));
        o.put("iscollected", marked(s, uid, id, "1"));
        o.put("charityID", p.getString("charityID"));
        o.put("charityName", c.getString("charityName"));
        o.put("fundAddress", c.getString("web"));
        o.put("fundAmount", p.getString("needed"));
        o.put("fundBalance", money(amount - used));
        o.put("fundDate", p.getString("start"));
        o.put("sharecontent", p.getString("desc"));
        o.put("fundDonateMoney", p.getString("amount"));
        o.put("fundDonateNumber", p.getString("number"));
        o.put("fundDonateType", p.getString("fundType"));
        o.put("fundEmail", c.getString("email"));
        o.put("fundHits", String.valueOf(p.getIntValue("number") * 10));
        o.put("fundID", id);
        o.put("fundinfourl", WEB + "fundinfo.aspx?id=" + id);
        o.put("fundName", p.getString("projectName"));
        o.put("fundNumber", id);
        o.put("fundPhoto", photo(p));
        o.put("fundProjectId", id);
        o.put("fundRemark", p.getString("desc"));
        o.put("fundS_Amount_Bu", p.getString("amount"));
        o.put("fundTel", c.getString("tel"));
        o.put("fundType", p.getString("fundType"));
        o.put("fundUserid", p.getString("charityID"));
        o.put("fundUserName", p.getString("creator"));
        o.put("fundUseSum", p.getString("useSum"));
        o.put("fundUseType", "1");
        o.put("shareurl", WEB + "fund.aspx?id=" + id);
        return o;
    }

    // ---- Project/help.ashx

    static Object help(StubServer s, StubServer.Request r) {
        String ac = r.get("ac").toLowerCase(Locale.ROOT);
        String uid = uid(r);
        switch (ac) {
            case "projectlist": {
                List<JSONObject> rows = search(projects(s, "help", r.get("city")), r.get("searchkey"));
                List<JSONObject> page = Store.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 0));
                return listReply(obj("projectList", rows(s, page, uid)), page.isEmpty(), "暂无求助项目");
            }
            case "projectdetails": {
                JSONObject p = s.store.one("projects", "projectID", r.get("projectId"));
                if (p == null) return StubServer.fail("求助项目不存在或已下架");
                return StubServer.ok(projectDetail(s, p, uid));
            }
            case "personalhelplist": {
                JSONArray list = new JSONArray();
                for (JSONObject h : s.store.find("helps", h -> uid.equals(h.getString("userid")))) {
                    JSONObject o = new JSONObject(true);
                    JSONObject p = s.store.one("projects", "projectID", h.getString("projectId"));
                    String applied = h.getString("ApplyTime");
                    o.put("HelpID", h.getString("HelpID"));
                    o.put("HelpTitle", h.getString("HelpTitle"));
                    o.put("StartTime", p == null ? "" : p.getString("start"));
                    o.put("EndTime", p == null ? "" : p.getString("end"));
                    o.put("ApplicantName", h.getString("ApplicantName"));
                    o.put("HelpStatus", h.getString("HelpStatus"));
                    o.put("ApplyTime", applied);
                    o.put("month", applied.substring(5, 7));
                    o.put("day", applied.substring(8, 10));
                    list.add(o);
                }
                return StubServer.ok(obj("datalist", list));
            }
            case "helpdetails": {
                JSONObject h = s.store.one("helps", "HelpID", r.get("HelpID"));
                if (h == null || !uid.equals(h.getString("userid"))) return StubServer.fail("没有找到该求助申请");
                JSONObject o = new JSONObject(true);
                for (String k : HELP_KEYS) o.put(k, h.getString(k));
                o.put("UserId", h.getString("userid"));
                o.put("projectName", h.getString("projectName"));
                return StubServer.ok(o);
            }
            case "helpedit":
                return helpEdit(s, r, uid);
            case "charitynum": {
                Set<String> charities = new LinkedHashSet<>();
                for (JSONObject p : s.store.find("projects", p -> "help".equals(p.getString("kind")))) {
                    charities.add(p.getString("charityID"));
                }
                return StubServer.ok(obj("count", String.valueOf(charities.size())));
            }
            default:
                return StubServer.fail("未知的操作");
        }
    }

    static final String[] HELP_KEYS = {"PoorReason", "CityId", "ProvinceId", "CountyId", "EmergencyName",
            "ApplicantIdentify", "ApplicantBirthday", "ApplicantTel", "HelpTitle", "EmergencyTel", "ApplicantHometown",
            "ApplyMoney", "ApplicantSex", "AddressDetail", "ApplicantName"};

    /** Adds a help application (HelpID "") or edits the user's own one; a new one starts as "0" (新申请). */
    static Object helpEdit(StubServer s, StubServer.Request r, String uid) {
        if (uid.isEmpty()) return StubServer.fail("请先登录");
        if (r.get("ApplicantName").trim().isEmpty()) return StubServer.fail("申请人姓名不能为空");
        JSONObject h;
        String helpId = r.get("HelpID");
        if (helpId.isEmpty()) {
            h = new JSONObject(true);
            h.put("HelpID", s.store.nextId("helps", "HelpID"));
            h.put("userid", uid);
            h.put("HelpStatus", "0");
            h.put("ApplyTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            s.store.add("helps", h);
        } else {
            h = s.store.one("helps", "HelpID", helpId);
            if (h == null || !uid.equals(h.getString("userid"))) return StubServer.fail("没有找到该求助申请");
        }
        h.put("charityid", r.get("charityid"));
        h.put("projectId", r.get("projectId"));
        h.put("projectName", r.get("projectName"));
        for (String k : HELP_KEYS) h.put(k, r.get(k));
        Map<String, Object> m = StubServer.ok(obj("HelpID", h.getString("HelpID")));
        m.put("message", "提交信息成功");
        return m;
    }

    // ---- Project/CollectAndFollow.ashx

    /**
     * actionType 0 adds, 1 removes; operatetype 0 follow, 1 collect, none (SeekHelpDetailsActivity, whose follow and
     * collect send the same request): stored as "" and read as both; operateobj 0 project, 2 merchant, 3 goods, 4 fund.
     * Adding twice or removing what is not there succeeds.
     */
    static Object collectAndFollow(StubServer s, StubServer.Request r) {
        String uid = uid(r);
        String id = r.get("operateId");
        if (uid.isEmpty()) return StubServer.fail("请先登录");
        if (id.isEmpty()) return StubServer.fail("缺少操作对象");
        String type = r.get("operatetype");
        String obj = r.get("operateobj").isEmpty() ? "0" : r.get("operateobj");
        boolean add = !"1".equals(r.get("actionType"));
        JSONObject had = record(s, uid, id, type);
        if (add && had == null) {
            JSONObject c = new JSONObject(true);
            c.put("userId", uid);
            c.put("operateid", id);
            c.put("operatetype", type);
            c.put("operateobj", obj);
            c.put("addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            s.store.add("collects", c);
        } else if (!add && had != null) {
            s.store.table("collects").remove(had);
        }
        String what = "1".equals(type) ? "收藏" : "0".equals(type) ? "关注" : "操作";
        return done(add ? what + "成功" : "取消" + what + "成功");
    }

    static JSONObject record(StubServer s, String uid, String id, String type) {
        for (JSONObject c : s.store.find("collects", c -> true)) {
            if (uid.equals(c.getString("userId")) && id.equals(c.getString("operateid")) && sameType(c, type)) return c;
        }
        return null;
    }

    /** A follow/collect row of this type; a row or a question without a type stands for both. */
    static boolean sameType(JSONObject c, String type) {
        String t = c.getString("operatetype");
        return type.isEmpty() || t == null || t.isEmpty() || type.equals(t);
    }

    /** "1" when the user follows (type 0) or collects (type 1) the object with this id, else "0". */
    static String marked(StubServer s, String uid, String id, String type) {
        return !uid.isEmpty() && record(s, uid, id, type) != null ? "1" : "0";
    }

    static int count(StubServer s, String id, String type) {
        return s.store.find("collects", c -> id.equals(c.getString("operateid")) && sameType(c, type)).size();
    }

    // ---- api/Home.ashx and api/Project.ashx

    static Object home(StubServer s, StubServer.Request r) {
        String ac = r.get("ac").toLowerCase(Locale.ROOT);
        String city = r.get("city");
        switch (ac) {
            case "hottop": {
                List<JSONObject> hot = hot(running(projects(s, "project", city)));
                return StubServer.ok(obj("hotproject", hps(Store.page(hot, 1, 5))));
            }
            case "hotproject": {
                List<JSONObject> hot = hot(projects(s, "project", city));
                return rowsReply(hps(Store.page(hot, r.getInt("pageIndex", 1), r.getInt("pageSize", 0))), hot.size());
            }
            case "hotactivity": {
                List<JSONObject> acts = ListActivityEndpoints.activities(s, city);
                acts.sort(Comparator.comparingInt((JSONObject a) -> a.getIntValue("clicks")).reversed());
                JSONArray rows = new JSONArray();
                for (JSONObject a : Store.page(acts, r.getInt("pageIndex", 1), r.getInt("pageSize", 0))) rows.add(ListActivityEndpoints.ha(a));
                return rowsReply(rows, acts.size());
            }
            case "sign":
                return sign(s, r);
            default:
                return StubServer.fail("未知的操作");
        }
    }

    /** type 0 asks whether the user signed in today; type 1 signs in, once a day. */
    static Object sign(StubServer s, StubServer.Request r) {
        String uid = r.get("userid");
        if (uid.isEmpty() || uid.startsWith("yk:")) return StubServer.fail("请先登录");
        String today = LocalDate.now().toString();
        boolean signed = !s.store.find("signs", g -> uid.equals(g.getString("userid")) && today.equals(g.getString("date"))).isEmpty();
        JSONObject d = new JSONObject(true);
        if ("1".equals(r.get("type"))) {
            if (signed) {
                d.put("issign", "1");
                d.put("result", "false");
                d.put("reason", "今天已经签到过了，明天再来吧");
            } else {
                JSONObject g = new JSONObject(true);
                g.put("userid", uid);
                g.put("date", today);
                s.store.add("signs", g);
                d.put("issign", "1");
                d.put("result", "true");
                d.put("reason", "签到成功");
            }
        } else {
            d.put("issign", signed ? "1" : "0");
            d.put("result", "");
            d.put("reason", "");
        }
        return StubServer.ok(d);
    }

    static Object apiProject(StubServer s, StubServer.Request r) {
        String action = r.get("action").toLowerCase(Locale.ROOT);
        if ("projecttype".equals(action)) {
            JSONArray rows = new JSONArray();
            rows.add(category(0, "全部"));
            for (JSONObject c : s.store.find("projectcategories", c -> "project".equals(c.getString("kind")))) {
                rows.add(category(c.getIntValue("id"), c.getString("name")));
            }
            return StubServer.ok(rows);
        }
        if ("projectlist".equals(action)) {
            String catId = r.get("catId");
            List<JSONObject> rows = projects(s, "project", r.get("city"));
            if (!catId.isEmpty() && !"0".equals(catId)) rows.removeIf(p -> !catId.equals(p.getString("categoryID")));
            return rowsReply(hps(Store.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 0))), rows.size());
        }
        return StubServer.fail("未知的操作");
    }

    private static JSONObject category(int id, String name) {
        JSONObject o = new JSONObject(true);
        o.put("CategoryID", id);
        o.put("CategoryName", name);
        return o;
    }

    // ---- Personal/Shake.ashx ac=yyyproinfo

    /**
     * A shaken project for uid: the running projects of the city in turn, starting after the one this user shook last;
     * each shake is recorded. The reply's data is a ProjectBean (projectID, projectName, projecttype ...).
     */
    static Object shakeProInfo(StubServer s, StubServer.Request r) {
        synchronized (s.store) {
            String uid = uid(r);
            List<JSONObject> pool = running(projects(s, "project", r.get("city")));
            if (pool.isEmpty()) return StubServer.fail("没有摇到项目，再试一次吧");
            List<JSONObject> mine = s.store.find("shakeprojects", k -> uid.equals(k.getString("uid")));
            int next = 0;
            if (!mine.isEmpty()) {
                String last = mine.get(mine.size() - 1).getString("projectID");
                for (int i = 0; i < pool.size(); i++) {
                    if (pool.get(i).getString("projectID").equals(last)) next = (i + 1) % pool.size();
                }
            }
            JSONObject p = pool.get(next);
            JSONObject k = new JSONObject(true);
            k.put("uid", uid);
            k.put("projectID", p.getString("projectID"));
            k.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            s.store.add("shakeprojects", k);
            return StubServer.ok(row(s, p, uid));
        }
    }

    // ---- rows

    /** The user id under any of the callers' names. */
    static String uid(StubServer.Request r) {
        return r.get("userId", "uid");
    }

    /** The stored rows of one kind in the city (rows with no city are everywhere; "" asks for all). */
    static List<JSONObject> projects(StubServer s, String kind, String city) {
        return s.store.find("projects", p -> kind.equals(p.getString("kind")) && inCity(p, city));
    }

    static boolean inCity(JSONObject row, String city) {
        String c = row.getString("city");
        String want = city.trim();
        if (want.endsWith("市")) want = want.substring(0, want.length() - 1);
        return want.isEmpty() || c == null || c.isEmpty() || c.equals(want);
    }

    static List<JSONObject> running(List<JSONObject> rows) {
        rows.removeIf(p -> !"1".equals(p.getString("status")));
        return rows;
    }

    static List<JSONObject> hot(List<JSONObject> rows) {
        rows.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("number")).reversed());
        return rows;
    }

    static List<JSONObject> search(List<JSONObject> rows, String key) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return rows;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : rows) {
            if (p.getString("projectName").toLowerCase(Locale.ROOT).contains(k) || p.getString("desc").toLowerCase(Locale.ROOT).contains(k)) {
                out.add(p);
            }
        }
        return out;
    }

    /** dm_1: most money first; dc_1: most donations first; anything else keeps the stored order. */
    static void order(List<JSONObject> rows, String order) {
        if ("dm_1".equalsIgnoreCase(order)) rows.sort(Comparator.comparingDouble((JSONObject p) -> num(p.getString("amount"))).reversed());
        if ("dc_1".equalsIgnoreCase(order)) rows.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("number")).reversed());
    }

    static JSONArray rows(StubServer s, List<JSONObject> ps, String uid) {
        JSONArray out = new JSONArray();
        for (JSONObject p : ps) out.add(row(s, p, uid));
        return out;
    }

    /**
     * A list row: the old keys (util/JsonUtils.getProjectDonate, the searches) and the bean/ProjectBean keys of the
     * newer lists, with the fund and help keys for those kinds. projecttype: 0 project, 1 public fund, 2 foundation
     * fund, 3 help.
     */
    static JSONObject row(StubServer s, JSONObject p, String uid) {
        String id = p.getString("projectID");
        String kind = p.getString("kind");
        String status = p.getString("status");
        JSONObject o = new JSONObject(true);
        o.put("projectID", id);
        o.put("projectName", p.getString("projectName"));
        o.put("projectDesc", p.getString("desc"));
        o.put("projectPhoto", photo(p));
        o.put("projectDonateAmount", p.getString("amount"));
        o.put("projectNeededAmount", p.getString("needed"));
        o.put("projectDonateNumber", p.getString("number"));
        o.put("projectType", typeName(s, p));
        o.put("projecttype", "fund".equals(kind) ? p.getString("fundType") : "help".equals(kind) ? "3" : "0");
        o.put("projectstatus", status);
        o.put("shareurl", WEB + "project.aspx?id=" + id);
        o.put("helpNumber", p.getString("helpNumber") == null ? p.getString("number") : p.getString("helpNumber"));
        o.put("fundDonateNumber", p.getString("number"));
        o.put("charityID", p.getString("charityID"));
        o.put("charityName", charity(s, p).getString("charityName"));
        o.put("city", p.getString("city"));
        o.put("iscollected", marked(s, uid, id, "1"));
        o.put("isfollowed", marked(s, uid, id, "0"));
        if ("fund".equals(kind)) {
            o.put("fundID", id);
            o.put("fundName", p.getString("projectName"));
            o.put("fundAmount", p.getString("amount"));
            o.put("fundUseSum", p.getString("useSum"));
            o.put("fundusesum", p.getString("useSum"));
            o.put("fundNoProjectBak", p.getString("desc"));
            o.put("fundCreator", p.getString("creator"));
            o.put("fundState", status);
        }
        if ("help".equals(kind)) {
            int percent = (int) Math.min(100, Math.round(num(p.getString("amount")) * 100 / Math.max(1, num(p.getString("needed")))));
            long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(p.getString("end")));
            o.put("helpID", id);
            o.put("helpTitle", p.getString("projectName"));
            o.put("name", p.getString("name"));
            o.put("age", p.getString("age"));
            o.put("sex", p.getString("sex"));
            o.put("hometown", p.getString("hometown"));
            o.put("leaveDays", String.valueOf(Math.max(0, left)));
            o.put("percent", percent + "%");
            o.put("progress", String.valueOf(percent / 100.0)); // AnimProgress takes a fraction 0..1
            o.put("helpStatus", status);
        }
        return o;
    }

    /** A row of GybProjectFragment's groups (bean/Project): the project with its category's name, image and link. */
    static JSONObject groupRow(StubServer s, JSONObject p, JSONObject c, String uid) {
        String id = p.getString("projectID");
        JSONObject o = new JSONObject(true);
        o.put("catUrl", WEB + "category.aspx?id=" + c.getString("id"));
        o.put("catImg", IMG + "category/" + c.getString("id") + ".jpg");
        o.put("categoryID", c.getString("id"));
        o.put("name", c.getString("name"));
        o.put("charityID", p.getString("charityID"));
        o.put("charityName", charity(s, p).getString("charityName"));
        o.put("projectID", id);
        o.put("projectPhoto", photo(p));
        o.put("projectName", p.getString("projectName"));
        o.put("projectDesc", p.getString("desc"));
        o.put("projectNeededAmount", p.getString("needed"));
        o.put("projectDonateAmount", p.getString("amount"));
        o.put("isfollowed", marked(s, uid, id, "0"));
        o.put("iscollected", marked(s, uid, id, "1"));
        o.put("shareurl", WEB + "project.aspx?id=" + id);
        o.put("projectstatus", p.getString("status"));
        o.put("projectDonateNumber", p.getString("number"));
        o.put("city", p.getString("city"));
        return o;
    }

    /** Rows of the newest screens (newproject_/bean/HP). */
    static JSONArray hps(List<JSONObject> ps) {
        JSONArray out = new JSONArray();
        for (JSONObject p : ps) {
            JSONObject o = new JSONObject(true);
            o.put("ProjectID", p.getString("projectID"));
            o.put("ProjectName", p.getString("projectName"));
            o.put("ProjectPhoto", photo(p));
            o.put("ProjectDesc", p.getString("desc"));
            o.put("ProjectDonateNumber", p.getIntValue("number"));
            o.put("DonateNumber", p.getIntValue("number"));
            out.add(o);
        }
        return out;
    }

    static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    /** {success:"true", message} for the calls whose reply has no data. */
    static Map<String, Object> done(String message) {
        Map<String, Object> m = StubServer.fail(message);
        m.put("success", "true");
        return m;
    }

    static Object rowsReply(JSONArray rows, int total) {
        JSONObject data = new JSONObject(true);
        data.put("count", total);
        data.put("rows", rows);
        return StubServer.ok(data);
    }

    /** ok(data), with a "nothing found" message when the page is empty (the old lists show it). */
    static Object listReply(JSONObject data, boolean empty, String emptyMessage) {
        Map<String, Object> m = StubServer.ok(data);
        if (empty) m.put("message", emptyMessage);
        return m;
    }

    static String photo(JSONObject p) {
        return IMG + "project/" + p.getString("projectID") + ".jpg";
    }

    /** The project's charity: its name from the charitys table (userID, userTrueName), tel/email/web from charitycontacts. */
    static JSONObject charity(StubServer s, String charityId) {
        JSONObject c = new JSONObject();
        JSONObject contact = s.store.one("charitycontacts", "charityID", charityId);
        if (contact != null) c.putAll(contact);
        JSONObject org = s.store.one("charitys", "userID", charityId);
        c.put("charityName", org == null ? "" : org.getString("userTrueName"));
        return c;
    }

    static JSONObject charity(StubServer s, JSONObject p) {
        return charity(s, p.getString("charityID"));
    }

    /** The category's name for projects and funds; the kind of help for help requests. */
    static String typeName(StubServer s, JSONObject p) {
        if (p.getString("helpType") != null) return p.getString("helpType");
        JSONObject c = s.store.one("projectcategories", "id", p.getString("categoryID"));
        return c == null ? "" : c.getString("name");
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }
}
