/*
 * Endpoints of the shake results and the photo feed: Personal/Shake.ashx and HandPhotos/*.
 * Tables: shakes (one row per shake: shakeid, the shaker's uid, jd/wd where it happened),
 * handphotos (the 随手拍 posts: the poster's userId, the uids that liked them). Names and pictures come from the users table.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class PhotoEndpoints {
    /** What a shake finds: merchants and other shakers within this many metres. */
    static final double SHAKE_RANGE = 5000;
    /** The id a guest's shake carries; the app won't open it. */
    static final String NOBODY = "00000000-0000-0000-0000-000000000000";

    static void register(StubServer s) {
        s.on("Personal/Shake.ashx", r -> {
            String ac = r.get("ac").toLowerCase(Locale.ROOT);
            if (ac.equals("yyyproinfo")) return ListEndpoints.shakeProInfo(s, r);
            synchronized (s.store) {
                switch (ac) {
                    case "yyyshangjialist":
                        return shakeBusinesses(s, r);
                    case "yyyuserlist":
                        return shakeUsers(s, r);
                    case "yyyuserinfo":
                        return userInfo(s, r.get("userid"));
                    default:
                        return StubServer.fail("参数错误");
                }
            }
        });
        s.on("HandPhotos/GetHandPhotosList.ashx", r -> {
            synchronized (s.store) {
                String uid = r.get("userId");
                List<JSONObject> rows = s.store.find("handphotos", p -> true);
                rows.sort(Comparator.comparingDouble((JSONObject p) -> ShopEndpoints.number(p.getString("handPhotoId"), 0)).reversed());
                JSONArray out = new JSONArray();
                for (JSONObject p : rows) {
                    JSONObject o = new JSONObject(true);
                    JSONObject u = AccountEndpoints.user(s.store, p.getString("userId"));
                    o.put("addDateTime", ShopEndpoints.text(p, "addDateTime", ""));
                    o.put("description", ShopEndpoints.text(p, "description", ""));
                    o.put("handPhotoId", p.getString("handPhotoId"));
                    o.put("likeCount", ShopEndpoints.text(p, "likeCount", "0"));
                    o.put("userName", u == null ? "" : field(u, "nickName", "userName"));
                    o.put("sharecount", ShopEndpoints.text(p, "sharecount", "0"));
                    // a path under the old host, which the feed puts in front
                    o.put("userLogo", u == null ? "" : field(u, "userLogo"));
                    o.put("categoryname", ShopEndpoints.text(p, "categoryname", ""));
                    o.put("candel", !uid.isEmpty() && uid.equals(p.getString("userId")) ? "1" : "0");
                    o.put("imgList", ShopEndpoints.array(p, "imgList"));
                    out.add(o);
                }
                return StubServer.ok(out);
            }
        });
        // a like counts once per user
        s.on("HandPhotos/PinLike.ashx", r -> {
            synchronized (s.store) {
                JSONObject p = s.store.one("handphotos", "handPhotoId", r.get("handPhotoId"));
                String uid = r.get("userId");
                if (p == null) return StubServer.fail("该随手拍已不存在");
                if (uid.isEmpty()) return StubServer.fail("参数错误");
                JSONArray likers = p.getJSONArray("likers");
                if (likers == null) p.put("likers", likers = new JSONArray());
                if (likers.contains(uid)) return StubServer.fail("您已经赞过了");
                likers.add(uid);
                p.put("likeCount", p.getIntValue("likeCount") + 1);
                return message("点赞成功");
            }
        });
        s.on("HandPhotos/HandPhotosDo.ashx", r -> {
            synchronized (s.store) {
                JSONObject p = s.store.one("handphotos", "handPhotoId", r.get("handPhotoId"));
                String ac = r.get("ac").toLowerCase(Locale.ROOT);
                if (ac.equals("easyphotocategory")) return MakePhotoEndpoints.categories(s);
                if (!ac.equals("updsharecount") && !ac.equals("deleasyphoto")) return StubServer.fail("参数错误");
                if (p == null) return StubServer.fail("该随手拍已不存在");
                if (ac.equals("updsharecount")) {
                    p.put("sharecount", p.getIntValue("sharecount") + 1);
                    return message("分享成功");
                }
                if (!r.get("userId").equals(p.getString("userId"))) return StubServer.fail("不能删除他人的随手拍");
                s.store.table("handphotos").remove(p);
                return message("删除成功");
            }
        });
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "true");
        m.put("message", text);
        return m;
    }

    private static double[] where(JSONObject shake) {
        return ShopEndpoints.point(shake.getString("jd"), shake.getString("wd"));
    }

    private static Object shakeBusinesses(StubServer s, StubServer.Request r) {
        JSONObject shake = s.store.one("shakes", "shakeid", r.get("shakeid"));
        if (shake == null || where(shake) == null) return StubServer.fail("没有找到这次摇一摇");
        double[] here = where(shake);
        JSONArray out = new JSONArray();
        for (JSONObject e : ShopEndpoints.near(s, here, SHAKE_RANGE)) {
            JSONObject v = ShopEndpoints.view(s, e, shake.getString("userid"), shake.getString("jd"), shake.getString("wd"));
            out.add(ShopEndpoints.pick(v, "categoryID", "enterpriseID", "enterpriseName", "enterpriseLogo",
                    "enterpriseAddress", "enterpriseLonLat", "enterprisePhone", "enterpriseActivity",
                    "enterpriseDonations", "donationway", "enterpriseDesc", "juli"));
        }
        return StubServer.ok(ShopEndpoints.obj("shangjialist", out));
    }

    /** The other shakers near this shake, nearest first, one row per user (guests all under the zero id). */
    private static Object shakeUsers(StubServer s, StubServer.Request r) {
        JSONObject shake = s.store.one("shakes", "shakeid", r.get("shakeid"));
        if (shake == null || where(shake) == null) return StubServer.fail("没有找到这次摇一摇");
        double[] here = where(shake);
        List<JSONObject> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        seen.add(shake.getString("userid"));
        List<JSONObject> others = s.store.find("shakes", x -> x != shake && where(x) != null
                && ShopEndpoints.metres(here, where(x)) <= SHAKE_RANGE);
        others.sort(Comparator.comparingDouble(x -> ShopEndpoints.metres(here, where(x))));
        for (JSONObject x : others) {
            String uid = x.getString("userid");
            if (seen.contains(uid) && !NOBODY.equals(uid)) continue;
            seen.add(uid);
            JSONObject u = AccountEndpoints.user(s.store, uid);
            JSONObject o = new JSONObject(true);
            o.put("userid", uid);
            o.put("juli", ShopEndpoints.juli(ShopEndpoints.metres(here, where(x))));
            o.put("name", u == null ? (NOBODY.equals(uid) ? "匿名爱心人士" : "爱心人士") : field(u, "nickName", "userName"));
            o.put("logo", u == null ? "" : logo(u));
            o.put("sex", u == null ? "" : field(u, "personalSex"));
            o.put("cityname", u == null ? "" : field(u, "cityName"));
            o.put("districtName", u == null ? "" : field(u, "districtName"));
            found.add(o);
        }
        return StubServer.ok(ShopEndpoints.obj("userlist", found));
    }

    private static Object userInfo(StubServer s, String uid) {
        JSONObject u = AccountEndpoints.user(s.store, uid);
        if (u == null) return StubServer.fail("用户不存在");
        JSONObject d = new JSONObject(true);
        d.put("userId", uid);
        d.put("userLogo", logo(u));
        for (String k : new String[]{"userName", "userTrueName", "personalSex", "userArea", "provinceName", "cityName",
                "districtName", "provinceCode", "cityCode", "districtCode", "userEmail", "userAddress", "userTimeCount",
                "loveNo"}) {
            d.put(k, field(u, k));
        }
        if (d.getString("userArea").isEmpty()) {
            d.put("userArea", d.getString("provinceName") + d.getString("cityName") + d.getString("districtName"));
        }
        d.put("personalDeclaration", field(u, "personalDeclaration", "userLoveDeclartion"));
        d.put("userZipCode", field(u, "userZipCode", "userZipcode"));
        d.put("lovejifen", field(u, "lovejifen", "userIntegration"));
        JSONArray photos = new JSONArray();
        for (JSONObject p : s.store.find("handphotos", p -> uid.equals(p.getString("userId")))) {
            for (Object img : ShopEndpoints.array(p, "imgList")) {
                photos.add(ShopEndpoints.obj("imageurl", ((JSONObject) img).getString("imageUrl")));
            }
        }
        d.put("suishoupai", photos);
        return StubServer.ok(d);
    }

    /** The first of these fields the row holds that is not empty, as text ("" when none); names compared without case. */
    static String field(JSONObject row, String... names) {
        for (String n : names) {
            for (Map.Entry<String, Object> e : row.entrySet()) {
                if (e.getKey().equalsIgnoreCase(n) && e.getValue() != null && !e.getValue().toString().isEmpty()) {
                    return e.getValue().toString();
                }
            }
        }
        return "";
    }

    /** A user's picture as an absolute URL (stored paths may be relative to the old host). */
    private static String logo(JSONObject u) {
        String l = field(u, "userPic", "userLogo");
        return l.isEmpty() || l.startsWith("http") ? l : "http://api.charity-app.example/" + l;
    }
}
