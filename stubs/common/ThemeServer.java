package common;

import app.theme.fragment.ThemeObj;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the theme server: it serves the launcher and the items of each type it was given. */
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
        Map<String, Object> answer = home;
        List<ThemeObj.ThemeData> items = null;
        if (uri.getPath().equals("/list")) {
            items = lists.get(uri.getQuery().replaceAll("^type=(\\d+).*", "$1"));
            answer = new HashMap<String, Object>();
            answer.put("len", items == null ? 0 : items.size());
            answer.put("err", 0);
            answer.put("data", items);
        }
        byte[] body = new Gson().toJson(answer).getBytes("UTF-8");
        exchange.sendResponseHeaders(answer != home && items == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
