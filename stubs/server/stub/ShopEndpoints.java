/*
 * Endpoints of the caring merchants and goods (and the merchant/goods searches of the older screens):
 * Consumption/Enterprise.ashx, Consumption/Goods.ashx, ShareContent.ashx (praise), ShareStatic.ashx.
 * Tables: enterprises (a branch has parentID), enterprisecategories, distances (id = metres),
 * goods, goodscategories, sharecontents (praise counts per type+objectid), sharestatics.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class ShopEndpoints {
    static final String IMG = "http://api.charity-app.example/images/";
    static final String WEB = "http://api.charity-app.example/H5page/";

    static final String[] LIST_KEYS = {"categoryID", "enterpriseActivity", "enterpriseAddress", "enterpriseDesc",
            "enterpriseID", "enterpriseLogo", "enterpriseName", "enterprisePhone", "enterpriseContract", "donationway",
            "enterpriseDonations", "iscollected", "shareurl"};
    static final String[] DETAIL_KEYS = {"juli", "enterpriseActivity", "enterpriseAddress", "enterpriseDesc",
            "enterpriseID", "enterpriseLogo", "enterpriseName", "enterprisePhone", "enterpriseDonations", "iscollected",
            "enterpriseinfourl", "enterpriseDiscount", "shareurl", "enterpriseType", "charityname", "sharecontent",
            "enterprise2DCode", "enterpriseLoveBoard", "donationway", "donationFor", "enterpriseLonLat"};
    static final String[] GOODS_KEYS = {"charityId", "donationway", "GoodsDonations", "GoodsId", "GoodsImg",
            "GoodsPrice", "GoodsDiscount", "GoodsTitle", "GoodsHits", "GoodsDesc", "GoodsContent", "shareurl", "iscollected"};

    static void register(StubServer s) {
        s.on("Consumption/Enterprise.ashx", r -> {
            synchronized (s.store) {
                return enterprise(s, r);
            }
        });
        s.on("Consumption/Goods.ashx", r -> {
            synchronized (s.store) {
                return goods(s, r);
            }
        });
        s.on("ShareContent.ashx", r -> {
            synchronized (s.store) {
                return praise(s, r);
            }
        });
        // after a share: the share is recorded; the reply carries how often that item was shared
        s.on("ShareStatic.ashx", r -> {
            synchronized (s.store) {
                JSONObject row = new JSONObject(true);
                row.put("userId", r.get("userid"));
                row.put("charityId", r.get("charityid"));
                for (String k : new String[]{"appType", "appVersion", "phoneId", "shareType", "shareId", "shareUrl"}) {
                    row.put(k, r.get(k));
                }
                if (row.getString("shareType").isEmpty() || row.getString("shareId").isEmpty()) {
                    return StubServer.fail("分享信息不完整");
                }
                s.store.add("sharestatics", row);
                int n = s.store.find("sharestatics", x -> x.getString("shareType").equals(row.getString("shareType"))
                        && x.getString("shareId").equals(row.getString("shareId"))).size();
                return StubServer.ok(obj("sharecount", String.valueOf(n)));
            }
        });
    }

    // ---- Consumption/Enterprise.ashx

    private static Object enterprise(StubServer s, StubServer.Request r) {
        String ac = r.get("ac").toLowerCase(Locale.ROOT);
        String uid = r.get("userId");
        switch (ac) {
            case "categorylist":
                return StubServer.ok(obj("categorylist", s.store.table("enterprisecategories")));
            case "distance":
                return StubServer.ok(obj("distancelist", s.store.table("distances")));
            case "business": {
                String cat = r.get("category");
                String area = city(r.get("area"));
                String key = r.get("searchkey").trim();
                List<JSONObject> rows = s.store.find("enterprises", e -> blank(e.getString("parentID"))
                        && (cat.isEmpty() || cat.equals(e.getString("categoryID")))
                        && (area.isEmpty() || area.equals(city(e.getString("city"))))
                        && (key.isEmpty() || has(e, "enterpriseName", key) || has(e, "enterpriseDesc", key)));
                sortBy(rows, "enterpriseActivity", r.get("activity"));
                List<JSONObject> page = Store.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 0));
                JSONArray out = new JSONArray();
                for (JSONObject e : page) out.add(pick(view(s, e, uid, null, null), LIST_KEYS));
                return list(obj("enterpriselist", out), out.isEmpty(), "商家信息为空");
            }
            case "enterpriseinfo": {
                JSONObject e = s.store.one("enterprises", "enterpriseID", r.get("enterpriseid"));
                if (e == null) return StubServer.fail("商家信息不存在");
                JSONObject full = merged(s, e);
                e.put("enterpriseActivity", full.getIntValue("enterpriseActivity") + 1);
                JSONObject v = view(s, e, uid, r.get("jd"), r.get("wd"));
                JSONObject data = pick(v, DETAIL_KEYS);
                JSONObject p = praiseRow(s, "2", v.getString("enterpriseID"), false);
                data.put("ispraise", praised(p, uid) ? "1" : "0");
                data.put("praiseNum", p == null ? "0" : p.getString("praiseNum"));
                JSONArray goods = new JSONArray();
                String owner = blank(e.getString("parentID")) ? e.getString("enterpriseID") : e.getString("parentID");
                for (JSONObject g : s.store.find("goods", g -> owner.equals(g.getString("enterpriseID")))) {
                    goods.add(goodsItem(s, g));
                }
                data.put("enterpriseGoods", goods);
                return StubServer.ok(data);
            }
            case "address": {
                String id = r.get("enterpriseid");
                List<JSONObject> rows = s.store.find("enterprises", e -> id.equals(e.getString("parentID")));
                List<JSONObject> page = Store.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 0));
                if (page.isEmpty()) return StubServer.fail("暂无分店信息");
                JSONArray out = new JSONArray();
                for (JSONObject e : page) {
                    out.add(pick(view(s, e, uid, null, null), "enterpriseID", "enterpriseName", "enterpriseAddress",
                            "enterprisePhone", "enterpriseLonLat"));
                }
                return StubServer.ok(obj("enterpriselist", out));
            }
            case "nearby": {
                double[] here = point(r.get("jd"), r.get("wd"));
                if (here == null) return StubServer.fail("无法获取您的位置");
                double range = number(r.get("fw"), maxDistance(s));
                String[] keys = new String[LIST_KEYS.length + 1];
                System.arraycopy(LIST_KEYS, 0, keys, 0, LIST_KEYS.length);
                keys[LIST_KEYS.length] = "enterpriseLonLat";
                JSONArray out = new JSONArray();
                for (JSONObject e : near(s, here, range)) out.add(pick(view(s, e, uid, null, null), keys));
                return StubServer.ok(obj("enterpriselist", out));
            }
            default:
                return StubServer.fail("参数错误");
        }
    }

    /** Merchants (branches too) within range metres of here, nearest first. */
    static List<JSONObject> near(StubServer s, double[] here, double range) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : s.store.find("enterprises", e -> true)) {
            double[] at = lonLat(merged(s, e).getString("enterpriseLonLat"));
            if (at != null && metres(here, at) <= range) rows.add(e);
        }
        rows.sort(Comparator.comparingDouble(e -> metres(here, lonLat(merged(s, e).getString("enterpriseLonLat")))));
        return rows;
    }

    /** A branch takes what it doesn't state itself from its chain (parentID). */
    static JSONObject merged(StubServer s, JSONObject e) {
        JSONObject m = new JSONObject(true);
        if (!blank(e.getString("parentID"))) {
            JSONObject parent = s.store.one("enterprises", "enterpriseID", e.getString("parentID"));
            if (parent != null) m.putAll(parent);
        }
        m.putAll(e);
        return m;
    }

    /** Everything the callers read of a merchant, as text; juli (metres) when jd/wd are given. */
    static JSONObject view(StubServer s, JSONObject e, String uid, String jd, String wd) {
        JSONObject m = merged(s, e);
        String id = e.getString("enterpriseID");
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"categoryID", "enterpriseID", "enterpriseName", "enterpriseAddress",
                "enterprisePhone", "enterpriseDesc", "enterpriseDiscount", "enterpriseLonLat", "charityname",
                "enterprise2DCode", "enterpriseLoveBoard"}) {
            v.put(k, text(m, k, ""));
        }
        v.put("enterpriseContract", text(m, "enterpriseContract", "0"));
        v.put("enterpriseActivity", text(m, "enterpriseActivity", "0"));
        v.put("enterpriseDonations", text(m, "enterpriseDonations", "0"));
        v.put("enterpriseType", text(m, "enterpriseType", "0"));
        v.put("sharecontent", text(m, "sharecontent", text(m, "enterpriseName", "") + " " + text(m, "enterpriseDesc", "")));
        v.put("enterpriseLogo", text(m, "enterpriseLogo", IMG + "enterprise/" + id + ".png"));
        v.put("shareurl", WEB + "EnterpriseShare.aspx?id=" + id);
        v.put("enterpriseinfourl", WEB + "EnterpriseInfo.aspx?id=" + id);
        v.put("donationway", array(m, "donationway"));
        v.put("donationFor", array(m, "donationFor"));
        v.put("iscollected", collected(s, uid, "2", id));
        double[] here = point(jd, wd);
        double[] at = lonLat(v.getString("enterpriseLonLat"));
        v.put("juli", here == null || at == null ? "" : juli(metres(here, at)));
        return v;
    }

    // ---- Consumption/Goods.ashx

    private static Object goods(StubServer s, StubServer.Request r) {
        String ac = r.get("ac").toLowerCase(Locale.ROOT);
        String uid = r.get("userId");
        switch (ac) {
            case "goodscategory":
                return StubServer.ok(obj("datalist", s.store.table("goodscategories")));
            case "consumptiongoods": {
                String cat = r.get("categoryid");
                String ent = r.get("enterpriseid");
                String area = city(r.get("area"));
                String key = r.get("searchkey").trim();
                List<JSONObject> rows = s.store.find("goods", g -> (cat.isEmpty() || cat.equals(g.getString("CategoryId")))
                        && (ent.isEmpty() || ent.equals(g.getString("enterpriseID")))
                        && (area.isEmpty() || area.equals(city(ownerOf(s, g).getString("city"))))
                        && (key.isEmpty() || has(g, "GoodsTitle", key) || has(g, "GoodsDesc", key)));
                sortBy(rows, "GoodsHits", r.get("goodshit"));
                List<JSONObject> page = Store.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 0));
                JSONArray out = new JSONArray();
                for (JSONObject g : page) {
                    JSONObject o = new JSONObject(true);
                    String id = g.getString("GoodsId");
                    o.put("charityId", r.get("charityId"));
                    o.put("donationway", array(g, "donationway"));
                    for (String k : new String[]{"GoodsDonations", "GoodsId", "GoodsPrice", "GoodsDiscount", "GoodsTitle",
                            "GoodsHits", "GoodsDesc"}) {
                        o.put(k, text(g, k, ""));
                    }
                    o.put("GoodsContent", text(g, "GoodsDesc", ""));
                    o.put("GoodsImg", image(g));
                    o.put("shareurl", WEB + "GoodsShare.aspx?id=" + id);
                    o.put("iscollected", collected(s, uid, "3", id));
                    out.add(pick(o, GOODS_KEYS));
                }
                return list(obj("datalist", out), out.isEmpty(), "爱心商品即将进驻");
            }
            case "goodsdetails": {
                JSONObject g = s.store.one("goods", "GoodsId", r.get("goodsId"));
                if (g == null) return StubServer.fail("商品信息不存在");
                g.put("GoodsHits", g.getIntValue("GoodsHits") + 1);
                String id = g.getString("GoodsId");
                JSONObject e = view(s, ownerOf(s, g), uid, r.get("jd"), r.get("wd"));
                JSONObject p = praiseRow(s, "3", id, false);
                JSONObject d = new JSONObject(true);
                d.put("address", e.getString("enterpriseAddress"));
                d.put("juli", e.getString("juli"));
                d.put("enterprisename", e.getString("enterpriseName"));
                d.put("ispraise", praised(p, uid) ? "1" : "0");
                d.put("praiseNum", p == null ? "0" : p.getString("praiseNum"));
                d.put("donationway", array(g, "donationway"));
                d.put("goodscontent", text(g, "GoodsDesc", ""));
                d.put("goodsdonations", text(g, "GoodsDonations", "0"));
                d.put("goodsimg", image(g));
                d.put("goodsprice", text(g, "GoodsPrice", ""));
                d.put("goodstitle", text(g, "GoodsTitle", ""));
                d.put("goodsdiscount", text(g, "GoodsDiscount", ""));
                d.put("tel", e.getString("enterprisePhone"));
                d.put("goodshits", text(g, "GoodsHits", "0"));
                d.put("enterpriseDonations", e.getString("enterpriseDonations"));
                d.put("goodsinfourl", WEB + "GoodsInfo.aspx?id=" + id);
                d.put("enterpriseDiscount", e.getString("enterpriseDiscount"));
                d.put("iscollected", collected(s, uid, "3", id));
                d.put("shareurl", WEB + "GoodsShare.aspx?id=" + id);
                d.put("projectname", text(g, "projectname", ""));
                d.put("charityname", e.getString("charityname"));
                d.put("sharecontent", text(g, "GoodsTitle", "") + " " + text(g, "GoodsDesc", ""));
                d.put("enterpriselonlat", e.getString("enterpriseLonLat"));
                JSONArray others = new JSONArray();
                for (JSONObject o : s.store.find("goods", o -> o != g
                        && o.getString("enterpriseID").equals(g.getString("enterpriseID")))) {
                    others.add(goodsItem(s, o));
                }
                d.put("othergoods", others);
                return StubServer.ok(d);
            }
            default:
                return StubServer.fail("参数错误");
        }
    }

    private static JSONObject ownerOf(StubServer s, JSONObject g) {
        JSONObject e = s.store.one("enterprises", "enterpriseID", g.getString("enterpriseID"));
        return e == null ? new JSONObject() : e;
    }

    private static String image(JSONObject g) {
        return text(g, "GoodsImg", IMG + "goods/" + g.getString("GoodsId") + ".png");
    }

    /** A goods item inside a detail (enterpriseGoods, othergoods). */
    private static JSONObject goodsItem(StubServer s, JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.getString("GoodsId"));
        o.put("goodsimg", image(g));
        o.put("goodstitle", text(g, "GoodsTitle", ""));
        o.put("donationway", array(g, "donationway"));
        o.put("goodsprice", text(g, "GoodsPrice", ""));
        o.put("goodsdiscount", text(g, "GoodsDiscount", ""));
        o.put("goodsdonations", text(g, "GoodsDonations", "0"));
        return o;
    }

    // ---- ShareContent.ashx: praise a merchant (type 2) or goods (type 3), once per user

    private static Object praise(StubServer s, StubServer.Request r) {
        if (!"praise".equalsIgnoreCase(r.get("ac"))) return StubServer.fail("参数错误");
        String type = r.get("type");
        String id = r.get("objectid");
        String uid = r.get("userId");
        if (uid.isEmpty() || id.isEmpty()) return StubServer.fail("参数错误");
        if (("2".equals(type) && s.store.one("enterprises", "enterpriseID", id) == null)
                || ("3".equals(type) && s.store.one("goods", "GoodsId", id) == null)) {
            return StubServer.fail("点赞的内容不存在");
        }
        JSONObject p = praiseRow(s, type, id, true);
        if (praised(p, uid)) {
            JSONObject m = new JSONObject(StubServer.fail("您已经赞过了"));
            m.put("praiseNum", p.getString("praiseNum"));
            return m;
        }
        p.put("praiseNum", p.getIntValue("praiseNum") + 1);
        p.getJSONArray("praisers").add(uid);
        if (!r.get("Link").isEmpty()) p.put("Link", r.get("Link"));
        JSONObject m = new JSONObject(true);
        m.put("success", "true");
        m.put("message", "点赞成功");
        m.put("praiseNum", p.getString("praiseNum"));
        return m;
    }

    /** The sharecontents row of an item (made when create is set), or null. */
    static JSONObject praiseRow(StubServer s, String type, String id, boolean create) {
        for (JSONObject p : s.store.find("sharecontents", p -> type.equals(p.getString("type"))
                && id.equals(p.getString("objectid")))) {
            if (p.getJSONArray("praisers") == null) p.put("praisers", new JSONArray());
            return p;
        }
        if (!create) return null;
        JSONObject p = new JSONObject(true);
        p.put("type", type);
        p.put("objectid", id);
        p.put("praiseNum", 0);
        p.put("praisers", new JSONArray());
        return s.store.add("sharecontents", p);
    }

    private static boolean praised(JSONObject p, String uid) {
        return p != null && !uid.isEmpty() && p.getJSONArray("praisers").contains(uid);
    }

    /**
     * "1" when the user collected this merchant (operateobj 2) or goods (3): a row of the collects
     * table that Project/CollectAndFollow.ashx keeps, or of the seeded attentions.
     */
    static String collected(StubServer s, String uid, String obj, String id) {
        if (uid == null || uid.isEmpty()) return "0";
        for (JSONObject c : s.store.find("collects", c -> true)) {
            if (uid.equals(c.getString("userId")) && obj.equals(c.getString("operateobj"))
                    && id.equals(c.getString("operateid")) && ListEndpoints.sameType(c, "1")) {
                return "1";
            }
        }
        // the seeded collections the record endpoints list (attentions: operateType 1 = collected)
        return s.store.find("attentions", a -> uid.equals(a.getString("userId")) && "1".equals(a.getString("operateType"))
                && obj.equals(a.getString("operateObj")) && id.equals(a.getString("id"))).isEmpty() ? "0" : "1";
    }

    // ---- small helpers (also used by the shake, photo and pay endpoints)

    static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    /** ok(data), with the empty-list message in place of the usual one when nothing was found. */
    private static Object list(JSONObject data, boolean empty, String emptyMessage) {
        java.util.Map<String, Object> m = StubServer.ok(data);
        if (empty) m.put("message", emptyMessage);
        return m;
    }

    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, src.get(k));
        return o;
    }

    static String text(JSONObject row, String key, String fallback) {
        Object v = row.get(key);
        return v == null ? fallback : v.toString();
    }

    static JSONArray array(JSONObject row, String key) {
        JSONArray a = row.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static boolean has(JSONObject row, String key, String part) {
        return text(row, key, "").toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** A city name without its trailing 市, so 北京市 and 北京 match. */
    private static String city(String name) {
        String c = name == null ? "" : name.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    /** sort "1" = high to low, "2" = low to high, else stored order. */
    private static void sortBy(List<JSONObject> rows, String key, String sort) {
        Comparator<JSONObject> c = Comparator.comparingDouble(x -> number(text(x, key, "0"), 0));
        if ("1".equals(sort)) rows.sort(c.reversed());
        else if ("2".equals(sort)) rows.sort(c);
    }

    static double number(String v, double fallback) {
        try {
            double d = Double.parseDouble(v.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? fallback : d;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double maxDistance(StubServer s) {
        double max = 0;
        for (JSONObject d : s.store.find("distances", d -> true)) max = Math.max(max, number(d.getString("id"), 0));
        return max;
    }

    /** {lon, lat} from jd/wd, or null when either is not a number. */
    static double[] point(String jd, String wd) {
        if (jd == null || wd == null) return null;
        double lon = number(jd, Double.NaN), lat = number(wd, Double.NaN);
        return Double.isNaN(lon) || Double.isNaN(lat) ? null : new double[]{lon, lat};
    }

    /** {lon, lat} from "lon|lat", or null. */
    static double[] lonLat(String v) {
        if (v == null || v.indexOf('|') <= 0) return null;
        return point(v.substring(0, v.indexOf('|')), v.substring(v.indexOf('|') + 1));
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double r = 6371000, f1 = Math.toRadians(a[1]), f2 = Math.toRadians(b[1]);
        double df = f2 - f1, dl = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String juli(double metres) {
        return String.valueOf(Math.round(metres * 10) / 10.0);
    }
}
