/*
 * Unpacks Unix compress (.Z) files with Commons Compress. deCompressTZFile renames the given file
 * by adding ".Z", then hands it to deCompressZFile. That method streams the decompressed bytes
 * into a file whose name is built from the static path, and calls delZipFile only after a complete
 * unpack. Failures are printed and yield null instead of an exception.
 */
package com.tellelio.hdyh.action;

import com.tellelio.core.log.Trace;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.compressors.z.ZCompressorInputStream;

/**
 * @ClassName:UncompressFileGZIP
 * @Description 解压.Z文件类
 */

public class UncompressFileGZIP {
    /**
     * No separator is added when this is joined to a name. For example, the name "201612162397"
     * becomes "G:\\file201612162397".
     */
    private static String path = "G:\\file";

	// 将文件重命名为.Z后缀后解压
	public static File deCompressTZFile(String file){
		Trace.log("FORMAT", 0, "开始解压核心返回的文件，文件名：" + file);
		// ".Z" is appended even when the name already ends in it, so "201612162397.Z" becomes
		// "201612162397.Z.Z".
		String newFileName = file + ".Z";
		File newFile = new File(newFileName);
		File oldFile = new File(file);
		// The boolean result of the rename is not checked. If the rename fails, opening newFile
		// throws, and deCompressZFile returns null.
		oldFile.renameTo(newFile);
		return deCompressZFile(newFile);
	}

    /**
     * @Description 解压.Z文件，完成后删除.Z文件，失败时保留.Z文件并返回null
     */
    private static File deCompressZFile(File file) {
        //指定的buffer size
        int buffersize = 2048;
        FileOutputStream out = null;
        ZCompressorInputStream zIn = null;
        String name = "";
        boolean unpacked = false;
        try {
            FileInputStream fin = new FileInputStream(file);
            BufferedInputStream in = new BufferedInputStream(fin);
            // The name is cut at the first ".Z", so "201612162397.Z.Z" gives "201612162397". A
            // name without ".Z" makes substring throw, and null is returned.
            name = file.getName().substring(0, file.getName().indexOf(".Z"));
            //解压文件存放路径
            File outFile = new File(path+name);
            out = new FileOutputStream(outFile);
            zIn = new ZCompressorInputStream(in);
            final byte[] buffer = new byte[buffersize];
            int n = 0;
            // 对文件进行解压缩
            while (-1 != (n = zIn.read(buffer))) {
                out.write(buffer, 0, n);
            }
            // This is reached only after read returned -1, so a partly written output never leads
            // to deletion.
            unpacked = true;
            //返回解压文件
            return outFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭流
                if (out != null) {
                    out.close();
                }
                if (zIn != null) {
                    zIn.close();
                }
                // This is logged whether or not unpacking succeeded.
                Trace.log("FORMAT", 0, "解压文件完成,文件名：" + name);
                // The .Z file is removed only once it has been unpacked whole.
                if (unpacked) {
                    delZipFile(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when an exception was caught above.
        return null;

    }

    public static void delZipFile( File file) {
        Trace.log("FORMAT", 0, "开始删除.Z文件");
        // This name is used only in the log lines. It is cut at the first ".", and a name without
        // "." makes substring throw.
        String fileName = file.getName().substring(0, file.getName().indexOf("."));
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Only the directory's direct entries ending in ".Z" are deleted; subdirectories are
            // not searched.
            for (File f : files) {
                if (f.getName().endsWith(".Z")) {
                    if (f.delete()) {
                        Trace.log("FORMAT", 0, ".Z文件删除成功，文件名" + fileName);
                    } else {
                        Trace.log("FORMAT", 0, ".Z文件删除失败，文件名" + fileName);
                    }
                }
            }
        } else {
            if (file.getName().endsWith(".Z")) {
                if (file.delete()) {
                    Trace.log("FORMAT", 0, ".Z文件删除成功，文件名" + fileName);
                } else {
                    Trace.log("FORMAT", 0, ".Z文件删除失败，文件名" + fileName);
                }
            }
        }
    }

    public static void main(String args[]) throws Exception {
        // Runs the rename-and-unpack path on one local sample file.
        deCompressTZFile("C:\\Users\\example\\Desktop\\201612162397.Z");

    }


}
