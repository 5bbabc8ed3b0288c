// Stand-in for the app's API server: posts ("cards"), their comments and praises (/card/*).
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class CardHandler {
	private final Store s;

	CardHandler(ApiServer server) {
		s = server.store;
		server.route("/card/add", this::add);
		server.route("/card/delete", this::delete);
		server.route("/card/report", this::report);
		server.route("/card/detail", r -> Req.ok(view(r, card(r.num("id")))));
		server.route("/card/new_list", r -> r.paged("cards", s.cards, c -> view(r, c)));
		server.route("/card/follow_list", this::followList);
		server.route("/card/city_list", r -> list(r, c -> c.city.equals(r.str("city", "").trim())));
		server.route("/card/user_own_list", r -> list(r, c -> c.userId == r.num("id")));
		server.route("/card/like", r -> praise(r, true));
		server.route("/card/unlike", r -> praise(r, false));
		server.route("/card/praise_list", this::praiseList);
		server.route("/card/comment_add", this::addComment);
		server.route("/card/comment_list", this::commentList);
		server.route("/card/comment_delete", this::deleteComment);
	}

	private Store.Card card(long id) {
		for (Store.Card c : s.cards) {
			if (c.id == id) {
				return c;
			}
		}
		throw Req.fail("动态不存在");
	}

	/** Dynamic. */
	private Map<String, Object> view(Req r, Store.Card c) {
		Store.User u = s.users.get(c.userId), me = r.caller();
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", c.id);
		m.put("userId", c.userId);
		m.put("userNickname", u.nickname);
		m.put("userAvatarUrl", r.url(u.avatar));
		m.put("content", c.content);
		m.put("picture", r.pics(c.picture));
		m.put("praiseNum", c.praisers.size());
		m.put("commentNum", c.comments.size());
		m.put("createTime", c.createTime);
		m.put("praised", me != null && c.praisers.contains(me.id));
		return m;
	}

	private Object list(Req r, Predicate<Store.Card> which) {
		List<Store.Card> out = new ArrayList<>();
		for (Store.Card c : s.cards) {
			if (which.test(c)) {
				out.add(c);
			}
		}
		return r.paged("cards", out, c -> view(r, c));
	}

	private Object followList(Req r) {
		Store.User me = r.me();
		return list(r, c -> s.isFollowing(me.id, c.userId));
	}

	private Object add(Req r) {
		Store.User me = r.me();
		if (r.str("content") == null) {
			throw Req.fail("内容不能为空");
		}
		Store.Card c = new Store.Card();
		c.id = s.nextId();
		c.userId = me.id;
		c.content = r.str("content").trim();
		c.picture = r.str("picture", "");
		c.city = r.str("city", "").trim();
		c.createTime = Store.now();
		s.cards.add(0, c);
		return Req.ok(view(r, c));
	}

	private Object delete(Req r) {
		Store.User me = r.me();
		Store.Card c = card(r.num("cardId"));
		if (c.userId != me.id) {
			throw Req.fail("只能删除自己的动态");
		}
		s.cards.remove(c);
		return Req.ok();
	}

	/** The app shows errorReason on success too. */
	private Object report(Req r) {
		Store.User me = r.me();
		Store.Card c = card(r.num("cardId"));
		s.reports.add(new long[] {me.id, c.id});
		return Req.error(Req.ERROR_NONE, "举报成功，我们会尽快处理");
	}

	/** Answers the caller as a UserB; the caller goes to the front of the praisers. */
	private Object praise(Req r, boolean like) {
		Store.User me = r.me();
		Store.Card c = card(r.num("cardId"));
		c.praisers.remove(me.id);
		if (like) {
			c.praisers.add(0, me.id);
		}
		return Req.ok(r.userB(me));
	}

	private Object praiseList(Req r) {
		List<Object> users = new ArrayList<>();
		for (long id : card(r.num("id")).praisers) {
			users.add(r.userB(s.users.get(id)));
		}
		return Req.ok("users", users);
	}

	private Object addComment(Req r) {
		Store.User me = r.me();
		Store.Card c = card(r.num("cardId"));
		return Req.ok(r.comment(c.comments, r.addComment(c.comments, c.id, me)));
	}

	private Object commentList(Req r) {
		Store.Card c = card(r.num("cardId"));
		return r.paged("comments", c.comments, cm -> r.comment(c.comments, cm));
	}

	/** For the comment's author or the post's owner. */
	private Object deleteComment(Req r) {
		Store.User me = r.me();
		long id = r.num("id");
		for (Store.Card c : s.cards) {
			for (Store.Comment cm : c.comments) {
				if (cm.id == id) {
					if (cm.userId != me.id && c.userId != me.id) {
						throw Req.fail("只能删除自己的评论");
					}
					c.comments.remove(cm);
					return Req.ok();
				}
			}
		}
		throw Req.fail("评论不存在");
	}
}
