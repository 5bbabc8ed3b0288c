// Stand-in for the app's API server: one request (its parameters and caller) and the reply helpers.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Parameters of one request (query + form or multipart fields), the caller, and the JSON views. */
final class Req {
	static final int ERROR_NONE = 0, ERROR_NEED_LOGIN = -100, ERROR_OTHER = 1;
	static final int PER_PAGE = 60;

	/** Thrown by a handler to answer an error reply. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String reason) {
			super(reason, null, false, false);
			this.code = code;
		}
	}

	final String path;
	final String host;             // host:port the request came to, for absolute addresses
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();
	private final Store store;

	Req(Store store, String path, String host) {
		this.store = store;
		this.path = path;
		this.host = host;
	}

	// ---- parameters ----

	/** The value, or null when absent or empty. */
	String str(String name) {
		String v = params.get(name);
		return v == null || v.trim().isEmpty() ? null : v;
	}

	String str(String name, String def) {
		String v = str(name);
		return v == null ? def : v;
	}

	/** A number ("12", "12.0"); 0 when absent or not a number. */
	long num(String name) {
		try {
			return (long) Double.parseDouble(str(name, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	int i(String name) {
		return (int) num(name);
	}

	double dbl(String name) {
		try {
			return Double.parseDouble(str(name, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The caller (common field userId), or null; a request whose log is not 1 is a guest's. */
	Store.User caller() {
		return "1".equals(str("log")) ? store.users.get(num("userId")) : null;
	}

	/** The caller; answers ErrorNeedLogin when there is none. */
	Store.User me() {
		Store.User u = caller();
		if (u == null) {
			throw new Fail(ERROR_NEED_LOGIN, "请先登录");
		}
		return u;
	}

	static Fail fail(String reason) {
		return new Fail(ERROR_OTHER, reason);
	}

	// ---- replies ----

	static Map<String, Object> ok(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errorCode", ERROR_NONE);
		m.put("errorReason", "");
		for (int k = 0; k < keysAndValues.length; k += 2) {
			m.put((String) keysAndValues[k], keysAndValues[k + 1]);
		}
		return m;
	}

	/** A bean answered as the whole reply: the bean's keys next to errorCode. */
	static Map<String, Object> ok(Map<String, Object> bean) {
		Map<String, Object> m = ok();
		m.putAll(bean);
		return m;
	}

	static Map<String, Object> error(int code, String reason) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errorCode", code);
		m.put("errorReason", reason);
		return m;
	}

	/** One page of `all` (request page, per_page) under `key`, with currentPage and totalPage. */
	<T> Map<String, Object> paged(String key, List<T> all, Function<T, ?> view) {
		int per = (int) Math.min(Math.max(num("per_page"), 0), 1000);
		per = per == 0 ? PER_PAGE : per;
		int page = (int) Math.min(Math.max(num("page"), 1), 1000000);
		List<Object> out = new ArrayList<>();
		for (long k = (long) (page - 1) * per; k < Math.min(all.size(), (long) page * per); k++) {
			out.add(view.apply(all.get((int) k)));
		}
		return ok("currentPage", page, "totalPage", Math.max(1, (all.size() + per - 1) / per), key, out);
	}

	// ---- addresses ----

	/** A stored upload key as an absolute address; "" for none; absolute addresses unchanged. */
	String url(String key) {
		if (key == null || key.isEmpty()) {
			return "";
		}
		return key.startsWith("http://") || key.startsWith("https://") ? key : "http://" + host + "/media/" + key;
	}

	/** "k1,k2," as "http://host/media/k1,http://host/media/k2,". */
	String pics(String picture) {
		StringBuilder b = new StringBuilder();
		for (String part : (picture == null ? "" : picture).split(",")) {
			if (!part.trim().isEmpty()) {
				b.append(url(part.trim())).append(',');
			}
		}
		return b.toString();
	}

	// ---- views shared by several areas ----

	/** UserB: a user in a list; `followed` = the caller follows them. */
	Map<String, Object> userB(Store.User u) {
		Store.User me = caller();
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", u.id);
		m.put("nickname", u.nickname);
		m.put("avatarUrl", url(u.avatar));
		m.put("sex", u.sex);
		m.put("followed", me != null && store.isFollowing(me.id, u.id));
		return m;
	}

	/** UserP: a whole profile with counts; `flag` = the caller follows them. */
	Map<String, Object> userP(Store.User u) {
		Store.User me = caller();
		return ok("id", u.id, "username", u.username, "nickname", u.nickname, "avatarUrl", url(u.avatar),
				"sex", u.sex, "city", u.city, "introduce", u.introduce, "backgroundUrl", url(u.background),
				"fans", store.related(u.id, 1).size(), "follows", store.related(u.id, 0).size(),
				"releases", store.releaseCount(u.id), "flag", me != null && store.isFollowing(me.id, u.id));
	}

	/** DynamicComment / HelpComment (cardId = the post's id). */
	Map<String, Object> comment(List<Store.Comment> siblings, Store.Comment c) {
		String to = "";
		for (Store.Comment p : siblings) {
			if (c.parentId != 0 && p.id == c.parentId) {
				to = store.users.get(p.userId).nickname;
			}
		}
		Store.User u = store.users.get(c.userId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", c.id);
		m.put("cardId", c.postId);
		m.put("parentId", c.parentId);
		m.put("content", c.content);
		m.put("userId", u.id);
		m.put("userNickname", u.nickname);
		m.put("userAvatarUrl", url(u.avatar));
		m.put("toUserNickname", to);
		m.put("createTime", c.createTime);
		return m;
	}

	/** Adds a comment (newest first) to a post's comments; a reply's parent must be among them. */
	Store.Comment addComment(List<Store.Comment> comments, long postId, Store.User me) {
		String content = str("content");
		if (content == null) {
			throw fail("评论内容不能为空");
		}
		long parentId = num("parentId");
		if (parentId != 0 && comments.stream().noneMatch(c -> c.id == parentId)) {
			throw fail("回复的评论不存在");
		}
		Store.Comment c = new Store.Comment();
		c.id = store.nextId();
		c.postId = postId;
		c.parentId = parentId;
		c.userId = me.id;
		c.content = content.trim();
		c.createTime = Store.now();
		comments.add(0, c);
		return c;
	}
}
