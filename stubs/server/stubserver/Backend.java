// Stands in for the app's backend: the in-memory state and the rules of every endpoint.
package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Backend {

	private static final long CODE_TTL = 120 * 1000L;
	/** A ticket can be checked from 30 minutes before departure until the last stop's time. */
	private static final long CHECK_BEFORE = 30 * 60 * 1000L;
	/** Radius of the "sites near a point" search, in metres. */
	private static final double NEAR_SITE = 2000;
	private static final String[] PROFILE = {"id", "phoneNo", "name", "no", "office", "centre", "photo"};
	private static final String[] TICKET = {"id", "orderNo", "lineId", "lineNum", "byDate", "time", "lastSiteTime", "startName",
			"endName", "price", "createDate", "bustype", "type", "payStatus", "bizPayStatus", "isMonth", "plate", "driverName"};

	private final JSONObject version;
	private final JSONObject html;
	private final JSONArray centres;
	private final List<JSONObject> lines = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> members = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Object[]> codes = new HashMap<String, Object[]>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> tickets = new ArrayList<JSONObject>();
	private final List<JSONObject> crowd = new ArrayList<JSONObject>();
	private final Map<String, Set<String>> signups = new HashMap<String, Set<String>>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final byte[] apk;
	private final Random random = new Random();
	private int seq = 100;

	Backend(String dataFile) throws IOException {
		JSONObject d = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		version = d.getJSONObject("version");
		html = d.getJSONObject("html");
		centres = d.getJSONArray("centres");
		for (int i = 0; i < d.getJSONArray("lines").size(); i++) {
			lines.add(d.getJSONArray("lines").getJSONObject(i));
		}
		for (int i = 0; i < d.getJSONArray("members").size(); i++) {
			JSONObject m = d.getJSONArray("members").getJSONObject(i);
			members.put(m.getString("phoneNo"), m);
		}
		for (int i = 0; i < d.getJSONArray("crowdLines").size(); i++) {
			JSONObject c = d.getJSONArray("crowdLines").getJSONObject(i);
			crowd.add(c);
			signups.put(c.getString("id"), new LinkedHashSet<String>());
		}
		// The download is a counting byte pattern of the size given in the data file, not a
		// package a device could install like the file a real upgrade link serves.
		apk = new byte[version.getIntValue("size")];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
	}

	synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	synchronized JSONObject member(String phone) {
		return members.get(phone);
	}

	/** Answers one request: a JSONObject (sent as JSON), a String (raw text), a byte[] (a file) or null (no such path). */
	synchronized Object handle(String path, Map<String, String> p) {
		JSONObject y = p.get("y") != null ? JSON.parseObject(p.get("y")) : new JSONObject();
		switch (path) {
		case "/common/upgrade": return upgrade(p);
		case "/user/login": return login(p);
		case "/user/getRegCode": return sendCode(p.get("phoneNo"), "reg");
		case "/user/register": return register(p);
		case "/user/getFindPdCode": return sendCode(p.get("phoneNo"), "reset");
		case "/user/forgetPassword": return setPassword(p, false);
		case "/user/changePassword": return setPassword(p, true);
		case "/user/findMember": return ok("data", profileOf(memberById(p.get("id"))));
		case "/user/findCentre": return ok("data", idNames(centres));
		case "/user/findDept": return findDept(p.get("centreID"));
		case "/user/modify": return modify(p);
		case "/c": return suggest(p.get("x"), y);
		case "/crbus/getHtml": return html.containsKey(p.get("type")) ? html.getString(p.get("type")) : "<html><body><p>页面不存在</p></body></html>";
		case "/crblines/recommend": return recommend(y);
		case "/crblines/searchSiteLine": return search(y);
		case "/crbus/line": return line(y.getString("id"));
		case "/crbus/lineDate": return lineDate(y);
		case "/crbus/corder": return corder(y);
		case "/_pay/tenpay/prepayinfo.jsp": return tenpay(p);
		case "/_pay/alipay/wssecure/sign.jsp": return alipay(p);
		case "/crbus/updateOrderStatus": return markPaid(y);
		case "/crbus/myorders": return ok("data", views(page(myTickets(y.getString("userId"), y.getString("status")), y)));
		case "/crbus/myLatestOrders": return latest(y.getString("userId"));
		case "/crbus/checkticket": return checkTicket(p);
		case "/crbus/refundorder": return refund(y);
		case "/crbus/lineChangeDate": return changeDates(y);
		case "/crbus/updateOrderDate": return changeDate(y);
		case "/crbus/recruit/list": return crowdList(y);
		case "/crbus/recruit/initiator": return initiate(y);
		case "/crbus/recruit/signup": return signup(y, true);
		case "/crbus/recruit/cancelSignup": return signup(y, false);
		case "/trace/entity/list": return trace(p.get("entity_names"));
		default:
			if (path.startsWith("/user/photo/")) {
				return photos.get(path);
			}
			return path.equals(URI.create(version.getString("url")).getPath()) ? apk : null;
		}
	}

	// ---- account

	private Object upgrade(Map<String, String> p) {
		if (!version.getString("type").equals(p.get("type"))) {
			return fail(1, "未知的应用类型");
		}
		JSONObject data = new JSONObject();
		data.put("url", newer(version.getString("versionName"), p.get("version")) ? version.getString("url") : "");
		return ok("data", data);
	}

	private Object login(Map<String, String> p) {
		JSONObject m = members.get(p.get("phoneNo"));
		if (m == null || !m.getString("password").equals(p.get("password"))) {
			return fail(1, "手机号或密码错误");
		}
		JSONObject r = fail(0, "登录成功");
		r.putAll(profileOf(m));
		return r;
	}

	private Object sendCode(String phone, String purpose) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return fail(1, "手机号格式不正确");
		}
		if (purpose.equals("reg") && members.containsKey(phone)) {
			return fail(1, "该手机号已注册");
		}
		if (purpose.equals("reset") && !members.containsKey(phone)) {
			return fail(1, "该手机号未注册");
		}
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone + "|" + purpose, new Object[] {code, now() + CODE_TTL});
		lastCodes.put(phone, code);
		// The code is only printed here and kept for lastCode; no SMS goes out, while the real
		// registration and reset endpoints deliver the code by SMS.
		System.out.println("[stub server] SMS code for " + phone + " (" + purpose + "): " + code);
		return ok();
	}

	/** Checks the code issued for (phone, purpose) and consumes it; returns the error message or null. */
	private String useCode(String phone, String purpose, String given) {
		Object[] c = codes.get(phone + "|" + purpose);
		if (c == null || (Long) c[1] < now()) {
			codes.remove(phone + "|" + purpose);
			return "验证码已失效，请重新获取";
		}
		if (!c[0].equals(given)) {
			return "验证码错误";
		}
		codes.remove(phone + "|" + purpose);
		return null;
	}

	private Object register(Map<String, String> p) {
		String phone = p.get("phoneNo");
		String password = p.get("password");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return fail(1, "手机号格式不正确");
		}
		if (members.containsKey(phone)) {
			return fail(1, "该手机号已注册");
		}
		if (!"1".equals(p.get("isReaded"))) {
			return fail(1, "请先阅读并同意注册协议");
		}
		if (password == null || password.length() < 6) {
			return fail(1, "密码不能少于6位");
		}
		String error = useCode(phone, "reg", p.get("smsCode"));
		if (error != null) {
			return fail(1, error);
		}
		JSONObject m = new JSONObject(true);
		m.put("id", "U" + (++seq));
		m.put("phoneNo", phone);
		m.put("password", password);
		members.put(phone, m);
		return ok();
	}

	private Object setPassword(Map<String, String> p, boolean change) {
		String password = p.get("password");
		if (p.get("phone") == null) {
			return fail(1, "请先获取验证码");
		}
		JSONObject m = members.get(p.get("phone"));
		if (m == null) {
			return fail(1, "该手机号未注册");
		}
		if (change && !m.getString("password").equals(p.get("oldpassword"))) {
			return fail(1, "原密码错误");
		}
		if (password == null || password.length() < 6) {
			return fail(1, "密码不能少于6位");
		}
		String error = useCode(p.get("phone"), "reset", p.get("smsCode"));
		if (error != null) {
			return fail(1, error);
		}
		m.put("password", password);
		return ok();
	}

	private Object findDept(String centreId) {
		for (int i = 0; i < centres.size(); i++) {
			if (centres.getJSONObject(i).getString("id").equals(centreId)) {
				return ok("data", idNames(centres.getJSONObject(i).getJSONArray("depts")));
			}
		}
		return ok("data", new JSONArray());
	}

	private Object modify(Map<String, String> p) {
		JSONObject m = memberById(p.get("id"));
		if (m == null) {
			return fail(1, "该账户不存在");
		}
		String phone = p.get("phoneNo");
		if (phone != null && !phone.equals(m.getString("phoneNo"))) {
			if (!phone.matches("1\\d{10}")) {
				return fail(1, "手机号格式不正确");
			}
			if (members.containsKey(phone)) {
				return fail(1, "该手机号已被使用");
			}
			members.remove(m.getString("phoneNo"));
			m.put("phoneNo", phone);
			members.put(phone, m);
		}
		for (String key : new String[] {"name", "no", "office", "centre"}) {
			if (p.containsKey(key)) {
				m.put(key, p.get(key));
			}
		}
		if (p.get("photo") != null && !p.get("photo").trim().isEmpty()) {
			String prefix = "/user/photo/" + m.getString("id") + "-";
			photos.keySet().removeIf(k -> k.startsWith(prefix));
			String path = prefix + (++seq) + ".jpg";
			photos.put(path, Base64.getMimeDecoder().decode(p.get("photo")));
			m.put("photo", "https://api.example" + path);
		}
		return ok();
	}

	private Object suggest(String x, JSONObject y) {
		if (!"suggest".equals(x)) {
			return fail(1, "未知的操作");
		}
		if (blank(y.getString("content"))) {
			return fail(1, "请填写建议内容");
		}
		JSONObject f = pick(y, "devId", "content", "contact");
		f.put("createDate", format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		feedback.add(f);
		return ok();
	}

	// ---- lines

	private Object recommend(JSONObject y) {
		final double lat = dbl(y, "latitude");
		final double lon = dbl(y, "longitude");
		List<JSONObject> near = new ArrayList<JSONObject>();
		List<JSONObject> far = new ArrayList<JSONObject>();
		for (JSONObject l : lines) {
			(nearest(l, lat, lon) <= dbl(y, "distance") ? near : far).add(l);
		}
		near.sort(Comparator.comparingDouble(l -> nearest(l, lat, lon)));
		JSONObject data = new JSONObject(true);
		data.put("recommends", num(y, "pageNo", 1) == 1 ? rows(near) : new JSONArray());
		data.put("others", rows(page(far, y)));
		return ok("data", data);
	}

	private JSONArray rows(List<JSONObject> list) {
		JSONArray out = new JSONArray();
		for (JSONObject l : list) {
			JSONObject r = pick(l, "id", "number", "depTime", "mileage", "duraction");
			r.put("price", l.get("pricePerPassenger"));
			r.put("priceSale", l.get("pricePerPassengerSale"));
			r.put("type", l.get("type"));
			r.put("sites", siteNames(l));
			out.add(r);
		}
		return out;
	}

	private Object search(JSONObject y) {
		String text = y.getString("siteNameLineNo");
		JSONObject data = new JSONObject(true);
		if (!blank(text)) {
			text = text.trim().toUpperCase();
			JSONArray byName = new JSONArray();
			JSONArray byNumber = new JSONArray();
			for (JSONObject l : lines) {
				for (JSONObject s : stops(l)) {
					if (s.getString("name").toUpperCase().contains(text)) {
						byName.add(siteRow(l, s));
					}
				}
				if (l.getString("number").toUpperCase().contains(text)) {
					JSONObject r = pick(l, "id", "number");
					r.put("sites", siteNames(l));
					byNumber.add(r);
				}
			}
			data.put("siteListByName", byName);
			data.put("lineListByNumber", byNumber);
			return ok("data", data);
		}
		List<Object[]> hits = new ArrayList<Object[]>();
		for (JSONObject l : lines) {
			for (JSONObject s : stops(l)) {
				double d = meters(dbl(y, "latitude"), dbl(y, "longitude"), s.getDoubleValue("bd09Lat"), s.getDoubleValue("bd09Long"));
				if (d <= NEAR_SITE) {
					hits.add(new Object[] {d, siteRow(l, s)});
				}
			}
		}
		hits.sort(Comparator.comparingDouble(h -> (Double) h[0]));
		JSONArray byXy = new JSONArray();
		for (Object[] h : hits) {
			byXy.add(h[1]);
		}
		data.put("siteListByXy", byXy);
		return ok("data", data);
	}

	private JSONObject siteRow(JSONObject l, JSONObject s) {
		JSONObject r = new JSONObject(true);
		r.put("id", s.get("id"));
		r.put("lineId", l.get("id"));
		r.put("number", l.get("number"));
		r.put("name", s.get("name"));
		r.put("sites", siteNames(l));
		return r;
	}

	private Object line(String id) {
		JSONObject l = find(lines, id);
		if (l == null) {
			return fail(1, "线路不存在");
		}
		JSONObject r = pick(l, "id", "number", "depTime", "type", "canOrder", "pricePerPassenger", "pricePerPassengerSale",
				"pricePerPassengerMonth");
		r.put("siteList", l.getJSONArray("sites"));
		JSONArray vehicles = new JSONArray();
		for (int i = 0; i < l.getJSONArray("vehicles").size(); i++) {
			vehicles.add(pick(l.getJSONArray("vehicles").getJSONObject(i), "plateNo"));
		}
		r.put("vehicleList", vehicles);
		return ok("data", r);
	}

	private Object lineDate(JSONObject y) {
		JSONObject l = find(lines, y.getString("id"));
		if (l == null) {
			return fail(1, "线路不存在");
		}
		return ok("data", runDates(l, blank(y.getString("lastSiteDate")) ? lastTime(l) : y.getString("lastSiteDate")));
	}

	/** The days the line runs from today to the end of next month (yyyyMMdd); today only until lastSiteDate ("HH:mm"). */
	private List<String> runDates(JSONObject l, String lastSiteDate) {
		List<String> out = new ArrayList<String>();
		Calendar day = Calendar.getInstance();
		boolean skipToday = format(day.getTime(), "HH:mm").compareTo(lastSiteDate) > 0;
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 1);
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		String last = format(end.getTime(), "yyyyMMdd");
		for (boolean first = true; format(day.getTime(), "yyyyMMdd").compareTo(last) <= 0; first = false) {
			int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			if (!(first && skipToday) && l.getJSONArray("days").contains(weekday)) {
				out.add(format(day.getTime(), "yyyyMMdd"));
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return out;
	}

	// ---- orders

	private Object corder(JSONObject y) {
		String userId = y.getString("userId");
		JSONObject m = memberById(userId);
		if (m == null) {
			return fail(1, "请先登录");
		}
		for (String key : new String[] {"name", "no", "office", "centre"}) {
			if (blank(m.getString(key))) {
				return fail(915, "会员信息不全,请先完善会员信息");
			}
		}
		JSONObject l = find(lines, y.getString(y.containsKey("lineId") ? "lineId" : "id"));
		if (l == null || !"1".equals(l.getString("canOrder"))) {
			return fail(1, "该线路暂不可预订");
		}
		List<JSONObject> sites = sites(l);
		JSONObject start = find(sites, y.getString("startId"));
		JSONObject end = find(sites, y.getString("endId"));
		if (start == null || end == null || start.getIntValue("onOffSite") != 1 || end.getIntValue("onOffSite") != 2
				|| sites.indexOf(start) > sites.indexOf(end)) {
			return fail(1, "请选择正确的上车站和下车站");
		}
		JSONArray dates = y.getJSONArray("dates");
		if (dates == null || dates.isEmpty()) {
			return fail(1, "请选择乘车日期");
		}
		List<String> valid = runDates(l, lastTime(l));
		Set<String> chosen = new LinkedHashSet<String>();
		for (Object d : dates) {
			String day = String.valueOf(d).replace("-", "");
			if (!valid.contains(day)) {
				return fail(1, d + " 不可预订");
			}
			chosen.add(day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6));
		}
		for (String day : chosen) {
			if (holds(userId, l.getString("id"), day, null)) {
				return fail(1, "您已预订 " + day + " 的车票");
			}
		}
		boolean month = "1".equals(y.getString("isMonth"));
		String unit = l.getString(month ? "pricePerPassengerMonth" : "pricePerPassengerSale");
		if (unit == null) {
			return fail(1, "该线路不支持整月购票");
		}
		BigDecimal price = new BigDecimal(unit).setScale(2, RoundingMode.HALF_UP);
		Date now = new Date();
		JSONObject o = new JSONObject(true);
		o.put("id", "O" + (++seq));
		o.put("orderNo", format(now, "yyyyMMddHHmmss") + seq);
		o.put("subject", l.getString("number") + " 班车票");
		o.put("totalFee", price.multiply(new BigDecimal(chosen.size())).toPlainString());
		o.put("userId", userId);
		orders.add(o);
		JSONObject vehicle = l.getJSONArray("vehicles").isEmpty() ? new JSONObject() : l.getJSONArray("vehicles").getJSONObject(0);
		for (String day : chosen) {
			JSONObject t = new JSONObject(true);
			t.put("id", "T" + (++seq));
			t.put("orderNo", o.get("orderNo"));
			t.put("lineId", l.get("id"));
			t.put("lineNum", l.get("number"));
			t.put("byDate", day);
			t.put("time", start.get("endTime"));
			t.put("lastSiteTime", lastTime(l));
			t.put("startName", start.get("name"));
			t.put("endName", end.get("name"));
			t.put("price", price.toPlainString());
			t.put("createDate", format(now, "yyyy-MM-dd HH:mm:ss"));
			t.put("bustype", l.get("type"));
			t.put("type", l.get("type"));
			t.put("payStatus", 1);
			t.put("bizPayStatus", 1);
			t.put("isMonth", month ? "1" : "0");
			t.put("plate", vehicle.get("plateNo"));
			t.put("driverName", vehicle.get("driver"));
			t.put("userId", userId);
			t.put("orderId", o.get("id"));
			tickets.add(t);
		}
		return ok("data", pick(o, "id", "orderNo", "subject", "totalFee"));
	}

	private Object tenpay(Map<String, String> p) {
		// Nonce, timestamp and prepay id are made up locally, and the sign is just the hex
		// hashCode of a few fields next to a placeholder app id, so the WeChat Pay SDK would not
		// accept this answer; a real prepay answer carries an id issued by WeChat Pay and a
		// merchant-key signature.
		String nonce = Integer.toHexString(random.nextInt()).toUpperCase() + Integer.toHexString(random.nextInt()).toUpperCase();
		String stamp = String.valueOf(now() / 1000);
		String sign = Integer.toHexString((p.get("out_trade_no") + p.get("total_fee") + nonce + stamp).hashCode()).toUpperCase();
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><retcode>0</retcode><retmsg>ok</retmsg><appid>YOUR_WX_APP_ID</appid>"
				+ "<noncestr>" + nonce + "</noncestr><package>Sign=WXPay</package><partnerid>1900000109</partnerid>"
				+ "<prepayid>wx" + format(new Date(), "yyyyMMddHHmmss") + p.get("out_trade_no") + "</prepayid><sign>" + sign
				+ "</sign><timestamp>" + stamp + "</timestamp></root>";
	}

	private Object alipay(Map<String, String> p) {
		String info = "partner=\"2088000000000000\"&seller_id=\"pay@bus.example\"&out_trade_no=\"" + p.get("out_trade_no")
				+ "\"&subject=\"" + p.get("subject") + "\"&body=\"" + p.get("subject") + "\"&total_fee=\"" + p.get("total_fee")
				+ "\"&notify_url=\"https://bus.example/_pay/alipay/notify.jsp\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"";
		// sign_type claims RSA, but the sign is only the hex hashCode of the order string, whereas
		// a real Alipay order string carries an RSA signature made with the merchant's private
		// key.
		return info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\"&sign_type=\"RSA\"";
	}

	private Object markPaid(JSONObject y) {
		JSONObject o = find(orders, y.getString("orderId"));
		if (o == null || !o.getString("userId").equals(y.getString("userId"))) {
			return fail(1, "订单不存在");
		}
		for (JSONObject t : tickets) {
			if (o.getString("id").equals(t.getString("orderId")) && t.getIntValue("payStatus") == 1) {
				t.put("payStatus", 2);
				t.put("bizPayStatus", 2);
			}
		}
		return ok();
	}

	/** The user's tickets in a tab of 我的订单: future soonest first, history and cancel latest first. */
	private List<JSONObject> myTickets(String userId, String status) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		long now = now();
		for (JSONObject t : tickets) {
			int pay = t.getIntValue("payStatus");
			int biz = t.getIntValue("bizPayStatus");
			boolean gone = departure(t) < now;
			boolean in = "future".equals(status) ? pay == 2 && biz == 2 && !gone
					: "history".equals(status) ? biz == 3 || pay == 2 && biz == 2 && gone
					: "cancel".equals(status) && biz >= 4 && biz <= 6;
			if (in && t.getString("userId").equals(userId)) {
				list.add(t);
			}
		}
		Comparator<JSONObject> soonest = Comparator.comparingLong(this::departure);
		list.sort("future".equals(status) ? soonest : soonest.reversed());
		return list;
	}

	private Object latest(String userId) {
		List<JSONObject> list = myTickets(userId, "future");
		return ok("data", views(list.subList(0, Math.min(3, list.size()))));
	}

	private Object checkTicket(Map<String, String> p) {
		long now = now();
		if (now < Long.parseLong(p.get("depTime")) - CHECK_BEFORE) {
			return fail(1, "未到检票时间，请在发车前30分钟内检票");
		}
		if (now > Long.parseLong(p.get("lastSiteTime"))) {
			return fail(1, "已过检票时间");
		}
		return ok();
	}

	private Object refund(JSONObject y) {
		JSONObject t = ownTicket(y.getString("orderId"), y.getString("userId"));
		String error = t == null ? "订单不存在" : unchangeable(t);
		if (error != null) {
			return fail(1, error);
		}
		t.put("bizPayStatus", 5);
		return ok();
	}

	private Object changeDates(JSONObject y) {
		JSONObject l = find(lines, y.getString("id"));
		JSONObject own = ownTicket(y.getString("orderId"), y.getString("userId"));
		if (l == null || own == null) {
			return fail(1, "订单不存在");
		}
		List<String> dates = runDates(l, blank(y.getString("lastSiteDate")) ? lastTime(l) : y.getString("lastSiteDate"));
		for (String day : new ArrayList<String>(dates)) {
			if (holds(own.getString("userId"), l.getString("id"), day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6), own)) {
				dates.remove(day);
			}
		}
		return ok("data", dates);
	}

	private Object changeDate(JSONObject y) {
		JSONObject t = ownTicket(y.getString("id"), y.getString("userId"));
		String error = t == null ? "订单不存在" : unchangeable(t);
		if (error != null) {
			return fail(1, error);
		}
		String buy = y.getString("buyDate");
		String old = y.getString("depTime");
		if (buy == null || buy.length() < 10) {
			return fail(1, "请选择改签日期");
		}
		String day = buy.substring(0, 10);
		if (old != null && !old.startsWith(t.getString("byDate"))) {
			return fail(1, "订单信息已变化，请刷新后重试");
		}
		if (day.equals(t.getString("byDate"))) {
			return fail(1, "改签日期与原日期相同");
		}
		JSONObject l = find(lines, t.getString("lineId"));
		if (!runDates(l, lastTime(l)).contains(day.replace("-", ""))) {
			return fail(1, day + " 不可改签");
		}
		if (holds(t.getString("userId"), l.getString("id"), day, t)) {
			return fail(1, "您已预订 " + day + " 的车票");
		}
		t.put("byDate", day);
		return ok();
	}

	private JSONObject ownTicket(String id, String userId) {
		JSONObject t = find(tickets, id);
		return t != null && t.getString("userId").equals(userId) ? t : null;
	}

	/** Why a ticket can't be refunded or changed, or null if it can. */
	private String unchangeable(JSONObject t) {
		if (t.getIntValue("payStatus") != 2) {
			return "订单未支付";
		}
		if (t.getIntValue("bizPayStatus") != 2) {
			return "该订单不能退改";
		}
		return departure(t) < now() ? "车辆已发车，不能退改" : null;
	}

	/** Whether the user holds another paid, booked ticket of the line on that day (yyyy-MM-dd). */
	private boolean holds(String userId, String lineId, String day, JSONObject except) {
		for (JSONObject t : tickets) {
			if (t != except && t.getString("userId").equals(userId) && t.getString("lineId").equals(lineId)
					&& t.getString("byDate").equals(day) && t.getIntValue("payStatus") == 2 && t.getIntValue("bizPayStatus") == 2) {
				return true;
			}
		}
		return false;
	}

	private long departure(JSONObject t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t.getString("byDate") + " " + t.getString("time")).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- crowd-funded lines

	private Object crowdList(JSONObject y) {
		List<JSONObject> all = new ArrayList<JSONObject>(crowd);
		Collections.reverse(all);
		JSONArray out = new JSONArray();
		for (JSONObject c : page(all, y)) {
			JSONObject r = pick(c, "id", "departTime", "arrivalTime", "startPosition", "endPosition");
			Set<String> who = signups.get(c.getString("id"));
			r.put("signUpCount", String.valueOf(who.size()));
			r.put("status", c.getIntValue("status"));
			r.put("isSignup", who.contains(y.getString("userId")) ? 1 : 0);
			out.add(r);
		}
		return ok("data", out);
	}

	private Object initiate(JSONObject y) {
		if (memberById(y.getString("cid")) == null) {
			return fail(1, "请先登录");
		}
		for (String key : new String[] {"start", "end", "departTime", "arrivalTime"}) {
			if (blank(y.getString(key))) {
				return fail(1, "请填写完整的线路信息");
			}
		}
		if (y.getString("departTime").compareTo(y.getString("arrivalTime")) >= 0) {
			return fail(1, "到达时间须晚于出发时间");
		}
		JSONObject c = new JSONObject(true);
		c.put("id", "R" + (++seq));
		c.put("startPosition", y.get("start"));
		c.put("startLat", y.get("startLat"));
		c.put("startLon", y.get("startLon"));
		c.put("endPosition", y.get("end"));
		c.put("endLat", y.get("endLat"));
		c.put("endLon", y.get("endLon"));
		c.put("departTime", y.get("departTime"));
		c.put("arrivalTime", y.get("arrivalTime"));
		c.put("remark", y.get("remark"));
		c.put("cid", y.get("cid"));
		c.put("status", 1);
		crowd.add(c);
		signups.put(c.getString("id"), new LinkedHashSet<String>(Collections.singleton(y.getString("cid"))));
		return ok();
	}

	private Object signup(JSONObject y, boolean join) {
		JSONObject c = find(crowd, y.getString("rid"));
		String cid = y.getString("cid");
		if (c == null) {
			return fail(1, "众筹线路不存在");
		}
		if (memberById(cid) == null) {
			return fail(1, "请先登录");
		}
		if (c.getIntValue("status") != 1) {
			return fail(1, "该众筹已结束");
		}
		Set<String> who = signups.get(c.getString("id"));
		if (join ? !who.add(cid) : !who.remove(cid)) {
			return fail(1, join ? "您已报名" : "您尚未报名");
		}
		return ok();
	}

	// ---- vehicle positions (the trace service)

	private Object trace(String names) {
		JSONArray entities = new JSONArray();
		for (String name : names == null ? new String[0] : names.split(",")) {
			for (JSONObject l : lines) {
				for (int i = 0; i < l.getJSONArray("vehicles").size(); i++) {
					JSONObject v = l.getJSONArray("vehicles").getJSONObject(i);
					if (v.getString("plateNo").equals(name.trim())) {
						JSONObject location = new JSONObject(true);
						// Positions come straight from each vehicle's lat and lon in the data file
						// and never change, whereas the trace service returns each entity's last
						// reported position.
						location.put("latitude", v.get("lat"));
						location.put("longitude", v.get("lon"));
						JSONObject e = new JSONObject(true);
						e.put("entity_name", v.get("plateNo"));
						e.put("latest_location", location);
						entities.add(e);
					}
				}
			}
		}
		JSONObject r = new JSONObject(true);
		r.put("status", 0);
		r.put("message", "成功");
		r.put("entities", entities);
		return r;
	}

	// ---- helpers

	static JSONObject fail(int code, String msg) {
		JSONObject r = new JSONObject(true);
		r.put("code", code);
		r.put("msg", msg);
		return r;
	}

	private static JSONObject ok() {
		return fail(0, "ok");
	}

	private static JSONObject ok(String key, Object value) {
		JSONObject r = ok();
		r.put(key, value);
		return r;
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject r = new JSONObject(true);
		for (String k : keys) {
			if (from.containsKey(k)) {
				r.put(k, from.get(k));
			}
		}
		return r;
	}

	private static JSONObject find(List<JSONObject> list, String id) {
		for (JSONObject o : list) {
			if (o.getString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private JSONObject memberById(String id) {
		return find(new ArrayList<JSONObject>(members.values()), id);
	}

	private static JSONObject profileOf(JSONObject m) {
		if (m == null) {
			return null;
		}
		JSONObject r = pick(m, PROFILE);
		r.put("userId", m.get("id"));
		return r;
	}

	private static JSONArray idNames(JSONArray list) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			out.add(pick(list.getJSONObject(i), "id", "name"));
		}
		return out;
	}

	private static JSONArray views(List<JSONObject> tickets) {
		JSONArray out = new JSONArray();
		for (JSONObject t : tickets) {
			out.add(pick(t, TICKET));
		}
		return out;
	}

	private static List<JSONObject> sites(JSONObject l) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < l.getJSONArray("sites").size(); i++) {
			out.add(l.getJSONArray("sites").getJSONObject(i));
		}
		return out;
	}

	/** The sites shown as stops (purpose 1). */
	private static List<JSONObject> stops(JSONObject l) {
		List<JSONObject> out = sites(l);
		out.removeIf(s -> s.getIntValue("purpose") != 1);
		return out;
	}

	private static JSONArray siteNames(JSONObject l) {
		JSONArray out = new JSONArray();
		for (JSONObject s : stops(l)) {
			out.add(pick(s, "name"));
		}
		return out;
	}

	private static String lastTime(JSONObject l) {
		JSONArray sites = l.getJSONArray("sites");
		return sites.getJSONObject(sites.size() - 1).getString("endTime");
	}

	/** Distance in metres from the point to the line's nearest stop (NaN without a point). */
	private static double nearest(JSONObject l, double lat, double lon) {
		double best = Double.NaN;
		for (JSONObject s : stops(l)) {
			double d = meters(lat, lon, s.getDoubleValue("bd09Lat"), s.getDoubleValue("bd09Long"));
			best = d < best || Double.isNaN(best) ? d : best;
		}
		return best;
	}

	/** Haversine distance in metres. */
	private static double meters(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static <T> List<T> page(List<T> list, JSONObject y) {
		int size = Math.max(1, num(y, "pageSize", 10));
		int from = (Math.max(1, num(y, "pageNo", 1)) - 1) * size;
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
	}

	private static boolean newer(String latest, String current) {
		String[] a = latest.split("\\.");
		String[] b = String.valueOf(current).split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int d = part(a, i) - part(b, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int part(String[] parts, int i) {
		try {
			return Integer.parseInt(parts[i].trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static int num(JSONObject y, String key, int def) {
		try {
			return Integer.parseInt(y.getString(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static double dbl(JSONObject y, String key) {
		try {
			return Double.parseDouble(y.getString(key).trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String format(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}

	/** Wall-clock time; new Date() rather than System.currentTimeMillis(), which Robolectric may rewrite in sandboxed classes. */
	private static long now() {
		return new Date().getTime();
	}
}
