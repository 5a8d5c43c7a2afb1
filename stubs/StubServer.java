/*
 * Stand-in for the dialer's web server, which can't be had here: a small working HTTP server (JDK
 * only) that keeps accounts, vouchers, history, countries and rates as data and computes every reply
 * from them, in the formats the app's parsers read. Nonces are single use, per username, and the
 * password travels as md5hex(nonce + username + password). A forgot-password SMS goes to `outbox`.
 *
 * Alone: java stubs/StubServer.java PORT   (then run the app with -Ddialer.server=http://127.0.0.1:PORT)
 * Tests start it in-process on a free port.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubServer {

	public static final class Account {
		public String password, mobile, name, email, nationality, dateOfBirth;
		public double balance;

		Account(String password, String mobile, String name, String email, String nationality, String dateOfBirth,
				double balance) {
			this.password = password;
			this.mobile = mobile;
			this.name = name;
			this.email = email;
			this.nationality = nationality;
			this.dateOfBirth = dateOfBirth;
			this.balance = balance;
		}
	}

	public final Map<String, Account> accounts = new LinkedHashMap<>();
	public final Map<String, Double> vouchers = new HashMap<>();
	public final Set<String> usedVouchers = new HashSet<>();
	/** Each record: username, history type (1 share, 2 redeem), text. */
	public final List<String[]> history = new ArrayList<>();
	/** Country id to name. */
	public final Map<String, String> countries = new LinkedHashMap<>();
	/** Country name to landline and mobile rate. */
	public final Map<String, String[]> rates = new HashMap<>();
	/** Each SMS sent: mobile number, text. */
	public final List<String[]> outbox = new ArrayList<>();
	private final Map<String, String> nonces = new HashMap<>();
	private final HttpServer server;

	public StubServer(int port) throws IOException {
		accounts.put("alice", new Account("secret", "254700000001", "Alice Doe", "alice@example.com", "2", "1990-04-01", 5));
		accounts.put("bob", new Account("hunter2", "64210000002", "Bob Roe", "bob@example.com", "3", "1985-09-12", 2));
		vouchers.put("111122223333", 10.0);
		vouchers.put("444455556666", 5.0);
		String[] names = { "Australia", "Kenya", "New Zealand", "United Kingdom", "United States" };
		for (int i = 0; i < names.length; i++) {
			countries.put(String.valueOf(i + 1), names[i]);
		}
		rates.put("Kenya", new String[] { "0.05", "0.08" });
		rates.put("New Zealand", new String[] { "0.03", "0.09" });
		rates.put("United Kingdom", new String[] { "0.02", "0.06" });
		rates.put("United States", new String[] { "0.01", "0.01" });
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(Integer.parseInt(args[0]));
		System.out.println("Stub server on http://127.0.0.1:" + stub.port());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, contentType.replaceAll(".*boundary=([^;]*).*", "$1"), params);
		} else {
			parseForm(body, params);
		}
		String reply;
		switch (exchange.getRequestURI().getPath()) {
		case "/portal/api/passwordApi.jsp":
			reply = password(params);
			break;
		case "/portal/profilePictureHandler.do":
			reply = profile(params);
			break;
		case "/portal/pin/signup.jsp":
			List<String> lines = new ArrayList<>();
			countries.forEach((id, name) -> lines.add(id + "," + name));
			reply = String.join("<br>", lines);
			break;
		case "/dialer/api/checkRate.jsp":
			String country = params.getOrDefault("country", "");
			String[] rate = rates.get(country);
			reply = rate == null ? "" : country + ",Landline," + rate[0] + "</br>" + country + ",Mobile," + rate[1];
			break;
		case "/portal/api/creditApi.jsp":
			reply = credit(params);
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void parseMultipart(String body, String boundary, Map<String, String> params) {
		for (String part : body.split("--" + boundary)) {
			int nameAt = part.indexOf("name=\"");
			int valueAt = part.indexOf("\r\n\r\n");
			if (nameAt != -1 && valueAt != -1) {
				String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
				String value = part.substring(valueAt + 4);
				params.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		}
	}

	private String issueNonce(String username) {
		String nonce = UUID.randomUUID().toString().replace("-", "");
		nonces.put(username, nonce);
		return nonce;
	}

	// The account when the nonce is the one last issued to it and the digest matches; the nonce is used up
	private Account authorize(Map<String, String> params, String digestField) {
		String username = params.getOrDefault("username", "");
		String nonce = nonces.remove(username);
		Account account = accounts.get(username);
		if (nonce == null || account == null || !nonce.equals(params.get("nonce"))) {
			return null;
		}
		return md5Hex(nonce + username + account.password).equals(params.get(digestField)) ? account : null;
	}

	static String md5Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private String password(Map<String, String> params) {
		String type = params.getOrDefault("type", "");
		if (type.equals("forgotPassword")) {
			for (Account account : accounts.values()) {
				if (account.mobile.equals(params.get("mobile"))) {
					outbox.add(new String[] { account.mobile, "Your password is " + account.password });
					return "status=0";
				}
			}
			return "status=1";
		}
		if (!type.equals("changePassword")) {
			return "status=1";
		}
		if (!params.containsKey("nonce")) {
			return "status=0<br/>nonce=" + issueNonce(params.getOrDefault("username", ""));
		}
		Account account = authorize(params, "currentPassword");
		String newPassword = params.getOrDefault("newPassword", "");
		if (account == null || newPassword.isEmpty()) {
			return "status=1";
		}
		account.password = newPassword;
		return "status=0";
	}

	private String profile(Map<String, String> params) {
		String type = params.getOrDefault("requesttype", "");
		if (type.equals("getProfileInfo") && !params.containsKey("nonce")) {
			return "status=0,nonce=" + issueNonce(params.getOrDefault("username", ""));
		}
		Account account = authorize(params, "password");
		if (account == null) {
			return "status=1";
		}
		if (type.equals("getProfileInfo")) {
			return "status=0,name=" + account.name + "<br>emailID=" + account.email + "<br>nationality="
					+ countries.getOrDefault(account.nationality, "") + "<br>dateOfBirth=" + account.dateOfBirth;
		}
		if (!type.equals("updateProfileInfo") || !countries.containsKey(params.get("nationality"))) {
			return "status=1";
		}
		account.name = params.getOrDefault("name", "");
		account.email = params.getOrDefault("emailID", "");
		account.nationality = params.get("nationality");
		account.dateOfBirth = params.getOrDefault("dateOfBirth", "");
		return "status=0";
	}

	private String credit(Map<String, String> params) {
		if (!params.containsKey("nonce")) {
			return "status=0<br/>nonce=" + issueNonce(params.getOrDefault("username", ""));
		}
		Account account = authorize(params, "password");
		if (account == null) {
			return "status=1<br/>Wrong username or password";
		}
		String username = params.get("username");
		String today = LocalDate.now().toString();
		switch (params.getOrDefault("type", "")) {
		case "redeem":
			String pin = params.getOrDefault("pin", "");
			if (usedVouchers.contains(pin)) {
				return "status=1<br/>Voucher already used";
			}
			Double value = vouchers.remove(pin);
			if (value == null) {
				return "status=1<br/>Invalid voucher PIN";
			}
			usedVouchers.add(pin);
			account.balance += value;
			history.add(new String[] { username, "2", today + " voucher " + pin + ": " + money(value) });
			return "status=0<br/>Redeemed " + money(value) + "<br/>Balance " + money(account.balance);
		case "shareCredit":
			String recipient = params.getOrDefault("recipient", "");
			Account other = accounts.get(recipient);
			double amount;
			try {
				amount = Double.parseDouble(params.getOrDefault("amount", ""));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (other == null || other == account) {
				return "status=1<br/>Unknown recipient";
			}
			if (!(amount > 0)) {
				return "status=1<br/>Invalid amount";
			}
			if (amount > account.balance) {
				return "status=1<br/>Insufficient balance";
			}
			account.balance -= amount;
			other.balance += amount;
			history.add(new String[] { username, "1", today + " sent " + money(amount) + " to " + recipient });
			history.add(new String[] { recipient, "1", today + " received " + money(amount) + " from " + username });
			return "status=0<br/>Shared " + money(amount) + " with " + recipient + "<br/>Balance " + money(account.balance);
		case "history":
			StringBuilder reply = new StringBuilder("status=0");
			for (String[] record : history) {
				if (record[0].equals(username) && record[1].equals(params.get("historyType"))) {
					reply.append("<br/>").append(record[2]);
				}
			}
			return reply.toString();
		default:
			return "status=1<br/>Unknown request";
		}
	}
}
