// Stand-in for the weather web service that WeatherApi talks to (tests and the start only).
package com.ma.widget.yahooweather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * Place search, forecast, country lookup. Bound to 127.0.0.1 on a free port; start() sets the
 * system property weather.api.base to its URL. Answers are computed from the request and the day.
 */
public final class WeatherServer {
	/** locality, country, woeid, ISO code when the place is its country's capital. */
	static final String[][] PLACES = { { "Washington", "United States", "2514815", "US" },
			{ "New York", "United States", "2459115", "" }, { "San Francisco", "United States", "2487956", "" },
			{ "London", "United Kingdom", "44418", "GB" }, { "Paris", "France", "615702", "FR" },
			{ "Berlin", "Germany", "638242", "DE" }, { "Madrid", "Spain", "766273", "ES" },
			{ "Rome", "Italy", "721943", "IT" }, { "Tokyo", "Japan", "1118370", "JP" },
			{ "Beijing", "China", "2151330", "CN" }, { "New Delhi", "India", "28743736", "IN" },
			{ "Ottawa", "Canada", "3369", "CA" }, { "Canberra", "Australia", "1100968", "AU" },
			{ "Brasilia", "Brazil", "455819", "BR" }, { "Moscow", "Russia", "2122265", "RU" } };
	static final String[] TEXTS = ("Tornado|Tropical Storm|Hurricane|Severe Thunderstorms|Thunderstorms|"
			+ "Mixed Rain and Snow|Mixed Rain and Sleet|Mixed Snow and Sleet|Freezing Drizzle|Drizzle|Freezing Rain|"
			+ "Showers|Showers|Snow Flurries|Light Snow Showers|Blowing Snow|Snow|Hail|Sleet|Dust|Foggy|Haze|Smoky|"
			+ "Blustery|Windy|Cold|Cloudy|Mostly Cloudy|Mostly Cloudy|Partly Cloudy|Partly Cloudy|Clear|Sunny|Fair|"
			+ "Fair|Mixed Rain and Hail|Hot|Isolated Thunderstorms|Scattered Thunderstorms|Scattered Thunderstorms|"
			+ "Scattered Showers|Heavy Snow|Scattered Snow Showers|Heavy Snow|Partly Cloudy|Thundershowers|"
			+ "Snow Showers|Isolated Thundershowers").split("\\|");
	private static HttpServer server;

	/** Starts the server once and returns its base URL, also set as weather.api.base. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", WeatherServer::handle);
			server.start();
		}
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("weather.api.base", base);
		return base;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		String path = ex.getRequestURI().getPath(), body = null, type = "application/json";
		int status = HttpURLConnection.HTTP_OK;
		if ("/locations".equals(path)) {
			body = locations(q.getOrDefault("q", "").trim());
		} else if ("/country".equals(path)) {
			body = "[]";
			for (String[] p : PLACES)
				if (!p[3].isEmpty() && p[3].equalsIgnoreCase(q.getOrDefault("code", "")))
					body = "[{\"code\":\"" + p[3] + "\",\"name\":\"" + p[1] + "\",\"capital\":\"" + p[0] + "\"}]";
		} else if ("/forecast".equals(path)) {
			String w = q.getOrDefault("w", "");
			type = "text/xml; charset=UTF-8";
			if (w.matches("\\d{1,12}"))
				body = forecast(Long.parseLong(w), q.get("u"));
			else
				status = HttpURLConnection.HTTP_BAD_REQUEST;
		} else {
			status = HttpURLConnection.HTTP_NOT_FOUND;
		}
		byte[] bytes = (body == null ? "error" : body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Prefix matches first, then substring matches, at most 10; no match gives a made-up place. */
	static String locations(String q) {
		if (q.isEmpty())
			return "[]";
		String lq = q.toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (int pass = 0; pass < 2; pass++)
			for (String[] p : PLACES) {
				String l = p[0].toLowerCase(Locale.ROOT);
				if (n < 10 && (pass == 0 ? l.startsWith(lq) : !l.startsWith(lq) && l.contains(lq))) {
					sb.append(n++ == 0 ? "" : ",").append(place(p[2], p[0], p[1]));
				}
			}
		if (n == 0) {
			CRC32 crc = new CRC32();
			crc.update(lq.getBytes(StandardCharsets.UTF_8));
			sb.append(place(String.valueOf(9000000 + crc.getValue() % 1000000), q, "Unknown"));
		}
		return "[" + sb + "]";
	}

	private static String place(String woeid, String locality, String country) {
		return "{\"woeid\":\"" + woeid + "\",\"locality\":\"" + locality.replace("\\", "\\\\").replace("\"", "\\\"")
				+ "\",\"country\":\"" + country + "\"}";
	}

	/** Same woeid and day give the same report; temperatures in C unless u=f or a US place. */
	static String forecast(long woeid, String u) {
		boolean f = "f".equalsIgnoreCase(u);
		if (u == null)
			for (String[] p : PLACES)
				f |= p[2].equals(String.valueOf(woeid)) && "United States".equals(p[1]);
		LocalDate today = LocalDate.now();
		Random r = new Random(woeid * 31 + today.toEpochDay());
		int kmh = r.nextInt(40), base = r.nextInt(30) - 5;
		StringBuilder sb = new StringBuilder("<report>");
		sb.append(String.format(Locale.US, "<units temperature=\"%s\" speed=\"%s\"/>", f ? "F" : "C", f ? "mph" : "km/h"));
		sb.append(String.format(Locale.US, "<wind speed=\"%d\" direction=\"%d\"/>", f ? Math.round(kmh / 1.609f) : kmh, r.nextInt(360)));
		sb.append(String.format(Locale.US, "<atmosphere humidity=\"%d\" visibility=\"%.1f\"/>", r.nextInt(101), 1 + r.nextInt(90) / 10f));
		sb.append(String.format(Locale.US, "<astronomy sunrise=\"%d:%02d am\" sunset=\"%d:%02d pm\"/>", 5 + r.nextInt(3),
				r.nextInt(60), 6 + r.nextInt(3), r.nextInt(60)));
		StringBuilder days = new StringBuilder();
		int condition = 0, code = 0;
		for (int i = 0; i < 5; i++) {
			int low = base + r.nextInt(5) - 2, high = low + 3 + r.nextInt(8), c = r.nextInt(48);
			if (i == 0) {
				condition = low + r.nextInt(high - low + 1);
				code = c;
			}
			days.append(String.format(Locale.US, "<forecast day=\"%s\" code=\"%d\" high=\"%d\" low=\"%d\"/>",
					today.plusDays(i).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US), c, inUnit(high, f), inUnit(low, f)));
		}
		sb.append(String.format(Locale.US, "<condition temperature=\"%d\" text=\"%s\" code=\"%d\"/>", inUnit(condition, f),
				TEXTS[code], code));
		return sb.append(days).append("</report>").toString();
	}

	private static int inUnit(int celsius, boolean fahrenheit) {
		return fahrenheit ? Math.round(celsius * 9 / 5f + 32) : celsius;
	}
}
