// Stand-in for the app's API server: its in-memory state and the seed data (stub/server/seed.json).
package stub.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the server knows. Lists of posts are kept newest first, letters oldest first. */
final class Store {

	// ---- seed data, read from seed.json (field names = keys of that file) ----
	static final class Named { int id; String name; }
	static final class Category { int id; String name; List<Named> subCategorys = new ArrayList<>(); }
	static final class City { int id; String code; String name; List<Named> areas = new ArrayList<>(); }
	static final class Province { int id; String code; String name; List<City> citys = new ArrayList<>(); }
	static final class Place { String name; String address; double lat; double lon; }
	static final class Update { int versionCode; String versionName; String feature; boolean forceUpdate; String file; }
	static final class Seed {
		Update update;
		List<Category> helpCategotys = new ArrayList<>();
		List<Named> varietys = new ArrayList<>();
		List<Province> provinces = new ArrayList<>();
		List<Place> places = new ArrayList<>();
	}

	// ---- state ----
	static final class User {
		long id; String username; String password; String nickname = ""; int sex;
		String avatar = ""; String city = ""; String introduce = ""; String background = ""; String pushToken = "";
	}
	static final class Comment { long id; long postId; long parentId; long userId; String content; long createTime; }
	static final class Card {
		long id; long userId; String content; String picture; String city; long createTime;
		final List<Long> praisers = new ArrayList<>();      // newest first
		final List<Comment> comments = new ArrayList<>();   // newest first
	}
	static final class Help {
		long id; long userId; String title; String content; String picture; int categoryId; int subCategoryId;
		int viewNum; long createTime;
		final List<Comment> comments = new ArrayList<>();
	}
	static final class Adopt {
		long id; long userId; int type; String picture; String content; String contact; int areaId; int varietyId;
		int isSterilization; int isAdopt; int pictureWidth; int pictureHeight; long createTime;
	}
	static final class Letter {
		long id; long senderId; long receiverId; String content; long createTime;
		final Set<Long> hiddenFor = new HashSet<>();   // users who deleted it from their side
	}

	final Seed seed;
	/** area id -> {province name, city name, area name} */
	final Map<Integer, String[]> areaNames = new HashMap<>();
	final Map<Long, User> users = new LinkedHashMap<>();
	final List<long[]> follows = new ArrayList<>();        // {follower, followed}, newest first
	final List<Card> cards = new ArrayList<>();
	final List<Help> helps = new ArrayList<>();
	final List<Adopt> adopts = new ArrayList<>();
	final List<Letter> letters = new ArrayList<>();
	final List<long[]> reports = new ArrayList<>();        // {user, card}
	final List<String> feedback = new ArrayList<>();
	final Map<String, byte[]> media = new HashMap<>();
	private long nextUserId = 10001;
	private long nextId = 1;                               // cards, helps, adoptions, comments, letters

	Store() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			seed = ApiServer.GSON.fromJson(in, Seed.class);
		} catch (Exception e) {
			throw new IllegalStateException("stub/server/seed.json is not on the class path", e);
		}
		for (Province p : seed.provinces) {
			for (City c : p.citys) {
				for (Named a : c.areas) {
					areaNames.put(a.id, new String[] {p.name, c.name, a.name});
				}
			}
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	long nextId() {
		return nextId++;
	}

	User addUser(String username, String password) {
		User u = new User();
		u.id = nextUserId++;
		u.username = username;
		u.password = password;
		users.put(u.id, u);
		return u;
	}

	User userByName(String username) {
		for (User u : users.values()) {
			if (u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	boolean isFollowing(long follower, long followed) {
		for (long[] f : follows) {
			if (f[0] == follower && f[1] == followed) {
				return true;
			}
		}
		return false;
	}

	/** side 0: whom `id` follows; side 1: who follows `id`. Newest first. */
	List<User> related(long id, int side) {
		List<User> out = new ArrayList<>();
		for (long[] f : follows) {
			if (f[side] == id) {
				out.add(users.get(f[1 - side]));
			}
		}
		return out;
	}

	int releaseCount(long userId) {
		int n = 0;
		for (Card c : cards) n += c.userId == userId ? 1 : 0;
		for (Help h : helps) n += h.userId == userId ? 1 : 0;
		for (Adopt a : adopts) n += a.userId == userId ? 1 : 0;
		return n;
	}

	Category helpCategory(int id) {
		for (Category c : seed.helpCategotys) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	Named variety(int id) {
		for (Named v : seed.varietys) {
			if (v.id == id) {
				return v;
			}
		}
		return null;
	}
}
