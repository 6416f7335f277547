/*
 * Stand-in for the app's own server, which can't be had here: a small HTTP server on this machine
 * (JDK only) that answers the requests the app makes from the records, courses and files kept
 * under stubs/data, and prints every request it receives.
 * Start: java -cp target/classes stubserver.StubServer [port] [data folder], by default 18080 and
 * stubs/data, the host and port that the app's server settings name.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	private final Path data;
	private final HttpServer server;
	/** Requests and feedback bodies received, and for each PC identity handed out, what was pushed to it. */
	public final List<String> requests = new ArrayList<>();
	public final List<String> feedbacks = new ArrayList<>();
	public final Map<String, List<String>> pushes = new HashMap<>();

	public StubServer(int port, Path data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		StubServer stub = new StubServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/data"));
		stub.start();
		System.out.println("server stand-in on http://localhost:" + port);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
		System.out.println(request);
		requests.add(request);
		String[] parts = path.split("/");
		Map<String, String> p = params(query);
		byte[] answer;
		if (path.equals("/Information/Get") && p.containsKey("code")) {
			answer = read("information", p.get("code") + ".json");
		} else if (path.startsWith("/Information/IsNewest/") && parts.length == 5) {
			answer = text(isNewest(parts[3], parts[4]));
		} else if (path.equals("/Feedback")) {
			answer = text(feedback(body));
		} else if (path.equals("/pc")) {
			answer = text(pcPage(p.get("identity")));
		} else if (path.equals("/ViewOnPc")) {
			List<String> list = pushes.get(p.get("identity"));
			if (list != null) {
				list.add(p.get("type") + " " + p.get("code"));
			}
			answer = text(list != null);
		} else if (path.startsWith("/CourseService.svc/Course/") && parts.length == 4) {
			answer = read("courses", parts[3] + ".json");
		} else if (path.startsWith("/files/")) {
			answer = read("files", path.substring("/files/".length()));
		} else {
			answer = null;
		}
		exchange.getResponseHeaders().set("Content-Type", path.startsWith("/files/")
				? "application/octet-stream" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (answer != null) {
				out.write(answer);
			}
		}
	}

	/** A file under the data folder; an unknown name gives an empty body, which the app reads as not found. */
	private byte[] read(String folder, String name) throws IOException {
		Path file = data.resolve(folder).resolve(URLDecoder.decode(name, "UTF-8"));
		if (!Files.isRegularFile(file)) {
			return new byte[0];
		}
		return Files.readAllBytes(file);
	}

	/** True when the record has not changed since the date the app sends, yyyy-MM-dd-HH-mm-ss. */
	private boolean isNewest(String code, String date) throws IOException {
		String record = new String(read("information", code + ".json"), StandardCharsets.UTF_8);
		String updated = field(record, "UpdateDate");
		if (updated == null) {
			return false;
		}
		return updated.replaceAll("[ :]", "-").compareTo(date) <= 0;
	}

	/** Keeps the feedback; true when it holds content or at least one type. */
	private boolean feedback(String body) {
		feedbacks.add(body);
		String content = field(body, "Content");
		String types = field(body, "Feedbacks");
		return (content != null && !content.isEmpty()) || (types != null && !types.equals("0"));
	}

	/** The page a PC opens: without an identity it hands out a new one, which the phone scans. */
	private String pcPage(String identity) {
		if (identity == null || !pushes.containsKey(identity)) {
			identity = UUID.randomUUID().toString().substring(0, 8);
			pushes.put(identity, new ArrayList<>());
		}
		return identity + "\n" + String.join("\n", pushes.get(identity));
	}

	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?((?:[^\"\\\\]|\\\\.)*?)\"?\\s*[,}]").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static byte[] text(Object value) {
		return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
	}
}
