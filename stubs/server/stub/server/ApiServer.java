// Stand-in for the app's API server: the HTTP front (JDK HttpServer + gson) and the route table.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every endpoint of the app over in-memory state. Run alone with
 * {@code java -cp <classes>:<server-data>:gson.jar stub.server.ApiServer [port]} (default 18080),
 * or in-process with {@link #start(int)} and {@link #stop()}.
 */
public final class ApiServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String JSON = "application/json; charset=utf-8";

	/** One endpoint: answers a JSON object (a Map) or a {@link Raw} reply. */
	interface Route {
		Object handle(Req r) throws Exception;
	}

	/** A reply other than an API JSON object: media, downloads, the upload host's answers. */
	static final class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Raw json(int status, Object o) {
			return new Raw(status, JSON, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Test hook: above 0, the versionCode /setting/soft_update offers instead of the seed's. */
	public static volatile int updateVersionCode;

	final Store store = new Store();
	private final Map<String, Route> routes = new HashMap<>();
	private final HttpServer http;
	private final ExecutorService pool;
	private boolean verbose;

	private ApiServer(int port) throws IOException {
		new UserHandler(this);
		new CardHandler(this);
		new HelpHandler(this);
		new AdoptHandler(this);
		new LetterHandler(this);
		new CategoryHandler(this);
		new SettingHandler(this);
		new UploadHandler(this);
		new PlaceHandler(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		pool = Executors.newCachedThreadPool(job -> {
			Thread t = new Thread(job, "stub-api-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
	}

	/** Registers a path; a path ending in "/" also takes every path under it. */
	void route(String path, Route route) {
		routes.put(path, route);
	}

	public static ApiServer start(int port) {
		try {
			ApiServer s = new ApiServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The port listened on (useful after start(0)). */
	public int port() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		s.verbose = true;
		System.out.println("API server stand-in listening on http://127.0.0.1:" + s.port());
	}

	private Route find(String path) {
		Route r = routes.get(path);
		for (Map.Entry<String, Route> e : routes.entrySet()) {
			if (r == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
				r = e.getValue();
			}
		}
		return r;
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			Req r = new Req(store, ex.getRequestURI().getPath(), host != null ? host : "127.0.0.1:" + port());
			parse(r, ex.getRequestURI().getRawQuery());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = ex.getRequestBody().readAllBytes();
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && m.find()) {
				multipart(r, body, m.group(1));
			} else {
				parse(r, new String(body, StandardCharsets.ISO_8859_1));
			}
			Route route = find(r.path);
			if (route == null) {
				out = Raw.json(404, Req.error(Req.ERROR_OTHER, "接口不存在"));
			} else {
				synchronized (store) {
					try {
						out = route.handle(r);
					} catch (Req.Fail f) {
						out = Req.error(f.code, f.getMessage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = Raw.json(500, Req.error(Req.ERROR_OTHER, "服务器错误"));
		}
		Raw raw = out instanceof Raw ? (Raw) out : Raw.json(200, out);
		if (verbose) {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + raw.status
					+ (raw.type.equals(JSON) && raw.body.length < 400 ? " " + new String(raw.body, StandardCharsets.UTF_8) : ""));
		}
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(raw.body);
		}
	}

	/** Adds the name=value pairs of a query string or form body; a name given twice keeps its first value. */
	private static void parse(Req r, String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
			if (!name.isEmpty()) {
				r.params.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	/**
	 * Lenient UTF-8 percent-decoding: "+" is a space, a "%" without two hex digits stays as it is,
	 * and raw bytes (read as ISO-8859-1 chars) or raw characters pass through.
	 */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '+') {
				b.write(' ');
			} else if (c == '%' && k + 2 < s.length() && Character.digit(s.charAt(k + 1), 16) >= 0
					&& Character.digit(s.charAt(k + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
				k += 2;
			} else if (c < 0x100) {
				b.write(c);
			} else {
				int cp = s.codePointAt(k);
				b.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
				k += Character.charCount(cp) - 1;
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** multipart/form-data: fields with a file name (or named "file") go to r.files, the rest to r.params. */
	private static void multipart(Req r, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int headEnd = indexOf(body, blank, start);
			int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + blank.length);
			if (next < 0) {
				return;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + blank.length, Math.max(headEnd + blank.length, next - 2));
			Matcher n = name.matcher(head);
			if (n.find()) {
				if (file.matcher(head).find() || n.group(1).equals("file")) {
					r.files.put(n.group(1), data);
				} else {
					r.params.putIfAbsent(n.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int k = Math.max(from, 0); k <= data.length - what.length; k++) {
			for (int j = 0; j < what.length; j++) {
				if (data[k + j] != what[j]) {
					continue outer;
				}
			}
			return k;
		}
		return -1;
	}
}
