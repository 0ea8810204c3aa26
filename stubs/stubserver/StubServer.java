// Stand-in for the app's servers (news/podcast feed, splash ad, web pages, images, push-token
// endpoint): answers by path on the loopback address, whatever the host, from the files in stubs/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	private static final File DATA = new File("stubs/data");
	private static final Pattern TERM = Pattern.compile("\\((\\w+):(\\w+):\"?([^\"()]*)\"?\\)");
	private static StubServer instance;

	public final List<Map<String, Object>> articles, podcasts;
	/** image, url, duration (ms); tests may change it. */
	public final Map<String, Object> ad;
	public final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
	/** Path and query of every request received. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	private StubServer(int port) throws IOException {
		articles = read("articles.tsv");
		podcasts = read("podcasts.tsv");
		ad = read("ad.tsv").get(0);
		List<Map<String, Object>> documents = read("documents.tsv");
		for (Map<String, Object> a : articles) {
			List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> d : documents) {
				if (d.get("articleId").equals(a.get("articleId"))) {
					docs.add(d);
				}
			}
			a.put("document", docs);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StubServer start() {
		return start(80);
	}

	public static synchronized StubServer start(int port) {
		if (instance == null) {
			try {
				instance = new StubServer(port);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.server.stop(0);
			instance = null;
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}

	/** One item per line; the first line names the fields. Empty is null, digits an int. */
	private static List<Map<String, Object>> read(String name) throws IOException {
		List<String> lines = Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8);
		String[] head = lines.get(0).split("\t");
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String line : lines.subList(1, lines.size())) {
			String[] v = line.split("\t", -1);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (int i = 0; i < head.length; i++) {
				item.put(head[i], v[i].isEmpty() ? null : v[i].matches("-?\\d+") ? (Object) Integer.valueOf(v[i])
						: v[i].equals("true") || v[i].equals("false") ? (Object) Boolean.valueOf(v[i]) : v[i]);
			}
			items.add(item);
		}
		return items;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestURI().toString());
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			q.put(pair.substring(0, i < 0 ? pair.length() : i), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		if (path.equals("/news") || path.equals("/potcasts")) {
			Map<String, Object> page = new LinkedHashMap<String, Object>();
			page.put("result", select(path.equals("/news") ? articles : podcasts, q));
			page.put("paging", Collections.singletonMap("timeStamp",
					LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"))));
			send(ex, 200, "application/json", json(page).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/ads/advertise.php")) {
			boolean ok = q.containsKey("position");
			send(ex, ok ? 200 : 400, "application/json", (ok ? json(ad) : "{}").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/register.php")) {
			String token = q.get("token");
			boolean ok = token != null && !token.isEmpty();
			if (ok) {
				tokens.add(token);
			}
			send(ex, 200, "application/json", ("{\"status\":" + (ok ? 200 : 400) + "}").getBytes(StandardCharsets.UTF_8));
		} else {
			String rel = path.substring(1), last = rel.replaceAll("/$", "");
			last = last.substring(last.lastIndexOf('/') + 1);
			File[] tries = { new File(DATA, rel), new File(DATA, "pages/" + last), new File(DATA, "img/" + last),
					new File(DATA, "pages/" + last.replaceAll("\\.[^.]*$", "") + ".html") };
			for (File f : tries) {
				if (f.isFile()) {
					send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "text/html", Files.readAllBytes(f.toPath()));
					return;
				}
			}
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Filters by the (Field:op:value) terms, sorts by published desc and cuts the 1-based page. */
	private static List<Map<String, Object>> select(List<Map<String, Object>> items, Map<String, String> q) {
		List<String[]> terms = new ArrayList<String[]>();
		Matcher m = TERM.matcher(q.containsKey("filter") ? q.get("filter") : "");
		while (m.find()) {
			terms.add(new String[] { m.group(1), m.group(2), m.group(3) });
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : items) {
			boolean ok = true;
			for (String[] t : terms) {
				ok &= matches(item.get(Character.toLowerCase(t[0].charAt(0)) + t[0].substring(1)), t[1], t[2]);
			}
			if (ok) {
				out.add(item);
			}
		}
		out.sort((a, b) -> ((String) b.get("published")).compareTo((String) a.get("published")));
		int size = Integer.parseInt(q.containsKey("pageSize") ? q.get("pageSize") : "20");
		int from = (Integer.parseInt(q.containsKey("pageNumber") ? q.get("pageNumber") : "1") - 1) * size;
		return out.subList(Math.min(from, out.size()), Math.min(from + size, out.size()));
	}

	private static boolean matches(Object v, String op, String value) {
		int c;
		if (v instanceof Integer) {
			c = Integer.compare((Integer) v, Integer.parseInt(value));
		} else if (v instanceof Boolean) {
			c = v.toString().equalsIgnoreCase(value) ? 0 : 1;
		} else {
			// Timestamps compare without their fraction of a second.
			c = String.valueOf(v).split("[.]")[0].compareTo(value.split("[.]")[0]);
		}
		return op.equals("eq") ? c == 0 : op.equals("gt") ? c > 0 : op.equals("gte") ? c >= 0
				: op.equals("lt") ? c < 0 : op.equals("lte") && c <= 0;
	}

	private static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o) {
				b.append(b.length() == 0 ? "[" : ",").append(json(e));
			}
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (o == null || o instanceof Number || o instanceof Boolean) {
			return String.valueOf(o);
		}
		for (char ch : o.toString().toCharArray()) {
			if (ch == '"' || ch == '\\') {
				b.append('\\').append(ch);
			} else if (ch < 0x20) {
				b.append(String.format("\\u%04x", (int) ch));
			} else {
				b.append(ch);
			}
		}
		return "\"" + b + "\"";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + (type.equals("image/png") ? "" : "; charset=utf-8"));
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
