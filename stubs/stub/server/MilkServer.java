// Stand-in for the app's servers: one JDK HTTP server serving the shop's /milk/buyer/*.html, the module's /MilkBuyerServer/*.spr and placeholder images under /img/.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class MilkServer {
	private final HttpServer server;
	/** The shop's API, for a test's own look-ups (e.g. the SMS code it sent). */
	public final ShopApi shop;
	/** The module's API, for a test's own look-ups (e.g. the feedback it keeps). */
	public final ModuleApi module;

	private MilkServer(HttpServer server, ShopApi shop, ModuleApi module) {
		this.server = server;
		this.shop = shop;
		this.module = module;
	}

	/** Starts the server on 127.0.0.1 at the port (0: a free one). */
	public static MilkServer start(int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/img/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String name = ex.getRequestURI().getPath();
				Http.send(ex, 200, "image/png", Http.png(0x808080 ^ (name.hashCode() & 0x3f3f3f)));
			}
		});
		// The API contexts are mounted here.
		ShopApi shop = new ShopApi();
		s.createContext(ShopApi.ROOT, shop);
		ModuleApi module = new ModuleApi();
		s.createContext("/MilkBuyerServer/", module);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		return new MilkServer(s, shop, module);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:port */
	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		MilkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("server stand-in on " + s.base());
	}
}
