package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Small working replacement of the app's two servers: dp.server.example (api.php, the pages under
 * index.html, images, the apk) and userdp.server.example (api/user.html). It listens on a loopback
 * port and is reached as the JVM's HTTP proxy, so it gets absolute URIs and dispatches on host, path
 * and act. Scenes, shops, classes and the demo user come from catalogue.json beside it; users, codes,
 * likes and avatars are kept in memory. Every answer is computed from the request.
 */
public final class DishesServer {

	private static final String DP = "http://dp.server.example";
	private static final int PAGE = 4;
	private static final Object STATE = new Object();

	private static HttpServer server;
	private static final Map<String, JsonObject> shops = new LinkedHashMap<>();
	private static final Map<String, JsonObject> scenes = new LinkedHashMap<>();
	private static JsonArray classes;
	/** phone → user, with its password. */
	private static final Map<String, JsonObject> users = new HashMap<>();
	/** phone → {code, type} of the last SMS. */
	private static final Map<String, String[]> codes = new HashMap<>();
	/** phone → type whose code the user has confirmed. */
	private static final Map<String, String> verified = new HashMap<>();
	/** uid|id of each like, and the like count of every likeable id. */
	private static final Set<String> likes = new HashSet<>();
	private static final Map<String, Integer> likeCounts = new HashMap<>();
	private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private static final Random random = new Random();
	private static int nextUserId = 10001;
	private static byte[] apk;
	/** The newest release: version, down. */
	private static JsonObject app;
	/** act → the edit that the next answer to it goes through; act → the raw query of its last request. */
	private static final Map<String, Function<JsonObject, String>> edits = new HashMap<>();
	private static final Map<String, String> queries = new HashMap<>();

	private DishesServer() {
	}

	/** Starts the server once and points the JVM's HTTP proxy at it; returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				System.setProperty("java.awt.headless", "true");
				load(new File("stubs/server/server/catalogue.json"));
				final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				s.createContext("/", DishesServer::handle);
				s.setExecutor(Executors.newFixedThreadPool(8, r -> {
					Thread t = new Thread(r, "dishes-server");
					t.setDaemon(true);
					return t;
				}));
				// the dispatcher thread takes the daemon flag of the thread that starts it
				Thread starter = new Thread(s::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				server = s;
			} catch (Exception e) {
				throw new IllegalStateException("dishes server did not start", e);
			}
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Publishes this version as the newest release; returns the one it replaces. */
	public static String setLatestVersion(String version) {
		synchronized (STATE) {
			String old = str(app, "version");
			app.addProperty("version", version);
			return old;
		}
	}

	/** For tests: the next answer to act is the text that edit makes of it (a failure, or text that is no JSON). */
	public static void editNext(String act, Function<JsonObject, String> edit) {
		synchronized (STATE) {
			edits.put(act, edit);
		}
	}

	/** The raw URL query of the last request with this act, or null. */
	public static String lastQuery(String act) {
		synchronized (STATE) {
			return queries.get(act);
		}
	}

	/** The last SMS code sent to this phone, or null. */
	public static String lastSmsCode(String phone) {
		synchronized (STATE) {
			String[] c = codes.get(phone);
			return c == null ? null : c[0];
		}
	}

	private static void load(File file) throws IOException {
		JsonObject cat;
		try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			cat = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (JsonElement e : cat.getAsJsonArray("shops")) {
			JsonObject s = e.getAsJsonObject();
			shops.put(str(s, "item_id"), s);
			likeCounts.put(str(s, "item_id"), s.get("like_num").getAsInt());
		}
		for (JsonElement e : cat.getAsJsonArray("scenes")) {
			JsonObject c = e.getAsJsonObject();
			scenes.put(str(c, "id"), c);
			if (c.has("items")) {
				for (JsonElement i : c.getAsJsonArray("items")) {
					likeCounts.put(str(i.getAsJsonObject(), "id"), 0);
				}
			} else {
				likeCounts.put(str(c, "id"), c.get("like_num").getAsInt());
			}
		}
		classes = cat.getAsJsonArray("classes");
		app = cat.getAsJsonObject("app");
		for (JsonElement e : cat.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			users.put(str(u, "user_name"), u);
			nextUserId = Math.max(nextUserId, Integer.parseInt(str(u, "user_id")) + 1);
		}
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			String path = uri.getRawPath();
			Map<String, String> p = new HashMap<>();
			parse(uri.getRawQuery(), p);
			if ("POST".equals(ex.getRequestMethod())) {
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			}
			boolean dp = "dp.server.example".equals(host);
			if (dp && "/api.php".equals(path) || "userdp.server.example".equals(host) && "/api/user.html".equals(path)) {
				String answer;
				synchronized (STATE) {
					String act = p.getOrDefault("act", "");
					queries.put(act, uri.getRawQuery());
					Function<JsonObject, String> edit = edits.remove(act);
					JsonObject computed = dp ? api(p) : user(p);
					answer = edit == null ? computed.toString() : edit.apply(computed);
				}
				send(ex, 200, "application/json; charset=utf-8", answer);
			} else if ("/index.html".equals(path)) {
				send(ex, 200, "text/html; charset=utf-8", page(p));
			} else if (path.startsWith("/img/")) {
				byte[] img = image(path);
				send(ex, 200, img[0] == (byte) 0xFF ? "image/jpeg" : "image/png", img);
			} else if ("/download/dishes.apk".equals(path)) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
			} catch (IOException ignored) {
				// the client is gone
			}
		} finally {
			ex.close();
		}
	}

	private static void parse(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	// ---- api.php ----

	private static JsonObject api(Map<String, String> p) {
		double[] jw = jw(p.get("JW"));
		String act = p.getOrDefault("act", "");
		switch (act) {
		case "home": {
			List<JsonElement> rows = new ArrayList<>();
			for (JsonObject c : scenes.values()) {
				rows.add(row(c, jw, p.get("uid")));
			}
			return paged(rows, p.get("pageID"));
		}
		case "class_menu_data": {
			String name = p.getOrDefault("name", "");
			List<JsonElement> rows = new ArrayList<>();
			for (JsonObject c : scenes.values()) {
				if (ofClass(c, name)) {
					rows.add(row(c, jw, p.get("uid")));
				}
			}
			return paged(rows, p.get("pageID"));
		}
		case "class_menu": {
			JsonObject o = new JsonObject();
			o.addProperty("code", "0");
			o.addProperty("message", "");
			o.add("data", classes.deepCopy());
			return o;
		}
		case "auto": {
			List<JsonObject> list = new ArrayList<>(shops.values());
			String sort = p.getOrDefault("sorttype", "0");
			if ("10".equals(sort)) {
				list.sort(Comparator.comparingDouble(s -> meters(s, jw)));
			} else if ("22".equals(sort)) {
				list.sort(Comparator.comparingInt((JsonObject s) -> likeCounts.get(str(s, "item_id"))).reversed());
			} else if ("5".equals(sort)) {
				list.sort(Comparator.comparingDouble((JsonObject s) -> Double.parseDouble(str(s, "tag_5"))).reversed());
			}
			return paged(shopViews(list, jw), p.get("pageID"));
		}
		case "shopinfo": {
			JsonArray data = new JsonArray();
			data.add(shopView(shops.get(p.get("item_id")), jw));
			return sceneResult(data);
		}
		case "home_data_cj": {
			List<JsonObject> near = shopsOf(scenes.get(p.get("cjid")), jw, true);
			int i = Integer.parseInt(p.get("pageID")) - 1;
			JsonArray data = new JsonArray();
			if (i < near.size()) {
				data.add(shopView(near.get(i), jw));
			}
			return sceneResult(data);
		}
		case "home_data_bd": {
			JsonObject c = scenes.get(p.get("cj_id"));
			if (c == null) {
				return sceneFail("专题不存在");
			}
			JsonObject o = sceneResult(slice(shopViews(shopsOf(c, jw, false), jw), Integer.parseInt(p.get("curPage"))));
			o.add("cjinfo", cjinfo(c));
			return o;
		}
		case "shareText": {
			JsonObject c = scenes.get(p.getOrDefault("cj_id", ""));
			if (c == null) {
				return fail("分享内容不存在");
			}
			JsonObject share = new JsonObject();
			share.addProperty("title", str(c, "name"));
			share.addProperty("desc", str(c, "text"));
			share.addProperty("img", str(c, "img"));
			share.addProperty("url", DP + "/index.html?act=Topic&id=" + str(c, "id"));
			return ok(share);
		}
		case "like": {
			String id = p.get("id");
			if (!likes.add(p.get("uid") + "|" + id)) {
				return fail("您已经赞过了");
			}
			int n = likeCounts.merge(id, 1, Integer::sum);
			JsonObject d = new JsonObject();
			d.addProperty("id", id);
			d.addProperty("like_num", String.valueOf(n));
			d.addProperty("like_me", "true");
			return ok(d);
		}
		case "Update": {
			// need_update "1": the newest release is newer than the version the app sends (V), "2": it is not
			JsonObject d = app.deepCopy();
			d.addProperty("need_update", newer(str(app, "version"), p.getOrDefault("V", "")) ? "1" : "2");
			return ok(d);
		}
		default:
			return fail("未知的请求: " + act);
		}
	}

	/** Whether dotted version a is above b ("1.10" > "1.9"). */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int part(String[] parts, int i) {
		return i < parts.length ? Integer.parseInt(parts[i]) : 0;
	}

	/** One row of the nearby list (NearbyInfo): list_2 rows carry their two images, the others one item. */
	private static JsonObject row(JsonObject c, double[] jw, String uid) {
		JsonObject row = new JsonObject();
		row.addProperty("type", str(c, "type"));
		JsonArray data = new JsonArray();
		if (c.has("items")) {
			for (JsonElement e : c.getAsJsonArray("items")) {
				data.add(item(e.getAsJsonObject(), uid));
			}
		} else {
			JsonObject it = item(c, uid);
			if (c.has("url")) {
				it.addProperty("url", str(c, "url"));
			}
			JsonObject info = new JsonObject();
			List<JsonObject> near = shopsOf(c, jw, true);
			if (!"list_4".equals(str(c, "type"))) {
				info.addProperty("name", str(near.get(0), "tag_1"));
				info.addProperty("num", String.valueOf(near.size()));
				info.addProperty("distance", distance(near.get(0), jw));
			}
			info.addProperty("youhui", str(c, "youhui"));
			it.add("shopinfo", info);
			data.add(it);
		}
		row.add("data", data);
		return row;
	}

	private static JsonObject item(JsonObject src, String uid) {
		JsonObject it = new JsonObject();
		String id = str(src, "id");
		it.addProperty("id", id);
		it.addProperty("name", str(src, "name"));
		it.addProperty("img", str(src, "img"));
		it.addProperty("like_num", String.valueOf(likeCounts.get(id)));
		it.addProperty("like_me", String.valueOf(likes.contains(uid + "|" + id)));
		return it;
	}

	/** A dish scene or topic (not an activity page) with a shop of that class. */
	private static boolean ofClass(JsonObject c, String name) {
		if ("list_4".equals(str(c, "type"))) {
			return false;
		}
		for (JsonObject s : shopsOf(c, null, false)) {
			if (s.getAsJsonArray("classes").contains(new JsonPrimitive(name))) {
				return true;
			}
		}
		return false;
	}

	/** A scene's shops, as listed or nearest first. */
	private static List<JsonObject> shopsOf(JsonObject c, double[] jw, boolean nearestFirst) {
		List<JsonObject> list = new ArrayList<>();
		if (c.has("shops")) {
			for (JsonElement e : c.getAsJsonArray("shops")) {
				list.add(shops.get(e.getAsString()));
			}
		}
		if (nearestFirst) {
			list.sort(Comparator.comparingDouble(s -> meters(s, jw)));
		}
		return list;
	}

	private static List<JsonElement> shopViews(List<JsonObject> shops, double[] jw) {
		List<JsonElement> views = new ArrayList<>();
		for (JsonObject s : shops) {
			views.add(shopView(s, jw));
		}
		return views;
	}

	/** A shop as SceneInfo: its catalogue fields, its distance from jw and its current like count. */
	private static JsonObject shopView(JsonObject s, double[] jw) {
		JsonObject o = s.deepCopy();
		o.remove("classes");
		o.addProperty("distance", distance(s, jw));
		o.addProperty("like_num", String.valueOf(likeCounts.get(str(s, "item_id"))));
		return o;
	}

	/** A special's header: its image, name and text. */
	private static JsonObject cjinfo(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("img", str(c, "img"));
		o.addProperty("name", str(c, "name"));
		o.addProperty("text", str(c, "text"));
		return o;
	}

	/** "longitude,latitude" → {lon, lat}; null when the request has no JW (Update). */
	private static double[] jw(String jw) {
		if (jw == null) {
			return null;
		}
		String[] parts = jw.split(",");
		return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
	}

	/** Haversine distance in metres of a shop (tag_2 longitude, tag_3 latitude) from jw. */
	private static double meters(JsonObject s, double[] jw) {
		double lat1 = Math.toRadians(jw[1]), lat2 = Math.toRadians(Double.parseDouble(str(s, "tag_3")));
		double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(str(s, "tag_2")) - jw[0]);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** "350m" below a kilometre, "1.2km" above. */
	private static String distance(JsonObject s, double[] jw) {
		double m = meters(s, jw);
		return m < 1000 ? Math.round(m) + "m" : String.format(Locale.US, "%.1fkm", m / 1000);
	}

	/** Page n (from 1) of the rows, PAGE to a page. */
	private static JsonArray slice(List<JsonElement> rows, int n) {
		JsonArray data = new JsonArray();
		for (int i = (n - 1) * PAGE; i < Math.min(rows.size(), n * PAGE); i++) {
			data.add(rows.get(i));
		}
		return data;
	}

	/** An ApiResult page: code, is_end and data. */
	private static JsonObject paged(List<JsonElement> rows, String page) {
		int n = Integer.parseInt(page);
		JsonObject o = ok(slice(rows, n));
		o.addProperty("is_end", n * PAGE >= rows.size() ? "1" : "0");
		return o;
	}

	/** A SceneResult: numeric code 0 and data (home_data_bd adds cjinfo). */
	private static JsonObject sceneResult(JsonArray data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.add("data", data);
		return o;
	}

	private static JsonObject sceneFail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 1);
		o.addProperty("msg", msg);
		o.add("data", new JsonArray());
		return o;
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "0");
		o.add("data", data);
		return o;
	}

	private static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "1");
		o.addProperty("msg", msg);
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	// ---- api/user.html ----

	private static JsonObject user(Map<String, String> p) {
		String act = p.getOrDefault("act", "");
		String phone = p.getOrDefault("phone", p.getOrDefault("user_name", "")).trim();
		String pass = p.getOrDefault("user_pass", "");
		// the user of the profile changes (UpDate…)
		JsonObject u = userById(p.getOrDefault("user_id", ""));
		switch (act) {
		case "Login":
			u = users.get(phone);
			if (u == null) {
				return fail("该手机号未注册");
			}
			return pass.equals(str(u, "password")) ? ok(view(u)) : fail("密码错误");
		case "SendPhoneMsg": {
			String type = "FindPass".equals(p.get("type")) ? "FindPass" : "Regist";
			if ("Regist".equals(type) && users.containsKey(phone)) {
				return fail("该手机号已注册");
			}
			if ("FindPass".equals(type) && !users.containsKey(phone)) {
				return fail("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, new String[] { code, type });
			verified.remove(phone);
			System.out.println("[DishesServer] SMS to " + phone + " (" + type + "): 您的验证码是 " + code);
			return ok(new JsonObject());
		}
		case "TestPhoneSign": {
			String[] c = codes.get(phone);
			if (c == null || !c[0].equals(p.getOrDefault("sign_key", "").trim())) {
				return fail("验证码错误");
			}
			verified.put(phone, c[1]);
			return ok(new JsonObject());
		}
		case "Regist": {
			// a Regist code is only sent to a phone not yet registered
			if (!"Regist".equals(verified.get(phone))) {
				return fail("请先验证手机号");
			}
			String nick = p.getOrDefault("nick_name", "").trim();
			if (nick.isEmpty()) {
				return fail("昵称不能为空");
			}
			u = new JsonObject();
			u.addProperty("user_id", String.valueOf(nextUserId++));
			u.addProperty("user_name", phone);
			u.addProperty("password", pass);
			u.addProperty("nick_name", nick);
			u.addProperty("phone", phone);
			// a new account gets the default avatar (Picasso refuses an empty path)
			u.addProperty("user_face", DP + "/img/face_default.png");
			for (String empty : new String[] { "signature", "r_name", "address" }) {
				u.addProperty(empty, "");
			}
			users.put(phone, u);
			codes.remove(phone);
			verified.remove(phone);
			return ok(view(u));
		}
		case "ResetPassWord": {
			// a FindPass code is only sent to a registered phone
			String[] c = codes.get(phone);
			if (c == null || !"FindPass".equals(c[1]) || !c[0].equals(p.getOrDefault("sign_key", "").trim())) {
				return fail("验证码错误");
			}
			users.get(phone).addProperty("password", pass);
			codes.remove(phone);
			verified.remove(phone);
			return ok(new JsonObject());
		}
		case "SetOpinion": {
			String text = p.getOrDefault("text", "").trim();
			if (text.isEmpty()) {
				return fail("反馈内容不能为空");
			}
			System.out.println("[DishesServer] feedback from '" + p.getOrDefault("user_id", "") + "': " + text);
			return ok(new JsonObject());
		}
		case "UpDatePassWord":
			if (!p.getOrDefault("old_pass", "").equals(str(u, "password"))) {
				return fail("原密码错误");
			}
			u.addProperty("password", pass);
			return ok(new JsonObject());
		case "UpDateFace": {
			String path = "/img/face_" + str(u, "user_id") + "_" + System.currentTimeMillis();
			images.put(path, Base64.getMimeDecoder().decode(p.get("face")));
			u.addProperty("user_face", DP + path);
			JsonObject face = new JsonObject();
			face.addProperty("face", DP + path);
			return ok(face);
		}
		case "UpDateNickName": {
			String nick = p.getOrDefault("nick_name", "").trim();
			if (nick.isEmpty()) {
				return fail("昵称不能为空");
			}
			u.addProperty("nick_name", nick);
			return ok(new JsonObject());
		}
		case "UpDateSignature":
			u.addProperty("signature", p.getOrDefault("signature", "").trim());
			return ok(new JsonObject());
		default:
			return fail("未知的请求: " + act);
		}
	}

	private static JsonObject userById(String id) {
		for (JsonObject u : users.values()) {
			if (str(u, "user_id").equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** The user as the app's User bean sees it: everything but the password. */
	private static JsonObject view(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("password");
		return o;
	}

	// ---- pages, images, apk ----

	private static String page(Map<String, String> p) {
		String id = p.getOrDefault("id", "");
		StringBuilder b = new StringBuilder();
		switch (p.getOrDefault("act", "")) {
		case "AboutUs":
			b.append("<h2>关于我们</h2><p>美食地图帮你发现身边的好味道：附近的特色菜、门店排行、分类找店和美食专题。</p>")
					.append("<p>客服邮箱：service@dp.server.example</p>");
			break;
		case "Down":
			b.append("<h2>下载美食地图</h2><p>发现身边的美食，随时随地找好店。</p>")
					.append("<p><a href=\"").append(DP).append("/download/dishes.apk\">下载 Android 版</a></p>");
			break;
		case "Topic": {
			JsonObject c = scenes.get(id);
			b.append("<h2>").append(str(c, "name")).append("</h2><img src=\"").append(str(c, "img")).append("\"/><p>")
					.append(str(c, "text")).append("</p><ul>");
			for (JsonObject s : shopsOf(c, null, false)) {
				b.append("<li>").append(str(s, "tag_1")).append(" ￥").append(str(s, "tag_5")).append("/人 ")
						.append(str(s, "tag_4")).append("</li>");
			}
			b.append("</ul>");
			break;
		}
		case "Tuan": {
			String url = DP + "/index.html?act=Tuan&id=" + id;
			for (JsonObject s : shops.values()) {
				for (JsonElement e : s.getAsJsonArray("tag_11")) {
					JsonObject t = e.getAsJsonObject();
					if (url.equals(str(t, "url"))) {
						b.append("<h2>").append(str(t, "name")).append("</h2><p>").append(str(s, "tag_1")).append("</p><p>团购价 ￥")
								.append(str(t, "price")).append("，门市价 ￥").append(str(t, "del_price")).append("</p>");
					}
				}
			}
			break;
		}
		case "Map": {
			JsonObject s = shops.get(id);
			b.append("<h2>").append(str(s, "tag_1")).append("</h2><p>").append(str(s, "tag_4")).append("</p><p>经度 ")
					.append(str(s, "tag_2")).append("，纬度 ").append(str(s, "tag_3")).append("</p>");
			break;
		}
		default:
			break;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>美食地图</title></head><body>" + b + "</body></html>";
	}

	/** An uploaded avatar, or a 64x64 square in a colour taken from the image's name. */
	private static byte[] image(String path) throws IOException {
		byte[] bytes = images.get(path);
		if (bytes == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int h = path.hashCode();
			Color color = Color.getHSBColor((h & 0xFFFF) / 65536f, 0.55f, 0.85f);
			Graphics2D g = img.createGraphics();
			g.setColor(color);
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			bytes = out.toByteArray();
			images.put(path, bytes);
		}
		return bytes;
	}

	/** The update package: a small zip (an apk is one) of a few KB. */
	private static synchronized byte[] apk() throws IOException {
		if (apk == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				zip.write("<manifest package=\"com.peldebex.mobile.dishes\"/>".getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry("classes.dex"));
				byte[] body = new byte[4096];
				new Random(7).nextBytes(body);
				zip.write(body);
			}
			apk = out.toByteArray();
		}
		return apk;
	}
}
