// Stand-in for the app's API server: private messages ("letters", /letter/*).
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LetterHandler {
	private final Store s;

	LetterHandler(ApiServer server) {
		s = server.store;
		server.route("/letter/add", this::add);
		server.route("/letter/user_list", this::conversations);
		server.route("/letter/user_detail", this::detail);
		server.route("/letter/delete_letter", this::deleteOne);
		server.route("/letter/user/delete", this::deleteConversation);
	}

	/** Letters between the caller and `partner` that the caller has not deleted, oldest first. */
	private List<Store.Letter> between(Store.User me, long partner) {
		List<Store.Letter> out = new ArrayList<>();
		for (Store.Letter l : s.letters) {
			boolean ours = (l.senderId == me.id && l.receiverId == partner) || (l.senderId == partner && l.receiverId == me.id);
			if (ours && !l.hiddenFor.contains(me.id)) {
				out.add(l);
			}
		}
		return out;
	}

	/** Chat: userId is the sender. */
	private Map<String, Object> view(Req r, Store.Letter l) {
		Store.User u = s.users.get(l.senderId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", l.id);
		m.put("userId", l.senderId);
		m.put("receiverId", l.receiverId);
		m.put("content", l.content);
		m.put("createTime", l.createTime);
		m.put("userNickname", u.nickname);
		m.put("userAvatarUrl", r.url(u.avatar));
		return m;
	}

	private Object add(Req r) {
		Store.User me = r.me();
		Store.User to = s.users.get(r.num("receiverId"));
		if (to == null) {
			throw Req.fail("用户不存在");
		}
		if (to == me) {
			throw Req.fail("不能给自己发私信");
		}
		if (r.str("content") == null) {
			throw Req.fail("私信内容不能为空");
		}
		Store.Letter l = new Store.Letter();
		l.id = s.nextId();
		l.senderId = me.id;
		l.receiverId = to.id;
		l.content = r.str("content");
		l.createTime = Store.now();
		s.letters.add(l);
		return Req.ok(view(r, l));
	}

	/** ChatUser rows: one per partner with the last message, latest conversation first. */
	private Object conversations(Req r) {
		Store.User me = r.me();
		Map<Long, Store.Letter> last = new LinkedHashMap<>();
		for (int k = s.letters.size() - 1; k >= 0; k--) {
			Store.Letter l = s.letters.get(k);
			long partner = l.senderId == me.id ? l.receiverId : l.senderId;
			if ((l.senderId == me.id || l.receiverId == me.id) && !l.hiddenFor.contains(me.id)) {
				last.putIfAbsent(partner, l);
			}
		}
		return r.paged("users", new ArrayList<>(last.entrySet()), e -> {
			Store.User u = s.users.get(e.getKey());
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("userId", u.id);
			m.put("userNickname", u.nickname);
			m.put("userAvatarUrl", r.url(u.avatar));
			m.put("content", e.getValue().content);
			m.put("createTime", e.getValue().createTime);
			return m;
		});
	}

	private Object detail(Req r) {
		List<Object> out = new ArrayList<>();
		for (Store.Letter l : between(r.me(), r.num("receiverId"))) {
			out.add(view(r, l));
		}
		return Req.ok("letters", out);
	}

	/** Deletes one letter from the caller's side of the conversation. */
	private Object deleteOne(Req r) {
		Store.User me = r.me();
		for (Store.Letter l : s.letters) {
			if (l.id == r.num("letterId") && (l.senderId == me.id || l.receiverId == me.id)) {
				l.hiddenFor.add(me.id);
				return Req.ok();
			}
		}
		throw Req.fail("私信不存在");
	}

	/** Deletes the whole conversation with receiverId from the caller's side. */
	private Object deleteConversation(Req r) {
		Store.User me = r.me();
		for (Store.Letter l : between(me, r.num("receiverId"))) {
			l.hiddenFor.add(me.id);
		}
		return Req.ok();
	}
}
