/*
 * Tests for the core-host connector, using the hXConnetorNew bean. Each test points the connector
 * at a local socket or directory through system properties, and clear removes them after each
 * test. The cases are a normal exchange, an unreachable port, a server that drops the first
 * connection and a file download that succeeds or fails.
 */
package com.tellelio.hdyh.gateway.connetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.gateway.exception.GatewayBusinessException;

import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.CoreHostServer;

public class HXConnetorNewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final HXConnetorNew connetor = (HXConnetorNew) SpringContextsUtil.getBean("hXConnetorNew");

	@After
	public void clear() {
		System.clearProperty("corehost.port");
		System.clearProperty("corehost.reply");
		System.clearProperty("corehost.fileDir");
		System.clearProperty("corehost.localDir");
	}

	@Test
	public void transactionGetsTheCoreHostReply() throws Exception {
		File reply = folder.newFile();
		Files.write(reply.toPath(), "交易成功\n".getBytes("UTF-8"));
		System.setProperty("corehost.reply", reply.getPath());
		// Port 0 takes a free port, and the real port reaches the connector through corehost.port.
		try (ServerSocket host = CoreHostServer.start(0)) {
			System.setProperty("corehost.port", String.valueOf(host.getLocalPort()));
			assertEquals("交易成功", connetor.sendAndReceive("查询"));
			// A 9000-character body must get the same reply as the short one.
			assertEquals("交易成功", connetor.sendAndReceive(new String(new char[9000]).replace('\0', 'x')));
		}
	}

	@Test
	public void unreachableHostGivesEmptyReply() throws Exception {
		// The port is bound and closed at once, so nothing listens on it; sendAndReceive must then
		// return "" rather than throw.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("corehost.port", String.valueOf(closed.getLocalPort()));
		}
		assertEquals("", connetor.sendAndReceive("查询"));
	}

	@Test
	public void requestIsSentOnceMoreAfterError0933() throws Exception {
		try (ServerSocket host = new ServerSocket(0)) {
			System.setProperty("corehost.port", String.valueOf(host.getLocalPort()));
			// The first connection is closed with no reply. The second reads an 8-digit length
			// head and that many body bytes, then answers with head 00000008 and a body of four
			// characters, 8 bytes in GBK.
			new Thread(() -> {
				try {
					host.accept().close();
					try (Socket second = host.accept()) {
						DataInputStream in = new DataInputStream(second.getInputStream());
						byte[] request = new byte[Integer.parseInt(new String(readFully(in, 8)))];
						in.readFully(request);
						second.getOutputStream().write(("00000008" + "重做成功").getBytes("GBK"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			// The reply can only come from the second connection, so the connector must send the
			// request again after the first one is dropped.
			assertEquals("重做成功", connetor.sendAndReceive("retry"));
		}
	}

	private static byte[] readFully(DataInputStream in, int length) throws Exception {
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	@Test
	public void downloadCopiesTheHostFileOrFails() throws Exception {
		File hostDir = folder.newFolder("host");
		Files.write(new File(hostDir, "acct.txt").toPath(), "row".getBytes());
		System.setProperty("corehost.fileDir", hostDir.getPath());
		System.setProperty("corehost.localDir", folder.getRoot() + "/local");
		// The file is copied from corehost.fileDir into corehost.localDir under the same name, and
		// the call returns true.
		assertTrue(connetor.DownLoadFile("acct.txt", "021"));
		assertEquals("row", new String(Files.readAllBytes(new File(folder.getRoot(), "local/acct.txt").toPath())));
		try {
			// A name missing from the host directory throws GatewayBusinessException with the
			// download-failure message.
			connetor.DownLoadFile("missing.txt", "021");
			fail("a missing host file fails");
		} catch (GatewayBusinessException e) {
			assertEquals("下载文件失败!", e.getMessage());
		}
	}
}
