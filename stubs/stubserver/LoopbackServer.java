// Part of the stand-ins for the game's backend and the Q-coin pay server (README): an HTTP server
// on the loopback address that answers each path from the request's fields.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public class LoopbackServer
{
	private final HttpServer server;

	LoopbackServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
	}

	/** Answers path with what reply makes of the query (GET) or form body (POST) fields. */
	void answer(String path, Function<Map<String, String>, String> reply)
	{
		server.createContext(path, exchange -> {
			String form = exchange.getRequestMethod().equals("POST")
					? new String(exchange.getRequestBody().readAllBytes(), UTF_8) : exchange.getRequestURI().getRawQuery();
			Map<String, String> fields = new HashMap<>();
			for (String pair : form == null ? new String[0] : form.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					fields.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
				}
			}
			byte[] body = reply.apply(fields).getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}
}
