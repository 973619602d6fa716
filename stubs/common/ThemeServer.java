package common;

import app.theme.fragment.ThemeObj;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the theme server, which can't be had here: it listens where UrlConstants.BASE_URL
 * points and answers HOME_PKG_URL with the launcher it was given, and the list URL with the items
 * it was given for that type (404 for a type it holds none of).
 */
public class ThemeServer implements HttpHandler {
    private final HttpServer server;
    private final Map<String, Object> home = new HashMap<String, Object>();
    private final Map<String, List<ThemeObj.ThemeData>> lists = new HashMap<String, List<ThemeObj.ThemeData>>();

    public ThemeServer(String homePkg, String homeUrl) throws IOException {
        home.put("pkg", homePkg);
        home.put("url", homeUrl);
        URI base = URI.create(UrlConstants.BASE_URL);
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", this);
        server.start();
    }

    public void addItem(int type, String name, String pkg, String date) {
        ThemeObj.ThemeData item = new ThemeObj.ThemeData();
        item.n = name;
        item.k = pkg;
        item.t = date;
        if (!lists.containsKey("" + type)) {
            lists.put("" + type, new ArrayList<ThemeObj.ThemeData>());
        }
        lists.get("" + type).add(item);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Object answer = home;
        if (uri.getPath().equals("/list")) {
            List<ThemeObj.ThemeData> items = lists.get(uri.getQuery().replaceAll("^type=(\\d+).*", "$1"));
            answer = null;
            if (items != null) {
                Map<String, Object> obj = new HashMap<String, Object>();
                obj.put("len", items.size());
                obj.put("err", 0);
                obj.put("data", items);
                answer = obj;
            }
        }
        byte[] body = new Gson().toJson(answer).getBytes("UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
