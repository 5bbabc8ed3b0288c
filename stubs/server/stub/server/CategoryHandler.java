// Stand-in for the app's API server: cat varieties and the province / city / area pickers (/category/*).
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CategoryHandler {
	private final Store s;

	CategoryHandler(ApiServer server) {
		s = server.store;
		server.route("/category/cat_variety_list", r -> r.paged("varietys", s.seed.varietys, v -> v));
		server.route("/category/province_list", this::provinces);
		server.route("/category/city_list", this::cities);
		server.route("/category/area_list", this::areas);
	}

	private static Map<String, Object> row(int id, String code, String name) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", id);
		m.put("code", code);
		m.put("name", name);
		return m;
	}

	private Object provinces(Req r) {
		List<Object> out = new ArrayList<>();
		for (Store.Province p : s.seed.provinces) {
			out.add(row(p.id, p.code, p.name));
		}
		return Req.ok("provinces", out);
	}

	/** provinceCode: Province.code; an unknown code gives an empty list. */
	private Object cities(Req r) {
		List<Object> out = new ArrayList<>();
		for (Store.Province p : s.seed.provinces) {
			for (Store.City c : p.citys) {
				if (p.code.equals(r.str("provinceCode", "").trim())) {
					out.add(row(c.id, c.code, c.name));
				}
			}
		}
		return Req.ok("citys", out);
	}

	/** cityCode: City.code; areas are {id, name}. */
	private Object areas(Req r) {
		List<Object> out = new ArrayList<>();
		for (Store.Province p : s.seed.provinces) {
			for (Store.City c : p.citys) {
				if (c.code.equals(r.str("cityCode", "").trim())) {
					out.addAll(c.areas);
				}
			}
		}
		return Req.ok("areas", out);
	}
}
