/*
 * Posting a 随手拍 (MakePhotoActivity): its categories (HandPhotos/HandPhotosDo.ashx ac=easyphotocategory,
 * which PhotoEndpoints hands on here) and the post itself (HandPhotos/AddHandPhotos.ashx, multipart: userId,
 * charityId, categoryId, description, md5, file imgFile). A post becomes a row of handphotos, so the feed lists it.
 * Table: photocategories (categoryid, categoryname).
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class MakePhotoEndpoints {
    static void register(StubServer s) {
        s.on("HandPhotos/AddHandPhotos.ashx", r -> {
            synchronized (s.store) {
                return post(s, r);
            }
        });
    }

    static Object categories(StubServer s) {
        return StubServer.ok(ShopEndpoints.obj("easyphotocategory", s.store.table("photocategories")));
    }

    private static Object post(StubServer s, StubServer.Request r) {
        String uid = r.get("userId");
        if (AccountEndpoints.user(s.store, uid) == null) return StubServer.fail("请先登录");
        JSONObject category = s.store.one("photocategories", "categoryid", r.get("categoryId"));
        if (category == null) return StubServer.fail("请选择分类");
        if (ShopEndpoints.number(r.get("imgFile.size"), 0) <= 0) return StubServer.fail("请上传图片");
        String id = String.valueOf(s.store.nextId("handphotos", "handPhotoId"));
        JSONObject p = new JSONObject(true);
        p.put("handPhotoId", id);
        p.put("userId", uid);
        p.put("addDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        p.put("description", r.get("description"));
        p.put("categoryname", category.getString("categoryname"));
        p.put("likeCount", 0);
        p.put("sharecount", 0);
        p.put("likers", new JSONArray());
        JSONArray images = new JSONArray();
        images.add(ShopEndpoints.obj("imageUrl", "http://api.charity-app.example/images/photo/" + id + "-1.png"));
        p.put("imgList", images);
        s.store.add("handphotos", p);
        Map<String, Object> m = StubServer.ok(ShopEndpoints.obj("handPhotoId", id));
        m.put("message", "投稿成功");
        return m;
    }
}
