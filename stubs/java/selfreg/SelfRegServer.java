package selfreg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtcore.Directory;

/**
 * STAND-IN for the brand's SOAP 1.2 self-provisioning service (an ASP.NET .asmx service, namespace
 * http://tempuri.org/) that SelfRegister/SelfRegistration talks to: a small HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1. The app is pointed at it by the PTT_PREFS setting
 * "hola_url" (= getUrl()).
 * <p>
 * BeginAuthentication(msisdn): result 0 when the number is known (the SMS code is then "sent":
 * logged, and the number may end the authentication), 1 otherwise.
 * EndAuthentication(msisdn, code): result 0 with the user's userName, password and server when
 * the code matches an earlier BeginAuthentication of that number, 1 otherwise.
 * <p>
 * Users are those of the core stand-in's directory (mtcore.Directory); phone numbers and SMS codes
 * come from a small data file (system property "selfreg.data", default stubs/selfreg/phones.json);
 * the server handed out is the system property "selfreg.server" (default 127.0.0.1).
 * Run alone: java selfreg.SelfRegServer [port]
 */
public class SelfRegServer {

	public static final String DEFAULT_DATA = "stubs/selfreg/phones.json";

	private final HttpServer server;
	private final JSONArray phones;
	private final Directory directory = Directory.load();
	/** numbers that asked for a code */
	private final Set<String> pending = new HashSet<String>();
	private final List<String> requests = new ArrayList<String>();

	public SelfRegServer(int port) throws Exception {
		String data = new String(Files.readAllBytes(new File(System.getProperty("selfreg.data", DEFAULT_DATA)).toPath()), StandardCharsets.UTF_8);
		phones = new JSONObject(data).getJSONArray("phones");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (Exception e) {
					System.out.println("selfreg: " + e);
					exchange.sendResponseHeaders(500, -1);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	/** The service URL, the value of the "hola_url" setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/Hola/ptx.asmx";
	}

	/** The operations received so far ("BeginAuthentication 5550101", ...). */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	/** The SMS code of this number, as the SMS would bring it; null for an unknown number. */
	public String codeOf(String msisdn) throws Exception {
		JSONObject phone = phoneOf(msisdn);
		return phone == null ? null : phone.getString("code");
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws Exception {
		String body = read(exchange.getRequestBody());
		String msisdn = tag(body, "msisdn");
		String reply;
		if (body.contains("BeginAuthentication")) {
			reply = begin(msisdn);
		} else if (body.contains("EndAuthentication")) {
			reply = end(msisdn, tag(body, "code"));
		} else {
			byte[] fault = "unknown operation".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(400, fault.length);
			exchange.getResponseBody().write(fault);
			return;
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
	}

	private synchronized String begin(String msisdn) throws Exception {
		requests.add("BeginAuthentication " + msisdn);
		JSONObject phone = phoneOf(msisdn);
		if (phone == null || userOf(phone) == null)
			return envelope("BeginAuthentication", "<BeginAuthenticationResult>1</BeginAuthenticationResult>");
		pending.add(msisdn);
		System.out.println("selfreg: SMS to " + msisdn + ": code " + phone.getString("code"));
		return envelope("BeginAuthentication", "<BeginAuthenticationResult>0</BeginAuthenticationResult>");
	}

	private synchronized String end(String msisdn, String code) throws Exception {
		requests.add("EndAuthentication " + msisdn);
		JSONObject phone = phoneOf(msisdn);
		Directory.User user = phone == null ? null : userOf(phone);
		if (user == null || !pending.contains(msisdn) || !phone.getString("code").equals(code))
			return envelope("EndAuthentication", "<EndAuthenticationResult>1</EndAuthenticationResult>");
		pending.remove(msisdn);
		return envelope("EndAuthentication", "<EndAuthenticationResult>0</EndAuthenticationResult>"
				+ "<userName>" + user.name + "</userName><password>" + user.password + "</password>"
				+ "<server>" + System.getProperty("selfreg.server", "127.0.0.1") + "</server>");
	}

	private JSONObject phoneOf(String msisdn) throws Exception {
		for (int i = 0; msisdn != null && i < phones.length(); i++) {
			if (msisdn.equals(phones.getJSONObject(i).getString("msisdn")))
				return phones.getJSONObject(i);
		}
		return null;
	}

	private Directory.User userOf(JSONObject phone) throws Exception {
		for (Directory.User user : directory.users) {
			if (user.id == phone.getLong("user"))
				return user;
		}
		return null;
	}

	private static String envelope(String operation, String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
				+ "<" + operation + "Response xmlns=\"http://tempuri.org/\">" + content + "</" + operation + "Response>"
				+ "</soap12:Body></soap12:Envelope>";
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
		return m.find() ? m.group(1).trim() : null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0)
			buffer.write(chunk, 0, n);
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		SelfRegServer server = new SelfRegServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("selfreg: listening on " + server.getUrl());
		Thread.currentThread().join();
	}
}
