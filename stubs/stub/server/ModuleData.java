// Stand-in server state for ModuleApi: the module's users, posts, messages, orders, addresses and bills in memory, and the catalogue read from module-seed.json.
package stub.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class ModuleData {
	static final class User {
		int id, sex = 1;
		String phone, password, name, picture, bgimage, pcode, ccode, token, sina, sinaCode, qq, qqCode;
		BigDecimal balance = BigDecimal.ZERO;
		double lat = Double.NaN, lng = Double.NaN;
		long located;
		final Set<Integer> follows = new LinkedHashSet<Integer>();
		final List<Integer> collects = new ArrayList<Integer>();
		final List<Msg> msgs = new ArrayList<Msg>();
		final List<Bill> bills = new ArrayList<Bill>();
	}

	static final class Comment {
		final int userid;
		final String review;
		final long time = System.currentTimeMillis();

		Comment(int userid, String review) {
			this.userid = userid;
			this.review = review;
		}
	}

	static final class Post {
		int id, userid, iid, ipid, readnum;
		String title, content, price;
		double lat = Double.NaN, lng = Double.NaN;
		long time = System.currentTimeMillis();
		List<String> photos = new ArrayList<String>();
		final List<Comment> reviews = new ArrayList<Comment>();
	}

	/** A notice: type 1 follow, 2 comment, 3 pay, 4 publish, 5 milk order, 6 activity purchase. */
	static final class Msg {
		int type, from;
		boolean read;
		final long time = System.currentTimeMillis();
		final Map<String, Object> f = new LinkedHashMap<String, Object>();
	}

	static final class Order {
		int id, userid, stationid, varietyid, packageid, packagesNum, bottles;
		long addressId, time = System.currentTimeMillis();
		String receiveuser, receivephone, receiveaddress, actTitle;
		BigDecimal price, total;
		boolean paid;
		final List<Setting> settings = new ArrayList<Setting>();
	}

	static final class Setting {
		int osid, orderid, num, copy, onoff = 1;
		String time, copytimes;
	}

	static final class Address {
		int id, userid;
		String name, phone, address;
	}

	/** A bill: type 1 balance payment, 2 UnionPay top-up, 3 Alipay top-up, 4 Alipay payment, 5 UnionPay payment; status 0 pending, 1 done. */
	static final class Bill {
		int type, status, stationid;
		String no;
		BigDecimal money;
		long time = System.currentTimeMillis(), end;
	}

	static final class Article {
		int id, iid, ipid, readnum, width, height;
		String title, source, content, img, crtime;
	}

	static final class Picture {
		int typeid, width, height;
		String title, img;
	}

	static final class Province {
		int pid;
		String pcode, pname;
	}

	static final class City {
		String ccode, cname, cprivincecode;
	}

	static final class Area {
		int aid;
		String acode, aname, acitycode;
	}

	static final class Child {
		int id;
		String name;
	}

	static final class Type {
		int id;
		String name;
		List<Child> child;
	}

	static final class Brand {
		int id;
		String brand, thumburl;
	}

	static final class Variety {
		int id, brandid;
		String name, price, remarks, thumburl;
		List<Integer> packages;
	}

	static final class Pack {
		int id, bottles;
		String name, number;
	}

	static final class Station {
		int id, brandid;
		String name, pcode, ccode, acode, address, phone, servicearea, signature, thumburl, url, keeper, keeperPic;
		double lat, lng;
		List<Integer> varieties;
	}

	static final class Activity {
		int type;
		String title, text;
	}

	static final class Seed {
		String startAd;
		List<String> newsAds, industryAds, stationAds;
		List<Article> news, industry;
		List<Picture> pictures;
		List<Type> types;
		List<Province> provinces;
		List<City> cities;
		List<Area> areas;
		List<Brand> brands;
		List<Pack> packages;
		List<Variety> varieties;
		List<Station> stations;
		List<Activity> activities;
		List<User> users;
		List<Post> posts;
	}

	final Seed seed;
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	final Map<Integer, Address> addresses = new LinkedHashMap<Integer, Address>();
	final Map<String, List<Comment>> reviews = new HashMap<String, List<Comment>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<String[]> feedback = new ArrayList<String[]>();
	private int nextId = 1000;

	ModuleData() {
		File f = new File(System.getProperty("milk.moduleSeed", "stubs/stub/server/module-seed.json"));
		try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			seed = Http.GSON.fromJson(in, Seed.class);
		} catch (IOException e) {
			throw new IllegalStateException("module seed " + f.getAbsolutePath(), e);
		}
		List<User> seeded = new ArrayList<User>();
		for (User u : seed.users)
			seeded.add(add(u));
		for (Post p : seed.posts) {
			p.userid = seeded.get(p.userid).id;
			p.id = id();
			posts.put(p.id, p);
		}
	}

	int id() {
		return nextId++;
	}

	User add(User u) {
		u.id = id();
		u.token = UUID.randomUUID().toString();
		users.put(u.id, u);
		return u;
	}

	User byToken(String token) {
		for (User u : users.values())
			if (u.token.equals(token)) return u;
		return null;
	}

	User byPhone(String phone) {
		for (User u : users.values())
			if (phone.equals(u.phone)) return u;
		return null;
	}

	User byWeibo(boolean sina, String id) {
		for (User u : users.values())
			if (id.equals(sina ? u.sina : u.qq)) return u;
		return null;
	}

	List<User> fans(User u) {
		List<User> l = new ArrayList<User>();
		for (User o : users.values())
			if (o.follows.contains(u.id)) l.add(o);
		return l;
	}

	/** The user's posts, newest first. */
	List<Post> postsOf(int userid) {
		List<Post> l = new ArrayList<Post>();
		for (Post p : posts.values())
			if (p.userid == userid) l.add(0, p);
		return l;
	}

	List<Order> ordersOf(int userid) {
		List<Order> l = new ArrayList<Order>();
		for (Order o : orders.values())
			if (o.userid == userid) l.add(0, o);
		return l;
	}

	List<Address> addressesOf(int userid) {
		List<Address> l = new ArrayList<Address>();
		for (Address a : addresses.values())
			if (a.userid == userid) l.add(0, a);
		return l;
	}

	List<Comment> reviews(String key) {
		List<Comment> l = reviews.get(key);
		if (l == null) reviews.put(key, l = new ArrayList<Comment>());
		return l;
	}

	Station station(int id) {
		for (Station s : seed.stations)
			if (s.id == id) return s;
		return null;
	}

	Variety variety(int id) {
		for (Variety v : seed.varieties)
			if (v.id == id) return v;
		return null;
	}

	Pack pack(int id) {
		for (Pack k : seed.packages)
			if (k.id == id) return k;
		return null;
	}

	Brand brand(int id) {
		for (Brand b : seed.brands)
			if (b.id == id) return b;
		return null;
	}

	String procity(User u) {
		String p = "", c = "";
		for (Province x : seed.provinces)
			if (x.pcode.equals(u.pcode)) p = x.pname;
		for (City x : seed.cities)
			if (x.ccode.equals(u.ccode)) c = x.cname;
		return (p + " " + c).trim();
	}

	/** Keeps an uploaded picture and answers the path it is served under. */
	String save(byte[] bytes) {
		String name = id() + ".png";
		files.put(name, bytes);
		return ModuleApi.ROOT + "upload/" + name;
	}

	Msg notify(User to, int type, User from, String content) {
		Msg m = new Msg();
		m.type = type;
		m.from = from == null ? 0 : from.id;
		m.f.put("content", content);
		to.msgs.add(m);
		return m;
	}

	Bill bill(User u, int type, int status, BigDecimal money, int stationid) {
		Bill b = new Bill();
		b.type = type;
		b.status = status;
		b.money = money;
		b.stationid = stationid;
		b.no = "T" + id();
		if (status == 1) b.end = b.time;
		u.bills.add(b);
		return b;
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	/** Distance in km between two points (haversine). */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}
}
