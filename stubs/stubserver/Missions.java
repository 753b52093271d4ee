// Stands in for the backend's posts (mission_url): missions to classes or users, planned posts, feedback, praise,
// receivers, attachments and file boxes; queues the push messages for receivers and authors.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.i;
import static stubserver.StubServer.items;
import static stubserver.StubServer.l;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.s;
import static stubserver.StubServer.strings;
import static stubserver.StubServer.time;

public class Missions {

	public static class Mission {
		public long mid, author, class_id, target_uid;
		public String content, audio, audio_length;
		public int need_feedback;
		public long open;
		public boolean released;
		public final List<String> pics = new ArrayList<>(), attachments = new ArrayList<>();
		public Box box;
		/** Feedback type (1-4) and time by uid; praise time by uid. */
		public final Map<Long, long[]> feedback = new LinkedHashMap<>();
		public final Map<Long, Long> praises = new LinkedHashMap<>();
		public final Set<Long> readers = new HashSet<>();
	}

	public static class Box {
		public long box_id, mid, create_uid;
		public String box_name;
		/** Submitted files (JSON: file_name, file_path, file_type, upload_time) by uid. */
		public final Map<Long, List<JsonObject>> files = new LinkedHashMap<>();
	}

	public static final List<Mission> missions = new ArrayList<>();
	/** The user's files to attach (ShowEntity JSON) by uid, from the seed. */
	public static final Map<Long, List<JsonObject>> attachments = new HashMap<>();
	/** Feedback the author has not seen yet, by "uid:class_id". */
	private static final Map<String, Integer> newFeedback = new HashMap<>();
	private static long nextMid, nextBox, nextAid;

	static void clear() {
		missions.clear();
		attachments.clear();
		newFeedback.clear();
		nextMid = 1;
		nextBox = 1;
		nextAid = 1;
	}

	static void seed(JsonObject seed) {
		if (!seed.has("attachments")) return;
		for (JsonElement e : seed.getAsJsonArray("attachments")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			long uid = Accounts.byMobile(s(o, "mobile")).uid;
			o.remove("mobile");
			o.addProperty("aid", nextAid++);
			if (!attachments.containsKey(uid)) attachments.put(uid, new ArrayList<JsonObject>());
			attachments.get(uid).add(o);
		}
	}

	static Mission get(long mid) {
		for (Mission m : missions) if (m.mid == mid) return m;
		throw fail(404, "该消息不存在");
	}

	/** Who the post goes to: the single user, or every current member of the class but the author. */
	static List<Long> receivers(Mission m) {
		List<Long> r = new ArrayList<>();
		Classes.Clazz c = Classes.classes.get(m.class_id);
		if (m.target_uid != 0) r.add(m.target_uid);
		else if (c != null) for (Long uid : c.members.keySet()) if (uid != m.author) r.add(uid);
		return r;
	}

	static boolean visible(Mission m, long uid) {
		return m.released && (m.author == uid || receivers(m).contains(uid));
	}

	/** Unread posts plus the feedback on the user's posts not yet seen (the class list's badge). */
	static int unread(long uid, long classId) {
		int n = newFeedback.getOrDefault(uid + ":" + classId, 0);
		for (Mission m : missions)
			if (m.class_id == classId && m.author != uid && visible(m, uid) && !m.readers.contains(uid)) n++;
		return n;
	}

	/** Publishes the posts whose open time has come and pushes them to their receivers. */
	static void release() {
		for (Mission m : missions) {
			if (m.released || m.open > now()) continue;
			m.released = true;
			for (long uid : receivers(m)) {
				JsonObject p = new JsonObject();
				p.addProperty("studentClient_missionClassId", m.class_id);
				p.addProperty("student_class_num", unread(uid, m.class_id));
				StubServer.push(uid, p);
			}
		}
	}

	static void dropClass(long classId) {
		for (int k = missions.size() - 1; k >= 0; k--) if (missions.get(k).class_id == classId) missions.remove(k);
	}

	private static long openTime(String s) {
		if (s.trim().isEmpty()) return now();
		for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH-mm-ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
			try {
				SimpleDateFormat p = new SimpleDateFormat(f, Locale.CHINA);
				p.setLenient(false);
				return p.parse(s.trim()).getTime();
			} catch (ParseException ignored) {
			}
		}
		throw fail(400, "预定时间格式错误");
	}

	/** The class a post to one user is listed in: one the author teaches that the user is in. */
	private static long classOf(long author, long uid) {
		for (Classes.Clazz c : Classes.classes.values()) {
			int r = Classes.role(c, author);
			if (r == 1 || r == 2) if (c.members.containsKey(uid)) return c.class_id;
		}
		throw fail(400, "发布对象不在你的班级中");
	}

	private static void create(Accounts.User me, JsonObject q) {
		JsonArray targets = q.has("target_info") ? q.getAsJsonArray("target_info") : new JsonArray();
		if (targets.size() == 0) throw fail(400, "请先选择发布对象");
		long open = openTime(s(q, "open_time"));
		List<Mission> made = new ArrayList<>();
		for (JsonElement e : targets) {
			JsonObject t = e.getAsJsonObject();
			Mission m = new Mission();
			if ("class".equals(s(t, "target_type"))) {
				m.class_id = l(t, "target_id");
				int r = Classes.role(Classes.get(m.class_id), me.uid);
				if (r != 1 && r != 2) throw fail(403, "只有老师可以在班级中发布");
			} else {
				m.target_uid = l(t, "target_id");
				Accounts.get(m.target_uid);
				m.class_id = classOf(me.uid, m.target_uid);
			}
			m.author = me.uid;
			m.content = s(q, "content");
			m.need_feedback = i(q, "need_feedback");
			m.open = open;
			if (q.has("mission_detail")) {
				for (JsonElement d : q.getAsJsonArray("mission_detail")) {
					JsonObject o = d.getAsJsonObject();
					int type = i(o, "mission_type");
					if (type == 1) m.pics.add(s(o, "content"));
					if (type == 2) {
						m.audio = s(o, "content");
						m.audio_length = s(o, "length");
					}
					if (type == 3) m.attachments.add(s(o, "content"));
				}
			}
			if (!s(q, "box_name").isEmpty()) {
				m.box = new Box();
				m.box.box_name = s(q, "box_name");
				m.box.create_uid = me.uid;
			}
			made.add(m);
		}
		for (Mission m : made) {
			m.mid = nextMid++;
			if (m.box != null) {
				m.box.box_id = nextBox++;
				m.box.mid = m.mid;
			}
			missions.add(m);
		}
		release();
	}

	private static int submitted(Box b) {
		return b.files.size();
	}

	private static JsonObject boxJson(Mission m) {
		JsonObject o = new JsonObject();
		o.addProperty("box_id", m.box.box_id);
		o.addProperty("create_uid", m.box.create_uid);
		o.addProperty("mid", m.mid);
		o.addProperty("box_name", m.box.box_name);
		o.addProperty("title", m.box.box_name);
		o.addProperty("send_count", receivers(m).size());
		o.addProperty("total_receiver", submitted(m.box));
		return o;
	}

	/** sub_mission: one item per kind, 1 photos, 2 voice, 3 attachments, 4 file box. */
	private static JsonArray subMissions(Mission m) {
		JsonArray a = new JsonArray();
		if (!m.pics.isEmpty()) a.add(sub(1, m.pics));
		if (m.audio != null) {
			JsonObject o = sub(2, Collections.singletonList(m.audio));
			o.addProperty("description", m.audio_length);
			o.addProperty("length", m.audio_length);
			a.add(o);
		}
		if (!m.attachments.isEmpty()) a.add(sub(3, m.attachments));
		if (m.box != null) {
			JsonObject o = sub(4, Collections.<String>emptyList());
			o.addProperty("title", m.box.box_name);
			o.addProperty("send_count", receivers(m).size());
			o.addProperty("total_receiver", submitted(m.box));
			a.add(o);
		}
		return a;
	}

	private static JsonObject sub(int type, List<String> content) {
		JsonObject o = new JsonObject();
		o.addProperty("mission_type", type);
		o.add("content", strings(content));
		return o;
	}

	private static JsonObject row(Mission m, long me) {
		JsonObject o = new JsonObject();
		o.addProperty("mid", m.mid);
		o.addProperty("author", Accounts.name(m.author));
		o.addProperty("class_name", className(m));
		o.addProperty("content", m.content);
		o.addProperty("create_time", time(m.open));
		o.addProperty("direction", m.author == me ? "right" : "left");
		o.addProperty("need_feedback", m.need_feedback);
		long[] f = m.feedback.get(me);
		o.addProperty("have_feedback", f == null ? 0 : 1);
		o.addProperty("feedback_type", f == null ? 0 : (int) f[0]);
		o.addProperty("praise_count", m.praises.size());
		o.addProperty("have_praise", m.praises.containsKey(me) ? 1 : 0);
		JsonObject counts = new JsonObject();
		JsonObject fb = feedbackInfo(m, me);
		for (String k : new String[]{"yfk", "wfk", "yyw"}) counts.addProperty(k, fb.getAsJsonObject(k).get("count").getAsInt());
		o.add("feedback_count", counts);
		o.add("sub_mission", subMissions(m));
		return o;
	}

	private static String className(Mission m) {
		Classes.Clazz c = Classes.classes.get(m.class_id);
		return c == null ? "" : c.class_name;
	}

	private static JsonObject person(Mission m, long uid, int type, long when, long me) {
		Accounts.User u = Accounts.get(uid);
		JsonObject o = new JsonObject();
		o.addProperty("mid", m.mid);
		o.addProperty("uid", uid);
		o.addProperty("group_id", Chats.groupId(me, uid));
		o.addProperty("feedback_type", type);
		o.addProperty("feedback_time", when == 0 ? "" : time(when));
		o.addProperty("truename", u.truename);
		o.addProperty("hx_username", u.hx);
		return o;
	}

	/** yfk: received / positive / not received (1-3), wfk: no feedback yet, yyw: doubt (4). */
	private static JsonObject feedbackInfo(Mission m, long me) {
		JsonArray yfk = new JsonArray(), wfk = new JsonArray(), yyw = new JsonArray();
		for (long uid : receivers(m)) {
			long[] f = m.feedback.get(uid);
			if (f == null) wfk.add(person(m, uid, 0, 0, me));
			else (f[0] == 4 ? yyw : yfk).add(person(m, uid, (int) f[0], f[1], me));
		}
		JsonObject o = new JsonObject();
		o.add("yfk", group(yfk));
		o.add("wfk", group(wfk));
		o.add("yyw", group(yyw));
		return o;
	}

	private static JsonObject group(JsonArray a) {
		JsonObject o = new JsonObject();
		o.addProperty("count", a.size());
		o.add("items", a);
		return o;
	}

	private static Box box(long boxId) {
		for (Mission m : missions) if (m.box != null && m.box.box_id == boxId) return m.box;
		throw fail(404, "收纳盒不存在");
	}

	private static String ext(String path) {
		int dot = path.lastIndexOf('.');
		return dot < 0 ? "" : path.substring(dot + 1);
	}

	static JsonObject act(String action, Accounts.User me, JsonObject q) {
		switch (action) {
			case "classMission11": {
				long cid = l(q, "class_id");
				Classes.member(Classes.get(cid), me.uid);
				int planned = 0;
				List<Mission> list = new ArrayList<>();
				for (Mission m : missions) {
					if (m.class_id != cid) continue;
					if (!m.released && m.author == me.uid) planned++;
					if (visible(m, me.uid) && m.need_feedback == (i(q, "mission_type") == 1 ? 1 : 0)) list.add(m);
				}
				list.sort((a, b) -> a.open != b.open ? Long.compare(b.open, a.open) : Long.compare(b.mid, a.mid));
				JsonArray a = new JsonArray();
				for (Mission m : page(list, q, 10)) {
					a.add(row(m, me.uid));
					m.readers.add(me.uid);
				}
				newFeedback.remove(me.uid + ":" + cid);
				JsonObject r = items(a);
				r.addProperty("planned", planned);
				if (a.size() == 0) r.addProperty("message", "没有更多了");
				return r;
			}
			case "plannedMission": {
				List<Mission> list = new ArrayList<>();
				for (Mission m : missions) if (!m.released && m.author == me.uid && m.class_id == l(q, "class_id")) list.add(m);
				JsonArray a = new JsonArray();
				for (Mission m : page(list, q, 10)) a.add(row(m, me.uid));
				JsonObject r = items(a);
				r.addProperty("planned", list.size());
				return r;
			}
			case "createMission":
				create(me, q);
				return ok("发布成功");
			case "missionDetail": {
				Mission m = get(l(q, "mid"));
				if (!visible(m, me.uid) && m.author != me.uid) throw fail(403, "你无权查看该消息");
				m.readers.add(me.uid);
				JsonObject o = row(m, me.uid);
				o.add("mission_pic", strings(m.pics));
				o.add("mission_audio", strings(m.audio == null ? Collections.<String>emptyList() : Collections.singletonList(m.audio)));
				o.addProperty("mission_audio_length", m.audio_length == null ? "" : m.audio_length);
				JsonArray att = new JsonArray();
				for (String p : m.attachments) {
					JsonObject a = new JsonObject();
					a.addProperty("file_name", p.substring(p.lastIndexOf('/') + 1));
					a.addProperty("path", p);
					att.add(a);
				}
				o.add("mission_attachment", att);
				if (m.box != null) o.add("mission_box", boxJson(m));
				o.add("feedback_info", feedbackInfo(m, me.uid));
				JsonArray praise = new JsonArray();
				for (Map.Entry<Long, Long> e : m.praises.entrySet()) praise.add(person(m, e.getKey(), 0, e.getValue(), me.uid));
				o.add("praise_info", praise);
				o.remove("feedback_count");
				o.remove("sub_mission");
				return items(o);
			}
			case "praise": {
				Mission m = get(l(q, "mid"));
				if (!visible(m, me.uid)) throw fail(403, "你无权操作该消息");
				if (m.praises.remove(me.uid) != null) return ok("已取消赞");
				m.praises.put(me.uid, now());
				return ok("点赞成功");
			}
			case "feedback": {
				Mission m = get(l(q, "mid"));
				int type = i(q, "feedback_type");
				if (!receivers(m).contains(me.uid) || !m.released) throw fail(403, "你不是该消息的接收人");
				if (type < 1 || type > 4) throw fail(400, "反馈类型错误");
				m.feedback.put(me.uid, new long[]{type, now()});
				String key = m.author + ":" + m.class_id;
				newFeedback.put(key, newFeedback.containsKey(key) ? newFeedback.get(key) + 1 : 1);
				JsonObject p = new JsonObject();
				p.addProperty("teacherClient_feedback_classId", m.class_id);
				p.addProperty("teacherClient_feedback_missionId", m.mid);
				p.addProperty("teacher_class_num", unread(m.author, m.class_id));
				StubServer.push(m.author, p);
				return ok("反馈成功");
			}
			case "deletePlannedMission": {
				Mission m = get(l(q, "mid"));
				if (m.author != me.uid) throw fail(403, "只能删除自己发布的消息");
				missions.remove(m);
				return ok("删除成功");
			}
			case "getTarget": {
				JsonArray cls = new JsonArray(), users = new JsonArray();
				for (Classes.Clazz c : Classes.classes.values()) {
					int r = Classes.role(c, me.uid);
					if (r != 1 && r != 2) continue;
					JsonObject o = new JsonObject();
					o.addProperty("uid", 0);
					o.addProperty("class_id", c.class_id);
					o.addProperty("class_name", c.class_name);
					o.addProperty("member_count", c.members.size());
					cls.add(o);
					for (Classes.Member m : c.members.values()) {
						if (m.uid == me.uid) continue;
						JsonObject u = new JsonObject();
						u.addProperty("uid", m.uid);
						u.addProperty("truename", Accounts.name(m.uid));
						u.addProperty("memo", m.memo);
						u.addProperty("class_id", c.class_id);
						u.addProperty("class_name", c.class_name);
						users.add(u);
					}
				}
				JsonObject r = new JsonObject();
				r.add("receiverClasses", cls);
				r.add("receiverStudent", users);
				return r;
			}
			case "attachmentList": {
				List<JsonObject> mine = attachments.containsKey(me.uid) ? attachments.get(me.uid) : new ArrayList<JsonObject>();
				JsonArray a = new JsonArray();
				for (JsonObject o : page(mine, q, 10)) a.add(o);
				return items(a);
			}
			case "fileboxList": {
				JsonArray a = new JsonArray();
				for (Mission m : missions) if (m.box != null && m.author == me.uid) a.add(boxJson(m));
				return items(a);
			}
			case "fileboxReceived": {
				Box b = box(l(q, "box_id"));
				Mission m = get(b.mid);
				if (b.create_uid != me.uid) throw fail(403, "只有创建者可以查看");
				JsonArray a = new JsonArray();
				for (long uid : receivers(m)) {
					List<JsonObject> f = b.files.get(uid);
					if ((f != null) != (i(q, "received") == 1)) continue;
					JsonObject o = new JsonObject();
					o.addProperty("box_id", b.box_id);
					o.addProperty("uid", uid);
					o.addProperty("truename", Accounts.name(uid));
					o.addProperty("file_count", f == null ? 0 : f.size());
					o.addProperty("upload_time", f == null ? "" : s(f.get(f.size() - 1), "upload_time"));
					a.add(o);
				}
				JsonObject r = items(a);
				r.addProperty("send_count", receivers(m).size());
				r.addProperty("total_receiver", submitted(b));
				return r;
			}
			case "submitFile": {
				Box b = box(l(q, "box_id"));
				if (!receivers(get(b.mid)).contains(me.uid)) throw fail(403, "你不是该收纳盒的接收人");
				String path = s(q, "file_path");
				if (path.isEmpty()) throw fail(400, "请选择文件");
				JsonObject o = new JsonObject();
				o.addProperty("file_name", s(q, "file_name").isEmpty() ? path.substring(path.lastIndexOf('/') + 1) : s(q, "file_name"));
				o.addProperty("file_path", path);
				o.addProperty("file_type", ext(path));
				o.addProperty("upload_time", time(now()));
				if (!b.files.containsKey(me.uid)) b.files.put(me.uid, new ArrayList<JsonObject>());
				b.files.get(me.uid).add(o);
				return ok("提交成功");
			}
			case "submittedFiles": {
				Box b = box(l(q, "box_id"));
				if (b.create_uid != me.uid && l(q, "uid") != me.uid) throw fail(403, "你无权查看");
				List<JsonObject> f = b.files.get(l(q, "uid"));
				JsonArray a = new JsonArray();
				if (f != null) for (JsonObject o : f) a.add(o);
				return items(a);
			}
			default:
				return null;
		}
	}
}
