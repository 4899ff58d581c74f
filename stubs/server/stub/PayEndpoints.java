/*
 * Endpoints of paying a donation (older screens, and the web page's "together" donation):
 * AppConfig/GetPayType.ashx, the text replies WapAlipay/default.aspx and UPMP/purchase.aspx, Project/DonateMethods.ashx.
 * Tables: paytypes (per charity, PartnerType "0" Alipay, "5" UnionPay), donatemethods (the ac values taken),
 * donations (an order starts unpaid, donationstatus "0"; nothing here ever marks it paid), togetherdonations.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PayEndpoints {
    static void register(StubServer s) {
        // the pay channels a charity accepts: count "2" both, "0" none, else by PartnerType
        s.on("AppConfig/GetPayType.ashx", r -> {
            synchronized (s.store) {
                JSONObject row = s.store.one("paytypes", "charityId", r.get("charityId"));
                JSONArray list = row == null ? new JSONArray() : ShopEndpoints.array(row, "payList");
                JSONObject data = new JSONObject(true);
                data.put("count", String.valueOf(list.size()));
                data.put("payList", list);
                return StubServer.ok(data);
            }
        });
        s.on("WapAlipay/default.aspx", r -> order(s, r, "支付宝", "default.aspx", "default_continue.aspx", ""));
        s.on("UPMP/purchase.aspx", r -> order(s, r, "银联", "purchase.aspx", "purchase_continue.aspx", "&flag=0"));
        // "一起捐": a group donation the user starts; its recordid is the sid of the share page
        s.on("Project/DonateMethods.ashx", r -> {
            synchronized (s.store) {
                if (s.store.one("donatemethods", "ac", r.get("ac")) == null) return StubServer.fail("不支持的捐赠方式");
                if (r.get("userid").isEmpty() || r.get("projectid").isEmpty()) return StubServer.fail("参数错误");
                if (!(ShopEndpoints.number(r.get("Amount"), 0) > 0)) return StubServer.fail("请输入正确的金额");
                JSONObject row = new JSONObject(true);
                row.put("recordid", String.valueOf(next(s, "togetherdonations", "recordid")));
                row.put("ac", r.get("ac"));
                for (String k : new String[]{"userid", "ptype", "projectid", "Amount", "desc"}) row.put(k, r.get(k));
                row.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                s.store.add("togetherdonations", row);
                return StubServer.ok(ShopEndpoints.obj("recordid", row.getString("recordid")));
            }
        });
    }

    /**
     * Stores the donation as an unpaid order and answers, as text, the URL of its payment page
     * (the continue-payment page of that order); a refusal is the JSON {success:"false", message}.
     */
    private static Object order(StubServer s, StubServer.Request r, String payType, String page, String payPage, String extra) {
        String userid = r.get("userid");
        String money = r.get("money").trim();
        if (r.get("projectid").isEmpty()) return JSON.toJSONString(StubServer.fail("捐赠项目不存在"));
        if (userid.isEmpty()) return JSON.toJSONString(StubServer.fail("用户信息有误"));
        if (!(ShopEndpoints.number(money, 0) > 0)) return JSON.toJSONString(StubServer.fail("请输入正确的捐赠金额"));
        JSONObject row = new JSONObject(true);
        synchronized (s.store) {
            JSONObject p = s.store.one("projects", "projectID", r.get("projectid"));
            row.put("donationid", String.valueOf(next(s, "donations", "donationid")));
            // as sent: the user's id, or yk: guest, nm: anonymous user, nmyk: anonymous guest
            row.put("userId", userid);
            row.put("projectid", r.get("projectid"));
            row.put("charityname", p == null ? "" : ListEndpoints.charity(s, p).getString("charityName"));
            row.put("projectname", p == null ? "" : p.getString("projectName"));
            row.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            row.put("paytype", payType);
            row.put("donationway", "在线捐赠");
            row.put("amount", money);
            row.put("imgurl", p == null ? "" : ListEndpoints.photo(p));
            row.put("donationstatus", "0");
            s.store.add("donations", row);
        }
        String path = r.path;
        int at = path.toLowerCase(Locale.ROOT).lastIndexOf(page);
        String host = r.headers.getOrDefault("host", "api.example");
        return "http://" + host + path.substring(0, at) + payPage + "?id=" + row.getString("donationid") + extra;
    }

    /** Next numeric id of a table (ids that are not numbers are passed over). */
    private static int next(StubServer s, String table, String idField) {
        int max = 0;
        for (JSONObject row : s.store.find(table, x -> true)) max = Math.max(max, (int) ShopEndpoints.number(ShopEndpoints.text(row, idField, "0"), 0));
        return max + 1;
    }
}
