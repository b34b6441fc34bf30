// Stand-in for the shop's server API (/milk/buyer/*.html): users, carts, orders, balances and collections kept in memory, the catalogue read from shop-seed.json.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ShopApi implements HttpHandler {
	static final String ROOT = "/milk/buyer/";

	static class Format { int id; String name; double price, onprice; }
	static class Product { int id, storeid, type, sales; String name, brand, content; double price, onprice; boolean recommend;
		List<String> images, contents, discounts; List<Format> formats; }
	static class Store { int id, userid, type; String name, address, streetno, location, phone, notice, deliverydetail, image, express;
		double lat, lng, range, delivery, freight, postprice; }
	static class Brand { int id; String name; boolean hot; }
	static class User { int id; String account, password, phone, nickname = "", email = "", qq = "", city = "", sex = "1", headimgurl = "",
		weixin = "", cardid = "", crtime, uptime; double balance; }
	static class Address { int id, userid; String name, phone, location, lng, lat, streetno; }
	static class Line { int id, userid, productid, formatid, amount; boolean shown; }
	static class Item { int productid, cartid, amount; String image, name, discount, format; double price; }
	static class Order { int id, userid, storeid, status = 1, paytype, expresstype; String orderno, parentno, remark, crtime, name, phone, address;
		double express, goods; List<Item> items = new ArrayList<Item>(); }
	static class Bill { int id, userid, year, month; String crtime, name, type; double money; }
	static class Seed { Map<String, Object> version; List<User> users; List<Address> addresses; List<Brand> brands; List<Map<String, Object>> adverts;
		List<Store> stores; List<Product> products; }

	/** A reply with a non-200 code. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String detail) {
			super(detail);
			this.code = code;
		}
	}

	private final Seed seed;
	private final Map<Integer, Store> stores = new LinkedHashMap<Integer, Store>();
	private final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
	private final List<User> users = new ArrayList<User>();
	private final Map<String, User> tokens = new HashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<Address> addresses = new ArrayList<Address>();
	private final Map<Integer, Line> lines = new LinkedHashMap<Integer, Line>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Bill> bills = new ArrayList<Bill>();
	private final Map<Integer, List<Integer>> productCollects = new HashMap<Integer, List<Integer>>();
	private final Map<Integer, List<Integer>> storeCollects = new HashMap<Integer, List<Integer>>();
	/** Recharge order number -> user id; Alipay and UnionPay never report back here, so none is paid. */
	private final Map<String, Integer> recharges = new HashMap<String, Integer>();
	private final Map<String, String> serials = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<String> feedback = new ArrayList<String>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 100;
	private String host;

	public ShopApi() throws IOException {
		InputStream in = new FileInputStream(System.getProperty("milk.shopSeed", "stubs/stub/server/shop-seed.json"));
		try {
			seed = Http.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		} finally {
			in.close();
		}
		for (Store s : seed.stores)
			stores.put(s.id, s);
		for (Product p : seed.products)
			products.put(p.id, p);
		for (User u : seed.users) {
			u.crtime = u.uptime = now();
			users.add(u);
			if (u.balance > 0) bill(u, u.balance, "余额充值", "1");
		}
		for (Address a : seed.addresses) {
			a.id = ++seq;
			addresses.add(a);
		}
	}

	/** The last SMS code made for the phone (null if none is pending). */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The merchant ships the paid orders of the order number (status 2 to 3); the merchant side has no app here. */
	public synchronized void ship(String orderno) {
		for (Order o : byNo(null, orderno))
			if (o.status == 2) o.status = 3;
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(ROOT.length());
		if (path.startsWith("upload/")) {
			byte[] b = uploads.get(path);
			if (b == null) Http.send(ex, 404, "text/plain", new byte[0]);
			else Http.send(ex, 200, "image/png", b);
			return;
		}
		Map<String, String> p = Http.params(ex);
		String h = ex.getRequestHeaders().getFirst("Host");
		host = "http://" + (h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort());
		String code = "200", detail = "成功";
		Object data = null;
		try {
			data = call(path, p);
		} catch (Fail f) {
			code = f.code;
			detail = f.getMessage();
		} catch (NumberFormatException e) {
			code = "400";
			detail = "参数错误";
		} catch (RuntimeException e) {
			Http.send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (code == null) {
			Http.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Http.json(ex, m("result", m("code", code, "detail", detail), "data", data));
	}

	private Object call(String path, Map<String, String> p) {
		if (path.equals("login.html")) {
			User u = account(s(p, "account"));
			if (u == null || !u.password.equals(s(p, "password"))) throw new Fail("30", "账号或密码错误");
			return user(u, token(u));
		} else if (path.equals("sms.html")) {
			String phone = s(p, "phone");
			if (!phone.matches("1\\d{10}")) throw new Fail("30", "手机号码格式不正确");
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return null;
		} else if (path.equals("code.html")) {
			checkCode(s(p, "phone"), s(p, "code"));
			return null;
		} else if (path.equals("register.html")) {
			String account = s(p, "account");
			checkCode(account, s(p, "code"));
			if (account(account) != null) throw new Fail("32", "该手机号已注册");
			if (s(p, "password").isEmpty()) throw new Fail("33", "密码不能为空");
			User u = new User();
			u.id = ++seq;
			u.account = u.phone = account;
			u.password = s(p, "password");
			u.crtime = u.uptime = now();
			users.add(u);
			codes.remove(account);
			return user(u, token(u));
		} else if (path.equals("password/get.html")) {
			String phone = s(p, "phone");
			checkCode(phone, s(p, "code"));
			User u = account(phone);
			if (u == null) throw new Fail("34", "该手机号未注册");
			if (s(p, "password").isEmpty()) throw new Fail("33", "密码不能为空");
			u.password = s(p, "password");
			codes.remove(phone);
			return null;
		} else if (path.equals("password/reset.html")) {
			User u = login(p);
			if (!u.password.equals(s(p, "oldpassword"))) throw new Fail("35", "原密码错误");
			if (s(p, "password").isEmpty()) throw new Fail("33", "密码不能为空");
			u.password = s(p, "password");
			return null;
		} else if (path.equals("user/headimgurl/save.html")) {
			User u = login(p);
			String f = s(p, "filestr");
			try {
				if (f.contains("%")) f = URLDecoder.decode(f.replace("+", "%2B"), "UTF-8");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			if (!f.isEmpty()) {
				byte[] img;
				try {
					img = Base64.getMimeDecoder().decode(f.replace(' ', '+'));
				} catch (IllegalArgumentException e) {
					throw new Fail("37", "图片格式不正确");
				}
				u.headimgurl = "upload/head" + u.id + "_" + (++seq) + ".png";
				uploads.put(u.headimgurl, img);
			}
			return m("headimgurl", head(u));
		} else if (path.equals("user/save.html")) {
			User u = login(p);
			u.nickname = s(p, "name");
			u.sex = s(p, "sex");
			u.qq = s(p, "qq");
			u.city = s(p, "city");
			u.phone = s(p, "phone");
			u.email = s(p, "email");
			u.uptime = now();
			return user(u, s(p, "token"));
		} else if (path.equals("index/simple.html")) {
			User u = guest(p);
			List<Object> ss = new ArrayList<Object>(), ps = new ArrayList<Object>(), ads = new ArrayList<Object>();
			for (Store s : near(new ArrayList<Store>(stores.values()), p))
				ss.add(m("id", s.id, "address", s.address + s.streetno, "image", img(s.image), "distance", dist(s, p), "buyed", bought(u, s) ? "1" : "0",
						"name", s.name));
			for (Product x : products.values())
				if (x.recommend) ps.add(m("id", x.id, "sale", x.sales, "price", money(min(x)), "name", x.name, "image", img(x.images.get(0))));
			for (Map<String, Object> a : seed.adverts)
				ads.add(m("id", ((Number) a.get("id")).intValue(), "name", img((String) a.get("name"))));
			return m("stores", ss, "products", ps, "adverts", ads);
		} else if (path.equals("product/info.html")) {
			User u = guest(p);
			Product x = product(i(p, "productid"));
			Store s = stores.get(x.storeid);
			List<Object> cs = new ArrayList<Object>(), is = new ArrayList<Object>(), ds = new ArrayList<Object>(), fs = new ArrayList<Object>();
			for (int k = 0; k < x.contents.size(); k++)
				cs.add(m("id", x.id * 100 + k, "productid", x.id, "name", img(x.contents.get(k)), "type", "1"));
			for (int k = 0; k < x.images.size(); k++)
				is.add(m("id", x.id * 100 + 50 + k, "productid", x.id, "name", img(x.images.get(k)), "type", "2"));
			for (int k = 0; k < x.discounts.size(); k++)
				ds.add(m("discountid", x.id * 100 + k, "productid", x.id, "content", x.discounts.get(k)));
			for (Format f : x.formats)
				fs.add(m("formatid", f.id, "productid", x.id, "name", f.name, "price", f.price, "onprice", f.onprice));
			return m("id", x.id, "userid", s.userid, "content", x.content, "crtime", "", "distance", dist(s, p), "brand", x.brand, "type", "" + x.type,
					"onprice", money(x.onprice), "price", money(x.price), "minprice", money(min(x)), "name", x.name,
					"recommend", x.recommend ? "1" : "0", "sales", "" + x.sales, "storeid", "" + s.id, "phone", s.phone,
					"collect", collected(productCollects, u, x.id), "contents", cs, "images", is, "discounts", ds, "formats", fs);
		} else if (path.equals("cart/add.html")) {
			addLine(login(p), p, true);
			return null;
		} else if (path.equals("buyed.html")) {
			return groups(Collections.singletonList(addLine(login(p), p, false)));
		} else if (path.equals("cart/update.html")) {
			Line l = line(login(p), i(p, "cartid"));
			int amount = i(p, "amount");
			if (amount < 1) throw new Fail("40", "数量不正确");
			l.amount = amount;
			return line(l);
		} else if (path.equals("cart/delete.html")) {
			User u = login(p);
			for (int id : ids(s(p, "cartids")))
				if (line(u, id).shown) lines.remove(id);
			return null;
		} else if (path.equals("cart/list/simple.html")) {
			User u = login(p);
			List<Line> ls = new ArrayList<Line>();
			for (Line l : lines.values())
				if (l.userid == u.id && l.shown) ls.add(l);
			return groups(ls);
		} else if (path.equals("product/collect.html") || path.equals("product/collect/del.html")) {
			collect(productCollects, login(p), product(i(p, "id")).id, !path.contains("del"));
			return null;
		} else if (path.equals("store/collect.html") || path.equals("store/collect/del.html")) {
			collect(storeCollects, login(p), store(i(p, "id")).id, !path.contains("del"));
			return null;
		} else if (path.equals("store/simple.html")) {
			Store s = store(i(p, "storeid"));
			Map<String, Object> r = storeInfo(s, p);
			r.put("freight", money(s.freight));
			r.put("lat", "" + s.lat);
			r.put("lng", "" + s.lng);
			r.put("location", s.location);
			r.put("phone", s.phone);
			r.put("postprice", money(s.postprice));
			String types = "";
			for (Product x : products.values())
				if (x.storeid == s.id && !types.contains("" + x.type)) types += (types.isEmpty() ? "" : ",") + x.type;
			r.put("producttype", types);
			r.put("products", storeProducts(s, 0));
			return r;
		} else if (path.equals("store/product.html")) {
			return storeProducts(store(i(p, "storeid")), s(p, "type").isEmpty() ? 0 : i(p, "type"));
		} else if (path.equals("store/info.html")) {
			return storeInfo(store(i(p, "storeid")), p);
		} else if (path.equals("address/list/all.html")) {
			User u = login(p);
			List<Object> r = new ArrayList<Object>();
			for (Address a : addresses)
				if (a.userid == u.id) r.add(address(a));
			return r;
		} else if (path.equals("address/save.html")) {
			User u = login(p);
			if (s(p, "name").isEmpty() || s(p, "phone").isEmpty()) throw new Fail("42", "请填写收货人和电话");
			Address a;
			if (s(p, "id").isEmpty()) {
				a = new Address();
				a.id = ++seq;
				a.userid = u.id;
				addresses.add(a);
			} else {
				a = address(u, i(p, "id"));
			}
			a.name = s(p, "name");
			a.phone = s(p, "phone");
			a.location = s(p, "location");
			a.lng = s(p, "lng");
			a.lat = s(p, "lat");
			a.streetno = s(p, "streetno");
			return address(a);
		} else if (path.equals("address/del.html")) {
			addresses.remove(address(login(p), i(p, "id")));
			return null;
		} else if (path.equals("express/check.html")) {
			Address a = address(null, i(p, "addressid"));
			List<Line> ls = new ArrayList<Line>();
			for (int id : ids(s(p, "cartids")))
				ls.add(line(null, id));
			Map<Store, List<Line>> by = byStore(ls);
			List<Object> express = new ArrayList<Object>();
			List<String> common = null;
			double freight = 0, delivery = 0;
			for (Store s : by.keySet()) {
				List<String> t = types(s, a);
				express.add(m("type", join(t), "freight", money(s.freight), "delivery", money(s.delivery), "storeid", "" + s.id));
				if (common == null) common = t;
				else common.retainAll(t);
				freight += s.freight;
				delivery += s.delivery;
			}
			return m("type", join(common), "freight", money(freight), "delivery", money(delivery), "express", express);
		} else if (path.equals("order/save.html")) {
			return saveOrder(login(p), p);
		} else if (path.equals("order/list.html")) {
			User u = login(p);
			List<Order> mine = new ArrayList<Order>();
			for (Order o : orders)
				if (o.userid == u.id) mine.add(0, o);
			List<Object> r = new ArrayList<Object>();
			for (Order o : page(mine, p, 20))
				r.add(m("id", o.id, "status", o.status, "storeid", o.storeid, "storename", stores.get(o.storeid).name, "pricetotal", money(o.goods + o.express),
						"amount", "" + amount(o), "paytype", "" + o.paytype, "orderno", o.orderno, "expresstype", "" + o.expresstype,
						"expresphone", o.expresstype == 1 ? stores.get(o.storeid).phone : "", "expresname", o.expresstype == 1 ? stores.get(o.storeid).name : "",
						"products", items(o)));
			return r;
		} else if (path.equals("order/info/format.html")) {
			Order o = order(null, i(p, "orderid"));
			Store s = stores.get(o.storeid);
			return m("id", "" + o.id, "name", o.name, "phone", o.phone, "address", o.address, "type", "" + o.expresstype, "paytype", "" + o.paytype,
					"remark", o.remark, "orderno", o.orderno, "crtime", o.crtime, "ename", o.expresstype == 1 ? s.name : "",
					"ephone", o.expresstype == 1 ? s.phone : "", "status", "" + o.status, "eprice", money(o.express), "tprice", money(o.goods + o.express),
					"storeid", s.id, "storename", s.name, "amount", amount(o), "products", items(o));
		} else if (path.equals("order/cancel.html")) {
			move(login(p), p, "1", 4);
			return null;
		} else if (path.equals("order/remind.html")) {
			Order o = order(login(p), i(p, "orderid"));
			if (o.status != 2 || o.expresstype == 3) throw new Fail("44", "订单状态不正确");
			return null;
		} else if (path.equals("order/since.html")) {
			if (order(login(p), i(p, "orderid")).expresstype != 3) throw new Fail("44", "订单状态不正确");
			move(login(p), p, "23", 4);
			return null;
		} else if (path.equals("order/receipt.html")) {
			move(login(p), p, "23", 4);
			return null;
		} else if (path.equals("order/delete.html")) {
			orders.remove(move(login(p), p, "4", 4));
			return null;
		} else if (path.equals("order/check.html")) {
			List<Order> os = byNo(null, s(p, "orderno"));
			if (os.isEmpty()) throw new Fail("404", "订单不存在");
			for (Order o : os)
				for (Item it : o.items)
					if (!products.containsKey(it.productid)) throw new Fail("46", "商品" + it.name + "已下架");
			return null;
		} else if (path.equals("pay.html")) {
			User u = login(p);
			List<Order> os = unpaid(u, s(p, "orderno"));
			double total = 0;
			for (Order o : os)
				total += o.goods + o.express;
			if (u.balance + 1e-9 < total) throw new Fail("36", "余额不足");
			u.balance = round(u.balance - total);
			for (Order o : os) {
				o.status = 2;
				for (Item it : o.items)
					products.get(it.productid).sales += it.amount;
			}
			bill(u, total, "订单支付" + s(p, "orderno"), "2");
			return null;
		} else if (path.equals("unionpay/getOrderNo.html")) {
			User u = login(p);
			String no = s(p, "orderno");
			if (!Integer.valueOf(u.id).equals(recharges.get(no))) unpaid(u, no);
			String serial = String.format("%d%06d", System.currentTimeMillis(), random.nextInt(1000000));
			serials.put(serial, no);
			return m("serialnumber", serial);
		} else if (path.equals("unionpay/add.html") || path.equals("balance/add.html")) {
			User u = login(p);
			if (!(Double.parseDouble(s(p, "money")) > 0)) throw new Fail("45", "金额不正确");
			String no = orderNo();
			recharges.put(no, u.id);
			return m("orderno", no);
		} else if (path.equals("balance.html")) {
			return m("balance", login(p).balance);
		} else if (path.equals("bills.html")) {
			User u = login(p);
			int month = i(p, "date"), year = Calendar.getInstance().get(Calendar.YEAR);
			double add = 0, sub = 0;
			List<Object> r = new ArrayList<Object>();
			for (Bill b : bills)
				if (b.userid == u.id && b.year == year && b.month == month) {
					if (b.type.equals("1")) add += b.money;
					else sub += b.money;
					r.add(m("id", b.id, "crtime", b.crtime, "userid", "" + b.userid, "money", money(b.money), "name", b.name, "type", b.type));
				}
			return m("add", money(add), "sub", money(sub), "orders", r);
		} else if (path.equals("store/list.html")) {
			List<Object> r = new ArrayList<Object>();
			for (Store s : near(new ArrayList<Store>(stores.values()), p))
				r.add(m("id", s.id, "sales", "" + sales(s), "headimgurl", img(s.image), "lat", "" + s.lat, "lng", "" + s.lng, "name", s.name));
			return r;
		} else if (path.equals("brand/hot.html") || path.equals("brand.html")) {
			List<Object> r = new ArrayList<Object>();
			for (Brand b : seed.brands)
				if (b.hot || path.equals("brand.html")) r.add(m("id", b.id, "name", b.name));
			return r;
		} else if (path.equals("product/list/simple.html")) {
			return searchProducts(p);
		} else if (path.equals("store/list/simple.html")) {
			return searchStores(p);
		} else if (path.equals("product/collect/list/simple.html")) {
			List<Object> r = new ArrayList<Object>();
			for (int id : page(collects(productCollects, login(p)), p, 10)) {
				Product x = products.get(id);
				r.add(m("id", x.id, "onprice", money(min(x)), "price", money(x.price), "name", x.name, "image", img(x.images.get(0)),
						"storename", stores.get(x.storeid).name));
			}
			return r;
		} else if (path.equals("store/collect/list/simple.html")) {
			List<Object> r = new ArrayList<Object>();
			for (int id : page(collects(storeCollects, login(p)), p, 10)) {
				Store s = stores.get(id);
				r.add(m("id", s.id, "headimgurl", img(s.image), "notice", s.notice, "name", s.name, "address", s.address + s.streetno));
			}
			return r;
		} else if (path.equals("version.html")) {
			Map<String, Object> v = seed.version;
			return m("id", ((Number) v.get("id")).intValue(), "name", v.get("name"), "version", ((Number) v.get("version")).intValue(),
					"url", host + ROOT + v.get("url"));
		} else if (path.equals("user/feedback.html")) {
			login(p);
			if (s(p, "content").trim().isEmpty()) throw new Fail("47", "反馈内容不能为空");
			feedback.add(s(p, "content"));
			return null;
		}
		throw new Fail(null, null);
	}

	// ---- users

	private User account(String account) {
		for (User u : users)
			if (u.account.equals(account) || account.equals(u.phone)) return u;
		return null;
	}

	private String token(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u);
		return t;
	}

	/** The token's user; an unknown token is a login that has expired. */
	private User login(Map<String, String> p) {
		User u = tokens.get(s(p, "token"));
		if (u == null) throw new Fail("5013", "登录已过期，请重新登录");
		return u;
	}

	private User guest(Map<String, String> p) {
		return tokens.get(s(p, "token"));
	}

	private void checkCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail("31", "验证码错误");
	}

	private Map<String, Object> user(User u, String token) {
		int cart = 0;
		for (Line l : lines.values())
			if (l.userid == u.id && l.shown) cart++;
		return m("token", token, "id", u.id, "type", 1, "status", 1, "nickname", u.nickname, "account", u.account, "password", u.password,
				"phone", u.phone, "email", u.email, "qq", u.qq, "crtime", u.crtime, "city", u.city, "uptime", u.uptime, "headimgurl", head(u),
				"weixin", u.weixin, "sex", u.sex, "cardid", u.cardid, "cartsize", "" + cart);
	}

	private String head(User u) {
		return u.headimgurl.isEmpty() ? "" : host + ROOT + u.headimgurl;
	}

	private void bill(User u, double money, String name, String type) {
		Bill b = new Bill();
		Calendar c = Calendar.getInstance();
		b.id = ++seq;
		b.userid = u.id;
		b.year = c.get(Calendar.YEAR);
		b.month = c.get(Calendar.MONTH) + 1;
		b.crtime = now();
		b.money = round(money);
		b.name = name;
		b.type = type;
		bills.add(b);
	}

	// ---- catalogue

	private Product product(int id) {
		Product x = products.get(id);
		if (x == null) throw new Fail("404", "商品不存在");
		return x;
	}

	private Store store(int id) {
		Store s = stores.get(id);
		if (s == null) throw new Fail("404", "店铺不存在");
		return s;
	}

	private static double price(Product x, Format f) {
		return f == null ? (x.onprice >= 0 ? x.onprice : x.price) : (f.onprice >= 0 ? f.onprice : f.price);
	}

	private static double min(Product x) {
		double r = price(x, null);
		for (Format f : x.formats)
			r = Math.min(r, price(x, f));
		return r;
	}

	/** The product's price range, "min-max" (or one price). */
	private static String range(Product x) {
		double lo = min(x), hi = price(x, null);
		for (Format f : x.formats)
			hi = Math.max(hi, price(x, f));
		return lo == hi ? money(lo) : money(lo) + "-" + money(hi);
	}

	private int sales(Store s) {
		int n = 0;
		for (Product x : products.values())
			if (x.storeid == s.id) n += x.sales;
		return n;
	}

	private List<Object> storeProducts(Store s, int type) {
		List<Object> r = new ArrayList<Object>();
		for (Product x : products.values())
			if (x.storeid == s.id && (type == 0 || x.type == type))
				r.add(m("id", x.id, "image", img(x.images.get(0)), "name", x.name, "price", money(x.price), "onprice", range(x)));
		return r;
	}

	private Map<String, Object> storeInfo(Store s, Map<String, String> p) {
		return m("id", s.id, "userid", s.userid, "address", s.address, "distance", dist(s, p), "headimgurl", img(s.image), "type", s.type,
				"collect", collected(storeCollects, guest(p), s.id), "name", s.name, "notice", s.notice, "streetno", s.streetno,
				"deliverydetail", s.deliverydetail);
	}

	private boolean bought(User u, Store s) {
		if (u != null) for (Order o : orders)
			if (o.userid == u.id && o.storeid == s.id && o.status > 1) return true;
		return false;
	}

	private List<Object> searchProducts(final Map<String, String> p) {
		String type = s(p, "type"), brand = s(p, "brand"), key = s(p, "keyword");
		List<Product> ps = new ArrayList<Product>();
		for (Product x : products.values()) {
			Store s = stores.get(x.storeid);
			if ((type.isEmpty() || type.equals("0") || type.equals("" + x.type)) && (brand.isEmpty() || brand.equals(x.brand))
					&& (key.isEmpty() || x.name.contains(key) || x.brand.contains(key) || s.name.contains(key))) ps.add(x);
		}
		final int sale = sort(p, "sale"), price = sort(p, "price");
		final boolean near = sort(p, "distance") == 1 && km(null, p) == 0;
		Collections.sort(ps, new Comparator<Product>() {
			public int compare(Product a, Product b) {
				if (sale != 0) return (sale == 1 ? 1 : -1) * Integer.compare(a.sales, b.sales);
				if (price != 0) return (price == 1 ? 1 : -1) * Double.compare(min(a), min(b));
				if (near) return Double.compare(km(stores.get(a.storeid), p), km(stores.get(b.storeid), p));
				return 0;
			}
		});
		List<Object> r = new ArrayList<Object>();
		for (Product x : page(ps, p, 20)) {
			Store s = stores.get(x.storeid);
			r.add(m("id", x.id, "storeid", s.id, "distance", dist(s, p), "image", img(x.images.get(0)), "onprice", money(min(x)), "price", money(x.price),
					"minprice", money(min(x)), "name", x.name, "sales", "" + x.sales, "storename", s.name));
		}
		return r;
	}

	private List<Object> searchStores(final Map<String, String> p) {
		String brand = s(p, "brand"), key = s(p, "keyword");
		List<Store> ss = new ArrayList<Store>();
		for (Store s : stores.values()) {
			boolean b = brand.isEmpty();
			for (Product x : products.values())
				b |= x.storeid == s.id && brand.equals(x.brand);
			if (b && (key.isEmpty() || s.name.contains(key) || s.address.contains(key))) ss.add(s);
		}
		final int sale = sort(p, "sale");
		if (sort(p, "distance") == 1) ss = near(ss, p);
		if (sale != 0) Collections.sort(ss, new Comparator<Store>() {
			public int compare(Store a, Store b) {
				return (sale == 1 ? 1 : -1) * Integer.compare(sales(a), sales(b));
			}
		});
		List<Object> r = new ArrayList<Object>();
		for (Store s : page(ss, p, 20))
			r.add(m("id", s.id, "address", s.address + s.streetno, "headimgurl", img(s.image), "distance", dist(s, p), "sales", "" + sales(s),
					"name", s.name));
		return r;
	}

	/** The stores nearest first, when the request gives a position. */
	private List<Store> near(List<Store> ss, final Map<String, String> p) {
		if (km(null, p) == 0) Collections.sort(ss, new Comparator<Store>() {
			public int compare(Store a, Store b) {
				return Double.compare(km(a, p), km(b, p));
			}
		});
		return ss;
	}

	/** Distance in km from the request's lat/lng to the store (haversine); -1 without a position; 0 for a null store with one. */
	private static double km(Store s, Map<String, String> p) {
		double lat, lng;
		try {
			lat = Double.parseDouble(s(p, "lat"));
			lng = Double.parseDouble(s(p, "lng"));
		} catch (NumberFormatException e) {
			return -1;
		}
		return s == null ? 0 : km(lat, lng, s.lat, s.lng);
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String dist(Store s, Map<String, String> p) {
		double d = km(s, p);
		return d < 0 ? "" : String.format(Locale.US, "%.1f", d);
	}

	private static int sort(Map<String, String> p, String k) {
		return s(p, k).matches("[12]") ? Integer.parseInt(s(p, k)) : 0;
	}

	// ---- collections

	private int collected(Map<Integer, List<Integer>> c, User u, int id) {
		return u != null && collects(c, u).contains(id) ? 1 : 0;
	}

	private List<Integer> collects(Map<Integer, List<Integer>> c, User u) {
		List<Integer> l = c.get(u.id);
		if (l == null) c.put(u.id, l = new ArrayList<Integer>());
		return l;
	}

	private void collect(Map<Integer, List<Integer>> c, User u, int id, boolean add) {
		List<Integer> l = collects(c, u);
		l.remove(Integer.valueOf(id));
		if (add) l.add(0, id);
	}

	// ---- cart

	private Line addLine(User u, Map<String, String> p, boolean shown) {
		Product x = product(i(p, "productid"));
		int amount = i(p, "amount"), fid = s(p, "productformatid").isEmpty() ? 0 : i(p, "productformatid");
		if (amount < 1) throw new Fail("40", "数量不正确");
		if (!x.formats.isEmpty() && format(x, fid) == null) throw new Fail("41", "请选择商品规格");
		Line l = new Line();
		l.id = ++seq;
		l.userid = u.id;
		l.productid = x.id;
		l.formatid = fid;
		l.amount = amount;
		l.shown = shown;
		lines.put(l.id, l);
		return l;
	}

	private static Format format(Product x, int id) {
		for (Format f : x.formats)
			if (f.id == id) return f;
		return null;
	}

	/** The user's cart line (any user's for a null user). */
	private Line line(User u, int id) {
		Line l = lines.get(id);
		if (l == null || u != null && l.userid != u.id) throw new Fail("404", "购物车商品不存在");
		return l;
	}

	private Map<String, Object> line(Line l) {
		Product x = products.get(l.productid);
		Format f = format(x, l.formatid);
		double price = price(x, f);
		return m("id", "" + l.id, "name", x.name, "amount", "" + l.amount, "price", money(price), "pricetotal", money(price * l.amount),
				"productid", "" + x.id, "discount", x.discounts.isEmpty() ? "" : x.discounts.get(0), "image", img(x.images.get(0)),
				"format", f == null ? "" : f.name);
	}

	private Map<Store, List<Line>> byStore(List<Line> ls) {
		Map<Store, List<Line>> by = new LinkedHashMap<Store, List<Line>>();
		for (Line l : ls) {
			Store s = stores.get(products.get(l.productid).storeid);
			if (!by.containsKey(s)) by.put(s, new ArrayList<Line>());
			by.get(s).add(l);
		}
		return by;
	}

	private List<Object> groups(List<Line> ls) {
		List<Object> r = new ArrayList<Object>();
		for (Map.Entry<Store, List<Line>> e : byStore(ls).entrySet()) {
			List<Object> items = new ArrayList<Object>();
			for (Line l : e.getValue())
				items.add(line(l));
			r.add(m("id", e.getKey().id, "name", e.getKey().name, "products", items));
		}
		return r;
	}

	// ---- addresses and delivery

	/** The user's address (any user's for a null user). */
	private Address address(User u, int id) {
		for (Address a : addresses)
			if (a.id == id && (u == null || a.userid == u.id)) return a;
		throw new Fail("404", "地址不存在");
	}

	private static Map<String, Object> address(Address a) {
		return m("id", a.id, "name", a.name, "phone", a.phone, "location", a.location, "lng", a.lng, "lat", a.lat, "streetno", a.streetno);
	}

	/** The store's delivery types for the address: 1 merchant (within its range), 2 courier, 3 pickup. */
	private static List<String> types(Store s, Address a) {
		List<String> t = new ArrayList<String>(Arrays.asList(s.express.split(",")));
		try {
			if (km(Double.parseDouble(a.lat), Double.parseDouble(a.lng), s.lat, s.lng) > s.range) t.remove("1");
		} catch (NumberFormatException | NullPointerException e) {
			// no position given: the range cannot be checked
		}
		return t;
	}

	// ---- orders

	private Object saveOrder(User u, Map<String, String> p) {
		String no = s(p, "orderno");
		if (!no.isEmpty()) {
			List<Order> old = byNo(u, no);
			boolean open = !old.isEmpty();
			for (Order o : old)
				open &= o.status == 1 && no.equals(o.parentno);
			if (open) return m("parentorderid", "" + old.get(0).id, "parentorderno", no);
		}
		Address a = address(u, i(p, "addressid"));
		int pay = i(p, "paytype"), express = i(p, "expresstype");
		if (pay < 1 || pay > 3) throw new Fail("43", "请选择支付方式");
		List<Line> ls = new ArrayList<Line>();
		for (int id : ids(s(p, "cartids")))
			ls.add(line(u, id));
		if (ls.isEmpty()) throw new Fail("40", "请选择商品");
		Map<Store, List<Line>> by = byStore(ls);
		for (Store s : by.keySet())
			if (!types(s, a).contains("" + express)) throw new Fail("43", s.name + "不支持该配送方式");
		String parent = orderNo();
		int first = 0;
		for (Map.Entry<Store, List<Line>> e : by.entrySet()) {
			Store s = e.getKey();
			Order o = new Order();
			o.id = ++seq;
			if (first == 0) first = o.id;
			o.userid = u.id;
			o.storeid = s.id;
			o.paytype = pay;
			o.expresstype = express;
			o.orderno = orderNo();
			o.parentno = parent;
			o.remark = s(p, "remark");
			o.crtime = now();
			o.name = a.name;
			o.phone = a.phone;
			o.address = a.location + a.streetno;
			o.express = express == 1 ? s.delivery : express == 2 ? s.freight : 0;
			for (Line l : e.getValue()) {
				Product x = products.get(l.productid);
				Format f = format(x, l.formatid);
				Item it = new Item();
				it.productid = x.id;
				it.cartid = l.id;
				it.amount = l.amount;
				it.price = price(x, f);
				it.image = x.images.get(0);
				it.name = x.name;
				it.discount = x.discounts.isEmpty() ? "" : x.discounts.get(0);
				it.format = f == null ? "" : f.name;
				o.items.add(it);
				o.goods = round(o.goods + it.price * it.amount);
				l.shown = false;
			}
			orders.add(o);
		}
		return m("parentorderid", "" + first, "parentorderno", parent);
	}

	/** The user's orders (any user's for a null user) with the order number or parent order number. */
	private List<Order> byNo(User u, String no) {
		List<Order> r = new ArrayList<Order>();
		for (Order o : orders)
			if ((u == null || o.userid == u.id) && (no.equals(o.orderno) || no.equals(o.parentno))) r.add(o);
		return r;
	}

	private List<Order> unpaid(User u, String no) {
		List<Order> r = new ArrayList<Order>();
		for (Order o : byNo(u, no))
			if (o.status == 1) r.add(o);
		if (r.isEmpty()) throw new Fail("404", "订单不存在或已支付");
		return r;
	}

	private Order order(User u, int id) {
		for (Order o : orders)
			if (o.id == id && (u == null || o.userid == u.id)) return o;
		throw new Fail("404", "订单不存在");
	}

	/** Moves the user's order from one of the statuses (digits of from) to the status to. */
	private Order move(User u, Map<String, String> p, String from, int to) {
		Order o = order(u, i(p, "orderid"));
		if (!from.contains("" + o.status)) throw new Fail("44", "订单状态不正确");
		o.status = to;
		return o;
	}

	private static int amount(Order o) {
		int n = 0;
		for (Item it : o.items)
			n += it.amount;
		return n;
	}

	private List<Object> items(Order o) {
		List<Object> r = new ArrayList<Object>();
		for (Item it : o.items)
			r.add(m("productid", it.productid, "cartid", "" + it.cartid, "image", img(it.image), "productname", it.name, "discount", it.discount,
					"amount", "" + it.amount, "price", money(it.price), "format", it.format));
		return r;
	}

	private String orderNo() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format("%04d", ++seq % 10000);
	}

	// ---- plain helpers

	private String img(String name) {
		return host + "/img/" + name;
	}

	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	private static int i(Map<String, String> p, String k) {
		return Integer.parseInt(s(p, k).trim());
	}

	private static List<Integer> ids(String list) {
		List<Integer> r = new ArrayList<Integer>();
		for (String s : list.split(","))
			if (!s.trim().isEmpty()) r.add(Integer.parseInt(s.trim()));
		return r;
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p, int size) {
		int no = s(p, "pageNo").isEmpty() ? 1 : i(p, "pageNo"), n = s(p, "pageSize").isEmpty() ? size : i(p, "pageSize");
		int from = Math.max(0, (no - 1) * n);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + n));
	}

	private static String join(List<String> l) {
		StringBuilder b = new StringBuilder();
		for (String s : l == null ? new ArrayList<String>() : l)
			b.append(b.length() > 0 ? "," : "").append(s);
		return b.toString();
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** Money as the app reads it: 12.5, 6.0, -1.0. */
	private static String money(double d) {
		return String.valueOf(round(d));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2)
			r.put((String) kv[k], kv[k + 1]);
		return r;
	}
}
