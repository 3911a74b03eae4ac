/*
 * Stand-in server, not part of the game. It stands for the game's update, push and statistics
 * server (updates.example, update.example) and for the ad server (api.example, ads.example,
 * eggserver.example, adserver.example); stubs/hosts maps those names to 127.0.0.1. It listens on
 * 127.0.0.1:80 and builds each answer from the request and from stubs/server/data.json (read on
 * every request), and serves the images and files of stubs/server/files/ under /files/NAME.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

	private static final File DIR = new File("stubs/server");
	private static boolean started;
	// download ids handed out by down.php (did -> appid), and those success.php has credited
	private final Map<Integer, Integer> downloads = new HashMap<Integer, Integer>();
	private final Set<Integer> credited = new HashSet<Integer>();
	private int lastDid = 1000;

	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", new StandInServer());
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread thread = new Thread(r);
				thread.setDaemon(true);
				return thread;
			}));
			// the server's own threads take their daemon flag from the thread that starts it
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (BindException e) {
			// the port is taken: another class loader's copy of this class runs the server
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server: " + e, e);
		}
		started = true;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] out = new byte[0];
		String type = "application/json; charset=UTF-8";
		int code = 200;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			if (path.startsWith("/files/")) {
				File file = new File(DIR, "files/" + name);
				if (file.isFile()) {
					out = Files.readAllBytes(file.toPath());
					type = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
				} else {
					code = 404;
				}
			} else {
				String answer = answer(host, path, name,
						params(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8),
						params(body, StandardCharsets.ISO_8859_1));
				if (answer == null) {
					code = 404;
				} else {
					out = answer.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			code = 400;
			out = new byte[0];
		}
		System.out.println("StandInServer: " + exchange.getRequestMethod() + " " + host
				+ exchange.getRequestURI() + " -> " + code + " " + out.length);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private synchronized String answer(String host, String path, String name,
			Map<String, String> query, Map<String, String> form) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()),
				StandardCharsets.UTF_8));
		String files = "http://" + host + "/files/";
		if (path.startsWith("/update/")) {
			// MYUpdata.getMessage's message, posted under the key that the address ends with
			JSONObject message = new JSONObject(form.get(name)).getJSONObject("androidlistalldata");
			if (path.startsWith("/update/push/")) {
				JSONObject push = data.getJSONObject("push");
				return new JSONObject().put("id", push.getInt("id")).put("open", push.getInt("open"))
						.put("title", push.getString("title")).put("message", push.getString("message"))
						.put("url", files + push.getString("file"))
						.put("frequency", push.getInt("frequency")).toString();
			}
			if (!host.startsWith("updates.")) {
				System.out.println("StandInServer: statistics " + message);
				return "";
			}
			JSONObject update = data.getJSONObject("update");
			if (!update.getString("packagename").equals(message.getString("packagename"))
					|| update.getInt("versioncode") <= message.getInt("versioncode")) {
				return "";
			}
			return new JSONObject().put("url", files + update.getString("file"))
					.put("title", update.getString("title"))
					.put("message", update.getString("message").replace("{files}", files))
					.put("versioncode", update.getInt("versioncode"))
					.put("open", update.getInt("open")).toString();
		}
		JSONArray ads = data.getJSONArray("ads");
		if (name.equals("down.php")) {
			JSONObject ad = find(ads, number(query.get("appid")));
			JSONObject right = new JSONObject().put("status", 0).put("did", 0);
			if (ad == null) {
				return right.put("message", "没有这个应用").toString();
			}
			if (ad.optInt("right", 1) == 0) {
				return right.put("message", ad.getString("title") + "暂时不能下载").toString();
			}
			downloads.put(++lastDid, ad.getInt("appid"));
			return right.put("status", 1).put("did", lastDid)
					.put("message", "开始下载" + ad.getString("title")).toString();
		}
		if (name.equals("success.php")) {
			int did = number(query.get("did"));
			JSONObject ad = downloads.containsKey(did) ? find(ads, downloads.get(did)) : null;
			if (ad == null || number(query.get("do")) != 1 || !credited.add(did)) {
				return new JSONObject().put("status", 0).put("egg", 0).put("message", "没有可领取的奖励").toString();
			}
			return new JSONObject().put("status", 1).put("egg", ad.getInt("egg"))
					.put("message", ad.getString("title") + "奖励" + ad.getInt("egg")).toString();
		}
		int from = 0;
		int to = ads.length();
		if (name.equals("adrecommend.php")) {
			from = number(query.get("page")) * data.getInt("pagesize");
			to = Math.min(to, from + data.getInt("pagesize"));
		} else if (name.equals("admini.php") || name.equals("adinteractive.php")) {
			// the clients send the number of ads they want (their dateLength); 0 asks for all
			int length = number(query.get("offset"));
			to = length > 0 ? Math.min(to, length) : to;
		} else if (!name.equals("adcustom.php") && !name.equals("adpush.php")) {
			return null;
		}
		JSONObject list = new JSONObject();
		for (int i = from; i < to; i++) {
			// the push ad is the one the data names under adpush
			JSONObject ad = ads.getJSONObject(i);
			if (!name.equals("adpush.php") || ad.getInt("appid") == data.getInt("adpush")) {
				list.put(String.valueOf(list.length() + 1), item(ad, files));
			}
		}
		return new JSONObject().put("status", list.length() > 0 ? 1 : 0).put("data", list).toString();
	}

	// an ad as the clients read it: its data with the file names made into addresses
	private static JSONObject item(JSONObject ad, String files) throws JSONException {
		JSONObject item = new JSONObject(ad.toString());
		item.remove("right");
		for (String key : new String[] { "logo", "adpic", "download" }) {
			item.put(key, files + ad.getString(key));
		}
		JSONObject images = ad.getJSONObject("appimage");
		return item.put("appimage", new JSONObject().put("img1", files + images.getString("img1"))
				.put("img2", files + images.getString("img2")));
	}

	private static JSONObject find(JSONArray ads, int appid) throws JSONException {
		for (int i = 0; i < ads.length(); i++) {
			if (ads.getJSONObject(i).getInt("appid") == appid) {
				return ads.getJSONObject(i);
			}
		}
		return null;
	}

	private static int number(String value) {
		return value == null || value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	private static Map<String, String> params(String text, Charset charset) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), charset),
						URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return params;
	}
}
