// Stand-in for the checkout library's payment server, run on 127.0.0.1 by the start and the tests.
package paymentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the checkout's payment server, run on 127.0.0.1 by the start and the tests. It keeps
 * the merchant's settings, the user, the fund sources and the pattern it is given, and answers each
 * request of the checkout library from them. A charge answers unpaid until setPaid(true).
 */
public final class PaymentServer implements HttpHandler {
	public final JSONObject settings = new JSONObject();
	public final JSONArray fundSources = new JSONArray();
	public String pattern;
	public byte[] logo;
	private final long logoTimeStamp = System.currentTimeMillis();
	private boolean paid;
	private int nextFundSourceId = 1;
	private HttpServer server;

	public static PaymentServer start() throws IOException {
		PaymentServer stub = new PaymentServer();
		try {
			stub.settings.put("merchant", new JSONObject().put("name", "Demo Shop").put("processorName", ""));
			stub.settings.put("acceptedCardTypes", new JSONArray("[\"Other\", \"MasterCard\", \"AmericanExpress\", \"Diners\", \"Discover\", \"VISA\", \"JCB\"]"));
			stub.settings.put("paypalAccepted", true).put("rememberUserDetails", true).put("user", new JSONObject());
			stub.settings.put("privateKey", UUID.randomUUID().toString());
		}
		catch (Exception e) {
			throw new IOException(e);
		}
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.server.createContext("/", stub);
		stub.server.start();
		return stub;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		byte[] body;
		if (name.equals("logo")) {
			body = logo;
		} else {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] parts = pair.split("=", 2);
				form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
			String answer;
			try {
				answer = new JSONObject().put("status", 0).put("responseObject", answer(name, form)).toString();
			}
			catch (Exception e) {
				answer = "{\"status\": 1, \"errorMessage\": " + JSONObject.quote(e.getMessage()) + "}";
			}
			body = answer.getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	private synchronized JSONObject answer(String name, Map<String, String> form) throws Exception {
		JSONObject answer = new JSONObject();
		switch (name) {
		case "openCheckout":
			answer = new JSONObject(settings.toString());
			answer.getJSONObject("merchant").put("logoUrl", getUrl() + "/logo").put("logoTimeStamp", logoTimeStamp);
			for (int i = 0; i < fundSources.length(); i++) {
				if ("paypal".equals(fundSources.getJSONObject(i).getString("type"))) {
					// the amount PayPal is asked to preapprove
					fundSources.getJSONObject(i).put("amount", form.get("amount")).put("currencyCode", form.get("currencyCode"));
				}
			}
			return answer.put("fundSources", fundSources).put("firstTime", fundSources.length() == 0).put("pinSet", pattern != null);
		case "forgetUser":
			while (fundSources.length() > 0) {
				fundSources.remove(0);
			}
			pattern = null;
			settings.put("user", new JSONObject());
			return answer;
		case "checkPattern":
			if (pattern == null || !pattern.equals(form.get("pattern"))) {
				throw new Exception("Wrong pattern");
			}
			return answer;
		case "setPin":
			pattern = form.get("pattern");
			return answer;
		case "pay":
		case "payWithCard":
			if (pattern != null && !pattern.equals(form.get("pattern"))) {
				throw new Exception("Wrong pattern");
			}
			JSONObject source = name.equals("pay") ? findFundSource(Integer.parseInt(form.get("fundSourceId")), null) : addFundSource("card", form);
			return answer.put("paid", paid).put("fundSourceId", source.getInt("fundSourceId"));
		case "addPayPal":
			source = addFundSource("paypal", form);
			return answer.put("preapprovalKey", source.getString("preapprovalKey")).put("fundSourceId", source.getInt("fundSourceId"));
		case "paypalPreapproval":
			source = findFundSource(0, "paypal").put("preapprovalKey", UUID.randomUUID().toString());
			return answer.put("preapprovalKey", source.getString("preapprovalKey")).put("fundSourceId", source.getInt("fundSourceId"));
		default:
			throw new Exception("Unknown request " + name);
		}
	}

	/**
	 * The fund source with the id, or the first of the type.
	 */
	private JSONObject findFundSource(int id, String type) throws Exception {
		for (int i = 0; i < fundSources.length(); i++) {
			JSONObject source = fundSources.getJSONObject(i);
			if (source.getInt("fundSourceId") == id || source.getString("type").equals(type)) {
				return source;
			}
		}
		throw new Exception("Unknown fund source");
	}

	private JSONObject addFundSource(String type, Map<String, String> form) throws Exception {
		JSONObject source = new JSONObject().put("type", type).put("fundSourceId", nextFundSourceId++);
		if (type.equals("paypal")) {
			source.put("preapprovalKey", UUID.randomUUID().toString());
		} else {
			for (String key : new String[] {"cardHolderName", "lastFourDigits", "subtype"}) {
				source.put(key, form.get(key));
			}
			source.put("validDate", Long.parseLong(form.get("validDate")));
		}
		fundSources.put(source);
		return source;
	}
}
