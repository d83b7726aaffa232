// A stand-in replacement for the app's server, for runs and tests: it keeps
// accounts, wallets, lucky bags, groups, friends and crowdfundings in memory, applies the rules and
// answers HttpHelper's requests from that state only. It also serves the stored pictures and, on the
// same port, the SMS gateway's stand-in (SmsGateway).
package com.velvoto.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

public class AppServer implements HttpHandler {

	static final String API = "/HappysSystem/interfaces/mainclient.action", PIC = "/HappysSystem/happy/image";
	// actions whose user_id must name a user
	private static final String NEED = " 1002 1003 1008 1046 1045 1010 1055 1011 1006 1043 1044 1025 1026"
			+ " 1030 1031 2001 2002 2005 1049 1017 1015 1019 1016 1027 1033 1038 1039 1040 ";
	private static final List<String> SPACES = Arrays.asList("1", "2", "3", "4");
	private static final int[] UNITS = { 1, 5, 10, 20 };

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final SmsGateway sms = new SmsGateway();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>(),
			groups = new LinkedHashMap<String, Map<String, String>>(), bags = new LinkedHashMap<String, Map<String, String>>(),
			applies = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> changes = new ArrayList<Map<String, String>>(),
			sends = new ArrayList<Map<String, String>>(), opened = new ArrayList<Map<String, String>>(),
			joins = new ArrayList<Map<String, String>>(), asks = new ArrayList<Map<String, String>>();
	private final Map<String, Integer> grabs = new HashMap<String, Integer>();
	private final Set<String> members = new HashSet<String>(), friends = new HashSet<String>();
	private HttpServer http;
	private JsonObject q;

	public static AppServer start(int port) throws IOException {
		AppServer s = new AppServer();
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				img.setRGB(x, y, 0x9E9E9E);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		s.images.put("/default.png", png.toByteArray());
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext(API, s);
		s.http.createContext(PIC, s);
		s.http.createContext("/sms.aspx", s.sms);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		String base = "http://127.0.0.1:" + s.port();
		System.out.println("server:   " + base + API);
		System.out.println("pictures: " + base + PIC + " (default " + base + PIC + "/default.png)");
		System.out.println("SMS gateway: " + base + "/sms.aspx, or as HTTP proxy 127.0.0.1:" + s.port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized String money(String userId) {
		Map<String, String> u = users.get(userId);
		return u == null ? null : u.get("user_money");
	}

	public synchronized String userIdByPhone(String phone) {
		Map<String, String> u = by("user_iphone", phone);
		return u == null ? null : u.get("user_id");
	}

	/** The latest text the SMS gateway was asked to send to this number, or null. */
	public String lastSms(String mobile) {
		return sms.last(mobile);
	}

	/** Runs an action in process, resData given as name/value pairs; returns the reply's JSON. */
	public synchronized String call(String action, String... resData) {
		q = new JsonObject();
		for (int i = 0; i + 1 < resData.length; i += 2) {
			q.addProperty(resData[i], resData[i + 1]);
		}
		return gson.toJson(act(action, null));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out;
		int code = 200;
		try {
			if (path.startsWith(PIC + "/")) {
				synchronized (this) {
					out = images.get(path.substring(PIC.length()));
				}
				type = "image/png";
				if (out == null) {
					code = 404;
					out = new byte[0];
				}
			} else {
				Map<String, String> f = params(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
				params(new String(read(ex.getRequestBody()), "UTF-8"), f);
				out = gson.toJson(reply(f)).getBytes("UTF-8");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			out = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** Adds the pairs of a url-encoded (UTF-8) query or form body to into. */
	static Map<String, String> params(String raw, Map<String, String> into) {
		if (raw != null && raw.length() > 0) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return into;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private synchronized Map<String, Object> reply(Map<String, String> f) {
		JsonObject j;
		try {
			j = JsonParser.parseString(f.get("json_data")).getAsJsonObject();
		} catch (RuntimeException e) {
			return no("请求数据有误");
		}
		JsonElement r = j.get("resData");
		q = r != null && r.isJsonObject() ? r.getAsJsonObject() : new JsonObject();
		JsonElement a = j.get("action");
		return act(a != null && a.isJsonPrimitive() ? a.getAsString() : "", f.containsKey("img1") ? f.get("img1") : f.get("user_photo"));
	}

	private String s(String key) {
		JsonElement e = q.get(key);
		return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
	}

	private Map<String, Object> act(String a, String img) {
		String uid = s("user_id");
		Map<String, String> me = users.get(uid), u, g, b, x;
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		BigDecimal d;
		String e;
		if (me == null && NEED.contains(" " + a + " ")) {
			return no("用户不存在");
		}
		switch (a) {
		case "1053":
			return ok(m("versionlist", Collections.singletonList(m("version_name", "1.0", "version_content", "当前已是最新版本", "version_url", ""))));
		case "1041":
			if (s("user_iphone").isEmpty() || s("user_password").isEmpty()) {
				return no("手机号和密码不能为空");
			}
			if (by("user_iphone", s("user_iphone")) != null) {
				return no("该手机号已注册");
			}
			u = user(s("user_iphone"), s("user_iphone"), s("user_nickname"), s("user_password"), "");
			return ok("", "retMsg", "注册成功", "account", pick(u, "accountnum", "accountpassword"));
		case "1042":
			u = by("2".equals(s("flag")) ? "user_name" : "user_iphone", s("user_iphone"));
			if (u == null) {
				return no("用户不存在");
			}
			if (!u.get("user_password").equals(s("user_password"))) {
				return no("密码错误");
			}
			return ok(pick(u, "user_name", "user_id", "user_password", "user_nickname", "user_photo"), "account",
					pick(u, "accountnum", "accountpassword"), "user_money", u.get("user_money"));
		case "1051":
		case "1052":
			boolean wx = a.equals("1051");
			String openid = s("openid").toLowerCase();
			if (openid.isEmpty()) {
				return no("授权信息有误");
			}
			u = by("user_name", openid);
			if (u != null) {
				return ok(pick(u, "user_name"));
			}
			user(openid, "", s(wx ? "nickname" : "screen_name"), "123456", s(wx ? "hedimgurl" : "profile_image_url"));
			return no("首次登录，已创建账号");
		case "1047":
		case "1048":
			u = by("user_iphone", s("user_iphone"));
			if (u == null) {
				return no("该手机号未注册");
			}
			String k = a.equals("1047") ? "user_password" : "accountpassword";
			return ok("", k, u.get(k));
		case "1054":
			u = by("user_name", s("user_name"));
			if (u == null) {
				return no("用户不存在");
			}
			return ok("", "user", pick(u, "user_id", "user_name", "user_nickname", "user_iphone", "user_photo"));
		case "1002":
			return ok(pick(me, "user_photo", "user_nickname", "user_iphone", "user_sign"));
		case "1003":
			u = by("user_iphone", s("user_iphone"));
			if (u != null && u != me) {
				return no("该手机号已被使用");
			}
			for (String key : new String[] { "user_iphone", "user_nickname", "user_sign" }) {
				if (q.has(key) && (key.equals("user_sign") || !s(key).isEmpty())) {
					me.put(key, s(key));
				}
			}
			e = store("u", img);
			if (e != null) {
				me.put("user_photo", e);
			}
			return ok(pick(me, "user_photo", "user_nickname", "user_iphone", "user_sign"), "retMsg", "保存成功");
		// wallet
		case "1008":
			return ok(pick(me, "user_money"));
		case "1046":
			if (s("newaccountnum").isEmpty()) {
				return no("请填写提现账户");
			}
			me.put("accountnum", s("newaccountnum"));
			return ok("", "retMsg", "绑定成功");
		case "1045":
			if (!me.get("accountpassword").equals(s("accountpassword"))) {
				return no("原交易密码错误");
			}
			if (s("newpassword").isEmpty()) {
				return no("新密码不能为空");
			}
			me.put("accountpassword", s("newpassword"));
			return ok("", "retMsg", "修改成功");
		case "1010":
			d = dec(s("withdraw_money"));
			if (d == null || s("accountnum").isEmpty()) {
				return no(d == null ? "金额有误" : "请填写提现账户");
			}
			e = pay(me, d, false);
			if (e != null) {
				return no(e);
			}
			changes.add(m("user_id", uid, "changerecord_money", fmt(d), "changerecord_time", now(), "changerecord_type", "1", "changerecord_status", "1"));
			return ok("", "retMsg", "提现申请已提交");
		case "1055":
			d = dec(s("recharge_money"));
			if (d == null) {
				return no("金额有误");
			}
			add(me, d);
			changes.add(m("user_id", uid, "changerecord_money", fmt(d), "changerecord_time", now(), "changerecord_type", "2", "changerecord_status", "2"));
			return ok(pick(me, "user_money"), "retMsg", "充值成功");
		case "1011":
			for (Map<String, String> c : rev(changes)) {
				if (c.get("user_id").equals(uid)) {
					l.add(pick(c, "changerecord_money", "changerecord_time", "changerecord_type", "changerecord_status"));
				}
			}
			return l.isEmpty() ? no("暂无记录") : ok(l);
		// lucky bags
		case "1006":
			int sp = SPACES.indexOf(s("bonuspace_id")), n = num(s("bonus_count"));
			d = dec(s("bonus_money"));
			if (sp < 0 || d == null) {
				return no(sp < 0 ? "福袋类型有误" : "金额有误");
			}
			BigDecimal units = d.divide(new BigDecimal(UNITS[sp]));
			if (units.stripTrailingZeros().scale() > 0 || n != units.intValue() * 3) {
				return no("金额须为" + UNITS[sp] + "的整数倍，每份3个红包");
			}
			e = pay(me, d, true);
			if (e != null) {
				return no(e);
			}
			int cents = d.movePointRight(2).intValue();
			TreeSet<Integer> cut = new TreeSet<Integer>(Arrays.asList(0, cents));
			while (cut.size() <= n) {
				cut.add(1 + random.nextInt(cents - 1));
			}
			Integer prev = null;
			for (Integer c : cut) {
				if (prev != null) {
					String id = String.valueOf(bags.size() + 1);
					bags.put(id, m("bonustemp_id", id, "bonuspace_id", s("bonuspace_id"), "send_id", uid, "buser_money",
							fmt(BigDecimal.valueOf(c - prev, 2)), "open", "0"));
				}
				prev = c;
			}
			grabs.put(uid + "/" + s("bonuspace_id"), left(uid, s("bonuspace_id")) + n);
			sends.add(m("user_id", uid, "user_nickname", me.get("user_nickname"), "bonus_money", fmt(d), "bonus_sendtime", now(), "bonus_content", s("bonus_content")));
			return ok("", "retMsg", "发送成功");
		case "1043":
			for (Map<String, String> bag : bags.values()) {
				if (bag.get("bonuspace_id").equals(s("bonuspace_id")) && bag.get("open").equals("0")) {
					l.add(pick(bag, "bonustemp_id"));
				}
			}
			return ok(m("userbonuspacemodel", m("bonusgrab_count", String.valueOf(left(uid, s("bonuspace_id")))), "bonuslist", page(l)));
		case "1044":
			b = bags.get(s("bonustemp_id"));
			if (b == null || b.get("open").equals("1") || !s("bonuspace_id").isEmpty() && !b.get("bonuspace_id").equals(s("bonuspace_id"))) {
				return no("红包已被抢或不存在");
			}
			String key = uid + "/" + b.get("bonuspace_id");
			if (left(uid, b.get("bonuspace_id")) <= 0) {
				return no("抢红包次数已用完，发红包可获得次数");
			}
			grabs.put(key, grabs.get(key) - 1);
			b.put("open", "1");
			b.put("grab_id", uid);
			b.put("buser_time", now());
			opened.add(b);
			add(me, new BigDecimal(b.get("buser_money")));
			return ok(m("buser_money", b.get("buser_money"), "send_user_nickname", users.get(b.get("send_id")).get("user_nickname")));
		case "1021":
			for (Map<String, String> bag : rev(opened)) {
				if (bag.get("bonuspace_id").equals(s("bonuspace_id")) && l.size() < 20) {
					l.add(m("user_nickname", users.get(bag.get("grab_id")).get("user_nickname"), "send_user_nickname",
							users.get(bag.get("send_id")).get("user_nickname"), "buser_money", bag.get("buser_money"), "buser_time", bag.get("buser_time")));
				}
			}
			return ok(l);
		case "1025":
			for (Map<String, String> bag : rev(opened)) {
				if (bag.get("grab_id").equals(uid)) {
					u = users.get(bag.get("send_id"));
					l.add(m("send_user_photo", u.get("user_photo"), "user_nickname", u.get("user_nickname"), "buser_money", bag.get("buser_money"),
							"buser_time", bag.get("buser_time")));
				}
			}
			l = page(l);
			return l.isEmpty() ? no("暂无记录") : ok(l);
		case "1026":
			for (Map<String, String> c : rev(sends)) {
				if (c.get("user_id").equals(uid)) {
					l.add(pick(c, "user_nickname", "bonus_money", "bonus_sendtime"));
				}
			}
			l = page(l);
			return l.isEmpty() ? no("暂无记录") : ok(l);
		case "1023":
			final Map<String, BigDecimal> sum = new HashMap<String, BigDecimal>();
			for (Map<String, String> bag : opened) {
				BigDecimal t = sum.get(bag.get("grab_id"));
				sum.put(bag.get("grab_id"), new BigDecimal(bag.get("buser_money")).add(t == null ? BigDecimal.ZERO : t));
			}
			List<String> ids = new ArrayList<String>(sum.keySet());
			Collections.sort(ids, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					return sum.get(o2).compareTo(sum.get(o1));
				}
			});
			for (String id : ids) {
				u = users.get(id);
				l.add(m("rank", String.valueOf(l.size() + 1), "user_nickname", u.get("user_nickname"), "user_photo", u.get("user_photo"), "buser_money", fmt(sum.get(id))));
			}
			return ok(l);
		// crowdfunding
		case "1030":
		case "1031":
			for (Map<String, String> grp : groups.values()) {
				if (members.contains(grp.get("groupid") + "/" + uid) && grp.get("owner").equals(uid) == a.equals("1030")) {
					l.add(pick(grp, "groupid", "groupname", "groupdesc"));
				}
			}
			return ok(l);
		case "2001":
			g = groups.get(s("groupid"));
			if (g == null || !g.get("owner").equals(uid)) {
				return no("只有群主可以发起夺宝");
			}
			d = dec(s("goods_price"));
			int total = num(s("people_total_num"));
			BigDecimal off = dec(s("buybackdiscount").replaceAll("[^0-9.]", ""));
			if (s("goods_name").isEmpty() || d == null || total < 2) {
				return no("请填写商品名称、价格和不少于2人的参与人数");
			}
			if (off == null || off.compareTo(BigDecimal.TEN) > 0) {
				return no("退货折扣有误");
			}
			String id = String.valueOf(applies.size() + 1);
			e = store("g", img);
			applies.put(id, m("id", id, "groupid", g.get("groupid"), "user_id", uid, "goods_name", s("goods_name"), "description", s("description"),
					"pics", e == null ? "/default.png" : e, "goods_price", fmt(d), "join_money", d.divide(new BigDecimal(total), 0, RoundingMode.CEILING).toPlainString(),
					"people_total_num", String.valueOf(total), "people_jion_num", "0", "buybackdiscount", off.toPlainString(), "iffreeshipping",
					s("iffreeshipping"), "count", s("count"), "return_price", fmt(d.multiply(off).divide(BigDecimal.TEN)), "winner", "", "state", ""));
			return ok(m("id", id), "retMsg", "申请成功");
		case "2002":
			for (Map<String, String> ap : rev(new ArrayList<Map<String, String>>(applies.values()))) {
				if (members.contains(ap.get("groupid") + "/" + uid)) {
					x = pick(ap, "id", "goods_name", "description", "pics", "join_money", "people_total_num", "people_jion_num");
					x.put("groupname", groups.get(ap.get("groupid")).get("groupname"));
					x.put("user_nickname", users.get(ap.get("user_id")).get("user_nickname"));
					l.add(x);
				}
			}
			l = page(l);
			return l.isEmpty() ? no("暂无夺宝") : ok("", "indianaApplyList", l);
		case "2003":
			x = applies.get(s("id"));
			if (x == null) {
				return no("夺宝不存在");
			}
			u = users.get(x.get("user_id"));
			Map<String, String> ia = pick(x, "id", "goods_name", "goods_price", "join_money", "pics", "description", "buybackdiscount",
					"people_total_num", "people_jion_num");
			ia.put("user_nickname", u.get("user_nickname"));
			ia.put("user_photo", u.get("user_photo"));
			ia.put("groupname", groups.get(x.get("groupid")).get("groupname"));
			for (Map<String, String> j : rev(joins)) {
				if (j.get("aid").equals(x.get("id"))) {
					u = users.get(j.get("user_id"));
					l.add(m("user_photo", u.get("user_photo"), "user_nickname", u.get("user_nickname"), "join_count", j.get("join_count"), "jion_time", j.get("jion_time")));
				}
			}
			Map<String, Object> r = ok("", "indianaApply", ia, "jionHistoryList", page(l), "successflag", x.get("winner").isEmpty() ? "0" : "1");
			if (!x.get("winner").isEmpty()) {
				u = users.get(x.get("winner"));
				r.put("IndianaSuccess", m("user_id", u.get("user_id"), "indiana_id", x.get("id"), "user_photo", u.get("user_photo"), "user_nickname",
						u.get("user_nickname"), "create_time", x.get("win_time")));
				r.put("join_count", x.get("win_count"));
				r.put("return_price", x.get("return_price"));
			}
			return r;
		case "2005":
			x = applies.get(s("id"));
			if (x == null) {
				return no("夺宝不存在");
			}
			if (!members.contains(x.get("groupid") + "/" + uid)) {
				return no("请先加入该群");
			}
			int all = num(x.get("people_total_num")), in = num(x.get("people_jion_num")), c = num(s("joincount"));
			if (in >= all) {
				return no("已满员");
			}
			if (c < 1 || c > all - in) {
				return no(c < 1 ? "参与次数有误" : "剩余次数不足，还剩" + (all - in) + "次");
			}
			e = pay(me, new BigDecimal(x.get("join_money")).multiply(new BigDecimal(c)), true);
			if (e != null) {
				return no(e);
			}
			joins.add(m("aid", x.get("id"), "user_id", uid, "join_count", String.valueOf(c), "jion_time", now()));
			x.put("people_jion_num", String.valueOf(in + c));
			if (in + c == all) {
				int draw = random.nextInt(all), won = 0;
				String w = null;
				for (Map<String, String> j : joins) {
					if (j.get("aid").equals(x.get("id")) && w == null && (draw -= num(j.get("join_count"))) < 0) {
						w = j.get("user_id");
					}
				}
				for (Map<String, String> j : joins) {
					if (j.get("aid").equals(x.get("id")) && j.get("user_id").equals(w)) {
						won += num(j.get("join_count"));
					}
				}
				x.put("winner", w);
				x.put("win_count", String.valueOf(won));
				x.put("win_time", now());
			}
			return ok(pick(x, "people_jion_num", "winner"), "retMsg", "参与成功");
		case "2006":
		case "2007":
			boolean ship = a.equals("2006");
			x = applies.get(s(ship ? "id" : "indianapply_id"));
			if (x == null || x.get("winner").isEmpty() || !x.get("winner").equals(s("join_userid"))) {
				return no(x == null ? "夺宝不存在" : x.get("winner").isEmpty() ? "尚未开奖" : "只有中奖者可以操作");
			}
			if (x.get("state").equals(ship ? "refund" : "") == ship) {
				return no(x.get("state").equals("refund") ? "已退款" : "已选择发货");
			}
			if (!ship) {
				add(users.get(x.get("winner")), new BigDecimal(x.get("return_price")));
				x.put("state", "refund");
				return ok("", "retMsg", "退款成功");
			}
			if (s("receiveruser_name").isEmpty() || s("receiveruser_iphone").isEmpty() || s("receiveruser_address").isEmpty()) {
				return no("收货信息不完整");
			}
			for (String f : new String[] { "receiveruser_name", "receiveruser_iphone", "receiveruser_address" }) {
				x.put(f, s(f));
			}
			x.put("state", "ship");
			return ok("", "retMsg", "收货信息已提交");
		case "1049":
			for (Map<String, String> ap : rev(new ArrayList<Map<String, String>>(applies.values()))) {
				if (ap.get("user_id").equals(uid) && ap.get("state").equals("ship")) {
					x = pick(ap, "id", "goods_name", "receiveruser_name", "receiveruser_iphone", "receiveruser_address");
					x.put("user_nickname", users.get(ap.get("winner")).get("user_nickname"));
					l.add(x);
				}
			}
			return ok("", "IndianaReceiverList", l);
		// friends and groups
		case "1017":
			for (Map<String, String> f : users.values()) {
				if (friends.contains(uid + "/" + f.get("user_id"))) {
					l.add(m("userfriend_id", f.get("user_id"), "userfriend_name", f.get("user_name"), "user_nickname", f.get("user_nickname")));
				}
			}
			return ok(l);
		case "1015":
		case "1019":
			for (Map<String, String> f : users.values()) {
				if (!f.get("user_id").equals(uid) && !friends.contains(uid + "/" + f.get("user_id"))
						&& (a.equals("1015") || f.get("user_nickname").contains(s("user_nickname")))) {
					l.add(pick(f, "user_id", "user_name", "user_nickname", "user_photo"));
				}
			}
			return ok(page(l));
		case "1016":
			u = users.get(s("userfriend_id"));
			u = u != null ? u : by("user_name", s("userfriend_name"));
			if (u == null || u == me || friends.contains(uid + "/" + u.get("user_id"))) {
				return no(u == null ? "用户不存在" : u == me ? "不能添加自己" : "已经是好友");
			}
			friends.add(uid + "/" + u.get("user_id"));
			friends.add(u.get("user_id") + "/" + uid);
			return ok("", "retMsg", "添加成功");
		case "1027":
			if (s("groupname").isEmpty()) {
				return no("群名称不能为空");
			}
			String gid = String.valueOf(groups.size() + 1);
			groups.put(gid, m("groupid", gid, "groupname", s("groupname"), "groupdesc", s("groupdesc"), "owner", uid));
			members.add(gid + "/" + uid);
			return ok(m("groupid", gid), "retMsg", "创建成功");
		case "1036":
			for (Map<String, String> grp : groups.values()) {
				if (grp.get("groupname").contains(s("groupname"))) {
					l.add(m("groupid", grp.get("groupid"), "usergroup_id", grp.get("groupid"), "groupname", grp.get("groupname")));
				}
			}
			return ok(l);
		case "1032":
		case "1038":
			boolean apply = a.equals("1032");
			g = groups.get(s("groupid"));
			u = users.get(s(apply ? "applyuser_id" : "subuser_id"));
			if (g == null || u == null) {
				return no(g == null ? "群不存在" : "用户不存在");
			}
			if (!apply && !g.get("owner").equals(uid)) {
				return no("只有群主可以邀请");
			}
			if (members.contains(g.get("groupid") + "/" + u.get("user_id"))) {
				return no("已在该群中");
			}
			String to = apply ? g.get("owner") : u.get("user_id");
			if (ask(apply ? "1" : "2", g.get("groupid"), to, apply ? u.get("user_id") : uid) != null) {
				return no(apply ? "已申请过，请等待群主审批" : "已邀请过");
			}
			asks.add(m("fromway", apply ? "1" : "2", "groupid", g.get("groupid"), "groupname", g.get("groupname"), "to", to, "from",
					apply ? u.get("user_id") : uid, "who", u.get("user_id"), "apply_time", now(), "open", "1"));
			return ok("", "retMsg", apply ? "申请已发送" : "邀请已发送");
		case "1033":
		case "1039":
			for (Map<String, String> k1 : asks) {
				if (k1.get("open").equals("1") && k1.get("to").equals(uid) && k1.get("fromway").equals(a.equals("1033") ? "1" : "2")) {
					u = users.get(k1.get("from"));
					x = pick(k1, "fromway", "groupid", "groupname", "apply_time");
					x.put("user_nickname", u.get("user_nickname"));
					x.put("user_photo", u.get("user_photo"));
					if (a.equals("1033")) {
						x.put("applyuser_id", u.get("user_id"));
						x.put("user_id", u.get("user_id"));
					}
					l.add(x);
				}
			}
			return ok(l);
		case "1034":
		case "1040":
			boolean owner = a.equals("1034");
			g = groups.get(s("groupid"));
			u = owner ? by("user_name", s("user_name")) : me;
			if (g == null || u == null || owner && !g.get("owner").equals(u.get("user_id"))) {
				return no(g == null ? "群不存在" : "只有群主可以审批");
			}
			x = owner ? ask("1", g.get("groupid"), u.get("user_id"), s("applyuser_id")) : ask("2", g.get("groupid"), uid, null);
			if (x == null) {
				return no(owner ? "申请不存在" : "邀请不存在");
			}
			x.put("open", "0");
			if ("1".equals(s(owner ? "agreestatus" : "ifagree"))) {
				members.add(g.get("groupid") + "/" + x.get("who"));
				return ok("", "retMsg", "已加入群");
			}
			return ok("", "retMsg", "已拒绝");
		default:
			return no("未知的请求");
		}
	}

	private Map<String, String> user(String name, String phone, String nick, String password, String photo) {
		String id = String.valueOf(users.size() + 1);
		Map<String, String> u = m("user_id", id, "user_name", name, "user_iphone", phone, "user_nickname", nick.isEmpty() ? name : nick,
				"user_password", password, "user_photo", photo.isEmpty() ? "/default.png" : photo, "user_sign", "", "accountnum", "",
				"accountpassword", "666666", "user_money", "0.00");
		users.put(id, u);
		return u;
	}

	private Map<String, String> by(String key, String value) {
		for (Map<String, String> u : users.values()) {
			if (!value.isEmpty() && u.get(key).equalsIgnoreCase(value)) {
				return u;
			}
		}
		return null;
	}

	private Map<String, String> ask(String way, String gid, String to, String from) {
		for (Map<String, String> k : asks) {
			if (k.get("open").equals("1") && k.get("fromway").equals(way) && k.get("groupid").equals(gid) && k.get("to").equals(to)
					&& (from == null || k.get("from").equals(from))) {
				return k;
			}
		}
		return null;
	}

	private int left(String uid, String space) {
		Integer n = grabs.get(uid + "/" + space);
		return n == null ? 0 : n;
	}

	/** Takes amount off the user's balance (payway "1", trade password checked) or accepts an outside payment. */
	private String pay(Map<String, String> u, BigDecimal amount, boolean outside) {
		if (outside && !"1".equals(s("payway"))) {
			return "2".equals(s("payway")) && "9000".equals(s("paycode")) ? null : "支付未完成";
		}
		if (!u.get("accountpassword").equals(s("accountpassword"))) {
			return "交易密码错误";
		}
		if (new BigDecimal(u.get("user_money")).compareTo(amount) < 0) {
			return "余额不足";
		}
		add(u, amount.negate());
		return null;
	}

	private static void add(Map<String, String> u, BigDecimal d) {
		u.put("user_money", fmt(new BigDecimal(u.get("user_money")).add(d)));
	}

	private String store(String prefix, String base64) {
		if (base64 == null || base64.trim().isEmpty()) {
			return null;
		}
		try {
			String name = "/" + prefix + images.size() + ".png";
			images.put(name, Base64.getMimeDecoder().decode(base64.trim()));
			return name;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** A positive amount with at most two decimals, or null. */
	private static BigDecimal dec(String s) {
		try {
			BigDecimal d = new BigDecimal(s);
			return d.signum() > 0 && d.stripTrailingZeros().scale() <= 2 ? d : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String fmt(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private <T> List<T> page(List<T> l) {
		int p = Math.max(num(s("currentPage")), 1), n = num(s("pageSize"));
		return n <= 0 ? l : l.subList(Math.min((p - 1) * n, l.size()), Math.min(p * n, l.size()));
	}

	private static <T> List<T> rev(List<T> l) {
		List<T> r = new ArrayList<T>(l);
		Collections.reverse(r);
		return r;
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> m(Object... kv) {
		Map<String, V> r = new LinkedHashMap<String, V>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			r.put((String) kv[i], (V) kv[i + 1]);
		}
		return r;
	}

	private static Map<String, String> pick(Map<String, String> from, String... keys) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (String k : keys) {
			r.put(k, from.get(k) == null ? "" : from.get(k));
		}
		return r;
	}

	private static Map<String, Object> ok(Object data, Object... top) {
		Map<String, Object> r = m("retNum", "0", "retMsg", "成功", "retData", data);
		r.putAll(AppServer.<Object>m(top));
		return r;
	}

	private static Map<String, Object> no(String msg) {
		return m("retNum", "1", "retMsg", msg, "retData", "");
	}
}
