// Stand-in for the chat server: a JDK-only XMPP server over a plain socket that Smack 3.2.1 logs in to (any password), routing the app's mk:client:chat IQs between users (offline ones get them at their next login) and answering mk:client:auth.
package stub.xmpp;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Chat IQ (no "to"): {@code <iq><milk xmlns="mk:client:chat" userid target type ttg sendtime suffix>TEXT</milk></iq>}.
 * The sender gets {@code <milk xmlns="mk:client:chat:status"><success>CODE</success></milk>}: 200 delivered, 100 kept for an
 * offline target, 401 sender not logged in (or userid not its own), 400 userid, target or type missing. The target gets
 * {@code <iq type="set"><milk xmlns="mk:client:chat"><chat type content username userid target targetName crtime picture suffix ttg isRead/></milk></iq>}.
 * Auth IQ {@code <milk xmlns="mk:client:auth" userid=".."/>} logs the connection in as userid (if not yet logged in) and
 * is answered {@code <milk xmlns="mk:client:auth" userid=".."><success>200|400|401</success></milk>}.
 * One connection per user: a new login closes the older one with a conflict stream error. An unavailable presence
 * ends the stream.
 */
public class XmppServer {
	private static final String CHAT = "mk:client:chat", STATUS = "mk:client:chat:status", AUTH = "mk:client:auth";
	private final ServerSocket server;
	private final Thread acceptor;
	private final AtomicInteger ids = new AtomicInteger();
	/** Guarded by this. */
	private final Map<String, Session> online = new HashMap<String, Session>();
	private final Set<Session> sessions = new HashSet<Session>();
	/** User name to the {from jid, milk payload} pairs waiting for them. Guarded by this. */
	private final Map<String, List<String[]>> offline = new HashMap<String, List<String[]>>();

	private XmppServer(ServerSocket server) {
		this.server = server;
		acceptor = new Thread(new Runnable() {
			public void run() {
				try {
					for (;;) {
						Session s = new Session(XmppServer.this.server.accept());
						synchronized (XmppServer.this) {
							sessions.add(s);
						}
						Thread t = new Thread(s, "xmpp-session");
						t.setDaemon(true);
						t.start();
					}
				} catch (IOException closed) {
				}
			}
		}, "xmpp-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts the server on 127.0.0.1 at the port (0: a free one). */
	public static XmppServer start(int port) throws IOException {
		return new XmppServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		List<Session> all;
		synchronized (this) {
			all = new ArrayList<Session>(sessions);
		}
		for (Session s : all) s.close();
	}

	/** By hand: {@code java -cp target/classes stub.xmpp.XmppServer [port]} (default 5222). */
	public static void main(String[] args) throws Exception {
		XmppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 5222);
		System.out.println("XMPP stand-in listening on 127.0.0.1:" + s.port());
		s.acceptor.join();
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;").replace("\n", "&#10;").replace("\r", "&#13;");
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private class Session implements Runnable {
		final Socket socket;
		final Parser in;
		final Writer out;
		String domain = "localhost", user, resource = "Smack";

		Session(Socket socket) throws IOException {
			this.socket = socket;
			in = new Parser(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)));
			out = new OutputStreamWriter(new BufferedOutputStream(socket.getOutputStream()), StandardCharsets.UTF_8);
		}

		String jid() {
			return user + "@" + domain + "/" + resource;
		}

		public void run() {
			try {
				El e;
				while ((e = in.next()) != null) {
					// Element names are matched as literal strings, prefix included, and
					// namespaces are never resolved, which an XML-aware XMPP server would do.
					// Message stanzas and presence sent to other users are read and dropped here,
					// so they are neither routed nor broadcast as RFC 6120 servers do.
					if (e.name.equals("stream:stream")) open(e);
					else if (e.name.equals("auth")) sasl(e);
					else if (e.name.equals("iq")) iq(e);
					else if (e.name.equals("presence") && e.attr("type") == null && e.attr("to") == null && user != null) flush(this);
					// Smack sends this just before it closes the stream; ending the stream here frees its
					// reader even when its writer thread missed the wake-up and never sends </stream:stream>.
					else if (e.name.equals("presence") && "unavailable".equals(e.attr("type")) && e.attr("to") == null) break;
				}
				send("</stream:stream>");
			} catch (IOException gone) {
			} finally {
				close();
			}
		}

		void open(El e) {
			if (e.attr("to") != null) domain = e.attr("to");
			// The features list never offers STARTTLS or compression, so the whole stream stays
			// plaintext.
			send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" from=\""
					+ esc(domain) + "\" id=\"s" + ids.incrementAndGet() + "\" version=\"1.0\"><stream:features>"
					+ (user == null ? "<mechanisms xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><mechanism>PLAIN</mechanism><mechanism>ANONYMOUS</mechanism></mechanisms><auth xmlns=\"http://jabber.org/features/iq-auth\"/>"
							: "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/><session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>")
					+ "</stream:features>");
		}

		/** SASL PLAIN (authzid NUL authcid NUL password, any password) or ANONYMOUS. */
		void sasl(El e) {
			String name = "";
			if ("ANONYMOUS".equals(e.attr("mechanism"))) name = "anonymous" + ids.incrementAndGet();
			else try {
				// Only the authcid is used as the user name; the authzid before the first NUL is
				// ignored.
				String[] p = new String(Base64.getDecoder().decode(e.text.toString().trim()), StandardCharsets.UTF_8).split("\0", -1);
				if (p.length > 1) name = p[1];
			} catch (IllegalArgumentException bad) {
			}
			if (name.length() == 0 || user != null) {
				send("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>");
				return;
			}
			login(name);
			send("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"/>");
		}

		void iq(El e) {
			String type = e.attr("type"), id = e.attr("id");
			if ("result".equals(type) || "error".equals(type)) return;
			El q = e.kids.isEmpty() ? new El("") : e.kids.get(0);
			String ns = q.attr("xmlns") == null ? "" : q.attr("xmlns"), body = "";
			if (ns.equals(CHAT)) body = "<milk xmlns=\"" + STATUS + "\"><success>" + chat(q) + "</success></milk>";
			else if (ns.equals(AUTH)) body = auth(q);
			else if (ns.equals("jabber:iq:auth") && "get".equals(type))
				body = "<query xmlns=\"jabber:iq:auth\"><username>" + esc(q.val("username")) + "</username><password/><resource/></query>";
			else if (ns.equals("jabber:iq:auth") && user == null && !empty(q.val("username"))) {
				if (!empty(q.val("resource"))) resource = q.val("resource");
				login(q.val("username"));
			} else if (ns.equals("urn:ietf:params:xml:ns:xmpp-bind") && user != null) {
				if (!empty(q.val("resource"))) resource = q.val("resource");
				body = "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"><jid>" + esc(jid()) + "</jid></bind>";
			} else if (ns.equals("jabber:iq:roster") && user != null && "get".equals(type)) body = "<query xmlns=\"jabber:iq:roster\"/>";
			else if (!ns.equals("urn:ietf:params:xml:ns:xmpp-session") && !ns.equals("urn:xmpp:ping")) {
				send("<iq type=\"error\"" + (id == null ? "" : " id=\"" + esc(id) + "\"") + "><error type=\"cancel\"><service-unavailable xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
				return;
			}
			send("<iq type=\"result\"" + (id == null ? "" : " id=\"" + esc(id) + "\"") + " from=\"" + esc(domain) + "\"" + (user == null ? "" : " to=\"" + esc(jid()) + "\"") + ">" + body + "</iq>");
			if (ns.equals(AUTH) && user != null) flush(this);
		}

		String auth(El q) {
			String userid = q.val("userid"), code = "200";
			if (empty(userid)) code = "400";
			else if (user == null) login(userid);
			else if (!user.equals(userid)) code = "401";
			return "<milk xmlns=\"" + AUTH + "\" userid=\"" + esc(userid) + "\"><success>" + code + "</success></milk>";
		}

		String chat(El m) {
			String userid = m.val("userid"), target = m.val("target"), type = m.val("type");
			if (user == null) return "401";
			if (empty(userid) || empty(target) || empty(type)) return "400";
			if (!userid.equals(user)) return "401";
			String content = m.val("text"), time = m.val("sendtime");
			if (content == null) content = m.text.toString();
			if (empty(time)) time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			String milk = "<milk xmlns=\"" + CHAT + "\"><chat type=\"" + esc(type) + "\" content=\"" + esc(content) + "\" username=\"" + esc(user)
					+ "\" userid=\"" + esc(userid) + "\" target=\"" + esc(target) + "\" targetName=\"" + esc(target) + "\" crtime=\"" + esc(time)
					+ "\" picture=\"\" suffix=\"" + esc(m.val("suffix")) + "\" ttg=\"" + esc(empty(m.val("ttg")) ? "0" : m.val("ttg")) + "\" isRead=\"0\"/></milk>";
			Session t;
			synchronized (XmppServer.this) {
				t = online.get(target);
			}
			if (t != null && deliver(t, jid(), milk)) return "200";
			synchronized (XmppServer.this) {
				List<String[]> l = offline.get(target);
				if (l == null) offline.put(target, l = new ArrayList<String[]>());
				l.add(new String[] { jid(), milk });
			}
			return "100";
		}

		void login(String name) {
			user = name;
			Session old;
			synchronized (XmppServer.this) {
				old = online.put(name, this);
			}
			if (old != null && old != this) {
				old.send("<stream:error><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
				old.close();
			}
		}

		synchronized boolean send(String xml) {
			try {
				out.write(xml);
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		void close() {
			synchronized (XmppServer.this) {
				sessions.remove(this);
				if (user != null) online.remove(user, this);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private boolean deliver(Session to, String from, String milk) {
		return to.send("<iq type=\"set\" id=\"mk" + ids.incrementAndGet() + "\" from=\"" + esc(from) + "\" to=\"" + esc(to.jid()) + "\">" + milk + "</iq>");
	}

	/** Hands the user's waiting messages over; those that can't be sent wait again. */
	private void flush(Session s) {
		List<String[]> l;
		synchronized (this) {
			l = offline.remove(s.user);
		}
		if (l == null) return;
		for (int i = 0; i < l.size(); i++) {
			if (!deliver(s, l.get(i)[0], l.get(i)[1])) {
				synchronized (this) {
					List<String[]> rest = new ArrayList<String[]>(l.subList(i, l.size()));
					if (offline.containsKey(s.user)) rest.addAll(offline.get(s.user));
					offline.put(s.user, rest);
				}
				return;
			}
		}
	}

	/** An element with its attributes (xmlns among them), child elements and text. */
	static class El {
		final String name;
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<El> kids = new ArrayList<El>();
		final StringBuilder text = new StringBuilder();
		boolean closed;

		El(String name) {
			this.name = name;
		}

		String attr(String n) {
			return attrs.get(n);
		}

		/** The attribute, else the text of the child element of that name. */
		String val(String n) {
			if (attrs.containsKey(n)) return attrs.get(n);
			for (El k : kids) if (k.name.equals(n)) return k.text.toString();
			return null;
		}
	}

	/** Reads the stream's top-level items: whole stanzas, the stream header (no children) and null at the stream's end. */
	static class Parser {
		private final Reader r;
		private int look = -2;

		Parser(Reader r) {
			this.r = r;
		}

		private int peek() throws IOException {
			if (look == -2) look = r.read();
			return look;
		}

		private char read() throws IOException {
			int c = peek();
			look = -2;
			if (c < 0) throw new EOFException();
			return (char) c;
		}

		private void skipTo(char end) throws IOException {
			while (read() != end) ;
		}

		El next() throws IOException {
			for (;;) {
				if (peek() < 0) return null;
				if (read() != '<') continue; // whitespace keep-alive
				// Anything starting with "<!" is skipped up to the first '>', so CDATA sections
				// lose their text and comments containing '>' break parsing, where a real XML
				// parser would keep or skip them whole.
				if (peek() == '?' || peek() == '!') skipTo('>');
				else if (peek() == '/') {
					skipTo('>');
					return null;
				} else {
					El e = tag();
					if (!e.closed && !e.name.equals("stream:stream")) body(e);
					return e;
				}
			}
		}

		private void body(El e) throws IOException {
			for (;;) {
				char c = read();
				if (c == '&') e.text.append(entity());
				else if (c != '<') e.text.append(c);
				else if (peek() == '/') {
					skipTo('>');
					return;
				} else if (peek() == '?' || peek() == '!') skipTo('>');
				else {
					El k = tag();
					if (!k.closed) body(k);
					e.kids.add(k);
				}
			}
		}

		private El tag() throws IOException {
			El e = new El(name());
			for (;;) {
				char c = read();
				if (c == '>') return e;
				if (c == '/') {
					skipTo('>');
					e.closed = true;
					return e;
				}
				if (Character.isWhitespace(c)) continue;
				String n = c + name();
				while (read() != '=') ;
				char q;
				while ((q = read()) != '"' && q != '\'') ;
				StringBuilder v = new StringBuilder();
				for (char d; (d = read()) != q;) {
					if (d == '&') v.append(entity());
					else v.append(d);
				}
				e.attrs.put(n, v.toString());
			}
		}

		private String name() throws IOException {
			StringBuilder b = new StringBuilder();
			for (int c; (c = peek()) >= 0 && !Character.isWhitespace(c) && c != '>' && c != '/' && c != '=';) b.append(read());
			return b.toString();
		}

		private String entity() throws IOException {
			StringBuilder b = new StringBuilder();
			for (char c; (c = read()) != ';';) b.append(c);
			String s = b.toString();
			if (s.startsWith("#x")) return new String(Character.toChars(Integer.parseInt(s.substring(2), 16)));
			if (s.startsWith("#")) return new String(Character.toChars(Integer.parseInt(s.substring(1))));
			// An unknown named entity becomes an empty string here, whereas an XML parser rejects
			// the document.
			return s.equals("lt") ? "<" : s.equals("gt") ? ">" : s.equals("amp") ? "&" : s.equals("quot") ? "\"" : s.equals("apos") ? "'" : "";
		}
	}
}
