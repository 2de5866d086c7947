/*
 * Stand-in for the app's API server (the back end behind getSiteUrl's host and newURL), which
 * cannot be had. It serves the api/*.php answers, the html pages, youku.php and the pictures from
 * stub-data.json, on 127.0.0.1. As the JVM's HTTP proxy (useAsProxy) it also receives requests
 * for any host, so it routes on the path only.
 */
package com.obvovio.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer {

	public static final int MAX_FEEDBACK = 500;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final String MAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";

	static class Data {
		Config config;
		List<String> hot;
		List<Topic> topics;
	}

	static class Config {
		boolean holiday;
		int notice;
		Update update;
	}

	static class Update {
		String version;
		String url;
		String text;
	}

	static class Topic {
		String tid;
		String modelType;
		String sname;
		String model;
		String extra = "0";
		String vnum;
		int pics;
	}

	/** A topic or a model as the app's Hotitem. */
	static class Item {
		String modelType, tid, sname, thumb, extra, vnum;

		Item(Topic t, String sname) {
			modelType = t.modelType;
			tid = t.tid;
			this.sname = sname;
			thumb = pictures(t).get(0).thumb1;
			extra = t.extra;
			vnum = t.vnum;
		}
	}

	/** A picture as the app's Thumb. */
	static class Picture {
		String tid, thumb1, picture1;
	}

	private final Gson gson = new Gson();
	private final Data data;
	private final HttpServer server;
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final List<String> pictures = new ArrayList<String>();
	private String lastMethod;
	private Map<String, String> lastFields;

	public ApiServer() throws IOException {
		this(0);
	}

	public ApiServer(int port) throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("/stub-data.json");
		try {
			data = gson.fromJson(new InputStreamReader(in, UTF8), Data.class);
		} finally {
			in.close();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
	}

	public ApiServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT/, the getSiteUrl url. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** Sends the JVM's plain HTTP requests for any host here (http.proxyHost/http.proxyPort). */
	public ApiServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public synchronized void setHoliday(boolean holiday) {
		data.config.holiday = holiday;
	}

	public synchronized void setNotice(int notice) {
		data.config.notice = notice;
	}

	/** The update version getConfig answers; the app offers the update when it is above its own. */
	public synchronized void setVersion(String version) {
		data.config.update.version = version;
	}

	/** The fields of each accepted postFeedBack, oldest first. */
	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	/** The paths of the pictures asked for, in order. */
	public synchronized List<String> pictures() {
		return new ArrayList<String>(pictures);
	}

	/** GET or POST, of the last api/ request. */
	public synchronized String lastMethod() {
		return lastMethod;
	}

	/** Query and form fields of the last api/ request; a multipart file's content under its name. */
	public synchronized Map<String, String> lastFields() {
		return lastFields;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			Map<String, String> f = fields(ex);
			byte[] body;
			String type;
			synchronized (this) {
				if (path.startsWith("pic/") || path.startsWith("yun/") || path.startsWith("f/d/")) {
					pictures.add(path);
					type = "image/png";
					body = png(path);
				} else {
					String text;
					if (path.startsWith("api/")) {
						lastMethod = ex.getRequestMethod();
						lastFields = f;
						type = "application/json; charset=utf-8";
						text = api(path, f);
					} else {
						type = "text/html; charset=utf-8";
						text = page(path, f);
					}
					body = text == null ? null : text.getBytes(UTF8);
				}
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private String api(String path, Map<String, String> f) {
		String type = f.get("modelType");
		List<Object> out = new ArrayList<Object>();
		if (path.equals("api/getSiteUrl.php")) {
			Map<String, String> urls = new LinkedHashMap<String, String>();
			urls.put("url", url());
			urls.put("pic_url", url() + "pic/");
			urls.put("yun_url", url() + "yun/");
			return gson.toJson(urls);
		} else if (path.equals("api/getConfig.php")) {
			return gson.toJson(data.config);
		} else if (path.equals("api/getHotList.php")) {
			for (String tid : data.hot) {
				Topic t = topic(tid);
				out.add(new Item(t, t.sname));
			}
		} else if (path.equals("api/getTopicList.php")) {
			String list = f.get("listType");
			List<String> favourites = favourites(f.get("urlArray"));
			for (Topic t : data.topics) {
				if (t.modelType.equals(type) && ("all".equals(list)
						|| "extra".equals(list) && "1".equals(t.extra)
						|| "search".equals(list) && t.model != null && t.model.equals(f.get("model"))
						|| "favorite".equals(list) && !Collections.disjoint(favourites, thumbs(t)))) {
					out.add(new Item(t, t.sname));
				}
			}
		} else if (path.equals("api/getModelList.php")) {
			Map<String, Item> models = new LinkedHashMap<String, Item>();
			for (Topic t : data.topics) {
				if (t.modelType.equals(type) && t.model != null && !models.containsKey(t.model)) {
					models.put(t.model, new Item(t, t.model));
				}
			}
			out.addAll(models.values());
		} else if (path.equals("api/getPicList.php")) {
			Topic t = topic(f.get("tid"));
			if (t != null) {
				out.addAll(pictures(t));
			}
		} else if (path.equals("api/postFeedBack.php")) {
			return "{\"error\":" + feedback(f) + "}";
		} else {
			return null;
		}
		return gson.toJson(out);
	}

	private int feedback(Map<String, String> f) {
		String mail = f.get("feedback_email");
		String content = f.get("feedback_content");
		if (mail == null || !mail.matches(MAIL)) {
			return 2;
		}
		if (content != null && content.length() > MAX_FEEDBACK) {
			return 1;
		}
		feedback.add(f);
		return 0;
	}

	private String page(String path, Map<String, String> f) {
		if (path.equals("html/help/about_cn.html")) {
			return html("关于我们", "版本 " + f.get("version"));
		} else if (path.equals("html/help/help_cn.html")) {
			return html("常见问题", "浏览、收藏和下载图片。");
		} else if (path.equals("html/help/notice_cn.html")) {
			return html("公告", "第 " + data.config.notice + " 号公告");
		} else if (path.equals("youku.php") && topic(f.get("tid")) != null) {
			return html(topic(f.get("tid")).sname, "视频 " + f.get("tid"));
		}
		return null;
	}

	private static String html(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>";
	}

	private Topic topic(String tid) {
		for (Topic t : data.topics) {
			if (t.tid.equals(tid)) {
				return t;
			}
		}
		return null;
	}

	private static List<Picture> pictures(Topic t) {
		List<Picture> pictures = new ArrayList<Picture>();
		for (int i = 1; i <= t.pics; i++) {
			Picture p = new Picture();
			p.tid = t.tid;
			p.thumb1 = "data/" + t.modelType + "/" + t.tid + "/" + i + "_s.jpg";
			p.picture1 = "data/" + t.modelType + "/" + t.tid + "/" + i + ".jpg";
			pictures.add(p);
		}
		return pictures;
	}

	private static List<String> thumbs(Topic t) {
		List<String> thumbs = new ArrayList<String>();
		for (Picture p : pictures(t)) {
			thumbs.add(p.thumb1);
		}
		return thumbs;
	}

	/** The paths in urlArray, "{a}{b}", "{a},{b}", "{a,b}" or "a,b". */
	private static List<String> favourites(String urlArray) {
		return urlArray == null ? Collections.<String>emptyList()
				: Arrays.asList(urlArray.split("[\\[\\]{}\",\\s]+"));
	}

	/** A small PNG of one colour, which follows from the path. */
	private static byte[] png(String path) throws IOException {
		int w = 48, h = 64;
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, path.hashCode() & 0xFFFFFF);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, w, h, pixels, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> fields(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), f);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		InputStream in = ex.getRequestBody();
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		String body = new String(bytes.toByteArray(), LATIN1);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
			multipart(body, boundary.group(1), f);
		} else {
			decode(body, f);
		}
		return f;
	}

	private static void decode(String query, Map<String, String> f) throws UnsupportedEncodingException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			f.put(URLDecoder.decode(name, "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** body holds the raw bytes as ISO-8859-1 chars; each part's value is decoded as UTF-8. */
	private static void multipart(String body, String boundary, Map<String, String> f) {
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(part);
			if (head < 0 || !m.find() || m.start() > head) {
				continue;
			}
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			f.put(m.group(1), new String(value.getBytes(LATIN1), UTF8));
		}
	}

	/** Starts the server, on the port given as the first argument or a free one, and prints its address. */
	public static void main(String[] args) throws IOException {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
		System.out.println(server.url());
	}
}
