/*
 * Tests for the core-host actions. A helper runs an action bean with a data map holding a fixed
 * pin and a file path inside a temporary folder. It also checks that the action returns 0 and
 * hands back the map so each test can see what the action wrote. The last two tests call the
 * static unpack helper on a plain file and on a packed resource.
 */
package com.tellelio.hdyh.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.flow.action.IAction;
import com.tellelio.core.util.SpringContextsUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreHostActionsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DataMap run(String bean, String... confPairs) throws Exception {
		DataMap data = new DataMap();
		data.put("pin", "123456");
		data.put("file", folder.getRoot() + "/upload.txt");
		DataMap conf = new DataMap();
		// confPairs alternate key and value; an odd count makes confPairs[i + 1] throw.
		for (int i = 0; i < confPairs.length; i += 2) {
			conf.put(confPairs[i], confPairs[i + 1]);
		}
		BlogicContext context = new BlogicContext();
		context.setDataMap(data);
		assertEquals(0, ((IAction) SpringContextsUtil.getBean(bean)).execute(context, conf));
		return data;
	}

	@Test
	public void pinIsEncryptedIntoOutputFieldOrInPlace() throws Exception {
		DataMap data = run("hXCrypNewAction", "crypField", "pin", "outputField", "pinBlock");
		assertEquals("123456", data.getElementValue("pin"));
		assertTrue(data.getElementValue("pinBlock").matches("[0-9A-F]{16}"));
		// Without outputField the same action overwrites pin in place. The equality also needs the
		// same pin to encrypt to the same block on both runs.
		assertEquals(data.getElementValue("pinBlock"), run("hXCrypNewAction", "crypField", "pin").getElementValue("pin"));
	}

	@Test(expected = ActionException.class)
	public void emptyCrypFieldIsRefused() throws Exception {
		run("hXCrypNewAction", "crypField", "");
	}

	@Test
	public void uploadedFileArrivesInTheHostFolder() throws Exception {
		File hostDir = folder.newFolder("host");
		// The host directory is passed to the upload through a system property.
		System.setProperty("corehost.fileDir", hostDir.getPath());
		Files.write(Paths.get(folder.getRoot().getPath(), "upload.txt"), "上送内容".getBytes("UTF-8"));
		// fileName names the data key that holds the path, here file, which run sets to upload.txt
		// in the temporary folder.
		run("hXNewUploadAction", "fileName", "file");
		assertEquals("上送内容", new String(Files.readAllBytes(new File(hostDir, "upload.txt").toPath()), "UTF-8"));
		System.clearProperty("corehost.fileDir");
	}

	@Test
	public void emptyFileNameStopsBeforeUpload() throws Exception {
		try {
			// "nothing" is a data key that run never fills, so the action finds no file name and
			// throws before uploading.
			run("hXNewUploadAction", "fileName", "nothing");
			fail("a missing file name is refused");
		} catch (ActionException e) {
			assertEquals("文件名不能为空!", e.getMessage());
		}
	}

	@Test
	public void fileThatDoesNotUnpackIsKept() throws Exception {
		File packed = folder.newFile("201612162398");
		Files.write(packed.toPath(), "not compressed".getBytes("UTF-8"));
		try {
			// For content that does not unpack, the method returns null and leaves a file with the
			// .Z suffix beside the input.
			assertNull(UncompressFileGZIP.deCompressTZFile(packed.getPath()));
			assertTrue(new File(packed.getPath() + ".Z").exists());
		} finally {
			// The finally deletes the file at this fixed path whether or not the assertions
			// passed.
			new File("G:\\file201612162398").delete();
		}
	}

	@Test
	public void zFileIsUnpackedAndRemoved() throws Exception {
		File packed = new File(folder.getRoot(), "201612162397");
		Files.copy(getClass().getResourceAsStream("/201612162397.Z"), packed.toPath());
		// For a packed resource, the method returns the unpacked file, and no .Z file is left
		// afterwards.
		File out = UncompressFileGZIP.deCompressTZFile(packed.getPath());
		try {
			assertEquals("core file line 1\ncore file line 2\n", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
			assertFalse(new File(packed.getPath() + ".Z").exists());
		} finally {
			out.delete();
		}
	}
}
