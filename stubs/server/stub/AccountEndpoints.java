/*
 * Endpoints of accounts and version: login, registration, sms codes, the member functions of
 * Personal/MyApply.ashx, profile edits, feedback, the five forms of the older "More" menu, card pledges and the
 * version check. Users are rows of the "users" table, keyed by the userId the app sends back as uid/userId.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each handler below returns the reply object for StubServer. Most handlers hold the Store's lock
 * (synchronized on st) around their checks and the writes that follow, so a check and the write
 * that depends on it see the same rows.
 */
class AccountEndpoints {

    /** Profile fields a new user starts with (empty unless set). */
    private static final String[] PROFILE = {"userName", "nickName", "userTrueName", "personalSex", "userphone",
            "userEmail", "userAddress", "userZipcode", "userLogo", "userPic", "userLoveDeclartion", "provinceCode",
            "provinceName", "cityCode", "cityName", "districtCode", "districtName", "userArea", "birthday", "height",
            "loveFood", "loveMusic", "loveSports", "loveMovie", "weixin", "userqq", "levelIcon"};

    /**
     * Only newCode uses it, to make the 4-digit codes.
     */
    private static final Random RANDOM = new Random();

    /**
     * Maps each path the app calls to its handler. The four "More" forms share form() and differ
     * only in their table, the field checked as a phone, the tag named in that check's error and
     * their required fields.
     */
    static void register(StubServer s) {
        Store st = s.store;
        s.on("Login.ashx", r -> login(st, r));
        s.on("Register.ashx", r -> register(st, r));
        s.on("Version.ashx", r -> version(st));
        s.on("sms/smsapi.ashx", r -> sms(st, r));
        s.on("Personal/MyApply.ashx", r -> myApply(st, r));
        s.on("api/User.ashx", r -> userEdit(st, r));
        s.on("Personal/PersonalEdit.ashx", r -> personalEdit(st, r));
        s.on("Personal/MyFeedBack.ashx", r -> myFeedback(st, r));
        s.on("Personal/CardDonation.ashx", r -> cardDonation(st, r));
        s.on("AppFeedBack.ashx", r -> appFeedback(st, r));
        s.on("SeekForHelper.ashx", r -> form(st, r, "seekhelps", "contactWay", "[contactWay]",
                "seekHelpTitle", "SeekHelperName", "contactWay", "seekAmount"));
        s.on("ApplyVolunteer.ashx", r -> form(st, r, "volunteers", "Tel", "[tel]", "papesType", "PapersNo", "name", "Tel"));
        s.on("EnterLoveCompany.ashx", r -> form(st, r, "lovecompanies", "LinkManTel", "[linkManTel]",
                "Name", "IdCard", "Address", "LinkManName", "LinkManTel"));
        s.on("LoveFund.ashx", r -> form(st, r, "lovefunds", "contactWay", "[contactWay]", "fundName", "founderName", "contactWay"));
    }

    // ---- shared helpers (RecordEndpoints uses them too) ----

    static String md5(String text) throws Exception {
        // Hex of the 16-byte digest. BigInteger drops leading zero bytes, so %032x pads the left
        // with zeros and the result always has 32 characters.
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    static String now() {
        // Local time to the second. addScore and taskStatus take its first 10 characters
        // (yyyy-MM-dd) as the day.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, Object> reply(Object success, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        // success is stored as given, so replies carry the strings "true" or "1", or a Boolean,
        // depending on the caller. The data key is left out entirely when data is null, as in the
        // sms verify and password edit replies.
        m.put("success", success);
        m.put("message", message);
        if (data != null) m.put("data", data);
        return m;
    }

    /** A field as text, "" when missing. */
    static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    /** Whether a code row is the one the app's sort names (the app may send no sort, or "null"). */
    private static boolean sortMatches(String sort, JSONObject c) {
        // With sort "3", only the code row numbered 3 qualifies. With "" or "null", every unused
        // row of the phone qualifies, and useCode then takes the latest.
        return sort.isEmpty() || sort.equals("null") || sort.equals(c.getString("sort"));
    }

    /** The user with this id, or null (guests send "yk:..." ids that match no user). */
    static JSONObject user(Store st, String uid) {
        // An empty uid skips the lookup; otherwise users are looked up by their userId column.
        return uid.isEmpty() ? null : st.one("users", "userId", uid);
    }

    /** A user's row as replies show it: everything but the password and internal marks. */
    static JSONObject pub(JSONObject u) {
        // Copying into a new ordered object keeps the row's field order. Removing password and
        // logined here leaves the stored row as it was.
        JSONObject p = new JSONObject(new LinkedHashMap<>());
        p.putAll(u);
        p.remove("password");
        p.remove("logined");
        return p;
    }

    /** The user a login name stands for: user name, phone or email. */
    private static JSONObject byName(Store st, String name) {
        // A login name can match any of three columns, and the email is compared ignoring case.
        // When several rows match, the first one found wins. register, loginBind and cardDonation
        // use this same test, so a name already taken as someone's phone or email also counts as
        // taken.
        List<JSONObject> rows = st.find("users", u -> name.equals(u.getString("username"))
                || name.equals(u.getString("userphone")) || name.equalsIgnoreCase(u.getString("userEmail")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Old screens send the password plain, new ones MD5(pwd): either form matches a stored one of either form. */
    private static boolean passwordMatches(String stored, String sent) throws Exception {
        // Example: stored "abc" and sent MD5("abc") match by the third test; stored MD5("abc") and
        // sent "abc" match by the second. An empty sent password or a missing stored one never
        // matches.
        return stored != null && !sent.isEmpty()
                && (stored.equals(sent) || stored.equals(md5(sent)) || sent.equals(md5(stored)));
    }

    private static boolean isEmail(String s) {
        return s.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    }

    private static boolean isPhone(String s) {
        // Accepts 5 to 20 characters of digits, +, -, parentheses or spaces: "+86 10-1234" passes,
        // "12ab5" does not.
        return s.matches("^[0-9+\\-() ]{5,20}$");
    }

    private static JSONObject newUser(Store st, String name, String password, String tel, String email) {
        JSONObject u = new JSONObject(new LinkedHashMap<>());
        // The userId also gives the number in loveNo: id 7 gives "LV100007".
        int id = st.nextId("users", "userId");
        u.put("userId", String.valueOf(id));
        u.put("username", name);
        u.put("password", password);
        // Every profile key is first created empty, so replies always carry it. userName,
        // userphone and userEmail are overwritten just after, so this loop must come before those
        // puts.
        for (String k : PROFILE) u.put(k, "");
        u.put("userName", name);
        u.put("userphone", tel);
        u.put("userEmail", email);
        u.put("loveNo", "LV" + (100000 + id));
        u.put("userIntegration", "0");
        u.put("gongyicoin", "0");
        u.put("userTimeCount", "0");
        u.put("isvolunteer", "0");
        // The bind flags follow what registration supplied. taskStatus reports bindTel from
        // bindsj.
        u.put("bindsj", tel.isEmpty() ? "0" : "1");
        u.put("bindyx", email.isEmpty() ? "0" : "1");
        u.put("bindqq", "0");
        u.put("bindwx", "0");
        u.put("userLevel", "1");
        u.put("levelAlias", "爱心新人");
        u.put("levelProgress", "0");
        u.put("userOrder", "0");
        u.put("regtime", now());
        return st.add("users", u);
    }

    /** A new 4-digit code for a phone or email, kept in "smscodes" until it is used. */
    private static JSONObject newCode(Store st, String mobile, String userId) {
        JSONObject c = new JSONObject(new LinkedHashMap<>());
        // sort numbers each code so that sms verify can name the one it sent. Only pwdback sets
        // userId, and pwdedit matches on it.
        c.put("sort", String.valueOf(st.nextId("smscodes", "sort")));
        c.put("mobile", mobile);
        c.put("userId", userId);
        // nextInt(10000) gives 0 to 9999, padded to four digits: 42 becomes "0042".
        c.put("code", String.format("%04d", RANDOM.nextInt(10000)));
        c.put("used", "0");
        c.put("addtime", now());
        return st.add("smscodes", c);
    }

    /** The latest unused code row that passes the filter and holds this code; it is marked used. */
    private static boolean useCode(Store st, String code, java.util.function.Predicate<JSONObject> which) {
        // Only the last unused match that find returns is compared. If a phone asked for 1234 and
        // then 5678, sending 1234 fails even though its row is still unused. A used row is
        // filtered out, so a code cannot verify twice.
        List<JSONObject> rows = st.find("smscodes", c -> "0".equals(c.getString("used")) && which.test(c));
        if (rows.isEmpty() || code.isEmpty() || !code.equals(rows.get(rows.size() - 1).getString("code"))) return false;
        rows.get(rows.size() - 1).put("used", "1");
        return true;
    }

    /** Area name by code, "" when unknown. */
    private static String areaName(Store st, String code) {
        // An empty code skips the lookup.
        JSONObject a = code.isEmpty() ? null : st.one("areas", "areaCode", code);
        return a == null ? "" : a.getString("areaName");
    }

    private static void setArea(Store st, JSONObject u, String province, String city, String district) {
        u.put("provinceCode", province);
        u.put("provinceName", areaName(st, province));
        u.put("cityCode", city);
        u.put("cityName", areaName(st, city));
        u.put("districtCode", district);
        u.put("districtName", areaName(st, district));
        // Unknown codes give "" as their names, so userArea holds only the names that were found.
        // setArea checks no codes itself; userEdit checks only the province.
        u.put("userArea", u.getString("provinceName") + u.getString("cityName") + u.getString("districtName"));
    }

    // ---- endpoints ----

    private static Object login(Store st, StubServer.Request r) throws Exception {
        String name = r.get("username"), pwd = r.get("password");
        if (name.isEmpty() || pwd.isEmpty()) return StubServer.fail("用户名和密码不能为空");
        synchronized (st) {
            JSONObject u = byName(st, name);
            if (u == null) return StubServer.fail("用户名不存在");
            if (!passwordMatches(u.getString("password"), pwd)) return StubServer.fail("密码错误");
            // Marks that the user has logged in. taskStatus reads this mark for its login key, and
            // pub hides it from replies.
            u.put("logined", "1");
            return reply("true", "登录成功", pub(u));
        }
    }

    private static Object register(Store st, StubServer.Request r) {
        String name = r.get("username"), pwd = r.get("password"), tel = r.get("usertel"), email = r.get("email");
        if (name.isEmpty() || pwd.isEmpty()) return StubServer.fail("用户名和密码不能为空");
        if (!email.isEmpty() && !isEmail(email)) return StubServer.fail("邮箱格式错误");
        synchronized (st) {
            // The checks run phone, then email, then name, so a request that clashes on several
            // gets the phone message. Because byName also matches phones and emails, a name equal
            // to another user's phone is refused as an existing user name.
            if (!tel.isEmpty() && byName(st, tel) != null) return StubServer.fail("该手机号已注册");
            if (!email.isEmpty() && byName(st, email) != null) return StubServer.fail("该邮箱已注册");
            if (byName(st, name) != null) return StubServer.fail("用户名已存在");
            return reply("true", "注册成功", pub(newUser(st, name, pwd, tel, email)));
        }
    }

    /** The newest package: the "version" row's integer versionCode, its url and notes. */
    private static Object version(Store st) {
        // Reads only the first row of the version table, without taking the lock. versionCode wins
        // over version when the row has it.
        JSONObject v = st.table("version").getJSONObject(0);
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("version", v.containsKey("versionCode") ? v.getString("versionCode") : v.getString("version"));
        data.put("url", v.getString("url"));
        data.put("content", v.getString("content"));
        return StubServer.ok(data);
    }

    private static Object sms(Store st, StubServer.Request r) {
        String cat = r.get("categoryid"), mobile = r.get("mobile");
        if (mobile.isEmpty()) return StubServer.fail("手机号不能为空");
        synchronized (st) {
            // send and checksend both create a new code and return its text and sort in the reply.
            // The app sends these back as code and sort to verify.
            if (cat.equals("send") || cat.equals("checksend")) {
                // checksend is the registration's resend: a registered number gets no code
                if (cat.equals("checksend") && byName(st, mobile) != null) return StubServer.fail("该手机号已注册");
                JSONObject c = newCode(st, mobile, "");
                JSONObject data = new JSONObject(new LinkedHashMap<>());
                data.put("code", c.getString("code"));
                data.put("sort", c.getString("sort"));
                return reply("true", "验证码已发送", data);
            }
            if (cat.equals("verify")) {
                String sort = r.get("sort");
                // The code must belong to this phone and, when a sort is sent, to that row. It is
                // marked used on success, so the same code verifies only once.
                boolean ok = useCode(st, r.get("code"), c -> mobile.equals(c.getString("mobile"))
                        && sortMatches(sort, c));
                return ok ? reply("true", "验证成功", null) : StubServer.fail("验证码错误");
            }
        }
        return StubServer.fail("参数错误");
    }

    private static Object myApply(Store st, StubServer.Request r) {
        // ac is matched in lower case, so UserMsg and usermsg reach the same branch.
        String ac = r.get("ac").toLowerCase();
        String uid = r.get("uid", "userid");
        synchronized (st) {
            JSONObject u = user(st, uid);
            switch (ac) {
                case "usermsg":
                    return u == null ? StubServer.fail("用户不存在") : StubServer.ok(pub(u));
                case "userinfo": {
                    // the charity card image; the caller reads data.url without checking success
                    JSONObject data = new JSONObject(new LinkedHashMap<>());
                    // When the user is missing, the reply still carries an empty data object
                    // rather than none.
                    if (u == null) return reply("false", "用户不存在", data);
                    data.put("userId", uid);
                    data.put("loveNo", u.getString("loveNo"));
                    // The card url is built from loveNo: LV100007 gives a path ending in
                    // card/LV100007.png. No file is created.
                    data.put("url", "http://api.example/upload/card/" + u.getString("loveNo") + ".png");
                    return StubServer.ok(data);
                }
                case "addscore":
                    return addScore(st, u, r.get("type"), r.get("desc"));
                case "taskstatus":
                    return taskStatus(st, u, uid);
                case "loginbind":
                    return loginBind(st, u, r);
                case "loginunbind": {
                    // Sets bindwx or bindqq to "0" and clears the matching id column (weixin for
                    // wx, userqq for qq). tp sj and yx are refused here.
                    if (u == null) return reply(false, "用户不存在", null);
                    String tp = r.get("tp");
                    if (!tp.equals("wx") && !tp.equals("qq")) return reply(false, "参数错误", null);
                    u.put("bind" + tp, "0");
                    u.put(tp.equals("wx") ? "weixin" : "userqq", "");
                    return reply(true, "解除绑定成功", binds(u));
                }
                case "charitys": {
                    String city = r.get("city");
                    // A row with no city is shown for every city, and an empty city parameter
                    // lists all rows. Paging defaults to page 1 with 18 rows.
                    List<JSONObject> rows = st.find("charitys", c -> city.isEmpty()
                            || c.getString("city").isEmpty() || city.equals(c.getString("city")));
                    JSONArray list = new JSONArray();
                    for (JSONObject c : Store.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 18))) {
                        JSONObject o = new JSONObject(new LinkedHashMap<>());
                        o.put("userID", c.getString("userID"));
                        o.put("userTrueName", c.getString("userTrueName"));
                        o.put("userLogo", c.getString("userLogo"));
                        list.add(o);
                    }
                    return StubServer.ok(list);
                }
                case "pwdback": {
                    // type "e" means email; any other value, or none, means phone. An empty tel or
                    // email falls back to username.
                    boolean byTel = !r.get("type").equals("e");
                    String key = byTel ? r.get("tel") : r.get("email");
                    if (key.isEmpty()) key = r.get("username");
                    JSONObject owner = key.isEmpty() ? null : byName(st, key);
                    if (owner == null) return StubServer.fail(byTel ? "该手机号未注册" : "该邮箱未注册");
                    // The code row carries the owner's userId, which pwdedit matches on. Codes
                    // from sms send have an empty userId, so they cannot be used for a password
                    // change.
                    newCode(st, key, owner.getString("userId"));
                    JSONObject data = new JSONObject(new LinkedHashMap<>());
                    data.put("userId", owner.getString("userId"));
                    return reply("true", "验证码已发送", data);
                }
                case "pwdedit": {
                    if (u == null) return StubServer.fail("用户不存在");
                    String pwd = r.get("pwd");
                    if (pwd.isEmpty()) return StubServer.fail("密码不能为空");
                    // Must follow a pwdback for the same user: only a code created there for this
                    // uid passes, and it is then marked used. The new password is stored as sent,
                    // plain or MD5, and passwordMatches accepts either form.
                    if (!useCode(st, r.get("code"), c -> uid.equals(c.getString("userId")))) {
                        return StubServer.fail("验证码错误");
                    }
                    u.put("password", pwd);
                    return reply("true", "密码修改成功", null);
                }
                case "dic": {
                    String type = r.get("type");
                    Map<String, Object> m = reply("true", "请求成功!", null);
                    // The dictionary rows go under datalist, since reply leaves data out when it
                    // is given null.
                    m.put("datalist", st.find("dics", d -> type.equals(d.getString("type"))));
                    return m;
                }
                default:
                    return StubServer.fail("未知的操作");
            }
        }
    }

    /**
     * The four bind flags, which loginbind and loginunbind return after each change.
     */
    private static JSONObject binds(JSONObject u) {
        JSONObject b = new JSONObject(new LinkedHashMap<>());
        for (String k : new String[]{"bindsj", "bindyx", "bindqq", "bindwx"}) b.put(k, u.getString(k));
        return b;
    }

    /** Binds a phone (tp=sj, with the sms code when one is sent), email (yx), WeChat (wx) or QQ (qq). */
    private static Object loginBind(Store st, JSONObject u, StubServer.Request r) {
        if (u == null) return reply(false, "用户不存在", null);
        String tp = r.get("tp"), sign = r.get("sign"), code = r.get("code"), sort = r.get("sort");
        if (sign.isEmpty()) return reply(false, "绑定内容不能为空", null);
        // The sign must not already be the username, phone or email of another user. A user
        // binding its own value again passes, because the test compares the row object itself.
        JSONObject other = byName(st, sign);
        if (other != null && other != u) return reply(false, "已被其他账号绑定", null);
        switch (tp) {
            case "sj":
                // A phone bind checks a code only when one is sent; with no code, the phone is
                // bound directly. A sent code must belong to this phone and, if a sort is given,
                // to that row.
                if (!code.isEmpty() && !useCode(st, code, c -> sign.equals(c.getString("mobile"))
                        && sortMatches(sort, c))) {
                    return reply(false, "验证码错误", null);
                }
                u.put("userphone", sign);
                break;
            case "yx":
                if (!isEmail(sign)) return reply(false, "邮箱格式错误", null);
                u.put("userEmail", sign);
                break;
            case "wx":
                u.put("weixin", sign);
                break;
            case "qq":
                u.put("userqq", sign);
                break;
            default:
                return reply(false, "参数错误", null);
        }
        // Only sj, yx, wx or qq reach this line, so the flag set is bindsj, bindyx, bindwx or
        // bindqq.
        u.put("bind" + tp, "1");
        return reply(true, "绑定成功", binds(u));
    }

    /** Points for a task of the "scoretypes" table; a daily task counts once a day. */
    private static Object addScore(Store st, JSONObject u, String type, String desc) {
        if (u == null) return StubServer.fail("请先登录");
        JSONObject t = st.one("scoretypes", "type", type);
        // A type that is not in scoretypes is refused before the daily check.
        if (t == null) return StubServer.fail("积分类型不存在");
        // today is the yyyy-MM-dd part of now(), and score rows store it as date, so the daily
        // test compares whole days.
        String uid = u.getString("userId"), today = now().substring(0, 10);
        if (t.getBooleanValue("daily") && !st.find("scores", x -> uid.equals(x.getString("uid"))
                && type.equals(x.getString("type")) && today.equals(x.getString("date"))).isEmpty()) {
            return StubServer.fail("今天已经" + t.getString("name") + "过了");
        }
        int score = t.getIntValue("score");
        JSONObject row = new JSONObject(new LinkedHashMap<>());
        row.put("uid", uid);
        row.put("type", type);
        row.put("task", t.getString("task"));
        row.put("desc", desc);
        row.put("score", score);
        row.put("date", today);
        st.add("scores", row);
        // Points are kept as text: "10" plus a score of 5 is stored as "15". The message uses desc
        // when one is given, else the task's name, ending in "积分+5".
        u.put("userIntegration", String.valueOf(u.getIntValue("userIntegration") + score));
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("userIntegration", u.getString("userIntegration"));
        return reply("true", (desc.isEmpty() ? t.getString("name") : desc) + "成功，积分+" + score, data);
    }

    /** Which member tasks the user has done ("1") or not ("0"); every key is always sent. */
    private static Object taskStatus(Store st, JSONObject u, String uid) {
        String today = now().substring(0, 10);
        List<String> done = new ArrayList<>();
        // A signin row counts only when it was made today; rows of other tasks count whatever
        // their date. Rows are looked up by uid even when no user exists, so these six keys can be
        // "1" for an unknown uid.
        for (JSONObject x : st.find("scores", x -> uid.equals(x.getString("uid")))) {
            if (!"signin".equals(x.getString("task")) || today.equals(x.getString("date"))) done.add(x.getString("task"));
        }
        boolean has = u != null;
        JSONObject s = new JSONObject(new LinkedHashMap<>());
        for (String k : new String[]{"shop", "shareDonate", "signin", "review", "shareGoods", "shareDownload"}) {
            s.put(k, done.contains(k) ? "1" : "0");
        }
        // The remaining keys need the user row, and each is "0" without one. donate needs a
        // donations row of this user with status "1", as cardDonation writes.
        s.put("donate", has && !st.find("donations", d -> uid.equals(d.getString("userId"))
                && "1".equals(d.getString("donationstatus"))).isEmpty() ? "1" : "0");
        s.put("register", has ? "1" : "0");
        s.put("login", has && "1".equals(u.getString("logined")) ? "1" : "0");
        s.put("modifyLogo", has && !str(u, "userPic").isEmpty() ? "1" : "0");
        s.put("modifyNickName", has && !str(u, "nickName").isEmpty() ? "1" : "0");
        s.put("extraInfo", has && !str(u, "birthday").isEmpty() ? "1" : "0");
        // perfectLoves is "1" when any of the four love fields is not empty.
        s.put("perfectLoves", has && !(str(u, "loveFood") + str(u, "loveMusic")
                + str(u, "loveSports") + str(u, "loveMovie")).isEmpty() ? "1" : "0");
        s.put("bindTel", has && "1".equals(u.getString("bindsj")) ? "1" : "0");
        return StubServer.ok(s);
    }

    /** api/User.ashx ac=useredit: one profile field by type. */
    private static Object userEdit(Store st, StubServer.Request r) {
        // ac is matched ignoring case. The value is trimmed before the empty check, so a value of
        // spaces alone is refused.
        if (!r.get("ac").equalsIgnoreCase("useredit")) return StubServer.fail("未知的操作");
        String value = r.get("value").trim();
        synchronized (st) {
            JSONObject u = user(st, r.get("userid", "uid"));
            if (u == null) return StubServer.fail("用户不存在");
            if (value.isEmpty()) return StubServer.fail("修改内容不能为空");
            // type selects the field: 1 nickname, 2 real name, 3 sex, 4 birthday, 5 area, 6
            // address, 7 phone. A missing type reads as 0 and is refused.
            switch (r.getInt("type", 0)) {
                case 1:
                    u.put("nickName", value);
                    break;
                case 2:
                    u.put("userTrueName", value);
                    break;
                case 3:
                    // Sex must be exactly one of the characters 0, 1 or 2.
                    if (!value.matches("[012]")) return StubServer.fail("性别参数错误");
                    u.put("personalSex", value);
                    break;
                case 4:
                    u.put("birthday", value);
                    break;
                case 5: {
                    // Appending two commas ensures at least three parts: "P1" gives ["P1", "",
                    // ""], so city and district become empty. Only the province code has to exist.
                    String[] codes = (value + ",,").split(",", -1);
                    if (areaName(st, codes[0]).isEmpty()) return StubServer.fail("地区不存在");
                    setArea(st, u, codes[0], codes[1], codes[2]);
                    break;
                }
                case 6:
                    u.put("userAddress", value);
                    break;
                case 7:
                    if (!isPhone(value)) return StubServer.fail("手机号格式错误");
                    u.put("userphone", value);
                    break;
                default:
                    return StubServer.fail("参数错误");
            }
            return reply("true", "修改成功", pub(u));
        }
    }

    private static Object personalEdit(Store st, StubServer.Request r) {
        String ac = r.get("ac").toLowerCase();
        synchronized (st) {
            if (ac.equals("arealist")) {
                // The area list needs no user and runs before the login check. With no parentcode,
                // it lists the children of the fixed default code.
                String parent = r.get("parentcode").isEmpty() ? "A1560000" : r.get("parentcode");
                JSONArray list = new JSONArray();
                for (JSONObject a : st.find("areas", a -> parent.equals(a.getString("parentcode")))) {
                    JSONObject o = new JSONObject(new LinkedHashMap<>());
                    o.put("areaCode", a.getString("areaCode"));
                    o.put("areaName", a.getString("areaName"));
                    list.add(o);
                }
                JSONObject data = new JSONObject(new LinkedHashMap<>());
                data.put("areaList", list);
                return StubServer.ok(data);
            }
            // All other actions need a known user.
            JSONObject u = user(st, r.get("userid", "uid"));
            if (u == null) return StubServer.fail("请先登录");
            switch (ac) {
                case "editinfo": {
                    String email = r.get("useremail"), tel = r.get("userphone");
                    if (!email.isEmpty() && !isEmail(email)) return StubServer.fail("邮箱格式不正确");
                    if (!tel.isEmpty() && !isPhone(tel)) return StubServer.fail("手机格式不正确");
                    // editinfo writes every listed field, unlike editinfo2, which writes only the
                    // keys present in the request. Email and phone are checked only when they are
                    // not empty.
                    u.put("userTrueName", r.get("usertruename"));
                    u.put("personalSex", r.get("personalsex"));
                    u.put("userLoveDeclartion", r.get("personaldeclaration"));
                    u.put("userEmail", email);
                    u.put("userphone", tel);
                    u.put("userAddress", r.get("useraddress"));
                    u.put("userZipcode", r.get("userzipcode"));
                    setArea(st, u, r.get("provincecode"), r.get("citycode"), r.get("districtcode"));
                    return reply("true", "修改成功", pub(u));
                }
                case "editlogo": {
                    // multipart: the file part "userlogo" arrives as its file name and size
                    if (r.get("userlogo").isEmpty() || r.getInt("userlogo.size", 0) <= 0) {
                        return StubServer.fail("请选择头像图片");
                    }
                    // The path holds the user id and the current time in milliseconds, as in
                    // upload/head/7_<ms>.png. userPic is the same path under the fixed host
                    // prefix.
                    String path = "upload/head/" + u.getString("userId") + "_" + System.currentTimeMillis() + ".png";
                    u.put("userLogo", path);
                    u.put("userPic", "http://api.example/" + path);
                    JSONObject data = new JSONObject(new LinkedHashMap<>());
                    data.put("userLogo", path);
                    data.put("userPic", u.getString("userPic"));
                    return reply("true", "头像上传成功", data);
                }
                case "editinfo2": {
                    String[][] fields = {{"birthday", "birthday"}, {"height", "height"}, {"truename", "userTrueName"},
                            {"lovefood", "loveFood"}, {"lovemusic", "loveMusic"}, {"lovesports", "loveSports"},
                            {"lovemovie", "loveMovie"}};
                    for (String[] f : fields) {
                        // Only keys present in the request are written, so a partial save leaves
                        // the other fields as they were. The request key truename maps to
                        // userTrueName.
                        if (r.params.containsKey(f[0])) u.put(f[1], r.get(f[0]));
                    }
                    return reply("true", "保存成功", pub(u));
                }
                default:
                    return StubServer.fail("未知的操作");
            }
        }
    }

    /** Personal/MyFeedBack.ashx: submitfb stores a feedback, getlist lists the user's own, newest first. */
    private static Object myFeedback(Store st, StubServer.Request r) {
        String ac = r.get("ac").toLowerCase();
        String uid = r.get("uid", "userid");
        synchronized (st) {
            if (ac.equals("submitfb")) {
                String content = r.get("content").trim(), email = r.get("email").trim();
                if (content.isEmpty()) return StubServer.fail("反馈内容不能为空");
                // The contact may be an email or a phone, unlike AppFeedBack, which takes only an
                // email.
                if (!email.isEmpty() && !isEmail(email) && !isPhone(email)) return StubServer.fail("联系方式格式错误");
                addFeedback(st, uid, r.get("username"), r.get("title"), content, email, "");
                return reply("true", "提交成功，感谢您的反馈", null);
            }
            if (ac.equals("getlist")) {
                List<JSONObject> rows = st.find("feedbacks", f -> uid.equals(f.getString("userId")));
                // Reverses the stored order before paging, so the latest submission comes first.
                Collections.reverse(rows);
                JSONObject data = new JSONObject(new LinkedHashMap<>());
                data.put("feedbacks", Store.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 0)));
                return StubServer.ok(data);
            }
        }
        return StubServer.fail("未知的操作");
    }

    private static void addFeedback(Store st, String uid, String username, String title, String content,
                                    String email, String score) {
        // Both feedback endpoints write through here, so getlist shows feedback from either one.
        // AppFeedBack rows have no username or title; submitfb rows have no score.
        JSONObject f = new JSONObject(new LinkedHashMap<>());
        f.put("id", String.valueOf(st.nextId("feedbacks", "id")));
        f.put("userId", uid);
        f.put("username", username);
        f.put("projectid", "");
        f.put("title", title);
        f.put("feedbackContent", content);
        f.put("email", email);
        f.put("score", score);
        f.put("addtime", now());
        f.put("suggestion", "");
        f.put("imgs", new JSONArray());
        st.add("feedbacks", f);
    }

    /** AppFeedBack.ashx (older "More" menu): rating and text, kept with the user's other feedback. */
    private static Object appFeedback(Store st, StubServer.Request r) {
        String content = r.get("feedBackContent").trim(), email = r.get("email").trim();
        int score = r.getInt("score", 0);
        if (content.isEmpty()) return StubServer.fail("反馈内容不能为空");
        if (!email.isEmpty() && !isEmail(email)) return StubServer.fail("[email]格式错误。");
        // A score is required: a missing score reads as 0 and is refused, as is anything outside 1
        // to 5.
        if (score < 1 || score > 5) return StubServer.fail("评分须为1到5分");
        synchronized (st) {
            addFeedback(st, r.get("userId"), "", "", content, email, String.valueOf(score));
        }
        return reply("true", "感谢您的反馈", null);
    }

    /** One of the other four "More" forms: every field required, the phone field checked, the form stored. */
    private static Object form(Store st, StubServer.Request r, String table, String phoneField, String phoneTag,
                               String... fields) {
        JSONObject row = new JSONObject(new LinkedHashMap<>());
        // Fields are checked in order, and the first empty one is named: an empty name in
        // ApplyVolunteer gives "[name]不能为空。". Values are stored trimmed.
        for (String f : fields) {
            String v = r.get(f).trim();
            if (v.isEmpty()) return StubServer.fail("[" + f + "]不能为空。");
            row.put(f, v);
        }
        // phoneField is always one of the listed fields, so it is known to be non-empty here. Its
        // tag, not its name, appears in the error.
        if (!isPhone(row.getString(phoneField))) return StubServer.fail(phoneTag + "格式错误。");
        // Validation touches no store state, so only the id and the write take the lock.
        synchronized (st) {
            row.put("id", String.valueOf(st.nextId(table, "id")));
            row.put("userId", r.get("userId"));
            row.put("charityid", r.get("charityid"));
            row.put("addtime", now());
            st.add(table, row);
        }
        return reply("true", "提交成功，我们会尽快与您联系", null);
    }

    /**
     * Personal/CardDonation.ashx ac=cardjz: pledges a donation card. With a phone and password the card goes to
     * that user ("2" when the phone is registered under another password; a new phone is registered), without
     * them to the sent userId. success "1" pledged, "0" refused; data is the user for Tool.saveUserInfo.
     */
    private static Object cardDonation(Store st, StubServer.Request r) throws Exception {
        // success here is "0", "1" or "2" rather than true or false, and each refusal carries an
        // empty data object.
        if (!r.get("ac").equalsIgnoreCase("cardjz")) return reply("0", "未知的操作", new JSONObject());
        String uname = r.get("uname").trim(), upwd = r.get("upwd");
        synchronized (st) {
            JSONObject card = st.one("cards", "cardid", r.get("cardid"));
            if (card == null) return reply("0", "爱心卡不存在", new JSONObject());
            // A card with status "1" is already pledged. The status is set to "1" just below, so
            // each card can be pledged only once.
            if ("1".equals(card.getString("status"))) return reply("0", "该爱心卡已被认捐", new JSONObject());
            JSONObject u;
            String owner = r.get("userId");
            // With a uname, an existing user whose password does not match gets "2". An unknown
            // name becomes a new user, and that name is also its phone when it passes isPhone:
            // uname 12345678 gives userphone 12345678 and bindsj "1".
            if (!uname.isEmpty()) {
                u = byName(st, uname);
                if (u != null && !passwordMatches(u.getString("password"), upwd)) {
                    return reply("2", "该手机号已被注册，密码错误", new JSONObject());
                }
                if (u == null) u = newUser(st, uname, upwd, isPhone(uname) ? uname : "", "");
                owner = u.getString("userId");
            } else {
                // Without a uname, the sent userId becomes the owner even if it matches no user.
                // The card is still pledged, and data is then an empty object.
                u = user(st, owner);
            }
            card.put("status", "1");
            card.put("userId", owner);
            JSONObject d = new JSONObject(new LinkedHashMap<>());
            d.put("donationid", String.valueOf(st.nextId("donations", "donationid")));
            d.put("cardid", card.getString("cardid"));
            d.put("userId", owner);
            d.put("charityname", card.getString("charityname"));
            d.put("projectname", card.getString("projectname"));
            d.put("addtime", now());
            d.put("paytype", "爱心卡");
            d.put("donationway", "爱心卡认捐");
            d.put("amount", card.getString("amount"));
            d.put("imgurl", card.getString("imgurl"));
            // Status "1" makes taskStatus report donate as done for this owner.
            d.put("donationstatus", "1");
            st.add("donations", d);
            return reply("1", "认捐成功", u == null ? new JSONObject() : pub(u));
        }
    }
}
