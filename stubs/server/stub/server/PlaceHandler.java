// Stand-in for the app's API server: nearby places for the map search stand-in (/place/nearby).
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PlaceHandler {
	private final Store s;

	PlaceHandler(ApiServer server) {
		s = server.store;
		server.route("/place/nearby", this::nearby);
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** keyword, lat, lon, radius (metres): seeded places whose name holds the keyword, nearest first. */
	private Object nearby(Req r) {
		String keyword = r.str("keyword", "").trim();
		double lat = r.dbl("lat"), lon = r.dbl("lon"), radius = r.dbl("radius");
		List<Store.Place> out = new ArrayList<>();
		for (Store.Place p : s.seed.places) {
			if (p.name.contains(keyword) && distance(lat, lon, p.lat, p.lon) <= radius) {
				out.add(p);
			}
		}
		out.sort(Comparator.comparingDouble(p -> distance(lat, lon, p.lat, p.lon)));
		return Req.ok("places", out);
	}
}
