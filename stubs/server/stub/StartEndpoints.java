/* Endpoints of the start screen: the shop links. */
package stub;

import com.alibaba.fastjson.JSONObject;

class StartEndpoints {
    static void register(StubServer s) {
        // shop.ashx: the shop and member-centre links saved at start
        s.on("shop.ashx", r -> {
            if (s.store.table("shop").isEmpty()) return StubServer.fail("暂无商城");
            return StubServer.ok(s.store.table("shop").getJSONObject(0));
        });
        // the upgrade package that the version check names: its stored size of bytes
        s.on("charity.apk", r -> {
            JSONObject v = s.store.table("version").getJSONObject(0);
            byte[] apk = new byte[v.getIntValue("size")];
            java.util.Arrays.fill(apk, (byte) 'A');
            return apk;
        });
    }
}
