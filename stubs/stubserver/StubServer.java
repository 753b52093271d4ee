// Stands in for the app's backend server: JSON actions on any path, Qiniu form uploads,
// uploaded files under /files/, and the push queue the Umeng stand-in pulls. State lives in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	/** Added to the clock, so tests can move past a planned post's open_time. */
	public static long timeShift;
	/** Uploaded files by key. */
	public static final Map<String, byte[]> files = new HashMap<>();
	/** Upload tokens issued by qiniuToken. */
	public static final Set<String> upTokens = new HashSet<>();
	/** Custom push messages waiting for each alias (the uid). */
	public static final Map<String, List<String>> pushes = new HashMap<>();

	private static HttpServer server;
	private static ExecutorService pool;
	private static final Set<String> OPEN = new HashSet<>(Arrays.asList("getRegCode", "checkRegCode", "register",
			"login", "getResetCode", "checkResetCode", "resetPassword", "pushPull"));

	public static void main(String[] args) {
		start();
		System.out.println("stub server on 127.0.0.1:" + port());
	}

	public static int port() {
		return Integer.getInteger("stub.port", 8765);
	}

	/** Starts the server with the seed data; does nothing if it runs already. */
	public static synchronized void start() {
		if (server != null) return;
		reset();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", StubServer::handle);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.start();
	}

	/** Stops the server; the next start begins again from the seed. */
	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		pool.shutdownNow();
		server = null;
	}

	/** The last SMS code the gateway sent to a mobile (null if none). */
	public static synchronized String smsCode(String mobile) {
		return Accounts.sms.get(mobile);
	}

	static void reset() {
		timeShift = 0;
		files.clear();
		upTokens.clear();
		pushes.clear();
		Accounts.clear();
		Classes.classes.clear();
		Missions.clear();
		Chats.groups.clear();
		Schools.clear();
		JsonObject seed = readSeed();
		Accounts.seed(seed);
		Schools.seed(seed);
		Classes.seed(seed);
		Missions.seed(seed);
		Schools.openFind = seed.has("openFind") ? seed.getAsJsonObject("openFind") : new JsonObject();
		if (seed.has("files"))
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet())
				files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject readSeed() {
		String path = System.getProperty("stub.seed", "stubs/stubserver/seed.json");
		try {
			File f = new File(path);
			InputStream in = f.exists() ? new FileInputStream(f) : StubServer.class.getResourceAsStream("seed.json");
			if (in == null) return new JsonObject();
			try {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- http

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] data = null;
				if (path.startsWith("/files/")) {
					synchronized (StubServer.class) {
						data = files.get(URLDecoder.decode(path.substring(7), "UTF-8"));
					}
				}
				if (data == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, mime(path), data);
				}
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
				upload(ex, type, body);
				return;
			}
			JsonObject reply;
			synchronized (StubServer.class) {
				reply = dispatch(new String(body, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("Authorization"));
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", fail(500, "服务器错误").reply().toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static String mime(String path) {
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".3gp")) return "audio/3gpp";
		return "application/octet-stream";
	}

	// ---- actions

	static JsonObject dispatch(String body, String auth) {
		JsonObject req;
		try {
			req = JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail(400, "请求格式错误").reply();
		}
		String action = s(req, "action");
		Accounts.User me = null;
		if (auth != null && auth.startsWith("Token ")) me = Accounts.byToken(auth.substring(6).trim());
		if (me == null && !OPEN.contains(action)) return fail(401, "请先登录").reply();
		try {
			Missions.release();
			JsonObject r = act(action, me, req);
			if (r == null) return fail(400, "未知请求：" + action).reply();
			if (!r.has("code")) r.addProperty("code", 200);
			if (!r.has("message")) r.addProperty("message", "成功");
			return r;
		} catch (Fail f) {
			JsonObject r = f.reply();
			if ("schoolNotices".equals(action)) r.add("items", new JsonArray());
			return r;
		}
	}

	private static JsonObject act(String action, Accounts.User me, JsonObject q) {
		switch (action) {
			case "pushPull": return pushPull(q);
			case "qiniuToken": return qiniuToken(q);
			case "getRegCode": case "checkRegCode": case "register": case "login": case "getResetCode":
			case "checkResetCode": case "resetPassword": case "checkInfo": case "modifyPassword": case "modifyInfo":
			case "modifyTruename": case "modifySign": case "getHxNick": case "completeInfo":
				return Accounts.act(action, me, q);
			case "createClass": case "joinClass": case "myClass": case "classMember": case "memberCount":
			case "classInfo": case "modifyClassName": case "classAvatar": case "deleteClass": case "quitClass":
			case "teamTeacher": case "setAssistant": case "transferClass": case "removeMember": case "cancelNew":
			case "memberInfo": case "addMemo":
				return Classes.act(action, me, q);
			case "classMission11": case "plannedMission": case "createMission": case "missionDetail": case "praise":
			case "feedback": case "deletePlannedMission": case "getTarget": case "attachmentList":
			case "fileboxList": case "fileboxReceived": case "submitFile": case "submittedFiles":
				return Missions.act(action, me, q);
			case "chatList": case "searchChatList": case "chatContent": case "sendMsg": case "searchChatObject":
				return Chats.act(action, me, q);
			case "mySchool": case "schoolInfo": case "schoolClasses": case "schoolNotices": case "noticeDetail":
			case "mailbox": case "quitSchool": case "openFind":
				return Schools.act(action, me, q);
			default: return null;
		}
	}

	/** Queues a custom push message (UMPushEntity fields) for the user's alias. */
	static void push(long uid, JsonObject msg) {
		String alias = String.valueOf(uid);
		if (!pushes.containsKey(alias)) pushes.put(alias, new ArrayList<String>());
		pushes.get(alias).add(msg.toString());
	}

	private static JsonObject pushPull(JsonObject q) {
		List<String> list = pushes.remove(s(q, "alias"));
		JsonArray items = new JsonArray();
		if (list != null) for (String m : list) items.add(m);
		JsonObject r = new JsonObject();
		r.add("items", items);
		return r;
	}

	// ---- qiniu

	/** An upload token the SDK accepts: "ak:sign:urlsafe-base64(policy)", the policy with scope and deadline. */
	private static JsonObject qiniuToken(JsonObject q) {
		// A real Qiniu upload token carries, as its middle part, an HMAC-SHA1 signature of the
		// encoded policy; here that part is a random hex string, and upload only checks that the
		// token was issued by this method.
		JsonObject policy = new JsonObject();
		policy.addProperty("scope", s(q, "scope").isEmpty() ? "source" : s(q, "scope"));
		policy.addProperty("deadline", now() / 1000 + 3600);
		String token = "stub:" + UUID.randomUUID().toString().replace("-", "") + ":"
				+ Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
		upTokens.add(token);
		JsonObject r = new JsonObject();
		r.addProperty("upToken", token);
		return r;
	}

	/** A Qiniu form upload: multipart fields token, key (optional), file, crc32, x:... */
	private static void upload(HttpExchange ex, String type, byte[] body) throws IOException {
		Map<String, byte[]> parts = multipart(body, type);
		String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
		byte[] file = parts.get("file");
		JsonObject r = new JsonObject();
		int status = 200;
		// Qiniu answers with its own etag as the hash, not the plain hex SHA-1 digest computed
		// here.
		String hash = file == null ? "" : sha1(file);
		synchronized (StubServer.class) {
			// Unlike Qiniu, which rejects a token past its deadline and a file whose crc32 field
			// does not match, this stub checks neither the deadline, the scope nor crc32.
			if (!upTokens.contains(token)) {
				status = 401;
				r.addProperty("error", "bad token");
			} else if (file == null) {
				status = 400;
				r.addProperty("error", "file is empty");
			} else {
				String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
				files.put(key, file);
				r.addProperty("hash", hash);
				r.addProperty("key", key);
			}
		}
		ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
		send(ex, status, "application/json", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Splits a multipart/form-data body on its boundary bytes; parts by field name. */
	static Map<String, byte[]> multipart(byte[] body, String type) {
		Map<String, byte[]> parts = new HashMap<>();
		String b = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, sep, start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int i = head.indexOf("name=\"");
			if (i >= 0) {
				String name = head.substring(i + 6, head.indexOf('"', i + 6));
				int end = next - 2; // the CRLF before the next delimiter
				parts.put(name, Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4)));
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer:
		for (int i = from; i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static String sha1(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers

	/** A failed request: answered with its code and message. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}

		JsonObject reply() {
			JsonObject r = new JsonObject();
			r.addProperty("code", code);
			r.addProperty("message", getMessage());
			return r;
		}
	}

	static Fail fail(int code, String message) {
		return new Fail(code, message);
	}

	static JsonObject ok(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("code", 200);
		r.addProperty("message", message);
		return r;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long l(JsonObject o, String key) {
		try {
			return Long.parseLong(s(o, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int i(JsonObject o, String key) {
		return (int) l(o, key);
	}

	static long now() {
		return System.currentTimeMillis() + timeShift;
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/** One page (1-based, size from pagesize or the default) of a list. */
	static <T> List<T> page(List<T> all, JsonObject q, int size) {
		int p = Math.max(1, i(q, "page"));
		if (i(q, "pagesize") > 0) size = i(q, "pagesize");
		int from = Math.min(all.size(), (p - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static JsonArray strings(List<String> list) {
		JsonArray a = new JsonArray();
		for (String x : list) a.add(x);
		return a;
	}

	static JsonObject items(JsonElement items) {
		JsonObject r = new JsonObject();
		r.add("items", items);
		return r;
	}
}
