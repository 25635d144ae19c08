/*
 * Stand-in server (tests and local runs only; not the real service). It stands in for the app's web
 * server, for the SMS gateway (each verification code it issues is printed on its output) and for the
 * answer-card reader (imgcheckresult.ashx). It listens on 127.0.0.1 only, keeps what it is told in
 * memory for the life of the process and reads its seed data from stubs/server/seed.json. It holds no
 * score card: every card check, bind and change is refused.
 * The app's HttpUtil sends here when the system property gfs100.server holds its address; the path
 * alone picks the call. Start: java -cp <classes>:<gson> standin.StandInServer [port, default 8808]
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class StandInServer {

	private static final String SEED = "stubs/server/seed.json";
	/** The fields of the app's Login entity that checkin.ashx hands back (headicon only once uploaded). */
	private static final String[] LOGIN_FIELDS = { "name", "duty", "NO", "bj", "grade", "school", "id",
			"phone", "headicon", "code", "cardno" };
	/** The fields useredit.ashx stores for the account. */
	private static final String[] EDIT_FIELDS = { "name", "nickname", "city", "area", "school", "grade", "bj" };

	private final HttpServer server;
	private final JsonObject seed;
	private final String city;
	private final Random random = new Random();
	private int nextId = 1;
	/** phone -> profile, with the password (lowercase MD5 hex) under "password" */
	private final Map<String, JsonObject> accounts = new HashMap<String, JsonObject>();
	/** phone + "/" + msgType -> the last code sent */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** image name -> uploaded avatar */
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	/** grade + "/" + period -> phone -> last exam score */
	private final Map<String, Map<String, String>> examScores = new HashMap<String, Map<String, String>>();
	/** image name -> uploaded answer-card page */
	private final Map<String, Page> pages = new HashMap<String, Page>();
	/** graded cards, oldest first; one per student and weekly paper */
	private final List<Card> cards = new ArrayList<Card>();
	/** recordings and pictures made so far, by path */
	private final Map<String, byte[]> media = new HashMap<String, byte[]>();

	/** An uploaded page of an answer card. */
	private static class Page {
		String grade, no, phone;
		boolean first;
		byte[] img;
	}

	/** A graded answer card. */
	private static class Card {
		String phone, grade, no, result;
		int score;
	}

	private StandInServer(int port) throws IOException {
		InputStreamReader reader = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8);
		try {
			seed = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		city = seed.get("city").getAsString();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts the server on the port (0: any free port), on 127.0.0.1 only. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last verification code sent to the phone for the type ("1" register, "2" reset), or null. */
	public synchronized String lastCode(String phone, String msgType) {
		return codes.get(phone + "/" + msgType);
	}

	public static void main(String[] args) {
		try {
			StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
			System.out.println("Stand-in server on http://127.0.0.1:" + s.getPort());
		} catch (IOException e) {
			System.err.println("Stand-in server could not start: " + e);
			System.exit(1);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		if ("GET".equals(ex.getRequestMethod())) {
			body = file(path);
			if (body == null) {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			} else {
				type = path.endsWith(".wav") ? "audio/wav" : (body[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
			}
		} else {
			JsonObject reply;
			try {
				JsonElement request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JsonElement data = request.isJsonObject() ? request.getAsJsonObject().get("data") : null;
				reply = call(path, data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
			} catch (RuntimeException e) {
				reply = refuse(400, "请求有误");
			}
			body = reply.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Answers one POSTed call, picked by the ending of its path. */
	private synchronized JsonObject call(String path, JsonObject d) {
		String phone = s(d, "phone");
		JsonObject account = accounts.get(phone);
		if (is(path, "student/getcode.ashx")) {
			String msgType = s(d, "msgType");
			if (phone.isEmpty() || !(msgType.equals("1") || msgType.equals("2"))) {
				return refuse(102, "手机号或类型有误");
			}
			if (msgType.equals("1") && account != null) {
				return refuse(101, "该手机号已注册");
			}
			if (msgType.equals("2") && account == null) {
				return refuse(103, "该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone + "/" + msgType, code);
			System.out.println("SMS to " + phone + " (msgType " + msgType + "): 验证码 " + code);
			return ok(new JsonPrimitive("验证码已发送"));
		}
		if (is(path, "student/checkcode.ashx")) {
			String code = codes.get(phone + "/" + s(d, "msgType"));
			return code != null && code.equals(s(d, "vcode")) ? ok(new JsonPrimitive("验证成功")) : refuse(104, "验证码错误");
		}
		if (is(path, "student/reg2.ashx")) {
			if (account != null) {
				return refuse(101, "该手机号已注册");
			}
			if (phone.isEmpty() || s(d, "password").isEmpty()) {
				return refuse(105, "手机号或密码为空");
			}
			account = new JsonObject();
			for (String f : LOGIN_FIELDS) {
				account.addProperty(f, "");
			}
			account.remove("headicon");
			account.addProperty("id", nextId++);
			account.addProperty("phone", phone);
			account.addProperty("password", s(d, "password"));
			accounts.put(phone, account);
			return ok(new JsonPrimitive("注册成功"));
		}
		if (is(path, "student/checkin.ashx")) {
			account = accounts.get(s(d, "username"));
			if (account == null || !s(account, "password").equals(s(d, "password"))) {
				return refuse(106, "密码或账号错误");
			}
			JsonObject login = new JsonObject();
			for (String f : LOGIN_FIELDS) {
				if (account.has(f)) {
					login.add(f, account.get(f));
				}
			}
			return ok(login);
		}
		if (is(path, "student/checkcard.ashx") || is(path, "student/changecard.ashx")
				|| is(path, "student/changecard2.ashx") || is(path, "student/reg.ashx")) {
			// no score card is held here, so none is ever valid
			return refuse(201, "高分卡无效或已过期");
		}
		if (is(path, "student/userchange.ashx")) {
			account = accounts.get(s(d, "userId"));
			if (account == null || !s(d, "type").equals("3") || s(d, "newData").isEmpty()) {
				return refuse(107, "修改失败");
			}
			account.addProperty("password", s(d, "newData"));
			return ok(new JsonPrimitive("修改成功"));
		}
		if (is(path, "student/useredit.ashx")) {
			if (account == null || !s(account, "password").equals(s(d, "pwd"))) {
				return refuse(107, "修改失败");
			}
			for (String f : EDIT_FIELDS) {
				if (d.has(f)) {
					account.addProperty(f, s(d, f));
				}
			}
			return ok(new JsonPrimitive("修改成功"));
		}
		if (is(path, "student/joinclass.ashx")) {
			JsonObject room = find(seed.getAsJsonArray("classes"), "code", s(d, "code"), null, null);
			if (account == null || room == null) {
				return refuse(108, "邀请码不对");
			}
			JsonObject info = new JsonObject();
			for (String f : new String[] { "school", "grade", "bj" }) {
				info.add(f, room.get(f));
				account.add(f, room.get(f));
			}
			account.addProperty("code", s(d, "code"));
			return ok(info);
		}
		if (is(path, "student/msg.ashx")) {
			JsonObject msg = new JsonObject();
			if (s(d, "msgType").equals("2")) {
				JsonArray notices = seed.getAsJsonArray("notices");
				msg.add("msg", notices.get(notices.size() - 1));
			} else if (s(d, "msgType").equals("1")) {
				Card card = null;
				for (Card c : cards) {
					if (c.phone.equals(phone)) {
						card = c;
					}
				}
				msg.addProperty("msg", card == null ? "你还没有批改过的答题卡" : card.grade + card.no + "答题卡得分："
						+ card.score + "分，排名第" + rank(card) + "名");
			} else {
				return refuse(109, "没有该类消息");
			}
			return ok(msg);
		}
		if (is(path, "student/getschool.ashx")) {
			JsonArray list = new JsonArray();
			if (s(d, "city").equals(city)) {
				for (JsonElement e : seed.getAsJsonArray("schools")) {
					if (s(e.getAsJsonObject(), "school").contains(s(d, "key"))) {
						list.add(e);
					}
				}
			}
			return ok(list);
		}
		if (is(path, "uphedaicon.ashx")) {
			String name = s(d, "imgname");
			byte[] img = decode(s(d, "img"));
			if (account == null || name.isEmpty() || name.contains("/") || img == null) {
				return refuse(110, "上传失败");
			}
			avatars.put(name, img);
			account.addProperty("headicon", base() + "/upheadicon/" + name);
			return ok(new JsonPrimitive("上传成功"));
		}
		if (is(path, "tingli/grade2.ashx")) {
			JsonArray list = new JsonArray();
			if (s(d, "city").equals(city) && seed.getAsJsonArray("grades").contains(new JsonPrimitive(s(d, "grade")))) {
				for (JsonElement e : seed.getAsJsonArray("periods")) {
					String no = s(e.getAsJsonObject(), "NO");
					Map<String, String> scores = examScores.get(s(d, "grade") + "/" + no);
					JsonObject row = new JsonObject();
					row.addProperty("city", city);
					row.addProperty("grade", s(d, "grade"));
					row.addProperty("NO", no);
					row.addProperty("score", scores != null && scores.containsKey(phone) ? scores.get(phone) : "");
					row.add("sta", e.getAsJsonObject().get("sta"));
					list.add(row);
				}
			}
			return ok(list);
		}
		if (is(path, "tingli/tingli.ashx") || is(path, "tingli/tingli_chisheng.ashx")) {
			if (!s(d, "city").equals(city)
					|| !seed.getAsJsonArray("grades").contains(new JsonPrimitive(s(d, "grade")))
					|| find(seed.getAsJsonArray("periods"), "NO", s(d, "NO"), null, null) == null) {
				return refuse(111, "没有该期试题");
			}
			// one paper serves every period; an item it lacks has the title "0"
			JsonObject item = find(seed.getAsJsonArray("paper"), "th", s(d, "th"), null, null);
			JsonObject reply = new JsonObject();
			if (item == null || s(item, "title").equals("0")) {
				reply.addProperty("title", "0");
			} else {
				reply.add("title", item.get("title"));
				reply.add("answer", item.get("answer"));
				reply.addProperty("record", base() + "/record/" + s(item, "th") + ".wav");
				reply.addProperty("pic", base() + "/pic/" + s(item, "th") + ".png");
			}
			return ok(reply);
		}
		if (is(path, "tingli/upanswer2.ashx")) {
			double mine;
			try {
				mine = Double.parseDouble(s(d, "score"));
			} catch (NumberFormatException e) {
				return refuse(112, "成绩有误");
			}
			if (phone.isEmpty()) {
				return refuse(112, "手机号为空");
			}
			String key = s(d, "grade") + "/" + s(d, "NO");
			Map<String, String> scores = examScores.get(key);
			if (scores == null) {
				scores = new HashMap<String, String>();
				examScores.put(key, scores);
			}
			scores.put(phone, s(d, "score"));
			int others = 0, lower = 0;
			for (Map.Entry<String, String> e : scores.entrySet()) {
				if (!e.getKey().equals(phone)) {
					others++;
					if (Double.parseDouble(e.getValue()) < mine) {
						lower++;
					}
				}
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("defeat", (others == 0 ? 0 : Math.round(100.0 * lower / others)) + "%");
			return ok(reply);
		}
		if (is(path, "zhibi/zbgrade.ashx")) {
			JsonArray list = new JsonArray();
			if (s(d, "city").equals(city)) {
				for (JsonElement e : seed.getAsJsonArray("weekly")) {
					if (s(e.getAsJsonObject(), "grade").equals(s(d, "grade"))) {
						JsonObject row = new JsonObject();
						row.addProperty("grade", s(d, "grade"));
						row.addProperty("city", city);
						row.add("NO", e.getAsJsonObject().get("NO"));
						list.add(row);
					}
				}
			}
			return ok(list);
		}
		if (is(path, "zhibi/getkey.ashx")) {
			JsonObject week = find(seed.getAsJsonArray("weekly"), "grade", s(d, "grade"), "NO", s(d, "NO"));
			if (!s(d, "city").equals(city) || week == null) {
				return refuse(113, "没有该周答案");
			}
			return ok(week.get("key"));
		}
		if (is(path, "zhibi/getlist.ashx")) {
			JsonArray list = new JsonArray();
			for (Card c : cards) {
				if (c.phone.equals(phone)) {
					JsonObject row = new JsonObject();
					row.addProperty("grade", c.grade);
					row.addProperty("NO", c.no);
					row.addProperty("score", String.valueOf(c.score));
					row.addProperty("rank", String.valueOf(rank(c)));
					list.add(row);
				}
			}
			return ok(list);
		}
		if (is(path, "upimg1.ashx") || is(path, "upimg2.ashx")) {
			Page page = new Page();
			page.grade = s(d, "grade");
			page.no = s(d, "no");
			page.phone = phone;
			page.first = is(path, "upimg1.ashx");
			page.img = decode(s(d, "img"));
			if (phone.isEmpty() || s(d, "imgname").isEmpty() || page.img == null) {
				return refuse(114, "上传失败");
			}
			pages.put(s(d, "imgname"), page);
			return ok(new JsonPrimitive("上传成功"));
		}
		if (is(path, "imgcheckresult.ashx")) {
			Page page = pages.get(s(d, "imgname"));
			JsonObject week = page == null || !page.first ? null
					: find(seed.getAsJsonArray("weekly"), "grade", page.grade, "NO", page.no);
			JsonArray key = week == null ? null : week.getAsJsonArray("key");
			String[] answers = key == null ? null : readCard(page.img, key.size());
			if (answers == null) {
				return refuse(115, "答题卡识别失败");
			}
			Card card = new Card();
			card.phone = page.phone;
			card.grade = page.grade;
			card.no = page.no;
			card.result = String.join(",", answers);
			for (int i = 0; i < answers.length; i++) {
				if (answers[i].equals(s(key.get(i).getAsJsonObject(), "key"))) {
					card.score++;
				}
			}
			// a card graded again for the same week replaces the earlier one
			for (int i = cards.size() - 1; i >= 0; i--) {
				Card c = cards.get(i);
				if (c.phone.equals(card.phone) && c.grade.equals(card.grade) && c.no.equals(card.no)) {
					cards.remove(i);
				}
			}
			cards.add(card);
			JsonObject score = new JsonObject();
			score.addProperty("result", card.result);
			score.addProperty("score", String.valueOf(card.score));
			score.addProperty("rank", String.valueOf(rank(card)));
			return ok(score);
		}
		return refuse(404, "没有该接口");
	}

	/**
	 * The card reader: the page is a grid of one row per question and four columns A-D; the darkest
	 * cell of a row (its inner part, clear of the grid lines) is the answer. Null if no image is read.
	 */
	private static String[] readCard(byte[] img, int rows) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(img));
		} catch (IOException e) {
			return null;
		}
		if (image == null || rows == 0) {
			return null;
		}
		int w = image.getWidth(), h = image.getHeight();
		String[] answers = new String[rows];
		for (int r = 0; r < rows; r++) {
			int best = 0;
			double darkest = Double.MAX_VALUE;
			for (int c = 0; c < 4; c++) {
				int x0 = c * w / 4 + w / 16, x1 = Math.max(x0 + 1, (c + 1) * w / 4 - w / 16);
				int y0 = r * h / rows + h / rows / 4, y1 = Math.max(y0 + 1, (r + 1) * h / rows - h / rows / 4);
				double sum = 0;
				int n = 0;
				for (int y = y0; y < y1 && y < h; y++) {
					for (int x = x0; x < x1 && x < w; x++, n++) {
						int rgb = image.getRGB(x, y);
						sum += ((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000.0;
					}
				}
				double mean = n == 0 ? Double.MAX_VALUE : sum / n;
				if (mean < darkest) {
					darkest = mean;
					best = c;
				}
			}
			answers[r] = String.valueOf("ABCD".charAt(best));
		}
		return answers;
	}

	/** The card's place among the cards graded for its grade and week. */
	private int rank(Card card) {
		int place = 1;
		for (Card c : cards) {
			if (c.grade.equals(card.grade) && c.no.equals(card.no) && c.score > card.score) {
				place++;
			}
		}
		return place;
	}

	/** What a GET fetches: an uploaded avatar, or an item's recording or picture, made on first use. */
	private synchronized byte[] file(String path) throws IOException {
		if (path.startsWith("/upheadicon/")) {
			return avatars.get(path.substring("/upheadicon/".length()));
		}
		if (media.containsKey(path)) {
			return media.get(path);
		}
		JsonArray paper = seed.getAsJsonArray("paper");
		for (int i = 0; i < paper.size(); i++) {
			JsonObject item = paper.get(i).getAsJsonObject();
			if (s(item, "title").equals("0")) {
				continue;
			}
			byte[] made = null;
			if (path.equals("/record/" + s(item, "th") + ".wav")) {
				made = tone(400 + 40 * i);
			} else if (path.equals("/pic/" + s(item, "th") + ".png")) {
				made = picture(i / (float) paper.size());
			}
			if (made != null) {
				media.put(path, made);
				return made;
			}
		}
		return null;
	}

	/** A one-second tone: WAV, PCM 16-bit mono at 16 kHz. */
	private static byte[] tone(int hz) {
		int rate = 16000, n = rate;
		ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * n);
		b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
		b.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * n);
		for (int i = 0; i < n; i++) {
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
		}
		return b.array();
	}

	/** A small picture: a coloured disc, its hue from the item's place in the paper. */
	private static byte[] picture(float hue) throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xF2F2F2));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.getHSBColor(hue, 0.6f, 0.8f));
		g.fillOval(40, 20, 80, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private String base() {
		return "http://127.0.0.1:" + getPort();
	}

	private static boolean is(String path, String call) {
		return path.endsWith("/" + call);
	}

	/** A field as text; "" when absent or null. */
	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The first object of the array whose fields k1 (and k2, if given) hold v1 (and v2). */
	private static JsonObject find(JsonArray array, String k1, String v1, String k2, String v2) {
		for (JsonElement e : array) {
			JsonObject o = e.getAsJsonObject();
			if (s(o, k1).equals(v1) && (k2 == null || s(o, k2).equals(v2))) {
				return o;
			}
		}
		return null;
	}

	/** Base64 (line breaks allowed) to bytes; null when empty or not Base64. */
	private static byte[] decode(String text) {
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(text);
			return bytes.length == 0 ? null : bytes;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 0);
		reply.add("data", data);
		return reply;
	}

	private static JsonObject refuse(int code, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("msg", msg);
		return reply;
	}
}
