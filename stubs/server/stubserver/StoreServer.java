package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

/**
 * Stand-in for the store/content server: a small working replacement written from the requests the
 * app's client code sends (BookServiceClient, SyncRequest, SyncInfoRequest) and the replies its parsers
 * read. Loopback only, JDK HttpServer. Every answer is computed from what it is given:
 * <ul>
 * <li>a folder with {@code books/<bookId>/} (a {@code book.properties} with title, author,
 * series, format..., the book's files, and {@code cover.png} or {@code .jpg}), {@code fonts/<groupId>/}
 * (font files as the store keeps them) and {@code files/} (single files);</li>
 * <li>the devices it registered, the purchases a test's own {@link #purchase} call sets (none
 * otherwise: every user is unpaid), and the bookmarks and lists devices posted.</li>
 * </ul>
 * Licence requests always get a refusal. Registration accepts any device that sends a user,
 * ticket and device id. Paths: app_auth, app_regist, app_remove, contents_list, license, file,
 * thumbnail, font, fontfile, search, smartdl, syncinfo, mylist, store_induction (the last path
 * segment counts).
 * <p>
 * The app's URL resources name the server's address; {@link #start} binds a free loopback port
 * and makes itself this JVM's HTTP proxy, so that every request to that address reaches it;
 * {@link #stop} puts back the proxy it found. The tests' JVM starts with its HTTP proxy on loopback
 * port 1 (pom.xml), where nothing listens: a test with no store of its own is refused, whatever
 * runs on the URL resources' port.
 * {@link #main} runs it alone on the port the URL resources name.
 */
public final class StoreServer {
	/** Result codes the client maps: 0 ok, 101 registration failed, 122 unknown device, 999 refused. */
	static final String OK = "0", REGIST_FAILED = "101", UNKNOWN_DEVICE = "122", REFUSED = "999";
	private static final String DATE = "yyyy/MM/dd HH:mm:ss";

	private final HttpServer http;
	private final File root;
	/** deviceId -> {userId, appPasswd} */
	private final Map<String, String[]> devices = new HashMap<String, String[]>();
	/** userId -> book ids with their purchase dates */
	private final Map<String, Map<String, String>> purchases = new HashMap<String, Map<String, String>>();
	/** userId + "\t" + contentsId -> type + inputDate -> syncInfoList element */
	private final Map<String, Map<String, String>> syncInfo = new HashMap<String, Map<String, String>>();
	/** userId -> inputDate -> myListInfo element */
	private final Map<String, Map<String, String>> myLists = new HashMap<String, Map<String, String>>();
	/** val2 values handed out with a font group, needed for its files */
	private final Set<String> fontSessions = new HashSet<String>();
	private final Map<String, Integer> failures = new HashMap<String, Integer>();
	private final Semaphore gate = new Semaphore(Integer.MAX_VALUE);
	/** The JVM's HTTP proxy before {@link #start}, put back by {@link #stop}. */
	private static final String[] PROXY = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
	private final String[] proxyBefore = new String[PROXY.length];

	private StoreServer(File root, int port) throws IOException {
		this.root = root;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** Starts on a free loopback port and points this JVM's HTTP traffic at it. */
	public static StoreServer start(File root) throws IOException {
		StoreServer server = new StoreServer(root, 0);
		for (int i = 0; i < PROXY.length; i++) {
			server.proxyBefore[i] = System.getProperty(PROXY[i]);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
		return server;
	}

	/** Runs alone: {@code StoreServer <folder> [port]}, the port defaulting to the URL resources' one. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : resourcePort();
		new StoreServer(new File(args.length > 0 ? args[0] : "."), port);
		System.out.println("store stand-in on 127.0.0.1:" + port + ", folder " + new File(args.length > 0 ? args[0] : ".").getAbsolutePath());
	}

	private static int resourcePort() throws IOException {
		String xml = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
		int at = xml.indexOf("name=\"h_url_top\">");
		return new java.net.URL(xml.substring(xml.indexOf('>', at) + 1, xml.indexOf('<', at))).getPort();
	}

	public void stop() {
		http.stop(0);
		for (int i = 0; i < PROXY.length; i++) {
			if (proxyBefore[i] == null) {
				System.clearProperty(PROXY[i]);
			} else {
				System.setProperty(PROXY[i], proxyBefore[i]);
			}
		}
	}

	/** A test's own call: the user has bought these books now. */
	public synchronized void purchase(String userId, String... bookIds) {
		Map<String, String> books = purchases.computeIfAbsent(userId, k -> new LinkedHashMap<String, String>());
		for (String id : bookIds) {
			books.put(id, new SimpleDateFormat(DATE).format(new Date()));
		}
	}

	/** A test's own call: the next request to this path is answered with this HTTP status. */
	public synchronized void failNext(String path, int status) {
		failures.put(path, status);
	}

	/** A test's own call: requests wait until {@link #release} (to stop or cancel a job mid-way). */
	public void hold() {
		gate.drainPermits();
	}

	public void release() {
		gate.release(Integer.MAX_VALUE - gate.availablePermits());
	}

	public synchronized boolean isRegistered(String deviceId) {
		return devices.containsKey(deviceId);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			gate.acquireUninterruptibly();
			gate.release();
			String path = ex.getRequestURI().getPath();
			path = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> p = form(ex);
			Integer status;
			synchronized (this) {
				status = failures.remove(path);
			}
			if (status != null) {
				reply(ex, status, new byte[0], null);
				return;
			}
			String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			switch (path) {
			case "app_auth": xml(ex, auth(p) == null ? result(UNKNOWN_DEVICE) : result(OK)); break;
			case "app_regist": xml(ex, regist(p)); break;
			case "app_remove": xml(ex, remove(p)); break;
			case "contents_list": xml(ex, contentsList(p, host)); break;
			case "license": xml(ex, result(REFUSED)); break;
			case "file": binary(ex, new File(bookDir(p.get("bookId")), name(p.get("name"))), parseLong(p.get("offset"))); break;
			case "thumbnail": binary(ex, cover(bookDir(p.get("bookId"))), 0); break;
			case "font": xml(ex, fontGroup(p, host)); break;
			case "fontfile": fontFile(ex, p); break;
			case "search": xml(ex, search(p)); break;
			case "smartdl": smartFile(ex, new File(new File(root, "files"), name(p.get("dlParam")))); break;
			case "syncinfo": encrypted(ex, syncInfo(decrypt(p.get("data")))); break;
			case "mylist": encrypted(ex, myList(decrypt(p.get("data")))); break;
			case "store_induction": storeInduction(ex, p, host); break;
			default: reply(ex, 404, new byte[0], null);
			}
		} catch (Exception e) {
			reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		}
	}

	// ---- registration and sessions ----

	/** The user of a request whose userId, deviceId and app password match a registered device. */
	private synchronized String auth(Map<String, String> p) {
		String[] device = devices.get(p.get("deviceId"));
		String passwd = p.containsKey("appPasswd") ? p.get("appPasswd") : p.get("appPassword");
		if (device == null || !device[0].equals(p.get("userId")) || !device[1].equals(passwd)) {
			return null;
		}
		return device[0];
	}

	private synchronized String regist(Map<String, String> p) throws IOException {
		String user = p.get("internalUserId"), device = p.get("deviceId");
		if (blank(user) || blank(p.get("accessTicket")) || blank(device)) {
			return result(REGIST_FAILED);
		}
		String passwd = hex(sha256(user + "\t" + device + "\t" + p.get("accessTicket"))).substring(0, 16);
		devices.put(device, new String[] {user, passwd});
		return result(OK, el("AppPasswd", passwd) + el("UserId", user));
	}

	private synchronized String remove(Map<String, String> p) throws IOException {
		if (auth(p) == null) {
			return result(UNKNOWN_DEVICE);
		}
		devices.remove(p.get("deviceId"));
		return result(OK);
	}

	// ---- purchased book list ----

	private String contentsList(Map<String, String> p, String host) throws IOException {
		String user = auth(p);
		if (user == null) {
			return result(UNKNOWN_DEVICE);
		}
		List<String> ids;
		Map<String, String> bought;
		synchronized (this) {
			bought = new HashMap<String, String>(purchases.getOrDefault(user, new HashMap<String, String>()));
			ids = new ArrayList<String>(bought.keySet());
		}
		int count = Math.max(1, (int) parseLong(p.get("count")));
		int page = Math.max(1, (int) parseLong(p.get("page")));
		int pages = (ids.size() + count - 1) / count;
		List<String> shown = ids.subList(Math.min(ids.size(), (page - 1) * count), Math.min(ids.size(), page * count));
		// One series element per series on the page, holding its items in purchase order.
		Map<String, StringBuilder> series = new LinkedHashMap<String, StringBuilder>();
		Map<String, Properties> heads = new HashMap<String, Properties>();
		for (String id : shown) {
			Properties b = book(id);
			String sid = b.getProperty("seriesId", "s" + id);
			heads.putIfAbsent(sid, b);
			series.computeIfAbsent(sid, k -> new StringBuilder()).append(item(id, b, bought.get(id), host));
		}
		StringBuilder list = new StringBuilder();
		for (Map.Entry<String, StringBuilder> s : series.entrySet()) {
			Properties b = heads.get(s.getKey());
			list.append("<series>").append(el("seriesId", s.getKey()))
					.append(el("seriesName", b.getProperty("seriesName", b.getProperty("title"))))
					.append(el("seriesNameKana", b.getProperty("seriesNameKana", b.getProperty("titleKana", b.getProperty("title")))))
					.append(el("seriesCategory", b.getProperty("category", "1")))
					.append("<seriesAuthors>").append(author(b)).append("</seriesAuthors>")
					.append(el("seriesPublisher", b.getProperty("publisher", "")))
					.append("<items>").append(s.getValue()).append("</items></series>");
		}
		return result(OK, el("totalPageCount", String.valueOf(pages)) + el("displayPage", String.valueOf(page))
				+ el("displayCount", String.valueOf(shown.size())) + "<bookList>" + list + "</bookList>");
	}

	private String item(String id, Properties b, String ordered, String host) throws IOException {
		long size = 0;
		for (File f : parts(bookDir(id))) {
			size += f.length();
		}
		return "<item>" + el("itemId", id) + el("itemName", b.getProperty("title")) + el("itemNameKana", b.getProperty("titleKana", b.getProperty("title")))
				+ el("indexOfSeries", b.getProperty("indexOfSeries", "1")) + el("itemCategory", b.getProperty("category", "1"))
				+ "<itemAuthors>" + author(b) + "</itemAuthors>" + el("itemPublisher", b.getProperty("publisher", "-"))
				+ el("itemFormat", b.getProperty("format")) + el("viewerTitle", b.getProperty("format")) + el("dataSize", String.valueOf(size))
				+ el("thumbnailUrl", host + "thumbnail?bookId=" + enc(id)) + el("downloadUrl", host + "license?RequestData=" + enc(id))
				+ el("orderedDate", ordered) + el("periodicalFlag", "false") + el("periodicalId", "") + el("periodicalTitle", "")
				+ el("userReviewURL", "") + el("shopLink", "") + el("ph2Category", "false") + "<genres></genres><deviceInfos></deviceInfos>"
				+ el("downloadLimitDate", b.getProperty("downloadLimitDate", "")) + el("browseLimitDate", b.getProperty("browseLimitDate", "")) + "</item>";
	}

	private static String author(Properties b) {
		String name = b.getProperty("author", "");
		return "<author>" + el("authorId", b.getProperty("authorId", "a" + Math.abs(name.hashCode()))) + el("authorName", name)
				+ el("authorKana", b.getProperty("authorKana", name)) + el("authorKanaColumn", "") + "</author>";
	}

	// ---- fonts ----

	private String fontGroup(Map<String, String> p, String host) throws IOException {
		File[] groups = new File(root, "fonts").listFiles(File::isDirectory);
		if (groups == null || groups.length == 0 || blank(p.get("val2"))) {
			return result(REFUSED);
		}
		Arrays.sort(groups);
		File group = groups[0];
		for (File g : groups) {
			if (g.getName().equals(p.get("font_group_id"))) {
				group = g;
			}
		}
		synchronized (this) {
			fontSessions.add(p.get("val2"));
		}
		StringBuilder files = new StringBuilder();
		File[] fonts = group.listFiles(File::isFile);
		Arrays.sort(fonts);
		for (File f : fonts) {
			files.append("<fontfile>").append(el("id", group.getName() + "/" + f.getName())).append(el("fontname", f.getName()))
					.append(el("size", String.valueOf(f.length()))).append(el("pass", hex(sha256(Files.readAllBytes(f.toPath()))))).append("</fontfile>");
		}
		return result(OK, "<data>" + el("url", host + "fontfile") + el("font_group_id", group.getName())
				+ el("font_group_name", group.getName()) + files + "</data>");
	}

	private void fontFile(HttpExchange ex, Map<String, String> p) throws IOException {
		String id = p.get("font_id");
		File f = blank(id) ? null : new File(new File(root, "fonts"), id);
		boolean known;
		synchronized (this) {
			known = fontSessions.contains(p.get("val2"));
		}
		if (f == null || !f.isFile() || !f.getCanonicalPath().startsWith(new File(root, "fonts").getCanonicalPath())
				|| !known || !hex(sha256(Files.readAllBytes(f.toPath()))).equals(p.get("val1"))) {
			header(ex, REFUSED, null, new byte[0]);
			return;
		}
		binary(ex, f, 0);
	}

	// ---- store search ----

	private String search(Map<String, String> p) throws IOException {
		String keyword = p.getOrDefault("keyword", "");
		int count = Math.max(1, (int) parseLong(p.get("count")));
		int page = Math.max(1, (int) parseLong(p.get("page")));
		List<String> hits = new ArrayList<String>();
		for (String id : catalog()) {
			Properties b = book(id);
			if ((b.getProperty("title", "") + "\t" + b.getProperty("author", "")).contains(keyword)) {
				hits.add(id);
			}
		}
		StringBuilder products = new StringBuilder();
		List<String> shown = hits.subList(Math.min(hits.size(), (page - 1) * count), Math.min(hits.size(), page * count));
		for (String id : shown) {
			Properties b = book(id);
			products.append("<product>").append(el("productId", id)).append(el("msuProductId", id)).append(el("productTitle", b.getProperty("title")))
					.append("<authorArtistGroup>").append(el("authorName", b.getProperty("author", ""))).append("</authorArtistGroup>")
					.append("<publisherGroup>").append(el("publisherName", b.getProperty("publisher", ""))).append("</publisherGroup>")
					.append("<priceGroup>").append(el("usualPrice", b.getProperty("price", "0"))).append("</priceGroup>")
					.append("<image>").append(el("imagePath", "thumbnail?bookId=" + enc(id))).append("</image></product>");
		}
		return "<result>" + el("status", OK) + "<productList>" + el("totalPageCount", String.valueOf((hits.size() + count - 1) / count))
				+ el("totalProductCount", String.valueOf(hits.size())) + el("displayPage", String.valueOf(page))
				+ el("displayCount", String.valueOf(shown.size())) + products + "</productList></result>";
	}

	// ---- bookmarks, markers and read positions; my lists ----

	private String syncInfo(Map<String, String> p) throws Exception {
		String user = auth(p), contents = p.get("contentsId");
		if (user == null) {
			return result(UNKNOWN_DEVICE);
		}
		String now = new SimpleDateFormat(DATE).format(new Date());
		StringBuilder out = new StringBuilder();
		synchronized (this) {
			Map<String, String> stored = syncInfo.computeIfAbsent(user + "\t" + contents, k -> new LinkedHashMap<String, String>());
			for (Element e : children(parse(p.get("sync")), "syncInfoList")) {
				stored.put(e.getAttribute("type") + "\t" + text(e, "inputDate"), serialize(e));
			}
			for (String e : stored.values()) {
				out.append(e);
			}
		}
		return result(OK, el("contentsId", contents) + "<syncInfo>" + out + el("syncDate", now) + "</syncInfo>");
	}

	private String myList(Map<String, String> p) throws Exception {
		String user = auth(p);
		if (user == null) {
			return result(UNKNOWN_DEVICE);
		}
		String now = new SimpleDateFormat(DATE).format(new Date());
		StringBuilder out = new StringBuilder();
		synchronized (this) {
			Map<String, String> stored = myLists.computeIfAbsent(user, k -> new LinkedHashMap<String, String>());
			for (Element e : children(parse(p.get("myList")), "myListInfo")) {
				String key = text(e, "inputDate");
				// A list keeps the books posted before unless the device flagged them removed.
				Set<String> books = new java.util.LinkedHashSet<String>();
				if (stored.containsKey(key)) {
					for (Element c : children(parse(stored.get(key)), "contents")) {
						books.add(text(c, "contentsId"));
					}
				}
				for (Element c : children(e, "contents")) {
					if (c.getElementsByTagName("contentsDeleteFlag").getLength() > 0) {
						books.remove(text(c, "contentsId"));
					} else {
						books.add(text(c, "contentsId"));
					}
				}
				boolean deleted = e.getElementsByTagName("deleteFlag").getLength() > 0;
				StringBuilder list = new StringBuilder("<myListInfo>").append(el("listName", text(e, "listName")))
						.append(el("inputDate", key)).append(el("updateDate", text(e, "updateDate"))).append(el("sort", text(e, "sort")));
				for (String id : books) {
					list.append("<contents>").append(el("contentsId", id)).append("</contents>");
				}
				stored.put(key, list.append(deleted ? "<deleteFlag/>" : "").append("</myListInfo>").toString());
			}
			for (String e : stored.values()) {
				out.append(e);
			}
		}
		return result(OK, "<myList>" + out + el("syncDate", now) + "</myList>");
	}

	// ---- store induction (the page a reader shows after a book's last page) ----

	/**
	 * The page for contentsId: an offer to buy the full book after a sample nobody bought, else the
	 * next volume of its series; blank when there is nothing to offer. A session cookie comes with it.
	 */
	private void storeInduction(HttpExchange ex, Map<String, String> p, String host) throws IOException {
		String id = p.get("contentsId");
		if (blank(id) || !bookDir(id).isDirectory()) {
			reply(ex, 404, new byte[0], null);
			return;
		}
		Properties b = book(id);
		boolean bought;
		synchronized (this) {
			bought = purchases.getOrDefault(p.getOrDefault("userId", ""), new HashMap<String, String>()).containsKey(id);
		}
		String page = "";
		if ("sample".equals(p.get("contentType")) && !bought) {
			page = "<h1>" + html(b.getProperty("title")) + "</h1><p><a href=\"" + host + "store_cart?bookId=" + enc(id)
					+ "\">Buy the full book</a></p>";
		} else {
			for (String other : catalog()) {
				Properties o = book(other);
				if (o.getProperty("seriesId", "s" + other).equals(b.getProperty("seriesId", "s" + id))
						&& parseLong(o.getProperty("indexOfSeries")) == parseLong(b.getProperty("indexOfSeries", "1")) + 1) {
					page = "<h1>Next in the series</h1><p><a href=\"" + host + "store_cart?bookId=" + enc(other) + "\">"
							+ html(o.getProperty("title")) + "</a></p>";
				}
			}
		}
		ex.getResponseHeaders().add("Set-Cookie", "store_session=" + hex(sha256(p.getOrDefault("deviceId", ""))).substring(0, 16) + "; Path=/");
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		reply(ex, 200, page.isEmpty() ? new byte[0] : ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8), null);
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- replies ----

	/** A reply with its result code and the latest app version, which the folder's file {@code appVersion} holds (none: no version announced). */
	String result(String code, String... more) throws IOException {
		File version = new File(root, "appVersion");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + el("code", code)
				+ (version.isFile() ? el("appVersion", new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).trim()) : "")
				+ String.join("", more) + "</response>";
	}

	private static void xml(HttpExchange ex, String body) throws IOException {
		reply(ex, 200, body.getBytes(StandardCharsets.UTF_8), null);
	}

	/** The sync replies travel as Base64 of the text encrypted the way the app encrypts its requests. */
	private static void encrypted(HttpExchange ex, String body) throws IOException {
		xml(ex, Base64.getEncoder().encodeToString(CipherUtils.encryptString(body, CipherKey.KEY5)));
	}

	private static Map<String, String> decrypt(String data) throws IOException {
		byte[] raw = Base64.getMimeDecoder().decode(data == null ? "" : data);
		String text = CipherUtils.decryptToString(raw, raw.length, CipherKey.KEY5);
		return parseForm(text == null ? "" : text);
	}

	/** A binary download: the 16-byte header ("n-bsmart", a 4-character result code, 4 spare) and the file from offset. */
	private void binary(HttpExchange ex, File f, long offset) throws IOException {
		if (f == null || !f.isFile()) {
			header(ex, REFUSED, null, new byte[0]);
			return;
		}
		byte[] all = Files.readAllBytes(f.toPath());
		byte[] body = Arrays.copyOfRange(all, (int) Math.min(offset, all.length), all.length);
		header(ex, OK, f.getName(), body);
	}

	private static void header(HttpExchange ex, String code, String fileName, byte[] body) throws IOException {
		byte[] head = String.format("n-bsmart%-4s    ", code).getBytes(StandardCharsets.US_ASCII);
		byte[] all = Arrays.copyOf(head, head.length + body.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		reply(ex, 200, all, fileName);
	}

	/** The single-file download: a 100-byte header, result code at 0 and the length as text at 44. */
	private static void smartFile(HttpExchange ex, File f) throws IOException {
		byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
		char[] head = new char[100];
		Arrays.fill(head, ' ');
		String code = f.isFile() ? "0" : REFUSED;
		code.getChars(0, code.length(), head, 0);
		String len = String.valueOf(body.length);
		len.getChars(0, len.length(), head, 44);
		byte[] all = Arrays.copyOf(new String(head).getBytes(StandardCharsets.US_ASCII), 100 + body.length);
		System.arraycopy(body, 0, all, 100, body.length);
		reply(ex, 200, all, f.isFile() ? f.getName() : null);
	}

	private static void reply(HttpExchange ex, int status, byte[] body, String fileName) throws IOException {
		if (fileName != null) {
			ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// ---- helpers ----

	private File bookDir(String id) {
		return new File(new File(root, "books"), name(id));
	}

	private List<String> catalog() {
		String[] ids = new File(root, "books").list();
		List<String> list = new ArrayList<String>(ids == null ? new ArrayList<String>() : Arrays.asList(ids));
		java.util.Collections.sort(list);
		return list;
	}

	private Properties book(String id) throws IOException {
		Properties p = new Properties();
		File f = new File(bookDir(id), "book.properties");
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
			}
		}
		p.putIfAbsent("title", id);
		p.putIfAbsent("format", "BOOK");
		return p;
	}

	private static List<File> parts(File dir) {
		List<File> list = new ArrayList<File>();
		File[] files = dir.listFiles(File::isFile);
		for (File f : files == null ? new File[0] : files) {
			if (!f.getName().equals("book.properties") && !f.getName().startsWith("cover.")) {
				list.add(f);
			}
		}
		return list;
	}

	private static File cover(File dir) {
		File[] files = dir.listFiles((d, n) -> n.startsWith("cover."));
		return files == null || files.length == 0 ? null : files[0];
	}

	/** Only a bare file name, so a request never leaves the served folder. */
	private static String name(String s) {
		return s == null ? "" : new File(s).getName();
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(body);
		}
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> p = parseForm(query == null ? "" : query);
		p.putAll(parseForm(body.toString(StandardCharsets.ISO_8859_1.name())));
		return p;
	}

	static Map<String, String> parseForm(String s) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static Element parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml == null ? "<x/>" : xml.trim()))).getDocumentElement();
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}

	private static String serialize(Node n) throws Exception {
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(n), new StreamResult(w));
		return w.toString();
	}

	static String el(String name, String text) {
		String t = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + t + "</" + name + ">";
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static byte[] sha256(String s) {
		return sha256(s.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] sha256(byte[] b) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(b);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
