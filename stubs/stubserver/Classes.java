// Stands in for the backend's classes (class_url): create, join, members and their roles, memos, new-member marks.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.i;
import static stubserver.StubServer.items;
import static stubserver.StubServer.l;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.s;

public class Classes {

	public static class Clazz {
		public long class_id, school_id;
		public String class_name, class_code, avatar = "ico_13";
		/** Members by uid in join order; member_type 1 master, 2 collaborating teacher, 3 member. */
		public final Map<Long, Member> members = new LinkedHashMap<>();

		long master() {
			for (Member m : members.values()) if (m.member_type == 1) return m.uid;
			return 0;
		}
	}

	public static class Member {
		public long uid;
		public int member_type = 3, is_new;
		public String memo = "";
	}

	public static final Map<Long, Clazz> classes = new LinkedHashMap<>();
	private static long nextId = 1001;

	static void seed(JsonObject seed) {
		nextId = 1001;
		if (!seed.has("classes")) return;
		for (JsonElement e : seed.getAsJsonArray("classes")) {
			JsonObject o = e.getAsJsonObject();
			Clazz c = create(Accounts.byMobile(s(o, "master")).uid, s(o, "class_name"), s(o, "class_code"));
			c.school_id = l(o, "school_id");
			for (JsonElement m : o.getAsJsonArray("members")) join(c, Accounts.byMobile(m.getAsString()).uid).is_new = 0;
		}
	}

	static Clazz create(long uid, String name, String code) {
		Clazz c = new Clazz();
		c.class_id = nextId++;
		c.class_name = name;
		c.class_code = code;
		c.school_id = Schools.firstSchool(uid);
		join(c, uid).member_type = 1;
		classes.put(c.class_id, c);
		return c;
	}

	static Member join(Clazz c, long uid) {
		Member m = new Member();
		m.uid = uid;
		m.is_new = 1;
		c.members.put(uid, m);
		return m;
	}

	static Clazz get(long classId) {
		Clazz c = classes.get(classId);
		if (c == null) throw fail(404, "班级不存在");
		return c;
	}

	/** The caller's membership in the class; fails if the caller is not in it. */
	static Member member(Clazz c, long uid) {
		Member m = c.members.get(uid);
		if (m == null) throw fail(403, "你不在该班级中");
		return m;
	}

	static int role(Clazz c, long uid) {
		Member m = c.members.get(uid);
		return m == null ? 0 : m.member_type;
	}

	private static Member other(Clazz c, JsonObject q) {
		Member m = c.members.get(l(q, "uid"));
		if (m == null) throw fail(404, "该成员不在班级中");
		return m;
	}

	private static void needRole(Clazz c, long uid, int maxType) {
		int r = member(c, uid).member_type;
		if (r > maxType) throw fail(403, maxType == 1 ? "只有班主任可以操作" : "只有老师可以操作");
	}

	static JsonObject memberJson(Clazz c, Member m, long me) {
		Accounts.User u = Accounts.get(m.uid);
		JsonObject o = new JsonObject();
		o.addProperty("uid", m.uid);
		o.addProperty("class_id", String.valueOf(c.class_id));
		o.addProperty("group_id", Chats.groupId(me, m.uid));
		o.addProperty("memo", m.memo);
		o.addProperty("member_type", m.member_type);
		o.addProperty("user_type", u.user_type);
		o.addProperty("is_new", m.is_new);
		o.addProperty("truename", u.truename);
		o.addProperty("mobile", u.mobile);
		o.addProperty("hx_username", u.hx);
		return o;
	}

	private static JsonObject classJson(Clazz c, long me) {
		int role = role(c, me);
		JsonObject o = new JsonObject();
		o.addProperty("class_id", String.valueOf(c.class_id));
		o.addProperty("class_name", c.class_name);
		o.addProperty("class_code", c.class_code);
		o.addProperty("create_uid", String.valueOf(c.master()));
		o.addProperty("school_id", String.valueOf(c.school_id));
		o.addProperty("option_msg", 1);
		o.addProperty("option_join", 1);
		o.addProperty("open_status", 1);
		o.addProperty("flag", role == 3 ? 1 : 0);
		o.addProperty("create_user_name", Accounts.name(c.master()));
		o.addProperty("unReadNum", Missions.unread(me, c.class_id));
		o.addProperty("member_type", role);
		o.addProperty("avatar", c.avatar);
		o.addProperty("member_count", c.members.size());
		return o;
	}

	static JsonObject act(String action, Accounts.User me, JsonObject q) {
		if ("createClass".equals(action)) {
			if (s(q, "class_name").isEmpty()) throw fail(400, "班级名称不能为空");
			if (s(q, "class_code").isEmpty()) throw fail(400, "班级代码不能为空");
			for (Clazz c : classes.values()) if (c.class_code.equals(s(q, "class_code"))) throw fail(400, "班级代码已存在");
			create(me.uid, s(q, "class_name"), s(q, "class_code"));
			return ok("创建成功");
		}
		if ("joinClass".equals(action)) {
			for (Clazz c : classes.values()) {
				if (c.class_code.equals(s(q, "class_code"))) {
					if (c.members.containsKey(me.uid)) throw fail(400, "你已在该班级中");
					join(c, me.uid);
					return ok("加入成功");
				}
			}
			throw fail(404, "班级代码不存在");
		}
		if ("myClass".equals(action)) {
			JsonArray own = new JsonArray(), joined = new JsonArray();
			for (Clazz c : classes.values()) {
				int role = role(c, me.uid);
				if (role > 0) (role == 3 ? joined : own).add(classJson(c, me.uid));
			}
			JsonObject r = new JsonObject();
			r.add("myManagementClasses", own);
			r.add("myJoinedClasses", joined);
			return r;
		}
		Clazz c = get(l(q, "class_id"));
		Member mine = member(c, me.uid);
		switch (action) {
			case "classMember": {
				JsonArray teachers = new JsonArray(), students = new JsonArray();
				List<Member> list = new ArrayList<>(c.members.values());
				list.sort((a, b) -> a.member_type - b.member_type);
				for (Member m : list) (m.member_type == 3 ? students : teachers).add(memberJson(c, m, me.uid));
				JsonObject r = new JsonObject();
				r.addProperty("member_count", c.members.size());
				r.add("teachers", teachers);
				r.add("students", students);
				return r;
			}
			case "memberCount": {
				int news = 0;
				for (Member m : c.members.values()) news += m.is_new;
				JsonObject r = new JsonObject();
				r.addProperty("member_count", c.members.size());
				r.addProperty("have_new_member", mine.member_type == 1 ? news : 0);
				return r;
			}
			case "classInfo": {
				JsonObject o = new JsonObject();
				o.addProperty("class_id", String.valueOf(c.class_id));
				o.addProperty("class_name", c.class_name);
				o.addProperty("class_code", c.class_code);
				o.addProperty("school_name", Schools.name(c.school_id));
				o.addProperty("avatar", c.avatar);
				o.addProperty("my_member_type", mine.member_type);
				JsonArray creators = new JsonArray();
				creators.add(teamJson(c, c.members.get(c.master())));
				o.add("creators", creators);
				return items(o);
			}
			case "modifyClassName":
				needRole(c, me.uid, 2);
				if (s(q, "class_name").isEmpty()) throw fail(400, "班级名称不能为空");
				c.class_name = s(q, "class_name");
				return ok("修改成功");
			case "classAvatar":
				needRole(c, me.uid, 2);
				c.avatar = s(q, "avatar");
				return ok("修改成功");
			case "deleteClass":
				needRole(c, me.uid, 1);
				classes.remove(c.class_id);
				Missions.dropClass(c.class_id);
				return ok("班级已解散");
			case "quitClass":
				if (mine.member_type == 1) throw fail(400, "班主任不能退出班级，请先转让班级");
				c.members.remove(me.uid);
				return ok("已退出班级");
			case "teamTeacher": {
				JsonArray a = new JsonArray();
				for (Member m : c.members.values()) {
					if (Accounts.get(m.uid).user_type != 1) continue;
					if ("2".equals(s(q, "type")) && m.member_type != 3) continue;
					a.add(teamJson(c, m));
				}
				return items(a);
			}
			case "setAssistant": {
				needRole(c, me.uid, 1);
				Member m = other(c, q);
				if (m.member_type == 1) throw fail(400, "不能修改班主任的身份");
				if (Accounts.get(m.uid).user_type != 1) throw fail(400, "只有老师可以成为协作老师");
				m.member_type = i(q, "state") == 1 ? 2 : 3;
				return ok(m.member_type == 2 ? "已设置为协作老师" : "已取消协作老师身份");
			}
			case "transferClass": {
				needRole(c, me.uid, 1);
				Member m = other(c, q);
				if (m.uid == me.uid) throw fail(400, "不能转让给自己");
				if (Accounts.get(m.uid).user_type != 1) throw fail(400, "只能转让给老师");
				m.member_type = 1;
				mine.member_type = 2;
				return ok("转让成功");
			}
			case "removeMember": {
				Member m = other(c, q);
				if (m.uid == me.uid || mine.member_type == 3 || m.member_type <= mine.member_type)
					throw fail(403, "无权移除该成员");
				c.members.remove(m.uid);
				return ok("移除成功");
			}
			case "cancelNew":
				for (Member m : c.members.values()) if (l(q, "uid") == 0 || m.uid == l(q, "uid")) m.is_new = 0;
				return ok("成功");
			case "memberInfo":
				return items(memberJson(c, other(c, q), me.uid));
			case "addMemo":
				other(c, q).memo = s(q, "memo");
				return ok("备注已修改");
			default:
				return null;
		}
	}

	/** Creator / TeamTeacherItems: ids and types as strings. */
	private static JsonObject teamJson(Clazz c, Member m) {
		JsonObject o = memberJson(c, m, 0);
		o.addProperty("uid", String.valueOf(m.uid));
		o.addProperty("member_type", String.valueOf(m.member_type));
		o.addProperty("user_type", String.valueOf(Accounts.get(m.uid).user_type));
		o.remove("group_id");
		o.remove("is_new");
		return o;
	}
}
