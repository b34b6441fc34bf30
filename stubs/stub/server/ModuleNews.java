// Stand-in for the module server's reading and community parts (ad/*, ifm/*, ic/*, V1/hotbrand/*, post lists and collections under user/): ads, news, picture wall, posts with comments.
package stub.server;

import static stub.server.ModuleApi.ROOT;
import static stub.server.ModuleApi.err;
import static stub.server.ModuleApi.m;
import static stub.server.ModuleApi.ok;
import static stub.server.ModuleApi.page;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stub.server.ModuleApi.Req;
import stub.server.ModuleData.Article;
import stub.server.ModuleData.Picture;
import stub.server.ModuleData.Post;
import stub.server.ModuleData.User;

final class ModuleNews {
	private ModuleNews() {
	}

	static Object reply(final Req r) {
		ModuleData d = r.d;
		boolean news = r.path.startsWith("ifm/news") || "1".equals(r.s("type"));
		switch (r.path) {
		case "ad/startpage.spr":
			return ok(m("url", r.img(d.seed.startAd)));
		case "ad/advert.spr":
		case "ad/currevents.spr": {
			List<Object> out = new ArrayList<Object>();
			for (String s : r.path.equals("ad/advert.spr") ? d.seed.newsAds : d.seed.industryAds)
				out.add(m("url", r.img(s)));
			return ok(out);
		}
		case "ifm/newsList.spr":
		case "ifm/industryList.spr": {
			List<Object> out = new ArrayList<Object>();
			List<Article> l = new ArrayList<Article>();
			for (Article a : news ? d.seed.news : d.seed.industry)
				if (in(r.s("iid"), a.iid) && in(r.s("ipid"), a.ipid)) l.add(a);
			for (Article a : page(l, r.from1(), r.i("size")))
				out.add(m("id", a.id, "title", a.title, "sallimg", r.img(a.img), "url", r.img(a.img), "readnum", a.readnum,
						"reviewnum", d.reviews((news ? 1 : 2) + ":" + a.id).size(), "crtime", a.crtime, "source", a.source));
			return ok(out);
		}
		case "ifm/newsInfo.spr":
		case "ifm/industryInfo.spr": {
			Article a = article(d, news, r.i("id"));
			if (a == null) return err("404", "资讯不存在");
			a.readnum++;
			List<Object> photos = new ArrayList<Object>();
			photos.add(m("url", r.img(a.img)));
			return ok(m("id", a.id, "title", a.title, "content", a.content, "crtime", a.crtime, "source", a.source, "width", a.width,
					"height", a.height, "photos", photos, "reviewnum", d.reviews((news ? 1 : 2) + ":" + a.id).size()));
		}
		case "ifm/imageList.spr": {
			List<Picture> l = new ArrayList<Picture>();
			for (Picture p : d.seed.pictures)
				if (in(r.s("typeid"), p.typeid)) l.add(p);
			List<Object> out = new ArrayList<Object>();
			for (Picture p : page(l, r.from1(), r.i("size")))
				out.add(m("title", p.title, "bigimg", r.img(p.img), "smallimg", r.img(p.img), "width", p.width, "height", p.height));
			return ok(out);
		}
		case "ifm/reviewList.spr":
			return ok(r.comments(d.reviews(r.s("type") + ":" + r.s("id"))));
		case "ifm/review.spr": {
			User me = r.login();
			if (article(d, news, r.i("id")) == null) return err("404", "资讯不存在");
			if (r.s("review").isEmpty()) return err("400", "请输入评论");
			d.reviews(r.s("type") + ":" + r.s("id")).add(new ModuleData.Comment(me.id, r.s("review")));
			return ok(null);
		}
		case "ifm/share.spr":
			return ok(m("url", r.host + ROOT + "share.spr?t=" + (r.p.containsKey("iid") ? "i&id=" + r.s("iid") : "n&id=" + r.s("id"))));
		case "ic/list.spr": {
			int type = r.i("type"), iid = r.i("iid"), ipid = r.i("ipid");
			final double lat = r.num("lat"), lng = r.num("lng");
			User me = type == 2 || type == 4 ? r.login() : null;
			List<Post> l = new ArrayList<Post>();
			for (Post p : d.posts.values())
				if ((iid <= 0 || p.iid == iid) && (ipid <= 0 || p.ipid == ipid) && (p.title + p.content).contains(r.s("keyword"))
						&& (type != 2 || me.follows.contains(p.userid)) && (type != 4 || p.userid == me.id)
						&& (type != 3 || !Double.isNaN(p.lat))) l.add(0, p);
			if (type == 3 && !Double.isNaN(lat + lng)) Collections.sort(l, new Comparator<Post>() {
				public int compare(Post a, Post b) {
					return Double.compare(ModuleData.km(lat, lng, a.lat, a.lng), ModuleData.km(lat, lng, b.lat, b.lng));
				}
			});
			List<Object> out = new ArrayList<Object>();
			for (Post p : page(l, r.from1(), r.i("size"))) {
				Map<String, Object> e = r.post(p);
				e.put("pictureurl", r.img("/img/type" + iid + ".png"));
				out.add(e);
			}
			return ok(out);
		}
		case "ic/info.spr":
		case "ic/review.spr": {
			Post p = d.posts.get(r.i("id"));
			User me = r.path.equals("ic/review.spr") ? r.login() : null;
			if (p == null) return err("404", "信息不存在");
			if (me == null) p.readnum++;
			else if (r.s("review").isEmpty()) return err("400", "请输入评论");
			else {
				p.reviews.add(new ModuleData.Comment(me.id, r.s("review")));
				if (p.userid != me.id) d.notify(d.users.get(p.userid), 2, me, ModuleApi.s(me.name) + " 评论了你：" + r.s("review"));
			}
			Map<String, Object> m = r.post(p);
			m.put("reviews", r.comments(p.reviews));
			return ok(m);
		}
		case "ic/sendFull.spr": {
			User me = r.login();
			if (r.s("content").isEmpty() && r.s("title").isEmpty()) return err("400", "请输入内容");
			Post p = new Post();
			p.id = d.id();
			p.userid = me.id;
			p.iid = r.i("iid");
			p.ipid = r.i("ipid");
			p.title = r.s("title");
			p.content = r.s("content");
			p.price = r.s("price");
			p.lat = r.num("lat");
			p.lng = r.num("lng");
			for (int i = 1; i <= 6; i++)
				if (!r.s("photo" + i).isEmpty()) p.photos.add(d.save(Base64.getMimeDecoder().decode(r.s("photo" + i))));
			d.posts.put(p.id, p);
			for (User fan : d.fans(me))
				d.notify(fan, 4, me, ModuleApi.s(me.name) + " 发布了：" + (p.title.isEmpty() ? p.content : p.title));
			return ok(m("share_url", r.post(p).get("share_url")));
		}
		case "ic/del.spr": {
			User me = r.login();
			Post p = d.posts.get(r.i("id"));
			if (p == null) return err("404", "信息不存在");
			if (p.userid != me.id) return err("403", "只能删除自己的信息");
			d.posts.remove(p.id);
			for (User u : d.users.values())
				u.collects.remove(Integer.valueOf(p.id));
			return ok(null);
		}
		case "user/collected.spr":
		case "user/cancelCollected.spr": {
			User me = r.login();
			Integer id = r.i("iid");
			if (!d.posts.containsKey(id)) return err("404", "信息不存在");
			me.collects.remove(id);
			if (r.path.equals("user/collected.spr")) me.collects.add(id);
			return ok(null);
		}
		case "user/myIndustry.spr":
		case "user/myCollected.spr":
		case "user/userIndustry.spr":
		case "user/userCollected.spr": {
			User u = r.path.startsWith("user/my") ? r.login() : d.users.get(r.i("userid"));
			if (u == null) return err("404", "用户不存在");
			List<Post> l = new ArrayList<Post>();
			if (r.path.endsWith("Industry.spr")) l = d.postsOf(u.id);
			else for (int id : u.collects)
				l.add(0, d.posts.get(id));
			int size = r.i("size") > 0 ? r.i("size") : 20;
			return ok(posts(r, page(l, r.path.equals("user/userCollected.spr") ? r.i("start") * size : r.from1(), size)));
		}
		case "V1/hotbrand/newLine.spr":
		case "V1/hotbrand/yesterLine.spr":
		case "V1/hotbrand/finallyupLine.spr": {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			long today = c.getTimeInMillis(), yesterday = today - 86400000L;
			List<Object> out = new ArrayList<Object>();
			for (Post p : d.posts.values()) {
				int day = p.time >= today ? 0 : p.time >= yesterday ? 1 : 2;
				if ((r.i("iid") <= 0 || p.iid == r.i("iid")) && (r.i("ipid") <= 0 || p.ipid == r.i("ipid"))
						&& day == (r.path.contains("newLine") ? 0 : r.path.contains("yester") ? 1 : 2))
					out.add(0, m("id", p.id, "userid", p.userid, "iid", p.iid, "ipid", p.ipid, "title", p.title, "type", 1,
							"url", p.photos.isEmpty() ? "" : r.img(p.photos.get(0))));
			}
			return out;
		}
		}
		return null;
	}

	/** The page a share link opens: a news item (t=n), an industry item (t=i) or a post (t=p). */
	static String sharePage(Req r) {
		String title, text;
		if (r.s("t").equals("p")) {
			Post p = r.d.posts.get(r.i("id"));
			if (p == null) return null;
			title = p.title;
			text = p.content;
		} else {
			Article a = article(r.d, r.s("t").equals("n"), r.i("id"));
			if (a == null) return null;
			title = a.title;
			text = a.content;
		}
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
	}

	/** The right menus send their choices as a comma list ("21,22"); an empty list chooses all. */
	private static boolean in(String list, int v) {
		return list.isEmpty() || ("," + list.replace(" ", "") + ",").contains("," + v + ",");
	}

	private static Article article(ModuleData d, boolean news, int id) {
		for (Article a : news ? d.seed.news : d.seed.industry)
			if (a.id == id) return a;
		return null;
	}

	private static List<Object> posts(Req r, List<Post> l) {
		List<Object> out = new ArrayList<Object>();
		for (Post p : l)
			out.add(r.post(p));
		return out;
	}
}
