// Stand-in for the usage monitor server: prints each report and answers with the number of devices
// whose latest report is active. Start: java stubs/monitor/MonitorServer.java [port] (8080 by default).
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MonitorServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Map<String, Boolean> latest = new HashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/monitor", exchange -> {
			Map<String, String> report = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				report.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			long active;
			synchronized (latest) {
				latest.put(report.get("device"), "Y".equals(report.get("active")));
				active = latest.values().stream().filter(a -> a).count();
			}
			System.out.println("report: device=" + report.get("device") + " app=" + report.get("app")
					+ " active=" + report.get("active"));
			byte[] answer = String.valueOf(active).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("monitor server on http://127.0.0.1:" + port + "/monitor");
	}
}
