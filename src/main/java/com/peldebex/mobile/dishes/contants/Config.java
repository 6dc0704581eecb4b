/*
 * Builds every server URL the app calls from two base hosts, which setDebug sets, plus a signed
 * query string. Content calls go through buildAllParams, which hashes the per-call values with a
 * version string cached at class load. Account calls go through buildAllParams_login, which adds a
 * millisecond timestamp key and signs it along with the action and version. setDebug must run
 * before any URL getter: the hosts stay null until then, and a StringBuilder built from null
 * throws.
 */
package com.peldebex.mobile.dishes.contants;

import com.peldebex.mobile.dishes.AppContext;
import com.peldebex.mobile.dishes.utils.DebugLog;
import com.peldebex.mobile.dishes.utils.Md5Utils;

import java.net.URLEncoder;

public class Config {
    private static boolean mDebug;
    private static boolean mInnerTest;
    public static String mWeiXinAppId;
    public static String mWeiXinAppSecret;
    public static String mQQAppId;
    public static String mQQSecret;
    private static final String HTTP_DEVICE_SOURCE = "android";

    /**
     * Base host for content calls under /api.php and for the share and about pages; only setDebug
     * assigns it here.
     */
    private static String RELEASE_SERVER;

    /**
     * Base host for account calls under /api/user.html; only setDebug assigns it here.
     */
    private static String LOGIN_SERVER;

    private static final String API_HOST = "/api.php";
    private static final String GET_HOST = "/api/get.html";
    private static final String SET_HOST = "/api/set.html";
    private static final String SHARE_APP_HOST = "/index.html?act=Down";
    private static final String ABOUT_HOST = "/index.html?act=AboutUs";

    /**
     * Read once when the class loads, so AppContext must already have its instance the first time
     * Config is touched.
     */
    private static String V = AppContext.getInstance().getVersionName();

    private Config() {

    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static boolean isInnerTest() {
        return mInnerTest;
    }

    public static void setDebug(boolean debug) {
        mDebug = debug;
        RELEASE_SERVER = mDebug ? "http://dp.server.example" : "http://dp.server.example";
        LOGIN_SERVER = mDebug ? "http://userdp.server.example" : "http://userdp.server.example";
        // Inner-test mode simply follows the debug flag.
        mInnerTest = debug;
    }

    public static String getShareAppUrl() {
        return new StringBuilder(RELEASE_SERVER).append(SHARE_APP_HOST).toString();
    }

    public static String getAboutUrl() {
        return new StringBuilder(RELEASE_SERVER).append(ABOUT_HOST).toString();
    }

    public static String getLoginUrl(String mobile, String password) {
        // The query carries only act, F, V, key and sign; mobile and password go into the signed
        // string but are not sent as fields.
        String params = buildAllParams_login("Login", mobile, password);
        return new StringBuilder(LOGIN_SERVER).append("/api/user.html").append(params).toString();
    }

    public static String getSendCodeUrl(String mobile, boolean isRegister) {

        StringBuilder sb = new StringBuilder(buildAllParams_login(
                "SendPhoneMsg", mobile));
        sb.append("&phone=" + mobile);
        // Phone and type are appended after signing; the mobile number is inside the signature,
        // the type is not.
        sb.append("&type=" + (isRegister ? "Regist" : "FindPass"));

        return new StringBuilder(LOGIN_SERVER).append("/api/user.html").append(sb.toString()).toString();
    }

    public static String getTestCodeUrl(String mobile, String sign_key) {

        StringBuilder sb = new StringBuilder(buildAllParams_login(
                "TestPhoneSign", mobile, sign_key));
        sb.append("&phone=" + mobile);
        sb.append("&sign_key=" + sign_key);

        return new StringBuilder(LOGIN_SERVER).append("/api/user.html")
                .append(sb.toString()).toString();
    }

    public static String getRegisterUrl(String user_name, String user_pass, String nick_name) {

        // As with login, the registration fields go only into the signature, not into the query.
        StringBuilder sb = new StringBuilder(buildAllParams_login("Regist",
                user_name, user_pass, nick_name));

        return new StringBuilder(LOGIN_SERVER).append("/api/user.html")
                .append(sb.toString()).toString();
    }

    public static String getUpdatePassUrl(String user_id, String old_pass, String user_pass) {

        StringBuilder sb = new StringBuilder(buildAllParams_login(
                "UpDatePassWord", user_id, old_pass, user_pass));
        // Only user_id is sent in the query; both passwords are signed but never appended.
        sb.append("&user_id=" + user_id);

        return new StringBuilder(LOGIN_SERVER).append("/api/user.html").append(sb.toString()).toString();
    }

    public static String getResetPassUrl(String user_name, String sign_key, String user_pass) {

        StringBuilder sb = new StringBuilder(buildAllParams_login(
                "ResetPassWord", user_name, sign_key, user_pass));
        // user_name and sign_key are sent; the new password is only signed.
        sb.append("&user_name=" + user_name);
        sb.append("&sign_key=" + sign_key);

        return new StringBuilder(LOGIN_SERVER).append("/api/user.html")
                .append(sb.toString()).toString();
    }

    public static String getUpdatePhotoUrl(String user_id) {

        StringBuilder sb = new StringBuilder(buildAllParams_login(
                "UpDateFace", user_id));
        sb.append("&user_id=" + user_id);

        return new StringBuilder(LOGIN_SERVER).append("/api/user.html")
                .append(sb.toString()).toString();
    }

    public static String getUpdateNameUrl(String user_id, String nick_name) {

        StringBuilder sb = new StringBuilder(buildAllParams_login(
                "UpDateNickName", user_id, nick_name));
        sb.append("&user_id=" + user_id);
        // Nickname and signature text are URL-encoded in the query, but the hash is taken over the
        // raw text.
        sb.append("&nick_name=" + URLEncoder.encode(nick_name));

        return new StringBuilder(LOGIN_SERVER).append("/api/user.html")
                .append(sb.toString()).toString();
    }

    public static String getUpdateSignUrl(String user_id, String signature) {

        StringBuilder sb = new StringBuilder(buildAllParams_login(
                "UpDateSignature", user_id, signature));
        sb.append("&user_id=" + user_id);
        sb.append("&signature=" + URLEncoder.encode(signature));

        return new StringBuilder(LOGIN_SERVER).append("/api/user.html")
                .append(sb.toString()).toString();
    }

    public static String getFeedBackUrl(String user_id, String text) {

        StringBuilder sb = new StringBuilder(buildAllParams_login(
                "SetOpinion", user_id, text));
        // The feedback text is part of the signature but is not appended to the query.
        sb.append("&user_id=" + user_id);

        return new StringBuilder(LOGIN_SERVER).append("/api/user.html")
                .append(sb.toString()).toString();
    }

    /**
     * Returns "?act=<act>&F=android&V=<V>&sign=<hash>"; callers append their own fields and put
     * the host and path in front. Params are joined in the order given, so reordering a caller's
     * list changes the hash, and values such as jw are signed raw even though the query sends them
     * URL-encoded.
     */
    private static String buildAllParams(String act, String... params) {
        String strAct = "?act=" + act;
        String versionParam = "&V=" + V;
        String sign = "&sign=" + buildAuthParams(params);
        return strAct + "&F=" + HTTP_DEVICE_SOURCE + versionParam + sign;
    }

    private static String buildAuthParams(String... params) {
        StringBuilder sb = new StringBuilder();
        for (String param : params) {
            sb.append(param);
        }
        // In debug mode the joined text is logged before hashing.
        if (isDebug()) {
            DebugLog.v("md5:" + sb.toString());
        }
        // Hashes twice: hashKeyForString on the joined text, then md5ForString on that output.
        return Md5Utils.md5ForString(Md5Utils.hashKeyForString(sb
                .toString()));
    }

    private static String buildAllParams_login(String act, String... params) {
        // The current millisecond is both sent as key and signed first, so calls made in different
        // milliseconds get different URLs and signatures even with equal arguments.
        String key = String.valueOf(System.currentTimeMillis());
        String strAct = "?act=" + act;
        String versionParam = "&V=" + AppContext.getInstance().getVersionName();
        String keyParam = "&key=" + key;
        String sign = "&sign=" + buildLoginParams(act, key, params);
        return strAct + "&F=" + HTTP_DEVICE_SOURCE + versionParam + keyParam + sign;
    }

    /**
     * Signs key, act, "android", the version name, then the params in order; for example,
     * getLoginUrl signs key+"Login"+"android"+version+mobile+password. The result keeps characters
     * 4 through 15 of the digest string, twelve characters in all.
     */
    private static String buildLoginParams(String act, String key, String... params) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(act);
        sb.append(HTTP_DEVICE_SOURCE);
        sb.append(AppContext.getInstance().getVersionName());
        for (String param : params) {
            sb.append(param);
        }
        // The signed string carries passwords, so it is not logged
        return Md5Utils.md5ForString(sb.toString()).substring(4, 16);
    }

    /**
     * 获取附近列表URL
     *
     * @param jw
     * @return
     */
    public static String getNearfyHomeUrl(String jw, int pageId,
                                          String userId, String clientid) {

        // Signed values are F, jw, V, "home" and the page number; uid and clientid are sent but
        // not signed.
        StringBuilder sb = new StringBuilder(buildAllParams("home",
                HTTP_DEVICE_SOURCE, jw, V, "home", String.valueOf(pageId)));
        sb.append("&JW=" + URLEncoder.encode(jw));
        sb.append("&pageID=" + pageId);
        sb.append("&uid=" + userId);
        sb.append("&clientid=" + clientid);

        return new StringBuilder(RELEASE_SERVER).append(API_HOST)
                .append(sb.toString()).toString();
    }

    /**
     * 获取附近列表下一页URL
     *
     * @param jw
     * @return
     */
    public static String getNearfyMoreUrl(String jw, String key, int pageId) {

        final String pageID = String.valueOf(pageId);
        // The paging key and page number are signed after the action name, in that order.
        StringBuilder sb = new StringBuilder(buildAllParams("home_data",
                HTTP_DEVICE_SOURCE, jw, V, "home_data", key, pageID));
        sb.append("&JW=" + URLEncoder.encode(jw));
        sb.append("&key=" + key);
        sb.append("&pageID=" + pageID);

        return new StringBuilder(RELEASE_SERVER).append(API_HOST)
                .append(sb.toString()).toString();
    }

    /**
     * 获取场景详情URL
     *
     * @param jw
     * @return
     */
    public static String getSceneDetailsUrl(String jw, String cjid, String pageID) {

        // The scene id and page are signed after the action name; they are appended to the query
        // as sent.
        StringBuilder sb = new StringBuilder(buildAllParams("home_data_cj",
                HTTP_DEVICE_SOURCE, jw, V, "home_data_cj", cjid, pageID));
        sb.append("&JW=" + URLEncoder.encode(jw));
        sb.append("&cjid=" + cjid);
        sb.append("&pageID=" + pageID);

        return new StringBuilder(RELEASE_SERVER).append(API_HOST).append(sb.toString()).toString();
    }

    /**
     * 获取本地分类信息列表URL
     *
     * @param jw
     * @return
     */
    public static String getClassifyHomeUrl(String jw) {

        // Example for jw "x": RELEASE_SERVER + "/api.php?act=class_menu&F=android&V=" + V +
        // "&sign=" + the hash of "android"+"x"+V+"class_menu", then "&JW=x".
        StringBuilder sb = new StringBuilder(buildAllParams("class_menu", HTTP_DEVICE_SOURCE, jw, V, "class_menu"));
        sb.append("&JW=" + URLEncoder.encode(jw));

        return new StringBuilder(RELEASE_SERVER).append(API_HOST).append(sb.toString()).toString();
    }

    /**
     * 周边列表排序
     *
     * @param jw
     * @return
     */
    public static String getStoreUrl(String jw, String sorttype, String pageId) {
        // Signed order is pageId then sorttype, the reverse of the order they appear in the query.
        StringBuilder sb = new StringBuilder(buildAllParams("auto",
                HTTP_DEVICE_SOURCE, jw, V, "auto", pageId, sorttype));
        sb.append("&JW=" + URLEncoder.encode(jw));
        sb.append("&pageID=" + pageId);
        sb.append("&sorttype=" + sorttype);
        return new StringBuilder(RELEASE_SERVER).append(API_HOST)
                .append(sb.toString()).toString();
    }

    /**
     * 获取本地分类详情URL
     *
     * @param jw
     * @param classify_name
     * @return
     */
    public static String getClassifyDetailsUrl(String jw,
                                               String classify_name, String class_name, String pageId,
                                               String userId, String clientid) {

        // Signed order is class_name, classify_name, then pageId; uid and clientid are sent
        // without being signed.
        StringBuilder sb = new StringBuilder(buildAllParams("class_menu_data",
                HTTP_DEVICE_SOURCE, jw, V, "class_menu_data", class_name,
                classify_name, pageId));
        sb.append("&JW=" + URLEncoder.encode(jw));
        sb.append("&class_name=" + URLEncoder.encode(class_name));
        sb.append("&name=" + URLEncoder.encode(classify_name));
        sb.append("&pageID=" + pageId);
        sb.append("&uid=" + userId);
        sb.append("&clientid=" + clientid);
        return new StringBuilder(RELEASE_SERVER).append(API_HOST)
                .append(sb.toString()).toString();
    }

    /**
     * 获取门店详情URL 场景 4门店详情
     *
     * @param jw
     * @param item_id
     * @return
     */
    public static String getScene4StoreDetailsUrl(String jw, String item_id) {

        StringBuilder sb = new StringBuilder(buildAllParams("shopinfo",
                HTTP_DEVICE_SOURCE, jw, V, "shopinfo", item_id));
        sb.append("&JW=" + URLEncoder.encode(jw));
        sb.append("&item_id=" + item_id);

        return new StringBuilder(RELEASE_SERVER).append(API_HOST)
                .append(sb.toString()).toString();
    }

    /**
     * 获取分享URL
     *
     * @param jw
     * @param cjid
     * @return
     */
    public static String getShareUrl(String jw, String cjid) {

        // cjid is sent as cj_id but is not part of the signature.
        StringBuilder sb = new StringBuilder(buildAllParams("shareText",
                HTTP_DEVICE_SOURCE, jw, V, "shareText"));
        sb.append("&JW=" + URLEncoder.encode(jw));
        sb.append("&cj_id=" + cjid);

        return new StringBuilder(RELEASE_SERVER).append(API_HOST)
                .append(sb.toString()).toString();
    }

    /**
     * 获取点赞或踩URL
     *
     * @param jw
     * @return
     */
    public static String getLikeUrl(String uId, String jw, String id,
                                    String type) {

        // Signed as type, id, uId; QQJW is sent with an empty value and is not signed.
        StringBuilder sb = new StringBuilder(buildAllParams("like",
                HTTP_DEVICE_SOURCE, jw, V, "like", type, id, uId));
        sb.append("&JW=" + URLEncoder.encode(jw));
        sb.append("&QQJW=");
        sb.append("&ctype=" + type);
        sb.append("&id=" + id);
        sb.append("&uid=" + uId);

        return new StringBuilder(RELEASE_SERVER).append(API_HOST)
                .append(sb.toString()).toString();
    }

    /**
     * 检查更新URL
     *
     * @return
     */
    public static String getUpdateUrl() {

        // The update check signs no jw, only F, V and the action name twice over.
        StringBuilder sb = new StringBuilder(buildAllParams("Update",
                HTTP_DEVICE_SOURCE, V, "Update"));

        return new StringBuilder(RELEASE_SERVER).append(API_HOST)
                .append(sb.toString()).toString();
    }

    /**
     * 获取专题URL
     *
     * @param jw
     * @param cjId
     * @return
     */
    public static String getSpecialUrl(String jw, String cjId, String curPage) {

        // curPage is sent but not signed, so every page of one topic carries the same hash.
        StringBuilder sb = new StringBuilder(buildAllParams("home_data_bd",
                HTTP_DEVICE_SOURCE, jw, V, "home_data_bd", cjId));
        sb.append("&JW=" + URLEncoder.encode(jw));
        sb.append("&cj_id=" + cjId);
        sb.append("&curPage=" + curPage);
        return new StringBuilder(RELEASE_SERVER).append(API_HOST).append(sb.toString()).toString();
    }
}
