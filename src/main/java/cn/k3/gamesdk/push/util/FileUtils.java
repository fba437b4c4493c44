/*
 * File helpers used by the push code: opening assets, private app files and entries inside the
 * installed APK. Every method catches its I/O errors and prints them, then returns null, false or
 * nothing, so callers see failure only as a null or false result. writeFile is the only
 * synchronized method, so concurrent writers are serialized on the class. Stream ownership differs
 * by method, as noted on each.
 */
package cn.k3.gamesdk.push.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Returns an open stream that the caller must close, or null if the asset is missing or cannot
     * be opened.
     */
    public static InputStream openAsset(Context context, String fileName){
        InputStream inputStream = null;

        try {
            inputStream = context.getResources().getAssets().open(fileName);
        } catch (Exception e){
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Replaces the whole content of a private file. MODE_PRIVATE does not append, so the previous
     * content is lost even when the write fails midway.
     */
    synchronized public static void writeFile(Context context, String fileName, String content) {
        BufferedWriter bw = null;
        FileOutputStream outputStream = null;

        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bw = new BufferedWriter(new OutputStreamWriter(outputStream));
            bw.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The writer is closed first so its buffered text is flushed into the stream
                // before the stream itself is closed.
                if (bw != null) {
                    bw.close();
                    bw = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the installed APK as a zip file for a META-INF entry and returns a stream over it, or
     * null.
     */
    public static InputStream openMetaInfEntry(Context context, String fileName) {
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkPath);
            for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                // This is a prefix match, so a fileName of "abc" also matches "META-INF/abcdef".
                // The first matching entry in zip order wins.
                if (entryName.startsWith("META-INF/" + fileName)) {
                    // A size of 0, or -1 when the size is unknown, stops the scan, and the method
                    // returns null without checking later entries.
                    if (entry.getSize() > 0) {
                        // The stream reads through the open ZipFile, so this return skips the
                        // close step below; closing the ZipFile would also close the stream.
                        return zipfile.getInputStream(entry);
                    }
                    // 只检查第一个匹配的条目
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            if (zipfile != null) {
                zipfile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a private app file and joins its lines without separators, so "a\nb" comes back as
     * "ab". A missing file, an empty file or a read error returns null.
     */
    public static String readFile(Context context, String fileName) {
        String fileContent = null;
        FileInputStream fis = null;
        BufferedReader br = null;

        //判断文件是否存在
        String[] fileArr = context.fileList();
        // fileList is checked first, so a missing file returns null before openFileInput can
        // throw.
        if (fileArr == null || fileArr.length == 0){
            return null;
        }

        boolean isExist = false;
        // The name must match exactly; the loop keeps going after a match, which only costs time.
        for (String name : fileArr){
            if (name.equals(fileName)){
                isExist = true;
            }
        }
        if (!isExist){
            return null;
        }

        try {
            fis = context.openFileInput(fileName);
            br = new BufferedReader(new InputStreamReader(fis));

            String line = null;
            StringBuilder sb = null;
            while ((line = br.readLine()) != null) {
                if (sb == null){
                    sb = new StringBuilder();
                }
                sb.append(line);
            }
            // sb stays null when the file has no lines, so an empty file yields null rather than
            // "".
            if (sb != null) {
                fileContent = sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileContent;
    }

    /**
     * Only the top level of the assets folder is listed. A nested name such as "dir/a.txt" is
     * never found, and a null fileName throws, which the catch turns into false.
     */
    public static boolean assetExists(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();

        try {
            String[] files = am.list("");
            if (files == null || files.length == 0){
                return false;
            }

            for (String fn : files){
                if (fileName.equals(fn)){
                    return true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

}
