// Stand-in for the app's API server: upload tokens, the upload host of the Qiniu stand-in, and media files.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Token = "ak:sign:base64url(policy)" with policy {"scope","deadline","upHost"}; sign = HMAC-SHA1 of
 * the encoded policy, base64url. Files are stored under their key and served at /media/key.
 */
final class UploadHandler {
	static final String AK = "stubAccessKey", SK = "stubSecretKey", SCOPE = "maoguanjia";
	private final Store s;
	private final SecureRandom random = new SecureRandom();

	UploadHandler(ApiServer server) {
		s = server.store;
		server.route("/upload/getToken", this::token);
		server.route("/upload/put", this::put);
		server.route("/media/", this::media);
	}

	private static String sign(String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	/** Needs no user: registration uploads its avatar before the account exists. */
	private Object token(Req r) throws Exception {
		String key = "u" + r.num("userId") + "/" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ".jpg";
		String policy = ApiServer.GSON.toJson(Map.of("scope", SCOPE, "deadline", Store.now() + 3600,
				"upHost", "http://" + r.host + "/upload/put"));
		String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		return Req.ok("token", AK + ":" + sign(encoded) + ":" + encoded, "key", key);
	}

	/** multipart fields token, key, file; answers {key, hash} or 401 {error}. */
	private Object put(Req r) throws Exception {
		String[] parts = r.str("token", "").split(":");
		String error = null;
		if (parts.length != 3 || !parts[0].equals(AK) || !parts[1].equals(sign(parts[2]))) {
			error = "bad token";
		} else {
			Map<?, ?> policy = ApiServer.GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8), Map.class);
			if (!SCOPE.equals(policy.get("scope")) || ((Number) policy.get("deadline")).longValue() < Store.now()) {
				error = "expired token";
			}
		}
		if (error != null) {
			return ApiServer.Raw.json(401, Map.of("error", error));
		}
		byte[] file = r.files.get("file");
		if (file == null) {
			return ApiServer.Raw.json(400, Map.of("error", "file is missing"));
		}
		StringBuilder hash = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-1").digest(file)) {
			hash.append(String.format("%02x", x));
		}
		String key = r.str("key", hash.toString());
		s.media.put(key, file);
		return ApiServer.Raw.json(200, Map.of("key", key, "hash", hash.toString()));
	}

	private Object media(Req r) {
		String key = r.path.substring("/media/".length());
		byte[] data = s.media.get(key);
		if (data == null) {
			return ApiServer.Raw.json(404, Map.of("error", "no such file"));
		}
		String type = key.endsWith(".png") ? "image/png" : key.endsWith(".gif") ? "image/gif"
				: key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		return new ApiServer.Raw(200, type, data);
	}
}
