// Stand-in for the module server's milk side (ms/*, or/*, pay/*, sel/pay, user/myBalance, user/recharge, active/index.jsp): stations, milk orders with delivery settings, addresses, balance and bills.
package stub.server;

import static stub.server.ModuleApi.err;
import static stub.server.ModuleApi.m;
import static stub.server.ModuleApi.money;
import static stub.server.ModuleApi.ok;
import static stub.server.ModuleApi.page;
import static stub.server.ModuleApi.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stub.server.ModuleApi.Req;
import stub.server.ModuleData.Activity;
import stub.server.ModuleData.Address;
import stub.server.ModuleData.Area;
import stub.server.ModuleData.Bill;
import stub.server.ModuleData.Brand;
import stub.server.ModuleData.City;
import stub.server.ModuleData.Msg;
import stub.server.ModuleData.Order;
import stub.server.ModuleData.Pack;
import stub.server.ModuleData.Province;
import stub.server.ModuleData.Setting;
import stub.server.ModuleData.Station;
import stub.server.ModuleData.User;
import stub.server.ModuleData.Variety;

final class ModuleOrders {
	private ModuleOrders() {
	}

	static Object reply(final Req r) {
		final ModuleData d = r.d;
		final double lat = r.num("lat"), lng = r.num("lng");
		switch (r.path) {
		case "ms/brandlist.spr": {
			List<Station> l = new ArrayList<Station>();
			for (Station s : d.seed.stations)
				if ((s.name + s.address + d.brand(s.brandid).brand).contains(r.s("keyword"))) l.add(s);
			if (!Double.isNaN(lat + lng)) Collections.sort(l, new Comparator<Station>() {
				public int compare(Station a, Station b) {
					return Double.compare(ModuleData.km(lat, lng, a.lat, a.lng), ModuleData.km(lat, lng, b.lat, b.lng));
				}
			});
			List<Object> ads = new ArrayList<Object>(), out = new ArrayList<Object>();
			for (String a : d.seed.stationAds)
				ads.add(m("picture", r.img(a)));
			for (Station s : page(l, r.from1(), r.i("size"))) {
				Map<String, Object> m = station(r, s);
				if (!Double.isNaN(lat + lng)) m.put("distance", Math.round(ModuleData.km(lat, lng, s.lat, s.lng) * 1000));
				out.add(m);
			}
			return ok(m("advert", ads, "milklist", out));
		}
		case "ms/brandDetail.spr": {
			Station s = d.station(r.i("brandid"));
			return s == null ? err("404", "奶站不存在") : ok(station(r, s));
		}
		case "or/getbrand.spr": {
			User me = r.login();
			List<Address> as = d.addressesOf(me.id);
			List<Object> brands = new ArrayList<Object>(), packets = new ArrayList<Object>();
			for (Brand b : d.seed.brands)
				brands.add(m("id", b.id, "brand", b.brand));
			Station near = null;
			for (Station s : d.seed.stations)
				if (!Double.isNaN(lat + lng) && ModuleData.km(lat, lng, s.lat, s.lng) < 50
						&& (near == null || ModuleData.km(lat, lng, s.lat, s.lng) < ModuleData.km(lat, lng, near.lat, near.lng))) near = s;
			Map<String, Object> pcd = m();
			if (near != null) {
				Variety v = d.variety(near.varieties.get(0));
				Pack k = d.pack(v.packages.get(0));
				packets = packs(d, v);
				pcd = m("id", near.brandid, "brand", d.brand(near.brandid).brand, "pcode", near.pcode, "ccode", near.ccode, "acode", near.acode,
						"milkstationid", near.id, "milkstation", near.name, "varietiesid", v.id, "varieties", v.name, "price", v.price,
						"packetid", k.id, "onsale", k.name);
				for (Province p : d.seed.provinces)
					if (p.pcode.equals(near.pcode)) pcd.put("pname", p.pname);
				for (City c : d.seed.cities)
					if (c.ccode.equals(near.ccode)) pcd.put("cname", c.cname);
				for (Area a : d.seed.areas)
					if (a.acode.equals(near.acode)) pcd.put("aname", a.aname);
			}
			return ok(m("address", as.isEmpty() ? m() : address(as.get(0)), "brand", brands, "packets", packets, "pcd", pcd));
		}
		case "or/getmilkstation.spr": {
			List<Object> out = new ArrayList<Object>();
			for (Station s : d.seed.stations)
				if (s.brandid == r.i("sid") && match(r, "pcode", s.pcode) && match(r, "ccode", s.ccode) && match(r, "dcode", s.acode))
					out.add(m("id", s.id, "station", s.name));
			return ok(out);
		}
		case "or/getpcd.spr": {
			List<Object> ps = new ArrayList<Object>(), cs = new ArrayList<Object>(), as = new ArrayList<Object>();
			for (Station s : d.seed.stations) {
				if (r.i("brandid") > 0 && s.brandid != r.i("brandid")) continue;
				for (Province p : d.seed.provinces)
					if (p.pcode.equals(s.pcode) && !ps.contains(p)) ps.add(p);
				for (City c : d.seed.cities)
					if (c.ccode.equals(s.ccode) && !cs.contains(c)) cs.add(c);
				for (Area a : d.seed.areas)
					if (a.acode.equals(s.acode) && !as.contains(a)) as.add(a);
			}
			return ok(m("privince", ps, "city", cs, "area", as));
		}
		case "or/getmilktype.spr": {
			Station s = d.station(r.i("stationid"));
			if (s == null) return err("404", "奶站不存在");
			List<Object> out = new ArrayList<Object>();
			for (int id : s.varieties) {
				Variety v = d.variety(id);
				out.add(m("vid", v.id, "vname", v.name, "vprice", v.price, "packages", packs(d, v)));
			}
			return ok(out);
		}
		case "or/order.spr": {
			User me = r.login();
			Station s = d.station(r.i("milkstationid"));
			Variety v = d.variety(r.i("varietiesid"));
			Pack k = d.pack(r.i("packageid"));
			if (s == null || v == null || k == null || !s.varieties.contains(v.id) || !v.packages.contains(k.id))
				return err("404", "奶站、品种或套餐不存在");
			if (r.i("packagesNum") <= 0) return err("400", "请输入套餐数量");
			Order o = new Order();
			o.id = d.id();
			o.userid = me.id;
			o.stationid = s.id;
			o.varietyid = v.id;
			o.packageid = k.id;
			o.packagesNum = r.i("packagesNum");
			o.bottles = k.bottles * o.packagesNum;
			o.price = new BigDecimal(v.price);
			o.total = o.price.multiply(BigDecimal.valueOf(o.bottles));
			o.addressId = r.i("detailaddress");
			o.receiveuser = r.s("milk_receiveuser");
			o.receivephone = r.s("milk_receivephone");
			o.receiveaddress = r.s("milk_receiveaddress");
			o.actTitle = r.s("actTitle");
			if (r.json.has("ordesetting")) for (JsonElement e : r.json.getAsJsonArray("ordesetting")) {
				JsonObject j = e.getAsJsonObject();
				o.settings.add(setting(d, o, j.get("time").getAsString(), j.get("num").getAsInt(), j.get("copy").getAsInt(),
						j.get("copytimes").getAsString()));
			}
			d.orders.put(o.id, o);
			Msg msg = d.notify(me, 5, null, "订奶成功：" + d.brand(s.brandid).brand + v.name + " " + k.name + " × " + o.packagesNum);
			receiver(msg, o.bottles, money(o.total), o);
			return ok(m("orderid", o.id));
		}
		case "or/myorder.spr":
		case "or/detaillist.spr": {
			User me = r.login();
			if (r.path.equals("or/myorder.spr")) return orders(r, me);
			List<Object> out = new ArrayList<Object>();
			for (Order o : d.ordersOf(me.id))
				for (Setting t : o.settings)
					if (t.onoff == 1) out.add(m("id", t.osid, "orderid", o.id, "brand", d.brand(d.station(o.stationid).brandid).brand,
							"varieties", d.variety(o.varietyid).name, "station", d.station(o.stationid).name, "time", t.time, "num", t.num,
							"copytimes", t.copytimes, "crtime", ModuleData.time(o.time)));
			return ok(out);
		}
		case "or/orderdetail.spr": {
			Order o = d.orders.get(r.i("id"));
			if (o == null) return err("404", "订单不存在");
			Station s = d.station(o.stationid);
			return ok(m("id", o.id, "brand", d.brand(s.brandid).brand, "varieties", d.variety(o.varietyid).name, "station", s.name,
					"milkstationid", s.id, "stationUserName", s.keeper, "stationUserPic", r.img(s.keeperPic), "xmppsid", "s" + s.id,
					"price", money(o.price), "content", d.pack(o.packageid).name, "num", o.bottles, "packagesNum", o.packagesNum,
					"totalPrice", money(o.total), "receiveuser", o.receiveuser, "receivephone", o.receivephone, "receiveaddress",
					o.receiveaddress, "crtime", ModuleData.time(o.time), "actTitle", o.actTitle, "paid", o.paid ? 1 : 0,
					"packages", settings(o)));
		}
		case "or/addSetting.spr": {
			Order o = d.orders.get(r.i("id"));
			if (o == null) return err("404", "订单不存在");
			if (r.i("num") <= 0 || r.s("time").isEmpty()) return err("400", "请填写送奶时间和数量");
			o.settings.add(setting(d, o, r.s("time"), r.i("num"), r.i("copy"), r.s("copytimes")));
			return orders(r, d.users.get(o.userid));
		}
		case "or/delSetting.spr":
		case "or/onoff.spr": {
			boolean del = r.path.equals("or/delSetting.spr");
			User owner = null;
			for (Order o : d.orders.values())
				for (Iterator<Setting> it = o.settings.iterator(); it.hasNext();) {
					Setting t = it.next();
					if (del ? ("," + r.s("ids") + ",").contains("," + t.osid + ",") : t.osid == r.i("id")) {
						owner = d.users.get(o.userid);
						if (del) it.remove();
						else t.onoff = r.i("onoff") == 1 ? 1 : 0;
					}
				}
			return owner == null ? err("404", "配送设置不存在") : orders(r, owner);
		}
		case "or/hisAddresslist.spr":
			return ok(addresses(d, r.login()));
		case "or/orderhisAddress.spr": {
			User me = r.login();
			if (r.s("name").isEmpty() || r.s("phone").isEmpty() || r.s("address").isEmpty()) return err("400", "请填写完整地址");
			Address a = d.addresses.remove(r.i("id"));
			if (a == null || a.userid != me.id) {
				if (a != null) d.addresses.put(a.id, a);
				a = new Address();
				a.id = d.id();
				a.userid = me.id;
			}
			a.name = r.s("name");
			a.phone = r.s("phone");
			a.address = r.s("address");
			d.addresses.put(a.id, a);
			return ok(addresses(d, me));
		}
		case "or/delhisAddress.spr": {
			Address a = d.addresses.remove(r.i("id"));
			return a == null ? err("404", "地址不存在") : ok(addresses(d, d.users.get(a.userid)));
		}
		case "user/myBalance.spr":
			return ok(m("balance", money(r.login().balance)));
		case "or/pay.spr":
		case "sel/pay.spr": {
			User me = r.login();
			boolean sel = r.path.startsWith("sel");
			Order o = null;
			if (r.p.containsKey("orderid")) {
				o = d.orders.get(r.i("orderid"));
				if (o == null || o.userid != me.id) return err("404", "订单不存在");
			}
			BigDecimal money = o != null ? o.total : r.money(r.p.containsKey("money") ? "money" : "total_price");
			if (money == null) return err("400", "金额错误");
			int station = o == null ? 0 : o.stationid;
			if (r.p.containsKey("msg") || r.i("type") != 1) // Alipay or UnionPay: kept as a pending payment; only the balance pays here.
				return ok(m("orderid", d.bill(me, r.i("type") == 2 ? 4 : 5, 0, money, station).no));
			if (o != null && o.paid) return err("409", "订单已支付");
			if (me.balance.compareTo(money) < 0) return err("402", "余额不足");
			me.balance = me.balance.subtract(money);
			d.bill(me, 1, 1, money, station);
			Msg msg;
			if (o != null) {
				o.paid = true;
				msg = d.notify(me, 3, null, "订单 " + o.id + " 已支付 ￥" + money(money));
				receiver(msg, o.bottles, money(money), o);
			} else {
				msg = d.notify(me, sel ? 6 : 3, null, "购买 " + r.s("name") + " × " + r.s("num") + " 已支付 ￥" + money(money));
				msg.f.put("num", r.i("num"));
				msg.f.put("price", r.s("price"));
				for (String k : new String[] { "received_person", "received_phone", "received_area", "received_address" })
					msg.f.put(k, r.s(k));
			}
			return ok(null);
		}
		case "pay/originalsign.spr": {
			User me = r.login();
			BigDecimal money = r.money("money");
			if (money == null) return err("400", "金额错误");
			Bill b = d.bill(me, r.i("type") == 0 ? 2 : 5, 0, money, 0);
			return ok(m("upmp_orderId", "TN" + b.no, "upmp_otherId", b.no));
		}
		case "pay/unionPay.spr": {
			User me = r.login();
			for (Bill b : me.bills)
				if (b.no.equals(r.s("upmp_otherId"))) return ok(m("balance", money(me.balance))); // pending until the payment is confirmed
			return err("404", "交易不存在");
		}
		case "user/recharge.spr": {
			User me = r.login();
			BigDecimal money = r.money(r.p.containsKey("money") ? "money" : "total_price");
			if (money == null) return err("400", "金额错误");
			Bill b = d.bill(me, 3, 0, money, 0); // an Alipay top-up, pending until the payment is confirmed
			return ok(m("balance", money(me.balance), "orderid", b.no));
		}
		case "pay/payCenter.spr": {
			User me = r.login();
			Calendar c = Calendar.getInstance();
			int time = r.i("time"), year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH);
			long halfYear = c.getTimeInMillis() - 183 * 86400000L;
			BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
			List<Object> content = new ArrayList<Object>();
			for (Bill b : me.bills) {
				c.setTimeInMillis(b.time);
				if (time == 1 && (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) != month) || time == 2 && b.time < halfYear
						|| time == 3 && c.get(Calendar.YEAR) != year) continue;
				if (b.status == 1 && (b.type == 2 || b.type == 3)) in = in.add(b.money);
				else if (b.status == 1) out = out.add(b.money);
				Station s = d.station(b.stationid);
				content.add(0, m("type", b.type, "status", b.status, "money", money(b.money), "crtime2", ModuleData.time(b.time),
						"endtime", b.end > 0 ? ModuleData.time(b.end) : "", "userName", s == null ? "" : s.keeper, "userPhone",
						s == null ? "" : s.phone, "picture", s == null ? "" : r.img(s.keeperPic)));
			}
			return ok(m("content", content, "income", money(in), "expend", money(out)));
		}
		}
		return null;
	}

	/** active/index.jsp: the list of milk activities, or one of them (type=N). */
	static String activityPage(Req r) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>活动预约</title></head><body>");
		for (Activity a : r.d.seed.activities)
			if (r.i("type") == a.type) b.append("<h3>").append(a.title).append("</h3><p>").append(a.text).append("</p>");
			else if (r.i("type") == 0) b.append("<p><a href=\"index.jsp?type=").append(a.type).append("\">").append(a.title).append("</a></p>");
		return b.append("</body></html>").toString();
	}

	private static boolean match(Req r, String key, String value) {
		return r.s(key).isEmpty() || r.s(key).equals(value);
	}

	private static Map<String, Object> station(Req r, Station s) {
		List<Object> brands = new ArrayList<Object>();
		for (int id : s.varieties) {
			Variety v = r.d.variety(id);
			List<Object> content = new ArrayList<Object>();
			for (int kid : v.packages) {
				Pack k = r.d.pack(kid);
				content.add(m("packetid", k.id, "milknum", k.bottles, "milkbottles", k.bottles, "onsale", k.name, "number", k.number,
						"totalprice", money(new BigDecimal(v.price).multiply(BigDecimal.valueOf(k.bottles)))));
			}
			brands.add(m("varietiesid", v.id, "varieties", v.name, "price", v.price, "remarks", v.remarks, "thumburl", r.img(v.thumburl),
					"content", content));
		}
		return m("stationid", s.id, "stationName", s.name, "brandid", s.brandid, "brand", r.d.brand(s.brandid).brand, "pcode", s.pcode,
				"ccode", s.ccode, "acode", s.acode, "address", s.address, "phone", s.phone, "servicearea", s.servicearea, "signature",
				s.signature, "thumburl", r.img(s.thumburl), "url", r.img(s.url), "milkbrands", brands);
	}

	/** A variety's packages as the order screens read them (bottles per package under each name they use). */
	private static List<Object> packs(ModuleData d, Variety v) {
		List<Object> out = new ArrayList<Object>();
		for (int id : v.packages) {
			Pack k = d.pack(id);
			out.add(m("pid", k.id, "packetid", k.id, "pcontent", k.name, "onsale", k.name, "milknum", k.bottles, "milkbottles", k.bottles,
					"totalbottles", k.bottles));
		}
		return out;
	}

	private static Setting setting(ModuleData d, Order o, String time, int num, int copy, String copytimes) {
		Setting t = new Setting();
		t.osid = d.id();
		t.orderid = o.id;
		t.time = time;
		t.num = num;
		t.copy = copy;
		t.copytimes = copytimes;
		return t;
	}

	private static List<Object> settings(Order o) {
		List<Object> out = new ArrayList<Object>();
		for (Setting t : o.settings) {
			List<Object> days = new ArrayList<Object>();
			for (String day : s(t.copytimes).split(","))
				if (!day.trim().isEmpty()) days.add(m("osday", day.trim()));
			out.add(m("osid", t.osid, "osorderid", o.id, "ostime", t.time, "osnum", t.num, "oscopy", t.copy, "oscotytimes", days,
					"osonoff", t.onoff));
		}
		return out;
	}

	/** The user's orders with their delivery settings, and the bottles of the paid ones. */
	private static Map<String, Object> orders(Req r, User u) {
		List<Object> content = new ArrayList<Object>();
		int total = 0;
		for (Order o : r.d.ordersOf(u.id)) {
			Station s = r.d.station(o.stationid);
			content.add(m("id", o.id, "brand", r.d.brand(s.brandid).brand, "varieties", r.d.variety(o.varietyid).name, "station", s.name,
					"num", o.bottles, "paid", o.paid ? 1 : 0, "crtime", ModuleData.time(o.time), "packages", settings(o)));
			if (o.paid) total += o.bottles;
		}
		return ok(m("content", content, "totalmilk", total));
	}

	private static List<Object> addresses(ModuleData d, User u) {
		List<Object> out = new ArrayList<Object>();
		for (Address a : d.addressesOf(u.id))
			out.add(address(a));
		return out;
	}

	private static Map<String, Object> address(Address a) {
		return m("id", a.id, "name", a.name, "phone", a.phone, "address", a.address);
	}

	private static void receiver(Msg msg, int num, String price, Order o) {
		msg.f.put("num", num);
		msg.f.put("price", price);
		msg.f.put("received_person", o.receiveuser);
		msg.f.put("received_phone", o.receivephone);
		msg.f.put("received_address", o.receiveaddress);
	}
}
