// Stand-in for the module server's accounts (user/*, sys/*): SMS codes, registration and log-in, profiles, follows, account binding, nearby users, notices and feedback.
package stub.server;

import static stub.server.ModuleApi.CODES;
import static stub.server.ModuleApi.err;
import static stub.server.ModuleApi.m;
import static stub.server.ModuleApi.ok;
import static stub.server.ModuleApi.page;
import static stub.server.ModuleApi.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stub.server.ModuleApi.Req;
import stub.server.ModuleData.Msg;
import stub.server.ModuleData.User;

final class ModuleUsers {
	private static final Random RANDOM = new Random();

	private ModuleUsers() {
	}

	static Object reply(final Req r) {
		ModuleData d = r.d;
		User me = r.me();
		String phone = r.s("phone");
		boolean sina = r.path.contains("Sina");
		switch (r.path) {
		case "user/send.spr": {
			if (phone.isEmpty()) return err("400", "请输入手机号");
			User u = d.byPhone(phone);
			if ("1".equals(r.s("status")) && u == null) return err("404", "该手机号未注册");
			if (!"1".equals(r.s("status")) && u != null) return err("5004", "该手机号已被注册");
			CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
			return ok(null);
		}
		case "user/register.spr": {
			if (!code(r)) return err("406", "验证码错误");
			if (d.byPhone(phone) != null) return err("5004", "该手机号已被注册");
			if (r.s("password").isEmpty()) return err("400", "请输入密码");
			User u = new User();
			u.phone = phone;
			u.password = r.s("password");
			return ok(r.user(d.add(u), true));
		}
		case "user/resetpwd.spr": {
			if (!code(r)) return err("406", "验证码错误");
			User u = d.byPhone(phone);
			if (u == null) return err("404", "该手机号未注册");
			if (r.s("password").isEmpty()) return err("400", "请输入密码");
			u.password = r.s("password");
			return ok(r.user(u, true));
		}
		case "user/login.spr": {
			User u = d.byPhone(phone);
			if (u == null || !r.s("password").equals(u.password)) return err("401", "手机号或密码错误");
			return ok(r.user(u, true));
		}
		case "user/loginSinaweibo.spr":
		case "user/loginQqweibo.spr": {
			String id = r.s("weibo");
			if (id.isEmpty()) return err("400", "缺少账号");
			User u = d.byWeibo(sina, id);
			if (u == null) {
				u = new User();
				u.name = r.s("name");
				if (sina) u.sina = id;
				else u.qq = id;
				d.add(u);
			}
			if (sina) u.sinaCode = r.s("weiboCode");
			else u.qqCode = r.s("weiboCode");
			Map<String, Object> reply = ok(r.user(u, true));
			if (!s(u.sinaCode).isEmpty()) reply.put("sinaweiboCode", u.sinaCode);
			if (!s(u.qqCode).isEmpty()) reply.put("qqweiboCode", u.qqCode);
			return reply;
		}
		case "user/userinfo.spr": {
			User u = d.users.get(r.i("userid"));
			if (u == null) return err("404", "用户不存在");
			return ok(r.user(u, u == r.me()));
		}
		case "sys/config.spr":
			return ok(m("privince", d.seed.provinces, "city", d.seed.cities, "area", d.seed.areas, "types", d.seed.types));
		case "user/userAttentionList.spr":
		case "user/userFansList.spr": {
			User u = d.users.get(r.i("userid"));
			if (u == null) return err("404", "用户不存在");
			return ok(attentions(r, u));
		}
		case "user/checkTelephone.spr":
		case "user/checkSinaweibo.spr":
		case "user/checkQqweibo.spr": {
			r.login();
			List<Object> out = new ArrayList<Object>();
			for (JsonElement e : JsonParser.parseString(r.s("content")).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				User u;
				if (o.has("tel")) {
					String tel = o.get("tel").getAsString().replaceAll("\\D", "");
					u = d.byPhone(tel.substring(Math.max(0, tel.length() - 11)));
				} else u = d.byWeibo(sina, o.get("weibo").getAsString());
				out.add(m("status", u == null ? 0 : 1, "id", u == null ? 0 : u.id, "attstatus", u == null ? 1 : r.att(u)));
			}
			return ok(out);
		}
		case "sys/feedback.spr":
			if (r.s("content").isEmpty()) return err("400", "请输入反馈内容");
			d.feedback.add(new String[] { r.s("userid"), r.s("email"), r.s("content") });
			return ok(null);
		case "user/update.spr":
			r.login();
			if (!r.s("name").isEmpty()) me.name = r.s("name");
			if (!r.s("sex").isEmpty()) me.sex = r.i("sex");
			if (!r.s("provincecode").isEmpty()) me.pcode = r.s("provincecode");
			if (!r.s("citycode").isEmpty()) me.ccode = r.s("citycode");
			if (!r.s("picture").isEmpty()) me.picture = d.save(Base64.getMimeDecoder().decode(r.s("picture")));
			return ok(r.user(me, true));
		case "user/attention.spr":
		case "user/cancelAttention.spr": {
			r.login();
			User u = d.users.get(r.i("userid"));
			if (u == null) return err("404", "用户不存在");
			if (u == me) return err("400", "不能关注自己");
			if (r.path.equals("user/cancelAttention.spr")) me.follows.remove(u.id);
			else if (me.follows.add(u.id)) {
				d.notify(u, 1, me, s(me.name) + " 关注了你");
			}
			return ok(m("attstatus", r.att(u)));
		}
		case "user/myAttentionList.spr":
		case "user/myFansList.spr":
			r.login();
			return ok(attentions(r, me));
		case "user/searchUsers.spr": {
			r.login();
			List<Object> out = new ArrayList<Object>();
			String k = r.s("keyword");
			for (User u : d.users.values())
				if (u != me && !k.isEmpty() && (s(u.name).contains(k) || k.equals(u.phone))) out.add(r.user(u, false));
			return ok(out);
		}
		case "user/nearUsers.spr": {
			r.login();
			final double lat = r.num("lat"), lng = r.num("lng");
			if (Double.isNaN(lat) || Double.isNaN(lng)) return err("400", "缺少位置");
			me.lat = lat;
			me.lng = lng;
			me.located = System.currentTimeMillis();
			List<User> near = new ArrayList<User>();
			for (User u : d.users.values())
				if (u != me && !Double.isNaN(u.lat)) near.add(u);
			Collections.sort(near, new Comparator<User>() {
				public int compare(User a, User b) {
					return Double.compare(ModuleData.km(lat, lng, a.lat, a.lng), ModuleData.km(lat, lng, b.lat, b.lng));
				}
			});
			List<Object> out = new ArrayList<Object>();
			for (User u : page(near, 0, 20)) {
				Map<String, Object> a = r.attention(u);
				out.add(m("id", u.id, "name", s(u.name), "picture", a.get("userPicture"), "mainproducts", a.get("industryTitle"),
						"attstatus", a.get("attstatus"), "locationtime", ModuleData.time(u.located > 0 ? u.located : System.currentTimeMillis()),
						"distance", String.valueOf(Math.round(ModuleData.km(lat, lng, u.lat, u.lng) * 1000))));
			}
			return ok(out);
		}
		case "user/bindingSinaweibo.spr":
		case "user/bindingQqweibo.spr": {
			r.login();
			String id = r.s("weibo");
			User u = d.byWeibo(sina, id);
			if (id.isEmpty()) return err("400", "缺少账号");
			if (u != null && u != me) return err("409", "该账号已经被绑定过了");
			if (sina) {
				me.sina = id;
				me.sinaCode = r.s("weiboCode");
			} else {
				me.qq = id;
				me.qqCode = r.s("weiboCode");
			}
			return ok(null);
		}
		case "user/unbindingSinaweibo.spr":
			r.login();
			me.sina = me.sinaCode = null;
			return ok(null);
		case "user/unbindingQqweibo.spr":
			r.login();
			me.qq = me.qqCode = null;
			return ok(null);
		case "user/bindingPhone.spr": {
			r.login();
			if (!code(r)) return err("406", "验证码错误");
			User u = d.byPhone(phone);
			if (u != null && u != me) return err("5004", "该手机号已被注册");
			me.phone = phone;
			Map<String, Object> reply = ok(null);
			reply.put("phone", phone);
			return reply;
		}
		case "user/unbindingPhone.spr":
			r.login();
			me.phone = null;
			return ok(null);
		case "sys/msg.spr": {
			r.login();
			List<Object> out = new ArrayList<Object>();
			for (int type = 1; type <= 6; type++) {
				List<Object> msgs = new ArrayList<Object>();
				int unread = 0;
				for (Msg msg : me.msgs) {
					if (msg.type != type) continue;
					Map<String, Object> o = m("crtime", ModuleData.time(msg.time));
					o.putAll(msg.f);
					User from = d.users.get(msg.from);
					if (from != null) {
						o.put("fansid", from.id);
						o.put("reviewid", from.id);
						o.put("userName", s(from.name));
						o.put("userPicture", r.img(from.picture));
						o.put("attstatus", r.att(from));
					}
					msgs.add(0, o);
					if (!msg.read) unread++;
					msg.read = true;
				}
				if (!msgs.isEmpty()) out.add(m("type", type, "unread", unread, "msgs", msgs));
			}
			return ok(out);
		}
		}
		return null;
	}

	/** The SMS code sent matches, and is used up. */
	private static boolean code(Req r) {
		String c = CODES.get(r.s("phone"));
		if (c == null || !c.equals(r.s("code"))) return false;
		CODES.remove(r.s("phone"));
		return true;
	}

	/** A page of u's follows (or fans, by path); start counts pages. */
	private static List<Object> attentions(Req r, User u) {
		List<User> l = new ArrayList<User>();
		if (r.path.contains("Fans")) l = r.d.fans(u);
		else for (int id : u.follows)
			l.add(r.d.users.get(id));
		int size = r.i("size") > 0 ? r.i("size") : 20;
		List<Object> out = new ArrayList<Object>();
		for (User o : page(l, r.i("start") * size, size))
			out.add(r.attention(o));
		return out;
	}
}
