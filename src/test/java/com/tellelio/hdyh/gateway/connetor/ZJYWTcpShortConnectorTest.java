/*
 * Tests for ZJYWTcpShortConnector against a CoreHostServer started once for the class and replying
 * with a fixed text. The connector helper sets GBK and a pool size: -1 sends over an unpooled
 * connection and 1 keeps a pool of one. The tests cover reading a reply of fixed length, reusing a
 * pooled connection, reading a reply that arrives in two parts and waiting for a full pool to free
 * up.
 */
package com.tellelio.hdyh.gateway.connetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.tellelio.gateway.connector.connect.IConnect;
import com.tellelio.gateway.exception.GatewayConnectException;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.CoreHostServer;

public class ZJYWTcpShortConnectorTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static ServerSocket host;

	@BeforeClass
	public static void startHost() throws Exception {
		File reply = folder.newFile();
		Files.write(reply.toPath(), "回复0000".getBytes("UTF-8"));
		System.setProperty("corehost.reply", reply.getPath());
		host = CoreHostServer.start(0);
	}

	@AfterClass
	public static void stopHost() throws Exception {
		host.close();
		System.clearProperty("corehost.reply");
		// replyHead is cleared here too, as one test sets it and its own clear is skipped if an
		// assertion fails first.
		System.clearProperty("corehost.replyHead");
	}

	private ZJYWTcpShortConnector<Map> connector(int maxSize) {
		ZJYWTcpShortConnector<Map> connector = new ZJYWTcpShortConnector<Map>();
		connector.setIp("127.0.0.1");
		connector.setPort(host.getLocalPort());
		connector.setEncoding("GBK");
		connector.setMaxSize(maxSize);
		return connector;
	}

	@Test
	public void unpooledSendsWithDecimalHeadAndReadsTheReply() throws Exception {
		// With maxSize -1 the request goes with a decimal length head, and the whole reply comes
		// back.
		assertEquals("回复0000", connector(-1).sendAndReceive("请求"));
	}

	@Test
	public void receiveMsgLenFromHeadMapReadsThatManyBytes() throws Exception {
		System.setProperty("corehost.replyHead", "false");
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("receiveMsgLen", "6");
		ZJYWTcpShortConnector<Map> connector = connector(-1);
		// receiveMsgLen 6 in the head map reads exactly 6 bytes: 4 GBK bytes for the two Chinese
		// characters plus "00". The empty map that follows goes back to the header-based read.
		assertEquals("回复00", connector.sendAndReceive("请求", headMap));
		System.clearProperty("corehost.replyHead");
		assertEquals("回复0000", connector.sendAndReceive("请求", new HashMap<String, String>()));
	}

	@Test
	public void pooledConnectionIsReused() throws Exception {
		ZJYWTcpShortConnector<Map> connector = connector(1);
		assertEquals("回复0000", connector.sendAndReceive("first"));
		assertEquals("回复0000", connector.sendAndReceive("second"));
		IConnect conn = connector.getIdleConnect();
		// The pooled connection is the plain SocketShortConnect2, and after release the same
		// object is handed out again.
		assertSame(SocketShortConnect2.class, conn.getClass());
		connector.releaseConnect(conn);
		assertSame(conn, connector.getIdleConnect());
	}

	@Test
	public void pooledReplyInTwoSegmentsIsReadWhole() throws Exception {
		try (ServerSocket segmented = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket socket = segmented.accept()) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					// This server reads a 2-byte length that counts itself, so it reads that value
					// minus 2 body bytes.
					in.readFully(new byte[in.readShort() - 2]);
					OutputStream out = socket.getOutputStream();
					// The reply head 0,10 announces 10 bytes, and only 5 are sent before a 200 ms
					// pause. The connector must keep reading until the other 5 arrive.
					out.write(new byte[] { 0, 10, 'A', 'B', 'C', 'D', 'E' });
					out.flush();
					Thread.sleep(200);
					out.write("FGHIJ".getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			ZJYWTcpShortConnector<Map> connector = connector(1);
			connector.setPort(segmented.getLocalPort());
			assertEquals("ABCDEFGHIJ", connector.sendAndReceive("request"));
		}
	}

	@Test
	public void fullPoolWaitsForARelease() throws Exception {
		final ZJYWTcpShortConnector<Map> connector = connector(1);
		// The wait limit of 300 is longer than the 100 ms before the other thread releases.
		connector.setWaitIdleTimeOut(300);
		final IConnect busy = connector.getIdleConnect();
		new Thread(() -> {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			connector.releaseConnect(busy);
		}).start();
		// With the only connection taken, this call waits and receives that same connection once
		// it is released.
		assertSame(busy, connector.getIdleConnect());
		try {
			// The connection is still taken now, so the call fails after the wait limit.
			connector.getIdleConnect();
			fail("a full pool times out");
		} catch (GatewayConnectException e) {
			assertEquals(true, e.getMessage().startsWith("TimeOut to get connect!"));
		}
	}
}
