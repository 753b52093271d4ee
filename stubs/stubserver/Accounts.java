// Stands in for the backend's accounts (user_url): SMS codes, register, login and tokens, profile, IM names.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.i;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.s;

public class Accounts {

	public static class User {
		public long uid;
		public String mobile, password, truename = "", nickname = "", hx, hxPassword;
		public int user_type;
	}

	public static final Map<Long, User> users = new LinkedHashMap<>();
	/** The last code the SMS gateway sent to each mobile. */
	public static final Map<String, String> sms = new HashMap<>();
	/** Codes waiting to be used, by "reg:"/"reset:" + mobile. */
	static final Map<String, String> codes = new HashMap<>();
	static final Map<String, Long> tokens = new HashMap<>();
	private static long nextUid;
	private static final Random random = new Random();

	static void clear() {
		users.clear();
		sms.clear();
		codes.clear();
		tokens.clear();
		nextUid = 10001;
	}

	static void seed(JsonObject seed) {
		if (!seed.has("users")) return;
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			add(s(o, "mobile"), s(o, "password"), i(o, "user_type"), s(o, "truename"), s(o, "nickname"));
		}
	}

	static User add(String mobile, String password, int userType, String truename, String nickname) {
		User u = new User();
		u.uid = nextUid++;
		u.mobile = mobile;
		u.password = password;
		u.user_type = userType;
		u.truename = truename;
		u.nickname = nickname;
		u.hx = "hx" + u.uid;
		// each account's own chat password, handed over at login
		u.hxPassword = UUID.randomUUID().toString().replace("-", "");
		users.put(u.uid, u);
		return u;
	}

	static User byToken(String token) {
		Long uid = tokens.get(token);
		return uid == null ? null : users.get(uid);
	}

	public static User byMobile(String mobile) {
		for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	static User get(long uid) {
		User u = users.get(uid);
		if (u == null) throw fail(404, "用户不存在");
		return u;
	}

	static String name(long uid) {
		User u = users.get(uid);
		return u == null ? "" : u.truename;
	}

	/** The SMS gateway: makes a 6-digit code, logs it and keeps it for the check. */
	private static JsonObject sendCode(String kind, String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(kind + mobile, code);
		sms.put(mobile, code);
		// No text message goes out here. The code is only printed to standard output and kept in
		// sms, whereas the backend's gateway delivers it to that mobile number by SMS.
		System.out.println("[sms] " + mobile + " " + code);
		return ok("验证码已发送");
	}

	private static void checkCode(String kind, JsonObject q) {
		String code = codes.get(kind + s(q, "mobile"));
		if (code == null || !code.equals(s(q, "verify_code"))) throw fail(400, "验证码错误");
	}

	static JsonObject act(String action, User me, JsonObject q) {
		String mobile = s(q, "mobile");
		switch (action) {
			case "getRegCode":
				if (mobile.isEmpty()) throw fail(400, "请输入手机号");
				if (byMobile(mobile) != null) throw fail(400, "该手机号已注册");
				return sendCode("reg:", mobile);
			case "checkRegCode":
				checkCode("reg:", q);
				return ok("验证成功");
			case "register": {
				checkCode("reg:", q);
				if (byMobile(mobile) != null) throw fail(400, "该手机号已注册");
				if (s(q, "password").isEmpty()) throw fail(400, "密码不能为空");
				codes.remove("reg:" + mobile);
				add(mobile, s(q, "password"), i(q, "user_type"), s(q, "truename"), s(q, "nickname"));
				return ok("注册成功");
			}
			case "login": {
				User u = byMobile(mobile);
				if (u == null) throw fail(400, "该手机号未注册");
				if (!u.password.equals(s(q, "password"))) throw fail(400, "密码错误");
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, u.uid);
				JsonObject r = ok("登录成功");
				r.addProperty("uid", u.uid);
				r.addProperty("token", token);
				r.addProperty("hx_username", u.hx);
				r.addProperty("hx_password", u.hxPassword);
				r.addProperty("user_type", u.user_type);
				r.addProperty("truename", u.truename);
				r.addProperty("nickname", u.nickname);
				r.addProperty("mobile", u.mobile);
				return r;
			}
			case "getResetCode":
				if (byMobile(mobile) == null) throw fail(400, "该手机号未注册");
				return sendCode("reset:", mobile);
			case "checkResetCode":
				checkCode("reset:", q);
				return ok("验证成功");
			case "resetPassword": {
				checkCode("reset:", q);
				User u = byMobile(mobile);
				if (u == null) throw fail(400, "该手机号未注册");
				if (s(q, "password").isEmpty()) throw fail(400, "密码不能为空");
				codes.remove("reset:" + mobile);
				u.password = s(q, "password");
				return ok("密码已重置");
			}
			case "checkInfo": {
				JsonObject r = ok("成功");
				r.addProperty("complete", me.truename.isEmpty() ? 0 : 1);
				return r;
			}
			case "modifyPassword":
				if (!me.password.equals(s(q, "old_password"))) throw fail(400, "原密码错误");
				if (s(q, "new_password").isEmpty()) throw fail(400, "新密码不能为空");
				if (!s(q, "new_password").equals(s(q, "re_password"))) throw fail(400, "两次输入的密码不一致");
				me.password = s(q, "new_password");
				return ok("密码修改成功");
			case "modifyInfo":
				if (q.has("truename")) me.truename = s(q, "truename");
				if (q.has("nickname")) me.nickname = s(q, "nickname");
				return ok("修改成功");
			case "completeInfo":
				if (i(q, "user_type") != 1 && i(q, "user_type") != 2) throw fail(400, "请选择身份");
				if (s(q, "truename").isEmpty()) throw fail(400, "姓名不能为空");
				me.user_type = i(q, "user_type");
				me.truename = s(q, "truename");
				me.nickname = s(q, "nickname");
				return ok("资料已完善");
			case "modifyTruename":
				if (s(q, "truename").isEmpty()) throw fail(400, "姓名不能为空");
				me.truename = s(q, "truename");
				return ok("修改成功");
			case "modifySign":
				me.nickname = s(q, "nickname");
				return ok("修改成功");
			case "getHxNick":
				for (User u : users.values()) {
					if (u.hx.equals(s(q, "hx_username"))) {
						JsonObject r = ok("成功");
						r.addProperty("hx_nickname", u.truename.isEmpty() ? u.mobile : u.truename);
						return r;
					}
				}
				throw fail(404, "用户不存在");
			default:
				return null;
		}
	}
}
