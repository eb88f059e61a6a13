/*
 * Stand-in for the app's backend, which can't be had here: a small working replacement that
 * answers every m/a call the app's screens send, in the reply shapes the app parses, with state
 * in memory seeded from stubs/server/data.json. It listens on 127.0.0.1, http on port 80 and https
 * on 443 (certificate in stubs/server/stub-keystore.p12, for every https host the app names); the
 * app reaches it through -Djdk.net.hosts.file=stubs/hosts.
 *
 * Its plain rules for what would come from outside services:
 * - SMS codes (User/get_code, then change_tel): the code is the last four digits of the phone
 *   number it was asked for.
 * - Card payments and cards kept on the server are billing: every one is declined (unpaid).
 * - Any path other than the API answers with a small solid PNG, so image hosts show something.
 * - POST /stub/reset puts every state back to the seed data, and GET /stub/calls lists the API
 *   calls received since, with their parameters and, under "_via", the scheme and method that
 *   brought them (for tests).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

	/** Must match what UserInterface hashes with the phone number. */
	private static final String CODE_SALT = "SALT_PLACEHOLDER";
	private static final int ORDER_PAGE = 10;
	private static final String DECLINED = "Payment declined: card payments are not available.";

	private final String dataFile;
	private JsonObject data;
	private JsonArray calls;
	private int nextId;

	StubServer(String dataFile) throws Exception {
		this.dataFile = dataFile;
		reset();
	}

	private synchronized void reset() throws Exception {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
		data.add("pending_codes", new JsonObject());
		calls = new JsonArray();
		nextId = 1000;
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = new StubServer(args[0]);
		char[] password = args[2].toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(args[1]), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 80)), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 443)), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", stub);
			server.setExecutor(Executors.newFixedThreadPool(4));
			server.start();
		}
		System.out.println("stub server: http " + http.getAddress() + ", https " + https.getAddress());
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.equals("/stub/reset")) {
				reset();
				send(exchange, "text/plain", "reset".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/stub/calls")) {
				synchronized (this) {
					send(exchange, "application/json", calls.toString().getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/api.php/common/ssl")) {
				send(exchange, "application/json", json(sslEcho(new String(body, StandardCharsets.UTF_8))));
			} else if (path.equals("/api.php")) {
				Map<String, String> p = query(exchange.getRequestURI().getRawQuery());
				if ("POST".equals(exchange.getRequestMethod())) {
					p.putAll(query(new String(body, StandardCharsets.UTF_8)));
				}
				p.put("_via", (exchange instanceof HttpsExchange ? "https " : "http ") + exchange.getRequestMethod());
				JsonObject reply;
				synchronized (this) {
					calls.add(new Gson().toJsonTree(p));
					reply = api(p);
				}
				send(exchange, "application/json", json(reply));
			} else if (path.equals("/maps/api/place/autocomplete/json")) {
				send(exchange, "application/json", json(places(query(exchange.getRequestURI().getRawQuery()).get("input"))));
			} else {
				send(exchange, "image/png", png(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	// ---- the API -------------------------------------------------------------------------

	private JsonObject api(Map<String, String> p) {
		String call = (p.get("m") + "/" + p.get("a")).toLowerCase();
		JsonObject user = userByToken(p.get("token"));
		switch (call) {
			case "common/get_school_list": return ok(data.get("schools"));
			case "common/get_school_by_location": return nearestSchool(p);
			case "common/get_ad_list": return ok(bySchool("ads", p.get("school_id")));
			case "common/get_event": return found(byId("events", p.get("id")), "No such event");
			case "common/version_update": return ok(data.get("latest_version"));
			case "common/feedback": return p.get("content") == null || p.get("content").trim().isEmpty()
					? fail("Please input your feedback") : ok("");
			case "restaurant/filter_restaurant_list": return ok(restaurantList(p, null));
			case "restaurant/search_restaurant_list": return ok(restaurantList(p, p.get("keyword")));
			case "restaurant/get_restaurant_by_id": return restaurantDetail(p.get("id"), user);
			case "food/get_food_list": return foodList(p.get("restaurant_id"));
			case "food/get_combo": return combo(p.get("id"));
			case "food/get_food_kind": return ok(data.get("food_kinds"));
			case "user/reg_login": return regLogin(p);
			case "user/register": return register(p);
			case "user/reset_pwd": return resetPassword(p);
			case "user/get_code": return sendCode(p.get("tel"));
		}
		if (user == null) {
			return fail("Please log in first");
		}
		switch (call) {
			case "user/quit": user.remove("token"); return ok("");
			case "user/update_device": user.addProperty("device_token", p.get("device_token")); return ok("");
			case "user/get_settings": return okWith("push", user.has("push") ? user.get("push").getAsString() : "1");
			case "user/upload_settings": user.addProperty("push", p.get("push")); return ok("");
			case "user/change_email": return changeEmail(user, p.get("email"));
			case "user/change_pwd": return changePassword(user, p);
			case "user/change_tel": return changeTel(user, p);
			case "fav/add_fav": return setFavorite(user, p.get("id"), true);
			case "fav/cancel_fav": return setFavorite(user, p.get("id"), false);
			case "fav/get_fav_list": return favorites(user);
			case "address/get_address_list": return ok(user.get("addresses"));
			case "address/add_address": return saveAddress(user, p, null);
			case "address/edit_address": return saveAddress(user, p, p.get("id"));
			case "address/del_address": return deleteAddress(user, p.get("id"));
			case "coupon/get_coupon_list": return ok(userCoupons(user));
			case "coupon/get_enabled_coupon_list": return enabledCoupons(user, p);
			case "coupon/check_coupon_code": return checkCouponCode(p);
			case "order/get_express_fee": return expressFee(user, p);
			case "order/pay": return placeOrder(user, p);
			case "order/get_order_list": return orderList(user, p.get("id"));
			case "order/get_order_by_id": return orderDetail(user, p.get("id"));
			case "order/get_client_token": return okWith("client_token", "client-" + UUID.randomUUID());
			case "order/get_user_payment_method_list":
			case "order/get_customer_card_list": return ok(new JsonArray());
			case "order/add_payment_method":
			case "order/add_customer_card":
			case "order/pay_do":
			case "order/pay_do_stripe":
			case "order/pay_do_credit": return fail(DECLINED);
			case "order/del_payment_method":
			case "order/del_customer_card": return fail("No such card");
		}
		return fail("Unknown call " + call);
	}

	private JsonObject nearestSchool(Map<String, String> p) {
		double lat = Double.parseDouble(p.get("latitude"));
		double lon = Double.parseDouble(p.get("longitude"));
		JsonObject best = null;
		double bestKm = Double.MAX_VALUE;
		for (JsonElement e : data.getAsJsonArray("schools")) {
			JsonObject school = e.getAsJsonObject();
			double km = distanceKm(lat, lon, school.get("latitude").getAsDouble(), school.get("longitude").getAsDouble());
			if (km < bestKm) {
				bestKm = km;
				best = school;
			}
		}
		return found(best, "No campus near you");
	}

	/** The school's restaurants that pass the filters, or that match the keyword when one is given. */
	private JsonArray restaurantList(Map<String, String> p, String keyword) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("restaurants")) {
			JsonObject r = e.getAsJsonObject();
			if (!str(r, "school_id").equals(p.get("school_id"))) continue;
			if ("1".equals(p.get("is_business")) && num(r, "is_business") != 1) continue;
			if ("1".equals(p.get("is_support_internal")) && num(r, "is_support_internal") != 1) continue;
			if ("1".equals(p.get("is_support_external")) && num(r, "is_support_external") != 1) continue;
			if (p.get("classify_id") != null && !r.getAsJsonArray("kinds").contains(new Gson().toJsonTree(p.get("classify_id")))) continue;
			if (keyword != null && !matches(r, keyword.trim().toLowerCase())) continue;
			list.add(brief(r));
		}
		return list;
	}

	private static boolean matches(JsonObject r, String keyword) {
		if (keyword.isEmpty()) return false;
		if (str(r, "name").toLowerCase().contains(keyword) || str(r, "classifys").toLowerCase().contains(keyword)) return true;
		for (JsonObject food : foods(r)) {
			if (str(food, "name").toLowerCase().contains(keyword)) return true;
		}
		return false;
	}

	private static JsonObject brief(JsonObject r) {
		JsonObject b = new JsonObject();
		for (String key : new String[] {"id", "name", "classifys", "open_time", "is_business", "unit", "is_mult_style", "latitude", "longitude"}) {
			b.add(key, r.get(key));
		}
		String img = str(r, "img");
		b.addProperty("img", img.isEmpty() ? "" : img.split(",")[0]);
		return b;
	}

	private JsonObject restaurantDetail(String id, JsonObject user) {
		JsonObject r = byId("restaurants", id);
		if (r == null) return fail("No such restaurant");
		JsonObject d = r.deepCopy();
		d.remove("menu");
		d.remove("kinds");
		d.addProperty("business_time", str(r, "business_time_start") + "-" + str(r, "business_time_end"));
		d.addProperty("is_favorite", user != null && user.getAsJsonArray("favorites").contains(r.get("id")) ? 1 : 0);
		return ok(d);
	}

	/** A multi-style restaurant answers with its Asian and Western classifies apart. */
	private JsonObject foodList(String restaurantId) {
		JsonObject r = byId("restaurants", restaurantId);
		if (r == null) return fail("No such restaurant");
		JsonArray all = new JsonArray();
		JsonArray asian = new JsonArray();
		JsonArray western = new JsonArray();
		for (JsonElement e : r.getAsJsonArray("menu")) {
			JsonObject classify = e.getAsJsonObject().deepCopy();
			for (JsonElement f : classify.getAsJsonArray("foods")) {
				JsonObject food = f.getAsJsonObject();
				food.remove("combo");
				if (!food.has("is_combo")) food.addProperty("is_combo", 0);
				food.addProperty("img", "food/" + str(food, "id") + ".png");
				food.addProperty("thumb_img", "food/" + str(food, "id") + "_s.png");
			}
			all.add(classify);
			(num(classify, "western_style") == 1 ? western : asian).add(classify);
		}
		if (num(r, "is_mult_style") != 1) return ok(all);
		JsonObject styles = new JsonObject();
		styles.add("asian_style", asian);
		styles.add("western_style", western);
		return ok(styles);
	}

	private JsonObject combo(String foodId) {
		JsonObject food = findFood(foodId);
		if (food == null || !food.has("combo")) return fail("No such combo");
		JsonObject result = food.deepCopy();
		result.addProperty("amount", 1);
		for (JsonElement c : result.getAsJsonArray("combo")) {
			for (JsonElement f : c.getAsJsonObject().getAsJsonArray("combo_food")) {
				f.getAsJsonObject().addProperty("amount", 0);
			}
		}
		return ok(result);
	}

	// ---- users ---------------------------------------------------------------------------

	private JsonObject userByToken(String token) {
		if (token == null || token.isEmpty()) return null;
		for (JsonElement e : data.getAsJsonArray("users")) {
			if (token.equals(str(e.getAsJsonObject(), "token"))) return e.getAsJsonObject();
		}
		return null;
	}

	private JsonObject userByTel(String tel) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			if (str(e.getAsJsonObject(), "tel").equals(tel)) return e.getAsJsonObject();
		}
		return null;
	}

	private JsonObject newUser(String tel) {
		JsonObject user = new JsonObject();
		user.addProperty("id", nextId++);
		user.addProperty("tel", tel);
		user.addProperty("email", "");
		user.addProperty("password", "");
		user.add("coupons", new JsonArray());
		user.add("favorites", new JsonArray());
		user.add("addresses", new JsonArray());
		data.getAsJsonArray("users").add(user);
		return user;
	}

	private JsonObject signedIn(JsonObject user) {
		user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		return okWith("token", str(user, "token"));
	}

	/** Logs in with a verified phone number, making the account on first use. */
	private JsonObject regLogin(Map<String, String> p) {
		String tel = p.get("tel");
		if (tel == null || tel.isEmpty() || !md5(tel + CODE_SALT).equals(p.get("code"))) return fail("Phone verification failed");
		JsonObject user = userByTel(tel);
		return signedIn(user != null ? user : newUser(tel));
	}

	private JsonObject register(Map<String, String> p) {
		String tel = p.get("tel");
		if (tel == null || tel.isEmpty() || !md5(tel + CODE_SALT).equals(p.get("code"))) return fail("Phone verification failed");
		if (userByTel(tel) != null) return fail("This phone number is already registered");
		JsonObject user = newUser(tel);
		user.addProperty("email", p.get("email"));
		user.addProperty("password", p.get("password"));
		return signedIn(user);
	}

	private JsonObject resetPassword(Map<String, String> p) {
		String tel = p.get("tel");
		JsonObject user = userByTel(tel);
		if (tel == null || !md5(tel + CODE_SALT).equals(p.get("code"))) return fail("Phone verification failed");
		if (user == null) return fail("No account with this phone number");
		user.addProperty("password", p.get("password"));
		return ok("");
	}

	private JsonObject sendCode(String tel) {
		if (tel == null || tel.replaceAll("\\D", "").length() < 4) return fail("Please input a valid phone number");
		data.getAsJsonObject("pending_codes").addProperty(tel, smsCode(tel));
		return ok("");
	}

	private static String smsCode(String tel) {
		String digits = tel.replaceAll("\\D", "");
		return digits.substring(digits.length() - 4);
	}

	private boolean checkSmsCode(String tel, String code) {
		JsonObject pending = data.getAsJsonObject("pending_codes");
		return tel != null && pending.has(tel) && str(pending, tel).equals(code);
	}

	private JsonObject changeTel(JsonObject user, Map<String, String> p) {
		String tel = p.get("tel");
		if (!checkSmsCode(tel, p.get("code"))) return fail("Wrong verification code");
		JsonObject owner = userByTel(tel);
		if (owner != null && owner != user) return fail("This phone number is already registered");
		data.getAsJsonObject("pending_codes").remove(tel);
		user.addProperty("tel", tel);
		return ok("");
	}

	private JsonObject changeEmail(JsonObject user, String email) {
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please input a valid email");
		user.addProperty("email", email);
		return ok("");
	}

	private JsonObject changePassword(JsonObject user, Map<String, String> p) {
		if (!str(user, "password").isEmpty() && !str(user, "password").equals(p.get("old_pwd"))) return fail("The old password is wrong");
		user.addProperty("password", p.get("new_pwd"));
		return ok("");
	}

	private JsonObject setFavorite(JsonObject user, String restaurantId, boolean on) {
		if (byId("restaurants", restaurantId) == null) return fail("No such restaurant");
		JsonArray favorites = user.getAsJsonArray("favorites");
		JsonElement id = new Gson().toJsonTree(restaurantId);
		favorites.remove(id);
		if (on) favorites.add(id);
		return ok("");
	}

	private JsonObject favorites(JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonElement id : user.getAsJsonArray("favorites")) {
			JsonObject r = byId("restaurants", id.getAsString());
			JsonObject item = new JsonObject();
			for (String key : new String[] {"id", "name", "classifys", "is_business"}) item.add(key, r.get(key));
			item.add("is_external", r.get("is_support_external"));
			item.add("is_internal", r.get("is_support_internal"));
			list.add(item);
		}
		return ok(list);
	}

	// ---- addresses -----------------------------------------------------------------------

	/** is_external 0 is a campus dorm (type 1), 1 a street address (type 0); "edit" keeps the type. */
	private JsonObject saveAddress(JsonObject user, Map<String, String> p, String id) {
		JsonObject a = id == null ? new JsonObject() : find(user.getAsJsonArray("addresses"), "id", id);
		if (a == null) return fail("No such address");
		if (empty(p.get("title")) || empty(p.get("name")) || empty(p.get("tel"))) return fail("Please complete the address");
		if (id == null) {
			a.addProperty("id", String.valueOf(nextId++));
			a.addProperty("type", "0".equals(p.get("is_external")) ? 1 : 0);
		}
		a.addProperty("name", p.get("title"));
		a.addProperty("contact_name", p.get("name"));
		a.addProperty("contact_tel", p.get("tel"));
		if (p.containsKey("room")) a.addProperty("room", p.get("room"));
		if (p.containsKey("zip")) a.addProperty("postcode", p.get("zip"));
		if (p.containsKey("email")) a.addProperty("email", p.get("email"));
		if ("0".equals(p.get("is_external"))) {
			JsonObject school = byId("schools", p.get("school_id"));
			a.addProperty("school_id", p.get("school_id"));
			a.addProperty("dorm", p.get("dorm"));
			a.addProperty("address", (school == null ? "" : str(school, "name") + ", ") + p.get("dorm") + ", Room " + p.get("room"));
		} else if (p.containsKey("address")) {
			if (empty(p.get("address"))) return fail("Please complete the address");
			a.addProperty("address", p.get("address"));
		}
		if (id == null) user.getAsJsonArray("addresses").add(a);
		return ok("");
	}

	private JsonObject deleteAddress(JsonObject user, String id) {
		JsonObject a = find(user.getAsJsonArray("addresses"), "id", id);
		if (a == null) return fail("No such address");
		user.getAsJsonArray("addresses").remove(a);
		return ok("");
	}

	// ---- coupons -------------------------------------------------------------------------

	private JsonArray userCoupons(JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonElement id : user.getAsJsonArray("coupons")) {
			JsonObject c = byId("coupons", id.getAsString());
			if (c != null) list.add(c);
		}
		return list;
	}

	/** The user's usable coupons; enable is 1 when the order reaches the coupon's limit. */
	private JsonObject enabledCoupons(JsonObject user, Map<String, String> p) {
		double amount = dbl(p.get("amount"));
		JsonArray list = new JsonArray();
		for (JsonElement e : userCoupons(user)) {
			JsonObject c = e.getAsJsonObject();
			if (num(c, "enable_count") < 1) continue;
			JsonObject item = new JsonObject();
			item.add("id", c.get("id"));
			item.add("name", c.get("name"));
			item.add("fee", c.get("credit"));
			item.addProperty("description", "Orders of $" + c.get("limit_out").getAsDouble() + " or more, until " + str(c, "end_time"));
			item.addProperty("enable", amount >= c.get("limit_out").getAsDouble() ? 1 : 0);
			item.add("payment", c.get("payment"));
			list.add(item);
		}
		return ok(list);
	}

	private JsonObject checkCouponCode(Map<String, String> p) {
		JsonObject code = find(data.getAsJsonArray("coupon_codes"), "code", p.get("code") == null ? "" : p.get("code").trim().toUpperCase());
		if (code == null) return fail("This coupon code is not valid");
		if (dbl(p.get("amount")) < code.get("min_amount").getAsDouble()) {
			return fail("This code needs an order of $" + code.get("min_amount").getAsDouble() + " or more");
		}
		JsonObject result = code.deepCopy();
		result.remove("min_amount");
		return ok(result);
	}

	// ---- orders --------------------------------------------------------------------------

	private JsonObject expressFee(JsonObject user, Map<String, String> p) {
		JsonObject r = byId("restaurants", p.get("restaurant_id"));
		JsonObject a = find(user.getAsJsonArray("addresses"), "id", p.get("address"));
		if (r == null || a == null) return fail("No such restaurant or address");
		return okWith("express_fee", deliveryFee(r, a, dbl(p.get("amount"))));
	}

	/** Campus dorms pay the restaurant's fee, street addresses its off-campus fee; free over its limit. */
	private static double deliveryFee(JsonObject r, JsonObject address, double foods) {
		double freeOver = r.get("free_express_over").getAsDouble();
		if (freeOver > 0 && foods >= freeOver) return 0;
		return r.get(num(address, "type") == 1 ? "express_fee" : "express_fee_off_campus").getAsDouble();
	}

	/** Prices the order from the menu: food, coupon or code, tax on food less discount, tip, delivery. */
	private JsonObject placeOrder(JsonObject user, Map<String, String> p) {
		JsonObject r = byId("restaurants", p.get("restaurant_id"));
		if (r == null) return fail("No such restaurant");
		if (num(r, "is_business") != 1) return fail("Temporarily closed");
		boolean external = "1".equals(p.get("is_external"));
		JsonObject order = new JsonObject();
		JsonArray foods = new JsonArray();
		double foodsAmount = 0;
		for (JsonElement e : JsonParser.parseString(p.get("foods") == null ? "[]" : p.get("foods")).getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject();
			JsonObject food = findFood(str(item, "id"));
			if (food == null || !foods(r).contains(food)) return fail("A dish in your cart is no longer on the menu");
			int quantity = num(item, "quantity");
			double rate = food.get("rate").getAsDouble();
			JsonObject line = new JsonObject();
			line.add("id", food.get("id"));
			line.add("name", food.get("name"));
			line.addProperty("rate", rate);
			line.addProperty("quantity", quantity);
			JsonArray combos = new JsonArray();
			if (item.has("combo")) {
				for (JsonElement c : item.getAsJsonArray("combo")) {
					JsonObject group = find(food.getAsJsonArray("combo"), "id", str(c.getAsJsonObject(), "id"));
					if (group == null) return fail("A dish in your cart is no longer on the menu");
					JsonObject groupLine = new JsonObject();
					groupLine.add("id", group.get("id"));
					groupLine.add("name", group.get("name"));
					JsonArray parts = new JsonArray();
					for (JsonElement cf : c.getAsJsonObject().getAsJsonArray("combo_food")) {
						JsonObject part = find(group.getAsJsonArray("combo_food"), "id", str(cf.getAsJsonObject(), "id"));
						if (part == null) return fail("A dish in your cart is no longer on the menu");
						int partQuantity = num(cf.getAsJsonObject(), "quantity");
						double delta = part.get("rate").getAsDouble();
						if (delta > 0) rate += delta * partQuantity;
						JsonObject partLine = new JsonObject();
						partLine.add("id", part.get("id"));
						partLine.add("name", part.get("name"));
						partLine.addProperty("rate", delta);
						partLine.addProperty("quantity", partQuantity);
						parts.add(partLine);
					}
					groupLine.add("combo_food", parts);
					combos.add(groupLine);
				}
			}
			line.add("combo", combos);
			foods.add(line);
			foodsAmount += rate * quantity;
		}
		foodsAmount = round(foodsAmount);
		if (foods.size() == 0) return fail("Your cart is empty");
		if (foodsAmount < r.get("min_cash").getAsDouble()) return fail("The minimum order is $" + r.get("min_cash").getAsDouble());
		boolean cash = "1".equals(p.get("is_cash"));

		double discount = 0;
		String couponId = p.get("coupon_id");
		if (!empty(couponId)) {
			JsonObject coupon = user.getAsJsonArray("coupons").contains(new Gson().toJsonTree(couponId)) ? byId("coupons", couponId) : null;
			if (coupon == null || num(coupon, "enable_count") < 1 || foodsAmount < coupon.get("limit_out").getAsDouble()) {
				return fail("This coupon can't be used for this order");
			}
			if (!paymentAllowed(num(coupon, "payment"), cash)) return fail("This coupon is not valid with this payment");
			coupon.addProperty("enable_count", num(coupon, "enable_count") - 1);
			discount = coupon.get("credit").getAsDouble();
			order.add("coupon", coupon.deepCopy());
		}
		String codeText = p.get("coupon_code");
		if (!empty(codeText)) {
			JsonObject code = find(data.getAsJsonArray("coupon_codes"), "code", codeText.trim().toUpperCase());
			if (code == null || foodsAmount < code.get("min_amount").getAsDouble()) return fail("This coupon code is not valid");
			if (!paymentAllowed(num(code, "payment"), cash)) return fail("This coupon is not valid with this payment");
			discount += code.get("fee").getAsDouble();
			order.add("coupon_code", code.deepCopy());
		}
		discount = Math.min(discount, foodsAmount);

		double express = 0;
		if (external) {
			if (num(r, "is_support_external") != 1) return fail("This restaurant does not deliver");
			JsonObject address = find(user.getAsJsonArray("addresses"), "id", p.get("address_id"));
			if (address == null) return fail("Please select an address");
			express = deliveryFee(r, address, foodsAmount);
			order.add("address", address.deepCopy());
		} else {
			if (num(r, "is_support_internal") != 1) return fail("This restaurant does not offer pickup");
			JsonObject pickup = new JsonObject();
			pickup.addProperty("pickup_name", p.get("pickup_name"));
			pickup.addProperty("pickup_tel", p.get("pickup_tel"));
			pickup.addProperty("pickup_time", p.get("pickup_time"));
			order.add("pickup_info", pickup);
		}
		double taxRate = r.get("tax").getAsDouble();
		double tax = round(taxRate * (foodsAmount - discount));
		double tip = round(dbl(p.get("tip_fee")));
		int id = nextId++;
		order.addProperty("id", String.valueOf(id));
		order.addProperty("order_num", "M" + id);
		order.addProperty("user_id", num(user, "id"));
		order.add("restaurant_id", r.get("id"));
		order.add("restaurant_name", r.get("name"));
		order.add("restaurant_tel", r.get("public_tel"));
		order.addProperty("processing_status", 1);
		order.addProperty("is_cash", cash ? 1 : 0);
		order.addProperty("pay_status", 0);
		order.addProperty("is_external", external ? 1 : 0);
		order.addProperty("user_remark", p.get("remark"));
		order.addProperty("create_time", System.currentTimeMillis() / 1000);
		order.addProperty("foods_amount", foodsAmount);
		order.addProperty("base_amount", foodsAmount);
		order.addProperty("coupon_fee", round(discount));
		order.addProperty("tax", taxRate);
		order.addProperty("tax_fee", tax);
		order.addProperty("tip_fee", tip);
		order.addProperty("express_fee", express);
		order.addProperty("amount", round(foodsAmount - discount + tax + tip + express));
		order.add("foods", foods);
		data.getAsJsonArray("orders").add(order);

		JsonObject idInfo = new JsonObject();
		idInfo.addProperty("order_id", String.valueOf(id));
		idInfo.addProperty("order_num", "M" + id);
		idInfo.addProperty("status", 1);
		return ok(idInfo);
	}

	/** Payment 0 is cash only, 1 card only, 2 either. */
	private static boolean paymentAllowed(int payment, boolean cash) {
		return payment == 2 || (payment == 0) == cash;
	}

	/** The user's orders, newest first, a page at a time; with an id, the page after that order. */
	private JsonObject orderList(JsonObject user, String afterId) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		JsonArray orders = data.getAsJsonArray("orders");
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject o = orders.get(i).getAsJsonObject();
			if (num(o, "user_id") == num(user, "id") && (empty(afterId) || Integer.parseInt(str(o, "id")) < Integer.parseInt(afterId))) {
				mine.add(o);
			}
		}
		JsonArray page = new JsonArray();
		for (JsonObject o : mine.subList(0, Math.min(ORDER_PAGE, mine.size()))) {
			JsonObject brief = new JsonObject();
			for (String key : new String[] {"id", "order_num", "processing_status", "restaurant_name", "amount", "create_time"}) {
				brief.add(key, o.get(key));
			}
			page.add(brief);
		}
		return ok(page);
	}

	private JsonObject orderDetail(JsonObject user, String id) {
		JsonObject o = find(data.getAsJsonArray("orders"), "id", id);
		if (o == null || num(o, "user_id") != num(user, "id")) return fail("No such order");
		return ok(o);
	}

	// ---- other hosts ---------------------------------------------------------------------

	private static JsonObject sslEcho(String body) {
		JsonObject reply = ok(body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body));
		reply.addProperty("result_msg", "secure connection ok");
		return reply;
	}

	/**
	 * Only the input parameter is read, and each prediction carries nothing but a description
	 * matched by substring against the seeded place_addresses list. The public Places Autocomplete
	 * service differs: it rejects a request with no valid key and returns predictions with further
	 * fields such as place_id and structured_formatting.
	 */
	private JsonObject places(String input) {
		JsonArray predictions = new JsonArray();
		String typed = input == null ? "" : input.trim().toLowerCase();
		for (JsonElement e : data.getAsJsonArray("place_addresses")) {
			if (!typed.isEmpty() && e.getAsString().toLowerCase().contains(typed)) {
				JsonObject prediction = new JsonObject();
				prediction.add("description", e);
				predictions.add(prediction);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("predictions", predictions);
		reply.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
		return reply;
	}

	/** A 48x48 PNG of one colour taken from the path, so different images look different. */
	private static byte[] png(String path) throws Exception {
		int hash = path.hashCode();
		byte[] rgb = {(byte) (64 + (hash & 0x7f)), (byte) (64 + ((hash >> 8) & 0x7f)), (byte) (64 + ((hash >> 16) & 0x7f))};
		int size = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) raw.write(rgb);
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buffer = new byte[raw.size() + 64];
		byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] {(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
		out.write(t);
		out.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}

	// ---- helpers -------------------------------------------------------------------------

	private static JsonObject ok(Object result) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result_code", 1);
		reply.addProperty("result_msg", "success");
		reply.add("result", result instanceof JsonElement ? (JsonElement) result : new Gson().toJsonTree(result));
		return reply;
	}

	private static JsonObject okWith(String key, Object value) {
		JsonObject result = new JsonObject();
		result.add(key, new Gson().toJsonTree(value));
		return ok(result);
	}

	private static JsonObject fail(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result_code", 0);
		reply.addProperty("result_msg", message);
		reply.addProperty("result", "");
		return reply;
	}

	private static JsonObject found(JsonObject result, String message) {
		return result == null ? fail(message) : ok(result);
	}

	private JsonArray bySchool(String list, String schoolId) {
		JsonArray result = new JsonArray();
		for (JsonElement e : data.getAsJsonArray(list)) {
			if (str(e.getAsJsonObject(), "school_id").equals(schoolId)) result.add(e);
		}
		return result;
	}

	private JsonObject byId(String list, String id) {
		return find(data.getAsJsonArray(list), "id", id);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().has(key) && str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	private static List<JsonObject> foods(JsonObject restaurant) {
		List<JsonObject> foods = new ArrayList<JsonObject>();
		for (JsonElement c : restaurant.getAsJsonArray("menu")) {
			for (JsonElement f : c.getAsJsonObject().getAsJsonArray("foods")) foods.add(f.getAsJsonObject());
		}
		return foods;
	}

	private JsonObject findFood(String id) {
		for (JsonElement r : data.getAsJsonArray("restaurants")) {
			for (JsonObject food : foods(r.getAsJsonObject())) {
				if (str(food, "id").equals(id)) return food;
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int num(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static double round(double value) {
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		if (raw == null) return params;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static byte[] json(JsonObject reply) {
		return reply.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
