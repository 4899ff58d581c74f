/*
 * Endpoints of the personal records of the older "my" screens (area 6): the donation summary and records
 * ("donations" table, which the payment endpoints fill too) and the follow/collect lists.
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
     * ac=getlist: what the user follows; ac=getcollectionlist: what the user collected. Rows come from the seeded
     * "attentions" table and from the "collects" rows that Project/CollectAndFollow.ashx keeps (operatetype "0"
     * follow, "1" collect, none: both); a merchant (operateobj 2) or goods (3) there is shown from its own table.
     */
    private static Object attentions(Store st, StubServer.Request r) {
        String ac = r.get("ac").toLowerCase(), uid = r.get("userId", "uid");
        String type = ac.equals("getlist") ? "0" : ac.equals("getcollectionlist") ? "1" : null;
        if (type == null) return StubServer.fail("未知的操作");
        List<JSONObject> list = new ArrayList<>();
        synchronized (st) {
            for (JSONObject a : st.find("attentions", a -> uid.equals(a.getString("userId"))
                    && type.equals(a.getString("operateType")))) {
                JSONObject o = new JSONObject(new LinkedHashMap<>());
                o.putAll(a);
                o.remove("userId");
                list.add(o);
            }
            for (JSONObject c : st.find("collects", c -> uid.equals(field(c, "userId"))
                    && (field(c, "operateType").isEmpty() || type.equals(field(c, "operateType"))))) {
                list.add(shown(st, type, field(c, "operateObj"), field(c, "operateId"), c));
            }
        }
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("attentions", list);
        return StubServer.ok(data);
    }

    /** One list row for a followed or collected object, from its merchant/goods row when there is one. */
    private static JSONObject shown(Store st, String type, String obj, String id, JSONObject c) {
        JSONObject src = c;
        String[][] keys = {{"title", "title"}, {"img", "img"}, {"brief", "brief"}, {"hits", "hits"},
                {"donations", "donations"}, {"address", "address"}, {"phone", "phone"}, {"price", "price"}};
        if (obj.equals("2") && st.one("enterprises", "enterpriseID", id) != null) {
            src = st.one("enterprises", "enterpriseID", id);
            keys = new String[][]{{"title", "enterpriseName"}, {"img", "enterpriseLogo"}, {"brief", "enterpriseDesc"},
                    {"hits", "enterpriseActivity"}, {"donations", "enterpriseDonations"}, {"address", "enterpriseAddress"},
                    {"phone", "enterprisePhone"}};
        } else if (obj.equals("3") && st.one("goods", "GoodsId", id) != null) {
            src = st.one("goods", "GoodsId", id);
            keys = new String[][]{{"title", "GoodsTitle"}, {"img", "GoodsImg"}, {"brief", "GoodsDesc"},
                    {"hits", "GoodsHits"}, {"donations", "GoodsDonations"}, {"price", "GoodsPrice"}};
        }
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("operateType", type);
        o.put("operateObj", obj);
        o.put("id", id);
        o.put("projectId", id);
        for (String[] k : keys) o.put(k[0], field(src, k[1]));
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
