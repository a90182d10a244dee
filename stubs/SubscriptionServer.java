/*
 * Stand-in for the subscription server, a billing service that cannot be had here. It takes the
 * form that mrcMIDlet POSTs to Subscription-URL, logs its fields (p, c, source, uuid, msisdn,
 * subid) and always answers that the subscription is not valid ("X").
 *
 * Run: java stubs/SubscriptionServer.java [port]   (port 8089 by default, on 127.0.0.1)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class SubscriptionServer {
	private static final String[] FIELDS = { "p", "c", "source", "uuid", "msisdn", "subid" };

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			String form = body.toString(StandardCharsets.ISO_8859_1);
			StringBuilder log = new StringBuilder(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			for (String name : FIELDS) {
				log.append(' ').append(name).append('=').append(field(form, name));
			}
			System.out.println(log);
			byte[] answer = "X".getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("Subscription stand-in listening on 127.0.0.1:" + port);
	}

	/** The value of a field of an x-www-form-urlencoded body, or null. */
	private static String field(String form, String name) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
