/*
 * Stand-in for the app's servers: chatserver.example, server.example, chat.example, app.example,
 * chat-server.example (the chat's index.php, log.php, thumbnails and photos), quiz.example
 * (quiz.php) and cyclewise.example (blog.php). Those hosts are not reachable, so this small
 * server answers every request the app makes to them on ports 80 and 443 of the address that
 * stubs/hosts gives app.example, 127.0.0.1 (https with
 * the self-signed stubs/appserver.p12). stubs/hosts maps the names to 127.0.0.1. Users, sessions,
 * posts, friends, invites, private messages, uploaded photos and delivered log lines are kept in
 * memory and change only through requests; quiz days, blog posts and a few seed users and posts
 * come from stubs/data/.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppServer {

	public static final String KEYSTORE = "stubs/appserver.p12";
	public static final String PASSWORD = "stubpass";
	static final String DATA = "stubs/data/";
	static final int ONLINE_SECONDS = 15 * 60;
	static final int PAGE = 30;
	static final Pattern IMAGE = Pattern.compile(".*/(thumb|chatphotos)/([A-Za-z0-9_]+)\\.jpg");

	static AppServer running;

	public static final class User {
		public final String uid;
		public String nick = "", status = "", location = "", age = "", about = "";
		public List<String> photoIds = new ArrayList<String>();
		long seen, lastRead;
		String chan = "0";
		User(String uid) { this.uid = uid; }
	}

	public static final class Post {
		public final long id, time;
		public final String chan, uid, nick, topic, text, photos;
		Post(long id, String chan, String uid, String nick, String topic, String text, long time, String photos) {
			this.id = id; this.chan = chan; this.uid = uid; this.nick = nick; this.topic = topic;
			this.text = text; this.time = time; this.photos = photos;
		}
	}

	public static final class Message {
		public final long id, time;
		public final String from, to, text;
		final Set<String> deletedBy = new HashSet<String>();
		Message(long id, String from, String to, String text, long time) {
			this.id = id; this.from = from; this.to = to; this.text = text; this.time = time;
		}
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final List<Post> posts = new ArrayList<Post>();
	final List<Message> messages = new ArrayList<Message>();
	final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	final List<String[]> invites = new ArrayList<String[]>(); // {from, to, time}
	final Set<String> blocks = new HashSet<String>(); // "blocker blocked"
	final Map<String, byte[]> images = new HashMap<String, byte[]>(); // uid: profile photo; uid_id: photo
	final List<String> logLines = new ArrayList<String>();
	final List<String> requests = new ArrayList<String>();
	final SecureRandom random = new SecureRandom();
	final JSONArray quizDays, blogPosts;
	long nextId = 1;
	HttpServer http;
	HttpsServer https;

	/** Starts the stand-in on ports 80 and 443 once; later calls return the running instance. */
	public static synchronized AppServer start() {
		if (running == null) {
			try {
				running = new AppServer();
				running.listen();
			} catch (Exception e) {
				running = null;
				throw new IllegalStateException("app server stand-in did not start", e);
			}
		}
		return running;
	}

	/** Frees both ports; the next start() begins with fresh state. */
	public void stop() {
		synchronized (AppServer.class) {
			http.stop(0);
			https.stop(0);
			if (running == this) running = null;
		}
	}

	AppServer() throws Exception {
		quizDays = new JSONArray(read("quiz.json"));
		blogPosts = new JSONArray(read("blog.json"));
		JSONObject chat = new JSONObject(read("chat.json"));
		long now = now();
		JSONArray seedUsers = chat.getJSONArray("users");
		for (int i = 0; i < seedUsers.length(); i++) {
			JSONArray s = seedUsers.getJSONArray(i);
			User u = account(s.getString(0));
			u.nick = s.getString(1); u.status = s.getString(2); u.location = s.getString(3);
			u.age = s.getString(4); u.about = s.getString(5); u.seen = now;
		}
		JSONArray seedPosts = chat.getJSONArray("posts");
		for (int i = 0; i < seedPosts.length(); i++) {
			JSONArray s = seedPosts.getJSONArray(i);
			User u = users.get(s.getString(1));
			posts.add(new Post(nextId++, s.getString(0), u.uid, u.nick, s.getString(2), s.getString(3), now - s.getLong(4) * 60, ""));
		}
	}

	void listen() throws Exception {
		InetAddress local = InetAddress.getByName("app.example");
		http = HttpServer.create(new InetSocketAddress(local, 80), 0);
		https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		// The JDK's TLS reads its table of curves once, from the first provider of EC parameters.
		// Robolectric puts Conscrypt first, which refuses some of them and so breaks every
		// handshake; the first engine is therefore made without it.
		Provider conscrypt = Security.getProvider("Conscrypt");
		if (conscrypt != null) Security.removeProvider("Conscrypt");
		try {
			ssl.createSSLEngine();
		} finally {
			if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
		}
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", this::handle);
		https.createContext("/", this::handle);
		// Started from a daemon thread, so the servers' own threads are daemons too and never
		// hold the JVM open.
		Thread starter = new Thread(() -> { http.start(); https.start(); });
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	//-- what a test may inspect ------------------------------------

	/** Every request received, in order: "scheme://host/path?query". */
	public synchronized List<String> requests() { return new ArrayList<String>(requests); }

	/** The lines delivered to log.php, in order. */
	public synchronized List<String> logLines() { return new ArrayList<String>(logLines); }

	/** All posts of all channels, oldest first. */
	public synchronized List<Post> posts() { return new ArrayList<Post>(posts); }

	/** The private messages sent or received by uid that uid has not deleted, oldest first. */
	public synchronized List<Message> messages(String uid) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages) if (visible(m, uid)) list.add(m);
		return list;
	}

	public synchronized User user(String uid) { return users.get(uid); }

	/** An uploaded image: key uid for a profile photo, uid_photoid for a post or profile photo. */
	public synchronized byte[] image(String key) { return images.get(key); }

	//-- requests ------------------------------------------

	void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String query = ex.getRequestURI().getRawQuery();
			Map<String, String> q = params(query);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] upload = null;
			if (type.startsWith("application/x-www-form-urlencoded")) q.putAll(params(new String(body, StandardCharsets.UTF_8)));
			if (type.startsWith("multipart/form-data")) upload = part(body, type.substring(type.indexOf("boundary=") + 9), "photo");
			String path = ex.getRequestURI().getPath();
			Object answer;
			synchronized (this) {
				requests.add((ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host") + path + (query == null ? "" : "?" + query));
				answer = answer(path, q, upload);
			}
			if (answer == null) reply(ex, 404, "text/plain", new byte[0]);
			else if (answer instanceof byte[]) reply(ex, 200, "image/jpeg", (byte[]) answer);
			else reply(ex, 200, "text/plain; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	Object answer(String path, Map<String, String> q, byte[] upload) throws Exception {
		Matcher image = IMAGE.matcher(path);
		if (image.matches()) return images.get(image.group(2));
		if (path.endsWith("/quiz.php")) return quiz(intOf(q.get("day")));
		if (path.endsWith("/blog.php")) return blog(intOf(q.get("bnum")));
		if (path.endsWith("/log.php")) {
			String logs = q.getOrDefault("logs", "");
			try {
				JSONArray lines = new JSONArray(logs);
				for (int i = 0; i < lines.length(); i++) logLines.add(lines.getString(i));
			} catch (Exception notJson) {
				if (logs.length() > 0) logLines.add(logs);
			}
			return "1";
		}
		if (path.endsWith("/index.php")) return chat(intOf(q.get("ac")), q, upload);
		return null;
	}

	Object chat(long ac, Map<String, String> q, byte[] upload) {
		long now = now();
		if (ac == 2) {
			// session start: "sid,uid,unread"
			String uid = q.getOrDefault("uid", "");
			if (uid.length() == 0) uid = token(20);
			User u = account(uid);
			u.seen = now;
			if (q.containsKey("nic") && q.get("nic").length() > 0) u.nick = q.get("nic");
			String sid = token(24);
			sessions.put(sid, uid);
			int unread = 0;
			for (Message m : messages) if (uid.equals(m.to) && m.id > u.lastRead && visible(m, uid)) unread++;
			return sid + "," + uid + "," + unread;
		}
		User me = sessions.containsKey(q.get("sid")) ? users.get(sessions.get(q.get("sid"))) : users.get(q.get("uid"));
		if (me != null) {
			me.seen = now;
			if (q.containsKey("nic") && q.get("nic").length() > 0) me.nick = q.get("nic");
		}
		String chan = q.getOrDefault("chan", me == null ? "0" : me.chan);
		User other = users.get(q.get("ruid"));
		List<String[]> rows = new ArrayList<String[]>();
		switch ((int) ac) {
		case 0: case 11: case 14: case 15: {
			// channel posts (0 newer than topcid, 11 older than botcid) and friends' posts (14, 15)
			if (me != null && ac < 14) me.chan = chan;
			boolean newer = ac == 0 || ac == 14;
			long mark = intOf(q.get(newer ? "topcid" : "botcid"));
			for (int i = posts.size() - 1; i >= 0 && rows.size() < (newer && mark > 0 ? Integer.MAX_VALUE : PAGE); i--) {
				Post p = posts.get(i);
				boolean wanted = ac < 14 ? p.chan.equals(chan) : me != null && friendsOf(me.uid).contains(p.uid);
				if (wanted && (newer ? p.id > mark : p.id < mark))
					rows.add(new String[]{"" + p.id, p.nick, "" + p.id, p.topic, p.text, "" + p.time, p.uid, flag(p.uid), p.photos});
			}
			return json(rows);
		}
		case 3: {
			// search by nick: q, from result number start
			String text = q.getOrDefault("q", "").toLowerCase();
			int skip = (int) intOf(q.get("start"));
			for (User u : users.values())
				if (u != me && text.length() > 0 && u.nick.toLowerCase().contains(text) && skip-- <= 0 && rows.size() < PAGE) rows.add(userRow(u));
			return json(rows);
		}
		case 4:
			// a user's profile
			if (other == null) return null;
			rows.add(new String[]{other.uid, other.nick, other.status, other.location, other.age, other.about, flag(other.uid),
					String.join(",", other.photoIds), me == null ? "0" : friendsOf(me.uid).contains(other.uid) ? "1" : invited(me.uid, other.uid) ? "2" : "0"});
			String profile = json(rows);
			return profile.substring(1, profile.length() - 1);
		case 6:
			for (User u : users.values()) if (u != me && now - u.seen <= ONLINE_SECONDS) rows.add(userRow(u));
			return json(rows);
		case 21:
			return me == null ? "" : me.uid;
		case 1: case 5: case 7: case 8: case 10: case 16: case 17: case 20: case 22: case 23: case 24: case 25: case 26: case 27: case 28: case 29:
			break;
		default:
			return null;
		}
		if (me == null) return "0";
		switch ((int) ac) {
		case 1:
			// own profile photo (multipart "photo"), served as the thumbnail
			if (upload == null) return "0";
			images.put(me.uid, upload);
			return "1";
		case 17:
			// a post or profile photo (multipart "photo") under the id the app chose
			if (upload == null || q.getOrDefault("photos", "").length() == 0) return "0";
			images.put(me.uid + "_" + q.get("photos"), upload);
			return "1";
		case 7:
			me.status = q.getOrDefault("sta", ""); me.location = q.getOrDefault("loc", "");
			me.age = q.getOrDefault("age", ""); me.about = q.getOrDefault("about", "");
			me.photoIds = new ArrayList<String>();
			for (String id : q.getOrDefault("photos", "").split(",")) if (id.length() > 0) me.photoIds.add(id);
			return "1";
		case 16:
			// new post in the channel the session reads (or chan)
			posts.add(new Post(nextId++, chan, me.uid, me.nick, "", q.getOrDefault("pos", ""), now, q.getOrDefault("photos", "")));
			return "1";
		case 8: {
			// private message to ruid (or to the user named rnick)
			if (other == null) for (User u : users.values()) if (u.nick.equals(q.get("rnick"))) other = u;
			String msg = q.getOrDefault("msg", "");
			if (other == null || other == me || msg.length() == 0) return "0";
			messages.add(new Message(nextId++, me.uid, other.uid, msg, now));
			return "1";
		}
		case 10: {
			// messages newer than mid, newest first; type 0 received, 1 sent
			long mark = intOf(q.get("mid"));
			for (int i = messages.size() - 1; i >= 0; i--) {
				Message m = messages.get(i);
				if (m.id <= mark || !visible(m, me.uid)) continue;
				User peer = users.get(me.uid.equals(m.to) ? m.from : m.to);
				rows.add(new String[]{"" + m.id, peer.uid, peer.nick, me.uid.equals(m.to) ? "0" : "1", m.text, "" + m.time, peer.uid, flag(peer.uid)});
				if (me.uid.equals(m.to)) me.lastRead = Math.max(me.lastRead, m.id);
			}
			return json(rows);
		}
		case 29:
			for (Message m : messages) if (("" + m.id).equals(q.get("mid"))) m.deletedBy.add(me.uid);
			return "1";
		case 20:
			for (String uid : friendsOf(me.uid)) rows.add(userRow(users.get(uid)));
			return json(rows);
		case 26: {
			// "<friends online>,<invites waiting>"
			int online = 0, waiting = 0;
			for (String uid : friendsOf(me.uid)) if (now - users.get(uid).seen <= ONLINE_SECONDS) online++;
			for (String[] inv : invites) if (inv[1].equals(me.uid)) waiting++;
			return online + "," + waiting;
		}
		case 27:
			for (String uid : friendsOf(me.uid))
				if (now - users.get(uid).seen <= ONLINE_SECONDS) rows.add(new String[]{uid, flag(uid)});
			return json(rows);
		case 22:
			for (String[] inv : invites) {
				User from = users.get(inv[0]);
				if (inv[1].equals(me.uid)) rows.add(new String[]{from.uid, from.nick, "", "", "", inv[2], from.uid, flag(from.uid), ""});
			}
			return json(rows);
		}
		if (other == null || other == me) return "0";
		final User peer = other;
		switch ((int) ac) {
		case 5:
			// add friend: an invite to ruid
			if (!friendsOf(me.uid).contains(other.uid) && !invited(me.uid, other.uid) && !blocks.contains(other.uid + " " + me.uid))
				invites.add(new String[]{me.uid, other.uid, "" + now});
			return "1";
		case 23: case 24: case 25:
			// accept, decline or block the invite from ruid
			if (!invited(other.uid, me.uid)) return "0";
			invites.removeIf(inv -> inv[0].equals(peer.uid) && inv[1].equals(me.uid));
			if (ac == 23) { friendsOf(me.uid).add(other.uid); friendsOf(other.uid).add(me.uid); }
			if (ac == 25) blocks.add(me.uid + " " + other.uid);
			return "1";
		case 28:
			friendsOf(me.uid).remove(other.uid);
			friendsOf(other.uid).remove(me.uid);
			return "1";
		}
		return null;
	}

	String quiz(long daysBack) throws Exception {
		// [[sequence, link id], [question id, sequence, type, correct, question, 4 answers, explanation, reference], ...]
		long sequence = now() / 86400 - daysBack;
		JSONArray day = quizDays.getJSONArray((int) (sequence % quizDays.length()));
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[]{"" + sequence, "https://quiz.example/quiz/?day=" + sequence});
		for (int i = 0; i < day.length(); i++) {
			JSONArray s = day.getJSONArray(i);
			String[] row = new String[11];
			row[0] = sequence + "_" + i;
			row[1] = "" + sequence;
			for (int j = 0; j < 9; j++) row[j + 2] = s.getString(j);
			rows.add(row);
		}
		return json(rows);
	}

	String blog(long number) throws Exception {
		// [[number, day, video, image, author link, author name, text]]
		List<String[]> rows = new ArrayList<String[]>();
		if (number >= 0 && number < blogPosts.length()) {
			JSONArray s = blogPosts.getJSONArray((int) number);
			rows.add(new String[]{"" + number, "" + (now() / 86400 - s.getLong(0)), s.getString(1), s.getString(2), s.getString(3), s.getString(4), s.getString(5)});
		}
		return json(rows);
	}

	//-- helpers ------------------------------------------

	User account(String uid) {
		User u = users.get(uid);
		if (u == null) users.put(uid, u = new User(uid));
		return u;
	}

	Set<String> friendsOf(String uid) {
		Set<String> set = friends.get(uid);
		if (set == null) friends.put(uid, set = new HashSet<String>());
		return set;
	}

	boolean invited(String from, String to) {
		for (String[] inv : invites) if (inv[0].equals(from) && inv[1].equals(to)) return true;
		return false;
	}

	boolean visible(Message m, String uid) {
		return (uid.equals(m.from) || uid.equals(m.to)) && !m.deletedBy.contains(uid);
	}

	String flag(String uid) { return images.containsKey(uid) ? "1" : "0"; }

	String[] userRow(User u) {
		return new String[]{u.uid, u.nick, "", "", u.status, "" + u.seen, u.uid, flag(u.uid), ""};
	}

	String token(int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length) sb.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
		return sb.toString();
	}

	static long now() { return System.currentTimeMillis() / 1000; }

	static long intOf(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8);
	}

	static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	/** Rows as a JSON array of string arrays; non-ASCII is escaped so that bytes and chars count alike. */
	static String json(List<String[]> rows) {
		StringBuilder sb = new StringBuilder("[");
		for (String[] row : rows) {
			sb.append(sb.length() > 1 ? ",[" : "[");
			for (int i = 0; i < row.length; i++) {
				sb.append(i > 0 ? ",\"" : "\"");
				for (char c : String.valueOf(row[i]).toCharArray()) {
					if (c == '"' || c == '\\') sb.append('\\').append(c);
					else if (c < 32 || c > 126) sb.append(String.format("\\u%04x", (int) c));
					else sb.append(c);
				}
				sb.append('"');
			}
			sb.append(']');
		}
		return sb.append(']').toString();
	}

	/** The bytes of the multipart part with the given name, or null. */
	static byte[] part(byte[] body, String boundary, String name) {
		byte[] mark = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, mark, 0);
		while (start >= 0) {
			int head = start + mark.length;
			int next = indexOf(body, mark, head);
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			if (next < 0 || split < 0 || split > next) return null;
			String headers = new String(body, head, split - head, StandardCharsets.ISO_8859_1);
			if (headers.contains("name=\"" + name + "\"")) {
				byte[] data = new byte[next - 2 - (split + 4)];
				System.arraycopy(body, split + 4, data, 0, data.length);
				return data;
			}
			start = next;
		}
		return null;
	}

	static int indexOf(byte[] data, byte[] find, int from) {
		outer:
		for (int i = from; i <= data.length - find.length; i++) {
			for (int j = 0; j < find.length; j++) if (data[i + j] != find[j]) continue outer;
			return i;
		}
		return -1;
	}

	static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
