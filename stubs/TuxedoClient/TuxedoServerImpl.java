package TuxedoClient;

import TuxedoClient.exception.DomainException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import standin.Settings;

/**
 * Stand-in for the core host client's transaction call: sends the request to the core-host
 * stand-in (standin.CoreHostServer) on corehost.host:corehost.port behind a corehost.headLen-digit
 * decimal length, and returns its reply. Any failure to reach it, or to read a reply, is a
 * DomainException with code 0933.
 */
public class TuxedoServerImpl {

	public byte[] icallTransConn(byte[] request) throws DomainException {
		int headLen = Settings.getInt("corehost.headLen");
		try (Socket socket = new Socket(Settings.get("corehost.host"), Settings.getInt("corehost.port"))) {
			socket.setSoTimeout(Settings.getInt("corehost.timeOut"));
			OutputStream out = socket.getOutputStream();
			out.write(String.format("%0" + headLen + "d", request.length).getBytes("ISO-8859-1"));
			out.write(request);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[headLen];
			in.readFully(head);
			byte[] reply = new byte[Integer.parseInt(new String(head, "ISO-8859-1").trim())];
			in.readFully(reply);
			return reply;
		} catch (IOException | RuntimeException e) {
			throw new DomainException("0933", "core host call failed: " + e, e);
		}
	}
}
