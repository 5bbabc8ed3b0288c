// Stand-in for the app's API server: users, sessions, follows and a user's releases (/user/*, /users/*).
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserHandler {
	private final Store s;

	UserHandler(ApiServer server) {
		s = server.store;
		server.route("/user/register", this::register);
		server.route("/user/login", this::login);
		server.route("/user/logout", r -> Req.ok());
		server.route("/user/info", this::info);
		server.route("/user/update", this::update);
		server.route("/user/edit_password", this::editPassword);
		server.route("/user/follow", r -> follow(r, true));
		server.route("/user/unfollow", r -> follow(r, false));
		server.route("/user/follows_list", r -> r.paged("users", s.related(r.num("id"), 0), r::userB));
		server.route("/user/fans_list", r -> r.paged("users", s.related(r.num("id"), 1), r::userB));
		server.route("/user/search", this::search);
		server.route("/user/introduction_friend", this::introduce);
		server.route("/user/release_list", this::releases);
		server.route("/users/push_token", this::pushToken);
		server.route("/users/active", r -> Req.ok());
	}

	private Object register(Req r) {
		String username = r.str("username"), password = r.str("password");
		if (username == null || password == null) {
			throw Req.fail("请输入手机号和密码");
		}
		if (s.userByName(username) != null) {
			throw Req.fail("该手机号已注册");
		}
		Store.User u = s.addUser(username, password);
		u.nickname = r.str("nickname", username);
		u.sex = r.i("sex");
		u.avatar = r.str("avatarUrl", "");
		u.city = r.str("city", "");
		return r.userP(u);
	}

	private Object login(Req r) {
		Store.User u = s.userByName(r.str("username", ""));
		if (u == null || !u.password.equals(r.str("password"))) {
			throw Req.fail("用户名或密码错误");
		}
		return r.userP(u);
	}

	private Object info(Req r) {
		Store.User u = s.users.get(r.num("id"));
		if (u == null) {
			throw Req.fail("用户不存在");
		}
		return r.userP(u);
	}

	private Object update(Req r) {
		Store.User me = r.me();
		if (r.num("id") != 0 && r.num("id") != me.id) {
			throw Req.fail("只能修改自己的资料");
		}
		me.avatar = r.str("avatarUrl", me.avatar);
		me.sex = r.str("sex") != null ? r.i("sex") : me.sex;
		me.city = r.str("city", me.city);
		me.introduce = r.str("introduce", me.introduce);
		me.background = r.str("backgroundUrl", me.background);
		me.nickname = r.str("nickname", me.nickname);
		return r.userP(me);
	}

	/** After the SMS check on the phone; no session is needed. */
	private Object editPassword(Req r) {
		Store.User u = s.userByName(r.str("username", ""));
		if (u == null) {
			throw Req.fail("该手机号未注册");
		}
		if (r.str("password") == null) {
			throw Req.fail("请输入新密码");
		}
		u.password = r.str("password");
		return Req.ok();
	}

	private Object follow(Req r, boolean follow) {
		Store.User me = r.me();
		Store.User other = s.users.get(r.num("followId"));
		if (other == null) {
			throw Req.fail("用户不存在");
		}
		if (other == me) {
			throw Req.fail("不能关注自己");
		}
		s.follows.removeIf(f -> f[0] == me.id && f[1] == other.id);
		if (follow) {
			s.follows.add(0, new long[] {me.id, other.id});
		}
		return Req.ok();
	}

	/** key: a user id (or a phone number). */
	private Object search(Req r) {
		String key = r.str("key", "").trim();
		Store.User u = key.matches("\\d{1,18}") ? s.users.get(Long.parseLong(key)) : null;
		u = u != null ? u : s.userByName(key);
		if (u == null) {
			throw Req.fail("没有找到该用户");
		}
		return Req.ok(r.userB(u));
	}

	/** Users the caller does not follow yet, newest first; not paged. */
	private Object introduce(Req r) {
		Store.User me = r.caller();
		List<Object> users = new ArrayList<>();
		List<Store.User> all = new ArrayList<>(s.users.values());
		for (int k = all.size() - 1; k >= 0 && users.size() < 20; k--) {
			Store.User u = all.get(k);
			if (me == null || (u != me && !s.isFollowing(me.id, u.id))) {
				users.add(r.userB(u));
			}
		}
		return Req.ok("currentPage", 1, "totalPage", 1, "users", users);
	}

	/** The caller's posts, help posts and adoption posts, newest first. Type 1 post, 2 help, 3 give, 4 seek. */
	private Object releases(Req r) {
		Store.User me = r.me();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Card c : s.cards) {
			if (c.userId == me.id) out.add(release(r, c.id, 1, me.id, c.content, c.picture, c.createTime));
		}
		for (Store.Help h : s.helps) {
			if (h.userId == me.id) out.add(release(r, h.id, 2, me.id, h.content, h.picture, h.createTime));
		}
		for (Store.Adopt a : s.adopts) {
			if (a.userId == me.id) out.add(release(r, a.id, a.type == 0 ? 3 : 4, me.id, a.content, a.picture, a.createTime));
		}
		out.sort(Comparator.comparing(m -> -(Long) m.get("id")));   // ids grow over all kinds
		return r.paged("releases", out, m -> m);
	}

	private static Map<String, Object> release(Req r, long id, int type, long userId, String content, String picture, long time) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", id);
		m.put("type", type);
		m.put("typeId", id);
		m.put("userId", userId);
		m.put("content", content);
		m.put("picture", r.pics(picture));
		m.put("createTime", time);
		return m;
	}

	private Object pushToken(Req r) {
		r.me().pushToken = r.str("push_token", "");
		return Req.ok();
	}
}
