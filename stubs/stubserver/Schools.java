// Stands in for the backend's campus part (school_url): schools from the seed, their notices with read counts, the
// principal's mailbox, quitting a school; and the discovery link (openFind).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.items;
import static stubserver.StubServer.l;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.s;
import static stubserver.StubServer.time;

public class Schools {

	public static class School {
		public long school_id;
		/** school_name, cover, logo, title, summary, school_type, area as in the seed. */
		public JsonObject info;
		public final Set<Long> members = new HashSet<>();
		public final List<Notice> notices = new ArrayList<>();
	}

	public static class Notice {
		public String notice_id, title, summary, content, time;
		public final Set<Long> readers = new HashSet<>();
	}

	public static final Map<Long, School> schools = new LinkedHashMap<>();
	/** Letters to the principal: school_id, uid (0 when anonymous), content, time. */
	public static final List<JsonObject> letters = new ArrayList<>();
	public static JsonObject openFind = new JsonObject();

	static void clear() {
		schools.clear();
		letters.clear();
	}

	static void seed(JsonObject seed) {
		if (!seed.has("schools")) return;
		int nid = 1;
		for (JsonElement e : seed.getAsJsonArray("schools")) {
			JsonObject o = e.getAsJsonObject();
			School sc = new School();
			sc.school_id = l(o, "school_id");
			sc.info = o;
			for (JsonElement m : o.getAsJsonArray("members")) sc.members.add(Accounts.byMobile(m.getAsString()).uid);
			for (JsonElement n : o.getAsJsonArray("notices")) {
				JsonObject given = n.getAsJsonObject();
				Notice notice = new Notice();
				notice.notice_id = String.valueOf(nid++);
				notice.title = s(given, "title");
				notice.summary = s(given, "summary");
				notice.content = s(given, "content");
				notice.time = s(given, "time");
				sc.notices.add(notice);
			}
			schools.put(sc.school_id, sc);
		}
	}

	/** The first school a user belongs to (a class created by the user is placed there), 0 if none. */
	static long firstSchool(long uid) {
		for (School sc : schools.values()) if (sc.members.contains(uid)) return sc.school_id;
		return 0;
	}

	static String name(long schoolId) {
		School sc = schools.get(schoolId);
		return sc == null ? "" : s(sc.info, "school_name");
	}

	private static School get(JsonObject q) {
		School sc = schools.get(l(q, "school_id"));
		if (sc == null) throw fail(404, "学校不存在");
		return sc;
	}

	private static JsonObject schoolJson(School sc) {
		JsonObject o = new JsonObject();
		o.addProperty("school_id", sc.school_id);
		for (String k : new String[]{"school_name", "cover", "logo", "title", "summary"}) o.addProperty(k, s(sc.info, k));
		return o;
	}

	static JsonObject act(String action, Accounts.User me, JsonObject q) {
		switch (action) {
			case "openFind": {
				JsonObject r = new JsonObject();
				r.addProperty("open_status", s(openFind, "open_status"));
				r.addProperty("transfer_url", s(openFind, "transfer_url"));
				return r;
			}
			case "mySchool": {
				JsonArray mine = new JsonArray(), ad = new JsonArray();
				for (School sc : schools.values()) (sc.members.contains(me.uid) ? mine : ad).add(schoolJson(sc));
				JsonObject r = new JsonObject();
				r.add("mySchool", mine);
				r.add("adSchool", ad);
				return r;
			}
			case "schoolInfo": {
				School sc = get(q);
				int n = 0;
				for (Classes.Clazz c : Classes.classes.values()) if (c.school_id == sc.school_id && c.members.containsKey(me.uid)) n++;
				JsonObject o = new JsonObject();
				o.addProperty("school_id", String.valueOf(sc.school_id));
				o.addProperty("school_name", s(sc.info, "school_name"));
				o.addProperty("myClasses", String.valueOf(n));
				o.addProperty("school_type", s(sc.info, "school_type"));
				o.addProperty("area", s(sc.info, "area"));
				return items(o);
			}
			case "schoolClasses": {
				School sc = get(q);
				JsonArray a = new JsonArray();
				for (Classes.Clazz c : Classes.classes.values()) {
					if (c.school_id != sc.school_id || !c.members.containsKey(me.uid)) continue;
					JsonObject o = new JsonObject();
					o.addProperty("class_id", String.valueOf(c.class_id));
					o.addProperty("class_name", c.class_name);
					o.addProperty("class_code", c.class_code);
					o.addProperty("avatar", c.avatar);
					o.addProperty("member_count", c.members.size());
					a.add(o);
				}
				return items(a);
			}
			case "schoolNotices": {
				School sc = get(q);
				List<Notice> newest = new ArrayList<>(sc.notices);
				Collections.reverse(newest);
				JsonArray a = new JsonArray();
				for (Notice n : page(newest, q, 10)) {
					JsonObject o = new JsonObject();
					o.addProperty("notice_id", n.notice_id);
					o.addProperty("title", n.title);
					o.addProperty("summary", n.summary);
					o.addProperty("time", n.time);
					o.addProperty("uv", n.readers.size());
					o.addProperty("had_read", n.readers.contains(me.uid) ? 1 : 0);
					a.add(o);
				}
				JsonObject r = items(a);
				if (a.size() == 0) r.addProperty("message", "没有更多通知");
				return r;
			}
			case "noticeDetail":
				for (School sc : schools.values()) {
					for (Notice n : sc.notices) {
						if (!n.notice_id.equals(s(q, "notice_id"))) continue;
						n.readers.add(me.uid);
						JsonObject o = new JsonObject();
						o.addProperty("title", n.title);
						o.addProperty("time", n.time);
						o.addProperty("content", n.content);
						return items(o);
					}
				}
				throw fail(404, "通知不存在");
			case "mailbox": {
				School sc = get(q);
				if (s(q, "content").trim().isEmpty()) throw fail(400, "信件内容不能为空");
				JsonObject o = new JsonObject();
				o.addProperty("school_id", sc.school_id);
				o.addProperty("uid", "1".equals(s(q, "anonymous")) ? 0 : me.uid);
				o.addProperty("content", s(q, "content"));
				o.addProperty("time", time(now()));
				letters.add(o);
				return ok("信件已送达");
			}
			case "quitSchool": {
				School sc = get(q);
				if (!sc.members.remove(me.uid)) throw fail(400, "你不在该学校中");
				// 离开校园将离开所有相关班级 (the master keeps a class)
				for (Classes.Clazz c : Classes.classes.values())
					if (c.school_id == sc.school_id && c.master() != me.uid) c.members.remove(me.uid);
				return ok("已退出学校");
			}
			default:
				return null;
		}
	}
}
