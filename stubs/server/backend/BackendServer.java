// Stand-in for the app's HTTP backend (which cannot be had): one local server that answers every call the app
// makes, told apart by path alone (the placeholder hosts reach it as an HTTP proxy), keeps its state in memory,
// seeds it from data.json beside this file, and serves the images and the APK file held under this folder.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final File DIR = new File("stubs/server/backend");
	private static final long HOUR = 3600000L, CODE_LIFE = 600000L;
	private static final String[] PROFILE = {"realName", "sex", "education", "yearOfWork", "jobIntention", "hometownProvince",
			"hometownCity", "expectedProvince", "expectedCity", "inviteCode", "expectedSalary", "birthDay", "userImg"};

	private record Code(String code, long sentAt) {}

	private final HttpServer server;
	private final JsonObject seed;
	private final Map<Long, JsonObject> jobs = new LinkedHashMap<>(), companies = new HashMap<>(), trains = new LinkedHashMap<>();
	private final Random random = new Random();
	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private List<JsonObject> signUps, notices, invites, questions;
	private final List<JsonObject> feedback = new ArrayList<>();
	private double version;
	private long nextId;
	private int uploadNo;

	private BackendServer(int port) throws IOException {
		seed = JsonParser.parseString(Files.readString(new File(DIR, "data.json").toPath())).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("companies")) companies.put(l(e, "id"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("jobs")) jobs.put(l(e, "id"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("trains")) trains.put(l(e, "id"), e.getAsJsonObject());
		reset();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public synchronized void reset() {
		long now = System.currentTimeMillis();
		version = seed.get("appVersion").getAsDouble();
		users.clear();
		for (JsonElement e : seed.getAsJsonArray("users")) users.put(s(e, "phoneNumber"), e.getAsJsonObject().deepCopy());
		codes.clear();
		uploads.clear();
		tokens.clear();
		feedback.clear();
		nextId = 1000;
		for (JsonObject t : trains.values()) t.addProperty("deadline", now + l(t, "deadlineHours") * HOUR);
		signUps = timed(seed.getAsJsonArray("signUps"), "createdDate", now);
		notices = timed(seed.getAsJsonArray("notices"), "createDate", now);
		invites = timed(seed.getAsJsonArray("invites"), "updatedDate", now);
		for (JsonObject i : invites) i.add("businessCover", company(i.get("pushType").getAsInt() == 1 ? trainJob(trains.get(l(i, "jobCode"))) : jobs.get(l(i, "jobCode"))).get("cover"));
		questions = timed(seed.getAsJsonArray("questions"), "createDate", now);
		for (JsonObject q : questions) {
			JsonElement h = q.remove("lawyerHoursAgo");
			q.addProperty("lawyerDate", h.isJsonNull() ? "" : String.valueOf(now - h.getAsLong() * HOUR));
			List<JsonObject> comments = timed(q.getAsJsonArray("comments"), "commentDate", now);
			comments.sort(Comparator.comparingLong(c -> l(c, "commentDate")));
			q.add("comments", GSON.toJsonTree(comments));
		}
	}

	public synchronized String getVerificationCode(String phone) {
		Code c = codes.get(phone);
		return c == null ? null : c.code;
	}

	public synchronized void expireVerificationCode(String phone) {
		Code c = codes.get(phone);
		if (c != null) codes.put(phone, new Code(c.code, 0));
	}

	public synchronized void setAppVersion(double version) {
		this.version = version;
	}

	/** The feedback received by mobile/userFeedbackInfo (userName, infoType, jobCode, content), oldest first. */
	public synchronized List<JsonObject> getFeedback() {
		return new ArrayList<>(feedback);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getPort());
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		int status = 200;
		byte[] out;
		try {
			Object r = route(x.getRequestURI().getPath().substring(1), query(x.getRequestURI().getRawQuery()), x);
			out = r instanceof byte[] b ? b : r == null ? new byte[0] : GSON.toJson(r).getBytes(UTF_8);
			if (r == null) status = 404;
			x.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "application/octet-stream" : "application/json;charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = new byte[0];
		}
		x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private Object route(String path, Map<String, String> q, HttpExchange x) throws IOException {
		long now = System.currentTimeMillis();
		String phone = q.getOrDefault("phoneNumber", "");
		JsonObject u = users.get(phone);
		switch (path) {
		case "mobile/sendVerificCode":
			if (!phone.matches("\\d{11}")) return obj("status", 0);
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, new Code(code, now));
			System.out.println("code for " + phone + ": " + code);
			return obj("status", 1);
		case "mobile/checkVerificCode":
			return obj("status", checkCode(phone, q.get("verificationCode"), now));
		case "mobile/userRegistration": {
			int st = u != null ? 2 : checkCode(phone, q.get("verificationCode"), now);
			if (st != 1) return obj("status", st, "message", "");
			codes.remove(phone);
			users.put(phone, obj("id", nextId++, "phoneNumber", phone, "password", q.get("password"), "realName", q.get("realName"), "inviteCode", q.getOrDefault("inviteCode", "")));
			String tel = seed.get("serviceTel").getAsString(), msg = "欢迎加入，" + q.get("realName") + "！注册成功，祝您早日找到好工作。如需帮助请致电" + tel;
			notices.add(0, obj("phone", phone, "createDate", now, "content", msg, "linkPhone", tel, "jobCode", 0));
			return obj("status", 1, "message", msg);
		}
		case "mobile/checkUserLogin":
			return obj("status", u == null ? 2 : s(u, "password").equals(q.get("password")) ? 1 : 3);
		case "mobile/modifyPassword":
			if (u != null) u.addProperty("password", q.get("password"));
			return obj("status", u == null ? 2 : 1);
		case "mobile/loginUserCenter": {
			if (u == null) return null;
			JsonObject o = obj("id", u.get("id"));
			for (String k : PROFILE) o.add(k, u.has(k) ? u.get(k) : GSON.toJsonTree(""));
			return o;
		}
		case "mobile/modifyUserCenter": {
			Map<String, Object> m = multipart(x);
			u = users.get(m.get("phoneNumber"));
			if (u == null) return obj("status", 0, "userImg", "");
			for (Map.Entry<String, Object> e : m.entrySet())
				if (e.getValue() instanceof String v && !e.getKey().equals("userImg")) u.addProperty(e.getKey(), v);
			if ("1".equals(m.get("userImg")) && m.get("upload.jpgv") instanceof byte[] b) u.addProperty("userImg", upload("head_" + s(u, "phoneNumber"), b));
			return obj("status", 1, "userImg", u.has("userImg") ? u.get("userImg") : "");
		}
		case "mobile/getToken":
			return obj("result", obj("token", tokens.computeIfAbsent(phone, k -> k + ":" + UUID.randomUUID())));
		case "mobile/findFamousBusiness": {
			String key = q.getOrDefault("searchText", "");
			return page(jobRows(j -> inCity(j, q.get("jobVO.businessCity")) && (s(j, "jobName").contains(key) || s(company(j), "name").contains(key))),
					q.get("pageVO.pageSize"), q.get("pageVO.currentPage"));
		}
		case "mobile/getNearestJob": {
			double lon = Double.parseDouble(q.get("longitude")), lat = Double.parseDouble(q.get("latitude"));
			List<JsonObject> rows = jobRows(j -> inCity(j, q.get("businessCity")));
			rows.sort(Comparator.comparingDouble(r -> distance(lat, lon, d(r, "latitude"), d(r, "longitude"))));
			return page(rows, q.get("pageSize"), q.get("currentPage"));
		}
		case "mobile/getJobDetails": {
			JsonObject j = jobs.get(Long.parseLong(q.get("jobId")));
			if (j == null) return null;
			JsonObject c = company(j), o = obj("imageVO", imageVO(j), "empList", mine(null, j), "businessCode", c.get("id"), "businessName", c.get("name"),
					"longitude", c.get("longitude"), "latitude", c.get("latitude"), "anAuditionAddress", c.get("address"));
			jobInfo(j).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
			return o;
		}
		case "mobile/getThroughTrainInfo": {
			JsonArray a = new JsonArray();
			for (JsonObject t : trains.values())
				a.add(obj("id", t.get("id"), "businessCover", company(trainJob(t)).get("cover"), "timeDistance", secondsLeft(t, now),
						"receptionAddress", t.get("receptionAddress"), "receptionDate", t.get("receptionDate"), "jobVO", jobRow(trainJob(t))));
			return a;
		}
		case "mobile/getThroughTrainDetail": {
			JsonObject t = trains.get(Long.parseLong(q.get("trainId")));
			if (t == null) return null;
			JsonObject j = trainJob(t), c = company(j);
			return obj("timeDistance", secondsLeft(t, now), "receptionDate", t.get("receptionDate"), "receptionAdviser", t.get("receptionAdviser"),
					"consultationTel", t.get("consultationTel"), "businessName", c.get("name"), "receptionAddress", t.get("receptionAddress"),
					"empList", mine(null, j), "imageVO", imageVO(j), "jobCode", j.get("id"), "businessCode", c.get("id"),
					"longitude", t.get("longitude"), "latitude", t.get("latitude"), "jobVO", jobInfo(j));
		}
		case "mobile/getIndustrialParkInfo": {
			JsonArray a = new JsonArray();
			for (JsonElement p : seed.getAsJsonArray("parks"))
				if (s(p, "city").equals(q.get("city")))
					a.add(obj("businessCount", parkCompanies(s(p, "id")).size(), "jobCount", jobRows(j -> s(company(j), "park").equals(s(p, "id"))).size(), "industrialParkVO", p));
			return a;
		}
		case "mobile/getBusinessOfIndustrialPark": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : parkCompanies(q.get("parkId")))
				rows.add(obj("businessCover", c.get("cover"), "businessName", c.get("name"), "list", jobRows(j -> l(j, "company") == l(c, "id"))));
			return page(rows, q.get("pageSize"), q.get("currentPage"));
		}
		case "job/insertEmp": {
			String emp = q.get("empPhone");
			JsonObject j = jobs.get(Long.parseLong(q.get("jobCode")));
			if (j == null) return obj("status", 0, "message", "");
			if (!mine(emp, j).isEmpty()) return obj("status", 2, "message", "");
			if (mine(emp, null).size() >= 5) return obj("status", 3, "message", "");
			signUps.add(0, obj("jobCode", j.get("id"), "empPhone", emp, "empName", q.get("empName"), "createdDate", now));
			JsonObject c = company(j), t = "1".equals(q.get("markerStatus")) ? trainOf(j) : null;
			notices.add(0, obj("phone", emp, "createDate", now, "content", "您已成功报名" + s(c, "name") + "的" + s(j, "jobName") + "职位，企业将尽快与您联系。如有疑问请致电" + s(c, "linkPhone"),
					"linkPhone", c.get("linkPhone"), "jobCode", j.get("id")));
			invites.add(0, obj("jobCode", t == null ? j.get("id") : t.get("id"), "pushTitle", s(c, "name") + s(j, "jobName") + "面试邀请", "updatedDate", now,
					"pushReason", "请于" + (t == null ? s(type(j), "anAuditionDate") : s(t, "receptionDate")) + "到" + (t == null ? s(c, "address") : s(t, "receptionAddress")) + "参加面试，请携带身份证。",
					"pushType", t == null ? 0 : 1, "businessCover", c.get("cover")));
			return obj("status", 1, "message", "报名成功！您已报名" + s(c, "name") + "的" + s(j, "jobName") + "职位，请留意系统通知。");
		}
		case "mobile/jobOfApply": {
			JsonArray a = new JsonArray();
			for (JsonObject e : mine(phone, null)) a.add(jobRow(jobs.get(l(e, "jobCode"))));
			return a;
		}
		case "job/deleteEmp": {
			JsonObject j = jobs.get(Long.parseLong(q.get("jobCode")));
			List<JsonObject> m = j == null ? List.of() : mine(q.get("empPhone"), j);
			signUps.removeAll(m);
			return obj("status", m.isEmpty() ? 0 : 1);
		}
		case "mobile/getAppVersion":
			return obj("version", version, "link", "http://www.jobsite.example/" + s(seed, "apk"));
		case "mobile/getNoticeInfo":
			return page(filter(notices, n -> s(n, "phone").equals(phone)), q.get("pageSize"), q.get("currentPage"));
		case "mobile/interviewInviteList":
			return page(invites, q.get("pageSize"), q.get("currentPage"));
		case "mobile/userFeedbackInfo":
			feedback.add(obj("userName", q.get("userName"), "infoType", q.get("infoType"), "jobCode", q.get("jobCode"), "content", q.get("content"), "createDate", now));
			return obj("status", 1);
		case "mobile/getAllIssues":
			return page(issueRows(i -> true), q.get("pageSize"), q.get("currentPage"));
		case "mobile/getIssueOfUser":
			return page(issueRows(i -> s(i, "userName").equals(q.get("userName"))), q.get("pageSize"), q.get("currentPage"));
		case "mobile/userIssueDetail": {
			JsonObject i = issue(q.get("issueId"));
			if (i == null) return null;
			JsonArray list = new JsonArray();
			for (JsonElement c : i.getAsJsonArray("comments")) {
				boolean user = c.getAsJsonObject().get("userType").getAsInt() == 0;
				list.add(obj("userType", c.getAsJsonObject().get("userType"), "commenter", user ? displayName(s(c, "commenter")) : s(c, "commenter"),
						"commentDate", c.getAsJsonObject().get("commentDate"), "commentContent", c.getAsJsonObject().get("commentContent"),
						"userImg", user ? userImg(s(c, "commenter")) : s(seed, "lawyerImg")));
			}
			return obj("issueTitle", i.get("issueTitle"), "imagePaths", i.get("imagePaths"), "createDate", i.get("createDate"), "userName", displayName(s(i, "userName")),
					"content", i.get("content"), "userImg", userImg(s(i, "userName")), "lawyerDate", i.get("lawyerDate"), "lawyerNum", i.get("lawyerNum"),
					"lawyerContent", i.get("lawyerContent"), "list", list);
		}
		case "mobile/userCommonts": {
			JsonObject i = issue(q.get("issueCode"));
			if (i == null || s(i, "lawyerNum").isEmpty()) return obj("status", 0);
			i.getAsJsonArray("comments").add(obj("userType", 0, "commenter", q.get("commenter"), "commentContent", q.get("commentContent"), "commentDate", now));
			return obj("status", 1);
		}
		case "mobile/sendUserIssue": {
			Map<String, Object> m = multipart(x);
			long id = nextId++;
			List<String> paths = new ArrayList<>();
			for (int n = 0; n < 3; n++)
				if (m.get("upload" + n + ".jpgv") instanceof byte[] b) paths.add(upload("issue_" + id + "_" + n, b));
			questions.add(0, obj("id", id, "issueTitle", m.get("issueTitle"), "content", m.get("content"), "userName", m.get("userName"), "gpsCity", m.get("gpsCity"),
					"imagePaths", String.join(";", paths), "createDate", now, "lawyerNum", "", "lawyerContent", "", "lawyerDate", "", "comments", new JsonArray()));
			return obj("status", 1);
		}
		default: {
			byte[] b = uploads.get(path);
			File f = new File(DIR, path);
			return b != null ? b : f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		}
		}
	}

	// Jobs

	private JsonObject company(JsonObject job) {
		return companies.get(l(job, "company"));
	}

	private JsonObject type(JsonObject job) {
		return seed.getAsJsonObject("jobTypes").getAsJsonObject(s(job, "jobName"));
	}

	/** A job's own value, else its job type's. */
	private JsonElement f(JsonObject job, String key) {
		return job.has(key) ? job.get(key) : type(job).get(key);
	}

	private JsonObject trainJob(JsonObject train) {
		return jobs.get(l(train, "job"));
	}

	private JsonObject trainOf(JsonObject job) {
		for (JsonObject t : trains.values())
			if (l(t, "job") == l(job, "id")) return t;
		return null;
	}

	private static long secondsLeft(JsonObject train, long now) {
		return Math.max(0, (l(train, "deadline") - now) / 1000);
	}

	private boolean inCity(JsonObject job, String city) {
		return city == null || city.isEmpty() || s(company(job), "city").equals(city);
	}

	private List<JsonObject> parkCompanies(String park) {
		return filter(new ArrayList<>(companies.values()), c -> s(c, "park").equals(park)).stream().sorted(Comparator.comparingLong(c -> l(c, "id"))).toList();
	}

	private List<JsonObject> jobRows(Predicate<JsonObject> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject j : jobs.values())
			if (p.test(j)) rows.add(jobRow(j));
		return rows;
	}

	private JsonObject jobRow(JsonObject j) {
		JsonObject c = company(j), t = trainOf(j);
		return obj("id", j.get("id"), "trainId", t == null ? 0 : t.get("id"), "jobName", j.get("jobName"), "minSalary", j.get("minSalary"), "maxSalary", j.get("maxSalary"),
				"entryNum", mine(null, j).size(), "businessCover", c.get("cover"), "businessName", c.get("name"), "businessCity", c.get("city"), "businessArea", c.get("area"),
				"longitude", c.get("longitude"), "latitude", c.get("latitude"), "baoSong", t == null ? 0 : 1, "engageStatus", j.get("engageStatus"), "workWeal", f(j, "workWeal"));
	}

	/** The job keys shared by getJobDetails and getThroughTrainDetail's jobVO. */
	private JsonObject jobInfo(JsonObject j) {
		JsonObject c = company(j), o = obj("entryNum", mine(null, j).size(), "recruitNum", j.get("recruitNum"), "minSalary", j.get("minSalary"),
				"maxSalary", j.get("maxSalary"), "businessCity", c.get("city"), "linkPhone", c.get("linkPhone"), "businessDesc", c.get("desc"));
		for (String k : new String[] {"jobType", "workExp", "workWeal", "anAuditionDate", "eduRequire", "workDesc", "workRequire", "salaryRemune"}) o.add(k, f(j, k));
		return o;
	}

	private JsonObject imageVO(JsonObject j) {
		String[] images = {s(company(j), "cover"), f(j, "image").getAsString()};
		JsonObject o = new JsonObject();
		for (int i = 1; i <= 10; i++) o.addProperty("img" + i, i <= images.length ? images[i - 1] : "");
		return o;
	}

	/** Sign-ups (newest first) of a phone and/or a job; null matches any. */
	private List<JsonObject> mine(String phone, JsonObject job) {
		return filter(signUps, e -> (phone == null || s(e, "empPhone").equals(phone)) && (job == null || l(e, "jobCode") == l(job, "id")));
	}

	// Accounts and legal questions

	private int checkCode(String phone, String code, long now) {
		Code c = codes.get(phone);
		return c == null ? 5 : now - c.sentAt > CODE_LIFE ? 4 : c.code.equals(code) ? 1 : 3;
	}

	private String displayName(String phone) {
		JsonObject u = users.get(phone);
		return u != null && u.has("realName") && !s(u, "realName").isEmpty() ? s(u, "realName") : phone;
	}

	private String userImg(String phone) {
		JsonObject u = users.get(phone);
		return u != null && u.has("userImg") ? s(u, "userImg") : "";
	}

	private String upload(String name, byte[] bytes) {
		String path = "upload/" + name + "_" + ++uploadNo + ".jpg";
		uploads.put(path, bytes);
		return path;
	}

	private JsonObject issue(String id) {
		for (JsonObject i : questions)
			if (s(i, "id").equals(id)) return i;
		return null;
	}

	private List<JsonObject> issueRows(Predicate<JsonObject> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject i : filter(questions, p))
			rows.add(obj("id", i.get("id"), "issueTitle", i.get("issueTitle"), "createDate", i.get("createDate"), "content", i.get("content"),
					"userImg", userImg(s(i, "userName")), "commentCount", i.getAsJsonArray("comments").size()));
		return rows;
	}

	// Plumbing

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	private static String s(JsonElement o, String key) {
		return o.getAsJsonObject().get(key).getAsString();
	}

	private static long l(JsonElement o, String key) {
		return o.getAsJsonObject().get(key).getAsLong();
	}

	private static double d(JsonElement o, String key) {
		return o.getAsJsonObject().get(key).getAsDouble();
	}

	private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list)
			if (p.test(o)) out.add(o);
		return out;
	}

	/** Seed rows copied with "hoursAgo" turned into an epoch-ms dateKey, newest first. */
	private static List<JsonObject> timed(JsonArray rows, String dateKey, long now) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : rows) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty(dateKey, now - o.remove("hoursAgo").getAsLong() * HOUR);
			out.add(o);
		}
		out.sort(Comparator.comparingLong((JsonObject o) -> l(o, dateKey)).reversed());
		return out;
	}

	private static JsonObject page(List<JsonObject> rows, String pageSize, String currentPage) {
		int size = Integer.parseInt(pageSize), current = Integer.parseInt(currentPage);
		JsonArray list = new JsonArray();
		for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) list.add(rows.get(i));
		return obj("list", list, "pageVO", obj("totalPage", Math.max(1, (rows.size() + size - 1) / size)));
	}

	/** Great-circle distance in km. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		return q;
	}

	/** multipart/form-data: text parts as UTF-8 strings, file parts (those with a filename) as bytes, by part name. */
	private static Map<String, Object> multipart(HttpExchange x) throws IOException {
		String type = x.getRequestHeaders().getFirst("Content-Type");
		byte[] body = x.getRequestBody().readAllBytes();
		byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(UTF_8), blank = "\r\n\r\n".getBytes(UTF_8);
		Map<String, Object> parts = new HashMap<>();
		for (int at = indexOf(body, boundary, 0); at >= 0 && body[at + boundary.length] != '-'; ) {
			int head = at + boundary.length + 2, data = indexOf(body, blank, head) + 4, next = indexOf(body, boundary, data);
			String headers = new String(body, head, data - 4 - head, UTF_8);
			String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			byte[] value = Arrays.copyOfRange(body, data, next - 2);
			parts.put(name, headers.contains("filename=") ? value : new String(value, UTF_8));
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int k = 0; k < pattern.length; k++)
				if (data[i + k] != pattern[k]) continue outer;
			return i;
		}
		return -1;
	}
}
