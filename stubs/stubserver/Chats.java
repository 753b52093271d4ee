// Stands in for the backend's one-to-one chat (chat_url): conversations, messages, unread counts, contact search.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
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
import static stubserver.StubServer.time;

public class Chats {

	public static class Group {
		public long group_id, uidA, uidB;
		/** Messages oldest first: {from uid, time}, with the texts alongside. */
		public final List<long[]> msgs = new ArrayList<>();
		public final List<String> texts = new ArrayList<>();
		/** How many messages each side has seen. */
		public final Map<Long, Integer> seen = new HashMap<>();

		long peer(long uid) {
			return uid == uidA ? uidB : uidA;
		}
	}

	public static final Map<Long, Group> groups = new LinkedHashMap<>();

	/** The conversation between two users, 0 if none. */
	static long groupId(long x, long y) {
		for (Group g : groups.values()) if ((g.uidA == x && g.uidB == y) || (g.uidA == y && g.uidB == x)) return g.group_id;
		return 0;
	}

	private static Group find(long me, JsonObject q) {
		long gid = l(q, "group_id");
		if (gid == 0) gid = groupId(me, l(q, "to_uid"));
		Group g = groups.get(gid);
		if (g != null && g.uidA != me && g.uidB != me) throw fail(403, "你不在该会话中");
		return g;
	}

	private static int unread(Group g, long me) {
		int n = 0;
		Integer seen = g.seen.get(me);
		for (int k = seen == null ? 0 : seen; k < g.msgs.size(); k++) if (g.msgs.get(k)[0] != me) n++;
		return n;
	}

	private static JsonObject listRow(Group g, long me) {
		Accounts.User peer = Accounts.get(g.peer(me));
		int last = g.msgs.size() - 1;
		JsonObject o = new JsonObject();
		o.addProperty("to_uid", peer.uid);
		o.addProperty("group_id", g.group_id);
		o.addProperty("truename", peer.truename);
		o.addProperty("hx_username", peer.hx);
		o.addProperty("content", g.texts.get(last));
		o.addProperty("time", time(g.msgs.get(last)[1]));
		o.addProperty("unread", unread(g, me));
		return o;
	}

	private static JsonObject chatList(long me, String keyword) {
		List<Group> list = new ArrayList<>();
		for (Group g : groups.values()) {
			if ((g.uidA != me && g.uidB != me) || g.msgs.isEmpty()) continue;
			boolean hit = keyword == null || Accounts.name(g.peer(me)).contains(keyword);
			for (int k = 0; !hit && k < g.texts.size(); k++) hit = g.texts.get(k).contains(keyword);
			if (hit) list.add(g);
		}
		list.sort((x, y) -> Long.compare(y.msgs.get(y.msgs.size() - 1)[1], x.msgs.get(x.msgs.size() - 1)[1]));
		JsonArray a = new JsonArray();
		for (Group g : list) a.add(listRow(g, me));
		JsonObject r = items(a);
		if (a.size() == 0) r.addProperty("message", "暂无聊天记录");
		return r;
	}

	static JsonObject act(String action, Accounts.User me, JsonObject q) {
		switch (action) {
			case "chatList":
				return chatList(me.uid, null);
			case "searchChatList":
				return chatList(me.uid, s(q, "keyword"));
			case "chatContent": {
				Group g = find(me.uid, q);
				JsonArray a = new JsonArray();
				if (g != null) {
					List<Integer> newest = new ArrayList<>();
					for (int k = g.msgs.size() - 1; k >= 0; k--) newest.add(k);
					for (int k : page(newest, q, 20)) {
						JsonObject o = new JsonObject();
						o.addProperty("direction", g.msgs.get(k)[0] == me.uid ? "right" : "left");
						o.addProperty("time", time(g.msgs.get(k)[1]));
						o.addProperty("content", g.texts.get(k));
						o.addProperty("truename", Accounts.name(g.msgs.get(k)[0]));
						a.add(o);
					}
					g.seen.put(me.uid, g.msgs.size());
				}
				return items(a);
			}
			case "sendMsg": {
				if (s(q, "content").isEmpty()) throw fail(400, "消息内容不能为空");
				Group g = find(me.uid, q);
				if (g == null) {
					long to = l(q, "to_uid");
					if (to == me.uid) throw fail(400, "不能给自己发消息");
					Accounts.get(to);
					g = new Group();
					g.group_id = groups.size() + 1;
					g.uidA = me.uid;
					g.uidB = to;
					groups.put(g.group_id, g);
				}
				g.msgs.add(new long[]{me.uid, now()});
				g.texts.add(s(q, "content"));
				g.seen.put(me.uid, g.msgs.size());
				JsonObject r = ok("发送成功");
				r.addProperty("group_id", g.group_id);
				return r;
			}
			case "searchChatObject": {
				String kw = s(q, "keyword").trim();
				JsonArray a = new JsonArray();
				if (kw.isEmpty()) return items(a);
				Set<Long> found = new HashSet<>();
				for (Classes.Clazz c : Classes.classes.values()) {
					if (!s(q, "class_id").isEmpty() && c.class_id != l(q, "class_id")) continue;
					if (!c.members.containsKey(me.uid)) continue;
					for (Classes.Member m : c.members.values()) {
						Accounts.User u = Accounts.get(m.uid);
						if (m.uid == me.uid || (i(q, "member_type") == 3 && m.member_type == 3) || found.contains(m.uid)) continue;
						if (!u.truename.contains(kw) && !m.memo.contains(kw) && !u.mobile.contains(kw)) continue;
						found.add(m.uid);
						JsonObject o = new JsonObject();
						o.addProperty("group_id", groupId(me.uid, m.uid));
						o.addProperty("to_uid", m.uid);
						o.addProperty("truename", u.truename);
						o.addProperty("hx_username", u.hx);
						o.addProperty("memo", m.memo);
						a.add(o);
					}
				}
				return items(a);
			}
			default:
				return null;
		}
	}
}
