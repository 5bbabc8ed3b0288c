// Stand-in for the app's API server: adoption and give-away posts (/service/adopt/*).
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AdoptHandler {
	private final Store s;

	AdoptHandler(ApiServer server) {
		s = server.store;
		server.route("/service/adopt/add", this::add);
		server.route("/service/adopt/detail", r -> Req.ok(view(r, adopt(r.num("id")))));
		server.route("/service/adopt/give_list", r -> list(r, 0));
		server.route("/service/adopt/adopt_list", r -> list(r, 1));
		server.route("/service/adopt/updateIdAdopt", this::update);
	}

	private Store.Adopt adopt(long id) {
		for (Store.Adopt a : s.adopts) {
			if (a.id == id) {
				return a;
			}
		}
		throw Req.fail("领养信息不存在");
	}

	/** CatAdopt. */
	private Map<String, Object> view(Req r, Store.Adopt a) {
		Store.User u = s.users.get(a.userId);
		String[] area = s.areaNames.getOrDefault(a.areaId, new String[] {"", "", ""});
		Store.Named variety = s.variety(a.varietyId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", a.id);
		m.put("userId", a.userId);
		m.put("userNickname", u.nickname);
		m.put("userAvatarUrl", r.url(u.avatar));
		m.put("type", a.type);
		m.put("picture", r.pics(a.picture));
		m.put("content", a.content);
		m.put("contact", a.contact);
		m.put("areaId", a.areaId);
		m.put("provinceName", area[0]);
		m.put("cityName", area[1]);
		m.put("areaName", area[2]);
		m.put("varietyId", a.varietyId);
		m.put("varietyName", variety == null ? "" : variety.name);
		m.put("isSterilization", a.isSterilization);
		m.put("isAdopt", a.isAdopt);
		m.put("pictureWidth", a.pictureWidth);
		m.put("pictureHeight", a.pictureHeight);
		m.put("createTime", a.createTime);
		return m;
	}

	/** type 0: give away (give_list), type 1: seeking adoption (adopt_list); newest first. */
	private Object list(Req r, int type) {
		List<Store.Adopt> out = new ArrayList<>();
		for (Store.Adopt a : s.adopts) {
			if (a.type == type) {
				out.add(a);
			}
		}
		return r.paged("adopts", out, a -> view(r, a));
	}

	private Object add(Req r) {
		Store.User me = r.me();
		int type = r.i("type");
		if (type != 0 && type != 1) {
			throw Req.fail("类型错误");
		}
		if (!s.areaNames.containsKey(r.i("areaId"))) {
			throw Req.fail("请选择地区");
		}
		if (s.variety(r.i("varietiesId")) == null) {
			throw Req.fail("请选择猫咪品种");
		}
		if (r.str("content") == null) {
			throw Req.fail("描述内容不能为空");
		}
		if (type == 0 && r.pics(r.str("picture")).isEmpty()) {
			throw Req.fail("请至少上传一张图片");
		}
		Store.Adopt a = new Store.Adopt();
		a.id = s.nextId();
		a.userId = me.id;
		a.type = type;
		a.picture = type == 0 ? r.str("picture") : "";
		a.content = r.str("content").trim();
		a.contact = r.str("contact", "");
		a.areaId = r.i("areaId");
		a.varietyId = r.i("varietiesId");
		a.isSterilization = r.i("isSterilization");
		a.pictureWidth = (int) r.dbl("pictureWidth");
		a.pictureHeight = (int) r.dbl("pictureHeight");
		a.createTime = Store.now();
		s.adopts.add(0, a);
		return Req.ok();
	}

	/** isAdopt 1 = already given away; for the owner only. */
	private Object update(Req r) {
		Store.User me = r.me();
		Store.Adopt a = adopt(r.num("adoptId"));
		if (a.userId != me.id) {
			throw Req.fail("只能修改自己发布的信息");
		}
		a.isAdopt = r.i("isAdopt");
		return Req.ok();
	}
}
