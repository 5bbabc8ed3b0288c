// Stand-in for the app's API server: update check, update download and feedback (/setting/*, /download/*).
package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class SettingHandler {
	private final Store s;
	private final byte[] packageBytes;

	SettingHandler(ApiServer server) {
		s = server.store;
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < 256; k++) {
			b.append("maoguanjia ").append(s.seed.update.versionName).append(" update package, line ").append(k).append('\n');
		}
		packageBytes = b.toString().getBytes(StandardCharsets.UTF_8);
		server.route("/setting/soft_update", this::softUpdate);
		server.route("/setting/problem_add", this::feedback);
		server.route("/download/", this::download);
	}

	/** url is "" when the client's versionCode is not older than the latest (the seed's, or ApiServer.updateVersionCode). */
	private Object softUpdate(Req r) throws Exception {
		Store.Update u = s.seed.update;
		int latest = ApiServer.updateVersionCode > 0 ? ApiServer.updateVersionCode : u.versionCode;
		boolean older = r.num("versionCode") < latest;
		StringBuilder md5 = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(packageBytes)) {
			md5.append(String.format("%02x", x));
		}
		return Req.ok("url", older ? "http://" + r.host + "/download/" + u.file : "", "forceUpdate", u.forceUpdate,
				"versionCode", String.valueOf(latest), "versionName", u.versionName, "feature", u.feature,
				"md5", md5.toString());
	}

	private Object download(Req r) {
		if (!r.path.equals("/download/" + s.seed.update.file)) {
			return ApiServer.Raw.json(404, Req.error(Req.ERROR_OTHER, "文件不存在"));
		}
		return new ApiServer.Raw(200, "application/vnd.android.package-archive", packageBytes);
	}

	/** The app shows errorReason on success too. */
	private Object feedback(Req r) {
		if (r.str("content") == null) {
			throw Req.fail("请输入反馈内容");
		}
		Store.User me = r.caller();
		s.feedback.add((me == null ? "0" : String.valueOf(me.id)) + ": " + r.str("content").trim());
		return Req.error(Req.ERROR_NONE, "感谢您的反馈");
	}
}
