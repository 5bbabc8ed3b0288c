// Stand-in for the app's API server: help posts, their comments, and help categories (/help/*).
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HelpHandler {
	private final Store s;

	HelpHandler(ApiServer server) {
		s = server.store;
		server.route("/category/help_category_list", r -> Req.ok("helpCategotys", s.seed.helpCategotys));
		server.route("/help/list", r -> r.paged("helps", s.helps, h -> view(r, h)));
		server.route("/help/category_search", this::search);
		server.route("/help/detail", this::detail);
		server.route("/help/add", this::add);
		server.route("/help/delete", this::delete);
		server.route("/help/comment_add", this::addComment);
		server.route("/help/comment_list", this::commentList);
		server.route("/help/comment_delete", this::deleteComment);
	}

	private Store.Help help(long id) {
		for (Store.Help h : s.helps) {
			if (h.id == id) {
				return h;
			}
		}
		throw Req.fail("求助信息不存在");
	}

	/** Help. */
	private Map<String, Object> view(Req r, Store.Help h) {
		Store.User u = s.users.get(h.userId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", h.id);
		m.put("userId", h.userId);
		m.put("userNickname", u.nickname);
		m.put("userAvatarUrl", r.url(u.avatar));
		m.put("title", h.title);
		m.put("content", h.content);
		m.put("picture", r.pics(h.picture));
		m.put("categoryId", h.categoryId);
		m.put("subCategoryId", h.subCategoryId);
		m.put("commentNum", h.comments.size());
		m.put("viewNum", h.viewNum);
		m.put("createTime", h.createTime);
		return m;
	}

	/** categoryId and subCategoryId filter; 0 means any. */
	private Object search(Req r) {
		long cat = r.num("categoryId"), sub = r.num("subCategoryId");
		List<Store.Help> out = new ArrayList<>();
		for (Store.Help h : s.helps) {
			if ((cat == 0 || h.categoryId == cat) && (sub == 0 || h.subCategoryId == sub)) {
				out.add(h);
			}
		}
		return r.paged("helps", out, h -> view(r, h));
	}

	private Object detail(Req r) {
		Store.Help h = help(r.num("helpId"));
		h.viewNum++;
		return Req.ok(view(r, h));
	}

	private Object add(Req r) {
		Store.User me = r.me();
		if (r.str("content") == null) {
			throw Req.fail("内容不能为空");
		}
		Store.Category cat = s.helpCategory(r.i("categoryId"));
		if (cat == null) {
			throw Req.fail("请选择分类");
		}
		if (cat.subCategorys.stream().noneMatch(sc -> sc.id == r.i("subCategoryId"))) {
			throw Req.fail("请选择子分类");
		}
		Store.Help h = new Store.Help();
		h.id = s.nextId();
		h.userId = me.id;
		h.title = r.str("title", "");
		h.content = r.str("content").trim();
		h.picture = r.str("picture", "");
		h.categoryId = cat.id;
		h.subCategoryId = r.i("subCategoryId");
		h.createTime = Store.now();
		s.helps.add(0, h);
		return Req.ok(view(r, h));
	}

	private Object delete(Req r) {
		Store.User me = r.me();
		Store.Help h = help(r.num("helpId"));
		if (h.userId != me.id) {
			throw Req.fail("只能删除自己的求助");
		}
		s.helps.remove(h);
		return Req.ok();
	}

	private Object addComment(Req r) {
		Store.User me = r.me();
		Store.Help h = help(r.num("helpId"));
		return Req.ok(r.comment(h.comments, r.addComment(h.comments, h.id, me)));
	}

	private Object commentList(Req r) {
		Store.Help h = help(r.num("helpId"));
		Map<String, Object> m = r.paged("comments", h.comments, c -> r.comment(h.comments, c));
		m.put("helpId", h.id);
		return m;
	}

	/** For the comment's author or the help post's owner. */
	private Object deleteComment(Req r) {
		Store.User me = r.me();
		long id = r.num("id");
		for (Store.Help h : s.helps) {
			for (Store.Comment c : h.comments) {
				if (c.id == id) {
					if (c.userId != me.id && h.userId != me.id) {
						throw Req.fail("只能删除自己的评论");
					}
					h.comments.remove(c);
					return Req.ok();
				}
			}
		}
		throw Req.fail("评论不存在");
	}
}
