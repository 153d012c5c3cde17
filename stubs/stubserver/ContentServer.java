// Stand-in for the content server at .../hatcher_issue/content: answers app, news, advice and contents on a loopback port.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentServer {
	public static final String PATH = "/hatcher_issue/content";

	public final Map<String, String> app = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	public final List<String> advice = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer mServer;
	private final List<String[]> mNews = new ArrayList<String[]>();
	private final List<String[]> mContents = new ArrayList<String[]>();

	public ContentServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		Element data;
		try (InputStream in = ContentServer.class.getResourceAsStream("content.xml")) {
			data = parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
		String server = "http://127.0.0.1:" + getPort();
		for (Node n = first(data, "app").getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				app.put(n.getNodeName(), n.getTextContent().trim().replace("{server}", server));
			}
		}
		readItems(first(data, "news"), mNews);
		readItems(first(data, "contents"), mContents);
		mServer.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String reply;
				try (InputStream in = exchange.getRequestBody()) {
					reply = answer(parse(in).getDocumentElement());
				} catch (Exception e) {
					reply = "<result>9999</result>";
				}
				send(exchange, 200, "text/xml; charset=UTF-8",
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + reply + "</response>");
			}
		});
		mServer.createContext("/market", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getRequestBody().close();
				send(exchange, 200, "text/html; charset=UTF-8",
						"<html><body><h1>应用市场</h1><p>" + escape(app.get("name")) + "</p></body></html>");
			}
		});
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + PATH;
	}

	private String answer(Element request) {
		String command = text(request, "command");
		StringBuilder reply = new StringBuilder("<result>0000</result>");
		if ("app".equals(command)) {
			reply.append("<app>");
			synchronized (app) {
				for (Map.Entry<String, String> e : app.entrySet()) {
					reply.append(tag(e.getKey(), e.getValue()));
				}
			}
			reply.append("</app>");
		} else if ("news".equals(command)) {
			String newsid = text(request, "newsid");
			int next = 0;
			for (int i = 0; i < mNews.size(); i++) {
				if (mNews.get(i)[0].equals(newsid)) {
					next = i + 1;
				}
			}
			if (next < mNews.size()) {
				reply.append("<news>").append(tag("newsid", mNews.get(next)[0]))
						.append(tag("newstxt", mNews.get(next)[1])).append("</news>");
			}
		} else if ("advice".equals(command)) {
			advice.add(text(request, "content"));
		} else if ("contents".equals(command)) {
			reply.append("<contents>");
			for (String[] item : mContents) {
				reply.append("<item>").append(tag("id", item[0])).append(tag("title", item[1])).append("</item>");
			}
			reply.append("</contents>");
		} else {
			return "<result>9999</result>";
		}
		return reply.toString();
	}

	private static Document parse(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	private static Element first(Element parent, String name) {
		return (Element) parent.getElementsByTagName(name).item(0);
	}

	private static String text(Element parent, String name) {
		Element e = first(parent, name);
		return e == null ? "" : e.getTextContent().trim();
	}

	private static void readItems(Element parent, List<String[]> into) {
		NodeList items = parent.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			into.add(new String[] { item.getAttribute("id"), item.getTextContent().trim() });
		}
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println(server.getUrl());
	}
}
