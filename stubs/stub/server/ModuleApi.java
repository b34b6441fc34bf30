// Stand-in for the module's server (/MilkBuyerServer/*.spr, PortURL): dispatches to ModuleUsers, ModuleNews and ModuleOrders over the state in ModuleData; serves uploads and the share and activity pages.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.server.ModuleData.Comment;
import stub.server.ModuleData.Post;
import stub.server.ModuleData.User;

public class ModuleApi implements HttpHandler {
	static final String ROOT = "/MilkBuyerServer/";
	/** The last SMS code made for each phone. */
	static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private final ModuleData d = new ModuleData();

	/** The last SMS code the server made for the phone (the text a real server would send by SMS). */
	public static String lastCode(String phone) {
		return CODES.get(phone);
	}

	/** The feedback kept so far, each {userid, email, content}. */
	public List<String[]> feedback() {
		synchronized (d) {
			return new ArrayList<String[]>(d.feedback);
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(ROOT.length());
			Object reply;
			synchronized (d) {
				Req r = new Req(ex, path, d);
				if (path.startsWith("upload/")) {
					byte[] b = d.files.get(path.substring(7));
					if (b != null) Http.send(ex, 200, "image/png", b);
					else Http.send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				reply = path.equals("share.spr") ? ModuleNews.sharePage(r) : path.equals("active/index.jsp") ? ModuleOrders.activityPage(r) : null;
				if (reply == null) reply = ModuleUsers.reply(r);
				if (reply == null) reply = ModuleNews.reply(r);
				if (reply == null) reply = ModuleOrders.reply(r);
			}
			if (reply == null) Http.send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
			else if (reply instanceof String) Http.send(ex, 200, "text/html;charset=UTF-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
			else Http.json(ex, reply);
		} catch (Refused e) {
			Http.json(ex, noLogin());
		} catch (RuntimeException e) {
			e.printStackTrace();
			Http.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object data) {
		return m("result", m("code", "200", "detail", "成功"), "data", data);
	}

	static Map<String, Object> err(String code, String detail) {
		return m("result", m("code", code, "detail", detail));
	}

	static Map<String, Object> noLogin() {
		return err("401", "请先登录");
	}

	static String s(String v) {
		return v == null ? "" : v;
	}

	static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static <T> List<T> page(List<T> l, int off, int size) {
		if (size <= 0) size = 20;
		off = Math.min(Math.max(off, 0), l.size());
		return new ArrayList<T>(l.subList(off, Math.min(off + size, l.size())));
	}

	@SuppressWarnings("serial")
	static final class Refused extends RuntimeException {
	}

	/** One request: its parameters (form, multipart text parts or a JSON body), the caller and the JSON views of the state. */
	static final class Req {
		final String path, host;
		final ModuleData d;
		final Map<String, String> p;
		JsonObject json = new JsonObject();

		Req(HttpExchange ex, String path, ModuleData d) throws IOException {
			this.path = path;
			this.d = d;
			String h = ex.getRequestHeaders().getFirst("Host");
			host = "http://" + (h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort());
			byte[] body = Http.readAll(ex.getRequestBody());
			if (body.length > 0 && body[0] == '{') {
				p = new HashMap<String, String>();
				if (ex.getRequestURI().getRawQuery() != null) Http.decodeForm(ex.getRequestURI().getRawQuery(), p);
				json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : json.entrySet())
					if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
			} else {
				ex.setStreams(new ByteArrayInputStream(body), null);
				p = Http.params(ex);
			}
		}

		String s(String k) {
			return ModuleApi.s(p.get(k)).trim();
		}

		int i(String k) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		double num(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}

		/** A positive amount, or null. */
		BigDecimal money(String k) {
			try {
				BigDecimal b = new BigDecimal(s(k));
				return b.signum() > 0 ? b : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}

		/** The 1-based item offset most lists send as "start", as a 0-based index. */
		int from1() {
			return i("start") - 1;
		}

		/** The caller, by token. */
		User me() {
			return d.byToken(s("token"));
		}

		/** The caller; without a valid token the request is answered with code 401. */
		User login() {
			User u = me();
			if (u == null) throw new Refused();
			return u;
		}

		String img(String path) {
			return path == null || path.isEmpty() ? "" : path.startsWith("/") ? host + path : path;
		}

		/** 1 neither follows, 2 the caller follows u, 3 u follows the caller, 4 both. */
		int att(User u) {
			User me = me();
			if (me == null || me == u) return 1;
			return 1 + (me.follows.contains(u.id) ? 1 : 0) + (u.follows.contains(me.id) ? 2 : 0);
		}

		Map<String, Object> user(User u, boolean own) {
			Map<String, Object> m = m("id", u.id, "name", ModuleApi.s(u.name), "sex", u.sex, "picture", img(u.picture), "bgimage", img(u.bgimage),
					"pcode", ModuleApi.s(u.pcode), "ccode", ModuleApi.s(u.ccode), "cid", ModuleApi.s(u.ccode), "procity", d.procity(u),
					"attentions", u.follows.size(), "fans", d.fans(u).size(), "industrys", d.postsOf(u.id).size(),
					"collecteds", u.collects.size(), "xmppid", "u" + u.id, "attstatus", att(u));
			if (own) {
				m.put("phone", ModuleApi.s(u.phone));
				m.put("token", u.token);
				m.put("balance", ModuleApi.money(u.balance));
				m.put("havaOrder", d.ordersOf(u.id).isEmpty() ? 0 : 1);
				m.put("sinaweiboCode", ModuleApi.s(u.sinaCode));
				m.put("qqweiboCode", ModuleApi.s(u.qqCode));
			}
			return m;
		}

		/** A row of the follow and fan lists. */
		Map<String, Object> attention(User u) {
			List<Post> l = d.postsOf(u.id);
			return m("userid", u.id, "userName", ModuleApi.s(u.name), "userPicture", img(u.picture),
					"industryTitle", l.isEmpty() ? "" : l.get(0).title, "attstatus", att(u));
		}

		Map<String, Object> post(Post p) {
			User o = d.users.get(p.userid), me = me();
			List<Object> photos = new ArrayList<Object>();
			for (String s : p.photos)
				photos.add(m("thumburl", img(s), "url", img(s)));
			return m("id", p.id, "userid", p.userid, "userName", ModuleApi.s(o.name), "userPicture", img(o.picture), "title", ModuleApi.s(p.title),
					"content", ModuleApi.s(p.content), "price", ModuleApi.s(p.price), "crtime", ModuleData.time(p.time), "photos", photos,
					"readnum", p.readnum, "reviewnum", p.reviews.size(), "collected", me != null && me.collects.contains(p.id) ? 1 : 0,
					"share_url", host + ROOT + "share.spr?t=p&id=" + p.id);
		}

		List<Object> comments(List<Comment> l) {
			List<Object> out = new ArrayList<Object>();
			for (Comment c : l) {
				User u = d.users.get(c.userid);
				out.add(m("userid", u.id, "username", ModuleApi.s(u.name), "userpicture", img(u.picture), "review", c.review,
						"crtime", ModuleData.time(c.time)));
			}
			return out;
		}
	}
}
