package keepalive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the TCP keep-alive ("waker") server that the PTT server names after sign-in and
 * that KeepAlive/TCPKeekAliveService connects to. Listens on 127.0.0.1; the core stand-in announces
 * it to the client from the system property "mtcore.keepalive" (= "127.0.0.1:" + getPort()).
 * <p>
 * What it does, as the client expects it (all integers big-endian):
 * <ul>
 * <li>a client's first 8 bytes are its user id; the connection is then known by that id
 * (a newer connection of the same id replaces the older one);</li>
 * <li>"ab" is the client's keep-alive: counted, not answered;</li>
 * <li>{@link #wake(long)} wakes a client: a client on the plain path is sent "cw" and echoes it
 * (and re-registers with the PTT server); a client on the push (FCM) path is sent "p";</li>
 * <li>right after the id a 2-byte probe "ka" is sent: a push-path client answers "p", is then
 * asked ("p") for its device-token frame ('l', length, "tikp", token, ...), which is kept;
 * a plain-path client drops the probe;</li>
 * <li>"r" unregisters a push-path client: answered with "ka" + "rs", then the connection closes.</li>
 * </ul>
 * Run alone: java keepalive.KeepAliveServer [port]
 */
public class KeepAliveServer {

	/** One client connection, known by its id once the id has come. */
	public static class Client {
		public volatile long id;
		public volatile int keepAlives;
		public volatile boolean push;
		public volatile String deviceToken;
		public volatile boolean unregistered;
		final Socket socket;
		final List<String> echoes = new ArrayList<String>();

		Client(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(String text) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write(text.getBytes(StandardCharsets.US_ASCII));
			out.flush();
		}
	}

	private final ServerSocket serverSocket;
	private final Map<Long, Client> clients = new HashMap<Long, Client>();
	/** id -> how many connections that id has opened */
	private final Map<Long, Integer> connections = new HashMap<Long, Integer>();

	/**
	 * Port 0: a free port below 32768, since the client receives the port as a Java short
	 * (MTService.coreGetTCPKeepAliveServerPortNBO) and uses it as it is.
	 */
	public KeepAliveServer(int port) throws IOException {
		serverSocket = new ServerSocket();
		InetAddress local = InetAddress.getByName("127.0.0.1");
		if (port != 0) {
			serverSocket.bind(new InetSocketAddress(local, port));
		} else {
			for (int tries = 0; ; tries++) {
				try {
					serverSocket.bind(new InetSocketAddress(local, 20000 + (int) (Math.random() * 12000)));
					break;
				} catch (IOException e) {
					if (tries > 50)
						throw e;
				}
			}
		}
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "keepalive-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** "127.0.0.1:port", the value of the system property mtcore.keepalive. */
	public String getAddress() {
		return "127.0.0.1:" + getPort();
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				socket.setTcpNoDelay(true);
				Thread reader = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(new Client(socket));
					}
				}, "keepalive-client");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Client client) {
		try {
			InputStream in = client.socket.getInputStream();
			byte[] idBytes = new byte[8];
			for (int n = 0; n < 8; ) {
				int r = in.read(idBytes, n, 8 - n);
				if (r < 0)
					return;
				n += r;
			}
			client.id = ByteBuffer.wrap(idBytes).getLong();
			synchronized (this) {
				Client old = clients.put(client.id, client);
				if (old != null)
					close(old);
				Integer count = connections.get(client.id);
				connections.put(client.id, count == null ? 1 : count + 1);
				notifyAll();
			}
			log("client " + client.id + " connected");
			client.send("ka");
			byte[] data = new byte[1024];
			int n;
			while ((n = in.read(data)) >= 0) {
				handle(client, data, n);
			}
		} catch (IOException e) {
			log("client " + client.id + ": " + e.getMessage());
		} finally {
			close(client);
			log("client " + client.id + " gone");
		}
	}

	private void handle(Client client, byte[] data, int n) throws IOException {
		String text = new String(data, 0, n, StandardCharsets.ISO_8859_1);
		if (text.equals("ab")) {
			client.keepAlives++;
		} else if (text.equals("p")) {
			client.push = true;
			client.send("p");
		} else if (text.equals("r")) {
			client.unregistered = true;
			client.send("ka");
			client.send("rs");
			close(client);
		} else if (n >= 3 && data[0] == 'l') {
			client.deviceToken = readDeviceToken(ByteBuffer.wrap(data, 0, n));
			log("client " + client.id + " device token " + client.deviceToken);
		} else {
			synchronized (this) {
				client.echoes.add(text);
				notifyAll();
			}
		}
		synchronized (this) {
			notifyAll();
		}
	}

	/** The token field of a device-token frame: 'l', length, optcode (4), token length, token, ... */
	private static String readDeviceToken(ByteBuffer frame) {
		frame.get();
		frame.getShort();
		frame.position(frame.position() + 4);
		byte[] token = new byte[frame.getShort()];
		frame.get(token);
		return new String(token, StandardCharsets.UTF_8);
	}

	/** Waits until a client of this id is connected; null when none comes in time. */
	public synchronized Client awaitClient(long id, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while ((clients.get(id) == null || clients.get(id).socket.isClosed()) && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		Client c = clients.get(id);
		return c == null || c.socket.isClosed() ? null : c;
	}

	/** How many connections this id has opened so far. */
	public synchronized int connectionCount(long id) {
		Integer count = connections.get(id);
		return count == null ? 0 : count;
	}

	/**
	 * Wakes the client of this id. A plain-path client must echo the wake-up within the time;
	 * for a push-path client the "p" is sent and true returned. False when no client or no answer.
	 */
	public boolean wake(long id, long millis) throws IOException, InterruptedException {
		Client c = awaitClient(id, millis);
		if (c == null)
			return false;
		if (c.push) {
			c.send("p");
			return true;
		}
		c.send("cw");
		long end = System.currentTimeMillis() + millis;
		synchronized (this) {
			while (!c.echoes.contains("cw") && System.currentTimeMillis() < end)
				wait(Math.max(1, end - System.currentTimeMillis()));
			return c.echoes.remove("cw");
		}
	}

	/** Closes the connection of this id, as a server restart or a network drop would. */
	public void drop(long id) {
		Client c;
		synchronized (this) {
			c = clients.get(id);
		}
		if (c != null)
			close(c);
	}

	public void close() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		List<Client> all;
		synchronized (this) {
			all = new ArrayList<Client>(clients.values());
		}
		for (Client c : all)
			close(c);
	}

	private void close(Client c) {
		try {
			c.socket.close();
		} catch (IOException e) {
		}
		synchronized (this) {
			notifyAll();
		}
	}

	private static void log(String text) {
		System.out.println("keepalive: " + text);
	}

	public static void main(String[] args) throws Exception {
		KeepAliveServer server = new KeepAliveServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		log("listening on " + server.getAddress());
		Thread.currentThread().join();
	}
}
