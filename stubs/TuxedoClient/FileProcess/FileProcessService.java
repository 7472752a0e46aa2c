package TuxedoClient.FileProcess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.Settings;

/**
 * Stand-in for the core host client's file transfer: the host's file folder is corehost.fileDir,
 * the local one corehost.localDir.
 */
public class FileProcessService {

	/**
	 * Copies a local file (a relative name is taken in corehost.localDir) into the host's folder;
	 * its name there is the file id.
	 */
	public String ofepsendfile(String localFile) throws IOException {
		File source = new File(localFile);
		if (!source.isAbsolute()) {
			source = new File(Settings.get("corehost.localDir"), localFile);
		}
		File hostDir = new File(Settings.get("corehost.fileDir"));
		hostDir.mkdirs();
		Files.copy(source.toPath(), new File(hostDir, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return source.getName();
	}

	/**
	 * Copies a file of the host's folder into the local folder; false when the host has no such file.
	 */
	public boolean ofepgetfile(String fileName, String checkcode) throws IOException {
		File source = new File(Settings.get("corehost.fileDir"), fileName);
		if (!source.isFile()) {
			return false;
		}
		File localDir = new File(Settings.get("corehost.localDir"));
		localDir.mkdirs();
		Files.copy(source.toPath(), new File(localDir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return true;
	}
}
