/*
 * Stand-in for the library's web API (its server can't be had here): one small HTTP server that
 * answers the four hosts of stubs/hosts on 127.0.0.1. Everything lives in memory for the run, read
 * from a data folder:
 *   books/<Identifier>/chapters.txt   chapter titles, one a line, in reading order
 *   books/<Identifier>/<index>.html   the chapter at that list position
 *   books/<Identifier>/category.txt   the book's CategoryCode (optional)
 *   history.json                      the reading history to start with (a JSON array)
 * Marks, history updates and credits are kept as the requests make them; every request is logged
 * in {@link #requests} as "requestType jsonObj".
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryServer {

	public final List<String> requests = new ArrayList<String>();
	private final File data;
	private final HttpServer server;
	private final JsonArray marks = new JsonArray();
	private final JsonArray history;
	private int nextMarkId = 1;

	public LibraryServer(File data, int port) throws IOException {
		this.data = data;
		File seed = new File(data, "history.json");
		history = seed.exists() ? JsonParser.parseString(read(seed)).getAsJsonArray() : new JsonArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String type = String.valueOf(query.get("requestType"));
		requests.add(type + " " + query.getOrDefault("jsonObj", ""));
		JsonObject obj = query.containsKey("jsonObj") ? lenient(query.get("jsonObj")) : new JsonObject();
		JsonArray items;
		switch (type) {
		case "GetEbookDetail":
			items = book(query.get("Identifier"), -1);
			break;
		case "GetChapterContent":
			items = book(query.get("Identifier"), Integer.parseInt(query.get("ChapterIndex")));
			break;
		case "GetBookmarks":
			items = ofUser(marks, obj);
			break;
		case "AddBookmark":
			items = new JsonArray();
			JsonObject mark = obj.deepCopy();
			mark.addProperty("Id", nextMarkId++);
			mark.addProperty("Begin", obj.get("Begin").getAsInt());
			mark.addProperty("ChapterIndex", obj.get("ChapterIndex").getAsInt());
			mark.addProperty("AddedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			marks.add(mark);
			break;
		case "DeleteBookmark":
			items = new JsonArray();
			for (int i = marks.size() - 1; i >= 0; i--) {
				JsonObject m = marks.get(i).getAsJsonObject();
				if (m.get("Id").getAsInt() == obj.get("Id").getAsInt() && sameUser(m, obj)) {
					marks.remove(i);
				}
			}
			break;
		case "SearchHistory":
			items = ofUser(history, obj);
			break;
		case "UpdateHistory":
			items = new JsonArray();
			for (JsonElement e : history) {
				JsonObject h = e.getAsJsonObject();
				if (sameUser(h, obj) && h.get("SysId").getAsString().equals(obj.get("SysId").getAsString())) {
					h.addProperty("LastChapterIndex", obj.get("LastChapterIndex").getAsInt());
					h.addProperty("Percent", obj.get("Percent").getAsString());
					h.addProperty("UpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				}
			}
			break;
		case "AddReadLog":
			items = new JsonArray();
			break;
		default:
			items = null;
		}
		byte[] body;
		if (items == null) {
			body = "{\"IsException\":true,\"Message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, body.length);
		} else {
			JsonObject reply = new JsonObject();
			reply.add("Items", items);
			reply.addProperty("IsException", false);
			reply.addProperty("Message", "");
			reply.addProperty("ItemCount", items.size());
			body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The book's chapter list (index -1), or that one chapter with its content; null if unknown. */
	private JsonArray book(String identifier, int index) throws IOException {
		File dir = new File(data, "books/" + identifier);
		File titles = new File(dir, "chapters.txt");
		if (identifier == null || !titles.exists()) {
			return null;
		}
		List<String> names = Files.readAllLines(titles.toPath(), StandardCharsets.UTF_8);
		if (index >= names.size()) {
			return null;
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < names.size(); i++) {
			if (index < 0 || index == i) {
				JsonObject chapter = new JsonObject();
				chapter.addProperty("ChapterName", names.get(i));
				chapter.addProperty("ChapterIndex", String.valueOf(i));
				if (index >= 0) {
					chapter.addProperty("Content", read(new File(dir, i + ".html")));
				}
				list.add(chapter);
			}
		}
		File category = new File(dir, "category.txt");
		JsonObject item = new JsonObject();
		item.add("ChapterList", list);
		item.addProperty("CategoryCode", category.exists() ? read(category).trim() : "");
		JsonArray items = new JsonArray();
		items.add(item);
		return items;
	}

	private static JsonArray ofUser(JsonArray all, JsonObject query) {
		JsonArray mine = new JsonArray();
		for (JsonElement e : all) {
			if (sameUser(e.getAsJsonObject(), query)) {
				mine.add(e);
			}
		}
		return mine;
	}

	private static boolean sameUser(JsonObject a, JsonObject b) {
		return a.has("UserName") && b.has("UserName")
				&& a.get("UserName").getAsString().equals(b.get("UserName").getAsString());
	}

	/** The app sends some objects with unquoted names and values, e.g. {UserName:x}. */
	private static JsonObject lenient(String json) {
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		return JsonParser.parseReader(reader).getAsJsonObject();
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Runs the server on its own: LibraryServer DATA_FOLDER [PORT]. */
	public static void main(String[] args) throws IOException {
		new LibraryServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
	}
}
