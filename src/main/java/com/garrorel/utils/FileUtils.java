/*
 * Static helpers for the file system, app assets, raw resources and zip archives: checking,
 * copying, deleting, reading and writing files, decoding asset bitmaps and extracting archives.
 * The text readers rebuild content line by line and add a newline after every line, so the result
 * ends with one even when the source did not, and any line-ending style in the source comes back
 * as plain newlines. The helpers keep no state. The two reader-returning methods hand an open
 * reader to the caller, who must close it.
 */
package com.garrorel.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class FileUtils {
    /**
     * check and make dir. if not exist then make it
     */
    public static final boolean checkDir(String dirPath) {
        // File.mkdirs returns true only when it created a directory, so both branches return false
        // for folders that already exist. Otherwise the parent folders of a file path are made,
        // e.g. "/a/b/c.txt" makes /a/b.
        File f = new File(dirPath);

        if (f.isDirectory()) {
            return f.mkdirs();
        } else {
            String dir = f.getParent();
            File parent = new File(dir);
            return parent.mkdirs();
        }
    }

    /**
     * check file if exist.
     */
    public static final boolean checkFile(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }

    /**
     * check file with time if exist.
     */
    public static final boolean checkFileWithDate(String filePath, long expireInMs) {
        File f = new File(filePath);
        // True only if the file exists and was modified less than expireInMs ago; with 60000 ms, a
        // file last written 90 s ago counts as expired.
        return f.exists() && ((System.currentTimeMillis() - f.lastModified()) < expireInMs);
    }

    /**
     * copy file from srcPath to desPath.
     */
    public static final void copyFile(String srcPath, String desPath) throws IOException {
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(desPath)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int count = in.read(buffer);
                // read returns -1 at end of stream; the streams are closed on leaving the try,
                // also when copying throws.
                if (count <= 0) {
                    return;
                }
                out.write(buffer, 0, count);
            }
        }
    }

    public static final boolean deleteFile(String fileName) {
        File file = new File(fileName);

        boolean ret;

        // Folders are emptied depth first, recursing into subfolders, and then removed. The result
        // comes only from this last delete, and File.delete does not remove a folder that still
        // holds anything, so any child left behind makes the result false.
        if (file.isDirectory()) {
            //如果是文件夹，那么循环删除里面的文件
            String[] files = file.list();
            //循环删除这所有的文件
            for (int i = 0; i < files.length; i++) {
                File myfile = new File(fileName, files[i]);
                if (myfile.isDirectory()) {
                    deleteFile(myfile.getAbsolutePath());
                } else {
                    myfile.delete();
                }
            }

            //最后删除文件夹
            ret = file.delete();
        } else if (file.exists()) {
            //如果是文件，直接删除
            ret = file.delete();
        } else {
            // A path that does not exist reports false.
            ret = false;
        }

        return ret;
    }

    public static String getFileExt(String strFileName) {
        // Returns the text after the last dot: "a.tar.gz" gives "gz". A name with no dot comes
        // back whole, and "name." gives "name" because split drops trailing empty parts.
        String[] temp = strFileName.split("\\.");
        return temp[temp.length - 1];
    }

    public static String getFileName(String filePath) {
        File f = new File(filePath);
        String fileName = f.getName();

        // Only the last dot is cut, so "dir/a.tar.gz" gives "a.tar"; File.getName has already
        // dropped the folder part.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return fileName;
        }
        return fileName.substring(0, dotIndex);
    }

    public static Bitmap loadImageFromAssets(Context context, String name, BitmapFactory.Options options) {
        Bitmap obj = null;
        InputStream bis = null;

        try {
            AssetManager am = context.getAssets();
            String fullUri = name.replace("assets://", "");
            bis = am.open(fullUri);

            // Null options decode with the defaults. A missing asset leaves obj null, and
            // BitmapFactory also returns null for data it cannot decode.
            obj = options != null ? BitmapFactory.decodeStream(bis, null, options) : BitmapFactory.decodeStream(bis);

        } catch (IOException ioEx) {
            // missing asset: return null
        }
        return obj;
    }

    public static final String readAssetTextFile(Context context, String strFile) throws UnsupportedEncodingException, IOException {

        InputStreamReader localInputStreamReader = new InputStreamReader(context.getAssets().open(strFile), "UTF-8");

        BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
        StringBuilder localStringBuilder = new StringBuilder();
        while (true) {
            String str = localBufferedReader.readLine();
            if (str == null) {
                localBufferedReader.close();
                return localStringBuilder.toString();
            }
            localStringBuilder.append(str);
            localStringBuilder.append("\n");
        }
    }

    /**
     * read a UTF-8 text file, empty string if it does not exist.
     */
    public static final String readFile(String filePath) throws IOException {
        // Only a missing path counts as empty. Read errors still propagate, after the finally
        // block closes the reader.
        if (!checkFile(filePath)) return "";

        BufferedReader localBufferedReader = null;
        StringBuilder localStringBuilder = new StringBuilder();
        try {
            localBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "utf8"), 1024);
            String str;
            while (true) {
                str = localBufferedReader.readLine();
                if (str == null) break;
                localStringBuilder.append(str);
                localStringBuilder.append('\n');
            }

        } finally {
            if (localBufferedReader != null) {
                localBufferedReader.close();
            }
        }

        return localStringBuilder.toString();
    }

    /**
     * Decodes with the platform default charset rather than a fixed UTF-8, and returns null when a
     * read fails.
     */
    public static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            buffreader.close();
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }

    public static final String readZipTextFile(ZipFile zipFile, String strFile) throws IOException {
        // strFile must be the entry's full path inside the archive, as getEntry matches whole
        // names.
        InputStream localInputStream = zipFile.getInputStream(zipFile.getEntry(strFile));
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, "UTF-8"));
        StringBuilder localStringBuilder = new StringBuilder();
        while (true) {
            String str = localBufferedReader.readLine();
            if (str == null) {
                localBufferedReader.close();
                return localStringBuilder.toString();
            }
            localStringBuilder.append(str);
            localStringBuilder.append('\n');
        }
    }

    public static byte[] readerAssetFile(Context ctx, String strFile) throws IOException {
        InputStream inputStream = ctx.getAssets().open(strFile);

        byte[] buffer = new byte[inputStream.available()];
        inputStream.read(buffer);
        inputStream.close();

        return buffer;
    }

    /**
     * The returned reader is open over the asset; the caller reads it and must close it.
     */
    public static BufferedReader readerAssetTextFile(Context ctx, String strFile) throws IOException {

        InputStreamReader localInputStreamReader = new InputStreamReader(ctx.getAssets().open(strFile), "UTF-8");

        BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);

        return localBufferedReader;
    }

    /**
     * As with readerAssetTextFile, the caller owns and closes the returned reader.
     */
    public static final BufferedReader readerZipTextFile(ZipFile zipFile, String strFile) throws IOException {
        InputStream localInputStream = zipFile.getInputStream(zipFile.getEntry(strFile));
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, "UTF-8"));

        return localBufferedReader;
    }

    /**
     * strFolder is joined by plain concatenation, so it needs a trailing separator: "/data/out/"
     * with the entry "img/a.png" gives /data/out/img/a.png. Any exception is printed and ends the
     * extraction, and files already written stay in place.
     */
    public static void unpackZipFiles(String strFile, String strFolder) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(strFile))) {
            byte data[] = new byte[1024];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                int count;

                // skip entries that would escape the target folder
                if (isUnsafeEntryName(entry.getName())) {
                    continue;
                }

                // Both kinds of slash become the platform separator, so archives written with
                // either style extract into the same tree.
                String unzipFile = (strFolder + entry.getName()).replace('/', File.separatorChar).replace('\\', File.separatorChar);
                File file = new File(unzipFile);
                if (entry.isDirectory()) {
                    if (!file.mkdirs() && !file.isDirectory()) {
                        // A directory that cannot be created stops the whole extraction; one that
                        // already exists is used as it is.
                        break;
                    }
                    continue;
                }

                // The entry's folders are made first, as an archive need not hold a directory
                // entry for each of them.
                file.getAbsoluteFile().getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(unzipFile)) {
                    while ((count = zis.read(data, 0, 1024)) != -1) {
                        fos.write(data, 0, count);
                    }
                }
                zis.closeEntry();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on both kinds of slash and flags any segment that is exactly "..", as in "a/../../b"
     * or "..\x". A name such as "a..b" passes, since only whole segments are compared.
     */
    private static boolean isUnsafeEntryName(String name) {
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * PackageManager gives null when no installing package is recorded for the app, so the result
     * only tells whether an installer is known, not which one.
     */
    public static boolean verifyInstaller(Context context) {
        // The package name of the app that has installed your app
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if any installer is recorded for the app
        return installer != null;
    }

    public static final void writeFile(String content, String filePath) throws IOException {
        OutputStreamWriter localOutputStreamWriter = null;
        FileOutputStream localFileOutputStream = null;
        try {
            localFileOutputStream = new FileOutputStream(filePath);

            // The file is created or truncated. The writer uses the platform default charset,
            // while readFile decodes UTF-8.
            localOutputStreamWriter = new OutputStreamWriter(localFileOutputStream);

            localOutputStreamWriter.write(content);
            localOutputStreamWriter.flush();
        } finally {
            // Closing the writer also closes the file stream under it, so the second close has
            // nothing left to do.
            if (localOutputStreamWriter != null) {
                localOutputStreamWriter.close();
            }
            if (localFileOutputStream != null) {
                localFileOutputStream.close();
            }
        }
    }

    public static final String readFile(InputStream inputStream) throws IOException {
        // Returns "" without reading or closing the stream when available() reports 0. Otherwise
        // the stream is read to its end and closed together with the reader.
        if (inputStream.available() == 0) return "";

        BufferedReader localBufferedReader = null;
        StringBuilder localStringBuilder = new StringBuilder();
        try {
            localBufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf8"), 1024);
            String str;
            while (true) {
                str = localBufferedReader.readLine();
                if (str == null) break;
                localStringBuilder.append(str);
                localStringBuilder.append('\n');
            }

        } finally {
            if (localBufferedReader != null) {
                localBufferedReader.close();
            }
        }

        return localStringBuilder.toString();
    }
}
