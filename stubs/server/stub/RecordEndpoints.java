/*
 * Endpoints of the personal records of the older "my" screens: the donation summary and records
 * ("donations" table, which the payment endpoints fill too) and the follow/collect lists (the "collects" table).
 */
package stub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

class RecordEndpoints {

    static void register(StubServer s) {
        Store st = s.store;
        s.on("Donation/MyDonaListAction.ashx", r -> donations(st, r));
        s.on("Personal/MyAttention.ashx", r -> attentions(st, r));
    }

    /** ac=summary: the user's points, coins and hours; any other ac (or none): the donation records, newest first. */
    private static Object donations(Store st, StubServer.Request r) {
        String uid = r.get("userId", "uid");
        synchronized (st) {
            if (r.get("ac").equalsIgnoreCase("summary")) {
                JSONObject u = AccountEndpoints.user(st, uid);
                if (u == null) return StubServer.fail("用户不存在");
                JSONObject data = new JSONObject(new LinkedHashMap<>());
                for (String k : new String[]{"userIntegration", "gongyicoin", "userTimeCount"}) data.put(k, u.getString(k));
                return StubServer.ok(data);
            }
            // a user's own, anonymous ("nm:") and guest ("yk:") donations
            List<String> ids = Arrays.asList(uid, "nm:" + uid, "yk:" + uid);
            List<JSONObject> rows = uid.isEmpty() ? new ArrayList<>()
                    : st.find("donations", d -> ids.contains(d.getString("userId")));
            rows.sort((a, b) -> AccountEndpoints.str(b, "addtime").compareTo(AccountEndpoints.str(a, "addtime")));
            BigDecimal paid = BigDecimal.ZERO;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject d : rows) {
                JSONObject o = new JSONObject(new LinkedHashMap<>());
                o.putAll(d);
                o.remove("userId");
                String time = AccountEndpoints.str(d, "addtime");
                if (!o.containsKey("month") && time.length() >= 10) o.put("month", String.valueOf(Integer.parseInt(time.substring(5, 7))));
                if (!o.containsKey("day") && time.length() >= 10) o.put("day", String.valueOf(Integer.parseInt(time.substring(8, 10))));
                if ("1".equals(d.getString("donationstatus"))) paid = paid.add(new BigDecimal(d.getString("amount")));
                list.add(o);
            }
            JSONObject data = new JSONObject(new LinkedHashMap<>());
            // drawn as digits: a whole number, or one with exactly two decimals
            data.put("donationamount", paid.stripTrailingZeros().scale() <= 0
                    ? paid.toBigInteger().toString() : paid.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            data.put("donationlist", list);
            return StubServer.ok(data);
        }
    }

    /**
     * ac=getlist: what the user follows; ac=getcollectionlist: what the user collected. The rows are those that
     * Project/CollectAndFollow.ashx keeps in "collects" (operatetype "0" follow, "1" collect, none: both), each shown
     * from its object: a project or fund (operateobj 0, 4, 5), activity (1), merchant (2) or goods (3).
     */
    private static Object attentions(Store st, StubServer.Request r) {
        String ac = r.get("ac").toLowerCase(), uid = r.get("userId", "uid");
        String type = ac.equals("getlist") ? "0" : ac.equals("getcollectionlist") ? "1" : null;
        if (type == null) return StubServer.fail("未知的操作");
        List<JSONObject> list = new ArrayList<>();
        synchronized (st) {
            for (JSONObject c : st.find("collects", c -> uid.equals(field(c, "userId"))
                    && (field(c, "operateType").isEmpty() || type.equals(field(c, "operateType"))))) {
                JSONObject o = shown(st, type, field(c, "operateObj"), field(c, "operateId"));
                if (o != null) list.add(o);
            }
        }
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("attentions", list);
        return StubServer.ok(data);
    }

    /** One list row for a followed or collected object, read from the object's own table. */
    private static JSONObject shown(Store st, String type, String obj, String id) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("operateType", type);
        o.put("operateObj", obj);
        o.put("id", id);
        o.put("projectId", id);
        JSONObject src;
        String[][] keys;
        if (obj.equals("1") && (src = st.one("activities", "id", id)) != null) {
            o.put("img", ListActivityEndpoints.img(src));
            o.put("status", ListActivityEndpoints.state(src));
            keys = new String[][]{{"title", "name"}, {"brief", "desc"}, {"needNumber", "need"}, {"address", "address"},
                    {"hits", "clicks"}, {"donations", "donations"}, {"needMoney", "money"}};
        } else if (obj.equals("2") && (src = st.one("enterprises", "enterpriseID", id)) != null) {
            keys = new String[][]{{"title", "enterpriseName"}, {"img", "enterpriseLogo"}, {"brief", "enterpriseDesc"},
                    {"hits", "enterpriseActivity"}, {"donations", "enterpriseDonations"}, {"address", "enterpriseAddress"},
                    {"phone", "enterprisePhone"}, {"donationWay", "enterpriseDiscount"}};
        } else if (obj.equals("3") && (src = st.one("goods", "GoodsId", id)) != null) {
            keys = new String[][]{{"title", "GoodsTitle"}, {"img", "GoodsImg"}, {"brief", "GoodsDesc"},
                    {"hits", "GoodsHits"}, {"donations", "GoodsDonations"}, {"price", "GoodsPrice"}};
        } else if ((src = st.one("projects", "projectID", id)) != null) {
            o.put("img", ListEndpoints.photo(src));
            keys = new String[][]{{"title", "projectName"}, {"brief", "desc"}, {"needMoney", "needed"},
                    {"donateMoney", "amount"}, {"donations", "number"}, {"status", "status"}};
        } else {
            return null; // the object is gone: no row
        }
        for (String[] k : keys) o.put(k[0], field(src, k[1]));
        if (field(o, "img").isEmpty()) {
            o.put("img", ShopEndpoints.IMG + (obj.equals("2") ? "enterprise/" : "goods/") + id + ".png");
        }
        return o;
    }

    /** A field as text, its name compared without case; "" when missing. */
    private static String field(JSONObject row, String name) {
        for (java.util.Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null) return e.getValue().toString();
        }
        return "";
    }
}
