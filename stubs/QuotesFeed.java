// Stand-in for the quotes feed at http://www.quotes-feed.example/Quotes/M3/, a server that can't be had
// here. It serves the five pages the app calls, answering in response headers as the feed does, from the
// accounts, groups and news line in stubs/feed.txt; prices move at each request.
// Start from the project's root: java stubs/QuotesFeed.java <port>
// and point the app's JVM at it: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class QuotesFeed {
    static final Map<String, String> accounts = new HashMap<>();
    static final Map<String, List<String>> groups = new LinkedHashMap<>();
    static final Map<String, Double> prices = new HashMap<>();
    static final Random random = new Random();
    static String news = "";

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/feed.txt"))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("account")) {
                accounts.put(words[1], words[2]);
            } else if (words[0].equals("group")) {
                List<String> symbols = new ArrayList<>();
                for (String quote : Arrays.copyOfRange(words, 2, words.length)) {
                    String[] symbolPrice = quote.split("=");
                    symbols.add(symbolPrice[0]);
                    prices.put(symbolPrice[0], Double.parseDouble(symbolPrice[1]));
                }
                groups.put(words[1], symbols);
            } else if (words[0].equals("news")) {
                news = line.trim().substring("news".length()).trim();
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/Quotes/M3/", QuotesFeed::handle);
        server.start();
        System.out.println("Quotes feed stand-in on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String page = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String password = accounts.get(query.get("username"));
        boolean known = password != null && password.equals(query.get("password"));
        List<String> symbols = groups.get(query.get("group"));
        byte[] body = new byte[0];
        int status = 200;
        if (page.equals("ClientLogin.aspx") || page.equals("Logout.aspx")) {
            exchange.getResponseHeaders().set("Success", String.valueOf(known));
        } else if (page.equals("GetNews.aspx")) {
            body = news.getBytes(StandardCharsets.UTF_8);
        } else if (!known) {
            status = 403;
        } else if (page.equals("GetSymbols.aspx")) {
            exchange.getResponseHeaders().set("Items", String.join(",", groups.keySet()));
        } else if (page.equals("MviewInfo.aspx") && symbols != null) {
            exchange.getResponseHeaders().set("Data", rows(symbols));
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // one row a symbol, each price moved by 0.01% to 1% up or down; rows end in %0d and are joined by <br />
    static synchronized String rows(List<String> symbols) {
        StringBuilder rows = new StringBuilder();
        for (String symbol : symbols) {
            double step = (1 + random.nextInt(100)) / 10000.0;
            double price = prices.get(symbol) * (random.nextBoolean() ? 1 + step : 1 - step);
            prices.put(symbol, price);
            if (rows.length() > 0) {
                rows.append("<br />");
            }
            rows.append(String.format(Locale.ROOT, "%s %.4f%%0d", symbol, price));
        }
        return rows.toString();
    }
}
