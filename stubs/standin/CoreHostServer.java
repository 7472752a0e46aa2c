package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Stand-in for the core banking host: listens on 127.0.0.1:corehost.port, prints each request and
 * answers it with the text of the file corehost.reply (UTF-8, a final line break dropped), sent in
 * corehost.encoding. A request that starts with a decimal length of corehost.headLen digits is
 * answered the same way (with no length at all when corehost.replyHead is false); one that starts
 * with a 2-byte binary length that counts itself is answered with a 2-byte length of the reply.
 */
public class CoreHostServer {

	public static void main(String[] args) throws IOException {
		ServerSocket server = start(Settings.getInt("corehost.port"));
		System.out.println("core host stand-in listening on 127.0.0.1:" + server.getLocalPort());
	}

	public static ServerSocket start(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					new Thread(() -> answer(socket)).start();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
		return server;
	}

	private static void answer(Socket socket) {
		String encoding = Settings.get("corehost.encoding");
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			int first = in.read();
			boolean decimal = first == ' ' || Character.isDigit(first);
			byte[] request;
			if (decimal) {
				byte[] head = new byte[Settings.getInt("corehost.headLen")];
				head[0] = (byte) first;
				in.readFully(head, 1, head.length - 1);
				request = new byte[Integer.parseInt(new String(head, "ISO-8859-1").trim())];
			} else {
				request = new byte[((first << 8) | in.read()) - 2];
			}
			in.readFully(request);
			System.out.println("core host received: " + new String(request, encoding));
			String text = new String(Files.readAllBytes(new File(Settings.get("corehost.reply")).toPath()), "UTF-8");
			byte[] reply = text.replaceFirst("\r?\n$", "").getBytes(encoding);
			if (!decimal) {
				out.writeShort(reply.length);
			} else if (Boolean.parseBoolean(Settings.get("corehost.replyHead"))) {
				out.write(String.format("%0" + Settings.getInt("corehost.headLen") + "d", reply.length).getBytes("ISO-8859-1"));
			}
			out.write(reply);
			out.flush();
			System.out.println("core host replied: " + text);
		} catch (IOException | RuntimeException e) {
			System.out.println("core host failed: " + e);
		}
	}
}
