/*
 * Static helpers that move images into and out of a hidden directory on external storage and keep
 * one record per image in the provider at FileColumns.CONTENT_URI. Import copies a source file
 * into a UUID-named file through BinaryFileUtils.writeFileWithHeader, then insertRecord stores its
 * title, new path, size, type, original path and time. Restore strips the header again with
 * decryptFile, asks the media scanner to index the output, and removes the row and the hidden file
 * through deleteImage. Rename rewrites the path block inside the header. The hidden directory is
 * chosen again on every call by getPrivacyDir, which may pick a second card.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

public final class PrivacyFileUtils {

    /**
     * Both constants are fixed when the class loads, and the import and restore code does not read
     * them. That code calls getPrivacyDir instead.
     */
    public static final String externalDir = Environment.getExternalStorageDirectory().toString();
    public static final String privacyDir = externalDir + "/.com.mivaro.phonesecurity.privacy";

    static {
        // Creates the hidden directory once when the class first loads. mkdirs is attempted when
        // the path is missing or is a plain file, and its result is not checked.
        File file = new File(getPrivacyDir());
        if (!file.exists() || file.isFile()) {
            file.mkdirs();
        }
    }

    /**
     * Returns the usable bytes on the volume that holds dir. Before Gingerbread it multiplies the
     * block size by the available blocks after widening to long, so that for example 4096 bytes
     * times 1,000,000 blocks cannot overflow int.
     */
    public static long getAvailableSpace(File dir) {
        long availableSpace;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            availableSpace = dir.getUsableSpace();
        } else {
            StatFs stats = new StatFs(dir.getPath());
            availableSpace = (long) stats.getBlockSize() * stats.getAvailableBlocks();
        }
        return availableSpace;
    }

    /**
     * Resolves the URI to a path, writes a headered copy under a fresh random name, deletes the
     * source and inserts a record, returning the record URI or null. An IOException from the copy
     * propagates before the source is deleted.
     */
    public static Uri importUri(ContentResolver resolver, Uri uri) throws IOException {
        String oldPath = resolveUriToPath(resolver, uri);
        File oldFile = new File(oldPath);
        ImageInfo info = new ImageInfo();
        long currentTimeMillis = System.currentTimeMillis();
        // The title is everything after the last slash; for example /sdcard/DCIM/a.jpg gives
        // a.jpg. A path with no slash is used whole, because lastIndexOf returns -1 and the
        // substring starts at 0.
        String title = oldPath.substring(oldPath.lastIndexOf("/") + 1);
        String fileName = oldFile.getName();
        String newName = generateRandomName();

        info.setTitle(title);
        info.setPath(resolvePrivacyFile(newName));
        info.setTimeCreated(currentTimeMillis);
        info.setPathOriginal(oldPath);
        info.setTypeImage();

        SystemUtils.logDebug(info.toString());

        File file = new File(getPrivacyDir());

        if (!file.exists()) {
            file.mkdir();
        }
        File newFile = new File(getPrivacyDir(), newName);
        newFile.createNewFile();
        BinaryFileUtils.writeFileWithHeader(oldFile, "suning", newFile, currentTimeMillis);
        // The size is taken from the written hidden file, so it includes the header. The creation
        // time is then replaced by the file's last-modified time.
        info.setSize(new File(info.getPath()).length());
        info.setTimeCreated(newFile.lastModified());
        SystemUtils.logDebug(info.toString());

        // Deletion runs only after the copy succeeded. A file URI is removed directly, while any
        // other URI is deleted through its provider.
        if(uri.toString().startsWith("file://")){
            oldFile.delete();
        }else {
            resolver.delete(uri, null, null);
        }

        return insertRecord( resolver, info);
    }

    /**
     * Maps ImageInfo onto the provider columns. Any Throwable thrown by the insert is swallowed
     * and null is returned, so a null result means no row was stored while the hidden file already
     * exists.
     */
    public static Uri insertRecord(ContentResolver resolver, ImageInfo info) {
        ContentValues values = new ContentValues(5);
        values.put("title", info.getTitle());
        values.put("path", info.getPath());
        values.put("size", info.getSize());
        values.put("type", info.getType());
        values.put("path_original", info.getPathOriginal());
        values.put("time_created", info.getTimeCreated());

        Uri result = null;
        try {
            result = resolver.insert(FileColumns.CONTENT_URI, values);
            SystemUtils.logDebug("Util", "insert to db: " + result);
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Does the same as importUri for a plain path, except that the source file is left where it
     * is.
     */
    public static Uri importPath(ContentResolver resolver, String oldPath) throws IOException {
        File oldFile = new File(oldPath);
        ImageInfo info = new ImageInfo();
        long currentTimeMillis = System.currentTimeMillis();
        String title = oldPath.substring(oldPath.lastIndexOf("/") + 1);
        String fileName = oldFile.getName();
        String newName = generateRandomName();

        info.setTitle(title);
        info.setPath(resolvePrivacyFile(newName));
        info.setTimeCreated(currentTimeMillis);
        info.setPathOriginal(oldPath);
        info.setTypeImage();

        SystemUtils.logDebug(info.toString());

        File file = new File(getPrivacyDir());

        if (!file.exists()) {
            file.mkdir();
        }
        File newFile = new File(getPrivacyDir(), newName);
        newFile.createNewFile();
        BinaryFileUtils.writeFileWithHeader(oldFile, "suning", newFile, currentTimeMillis);
        info.setSize(new File(info.getPath()).length());
        info.setTimeCreated(newFile.lastModified());
        SystemUtils.logDebug(info.toString());
        return insertRecord( resolver, info);
    }

    /**
     * 获得sd卡cache目录
     */
    public static File getExternalCacheDir(Context context) {
        if (hasExternalCacheDir()) {
            return context.getExternalCacheDir();
        }

        // Before FROYO, we need to construct the external cache dir ourselves
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * 判断系统是否提供外部cache目录接口
     */
    private static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * 得到SDcard开头的路径
     */
    public static String getExternalStoragePath() {
        // Returns null when the platform reports no storage directory.
        File externalStorageDirectory = android.os.Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            return externalStorageDirectory.getAbsolutePath();
        }
        return null;
    }

    private static String resolvePrivacyFile(String fileName) {
        return getPrivacyDir() + '/' + fileName;
    }

    /**
     * Copies the image bytes after the header into decrypted, creating parent directories, and
     * returns that path. It returns null without touching disk when encrypted is empty. A magic
     * mismatch throws IOException after the output file has already been created, which leaves it
     * empty.
     */
    public static String decryptFile(String encrypted, String decrypted) throws IOException {
        String decPath = decrypted;
        if (TextUtils.isEmpty(encrypted)) {
            decPath = null;
        } else {
            // decrypted must contain a slash; otherwise lastIndexOf returns -1 and substring
            // throws.
            File dir = new File(decrypted.substring(0, decrypted.lastIndexOf("/")));
            if(!dir.exists()){
                dir.mkdirs();
            }
            FileInputStream fis = new FileInputStream(encrypted);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(decrypted);

                byte[] suffix = new byte[4];
                byte[] key = new byte[1024];

                fis.read(suffix);

                // header: magic int, 8 bytes, then a length-prefixed block before the image data
                if (BinaryFileUtils.bytesToInt(suffix) == "suning".hashCode()) {
                    fis.skip(8);
                    byte[] nameLang = new byte[4];
                    fis.read(nameLang);
                    // The skipped block is the one renameEncryptedFile fills with a
                    // length-prefixed path. Its length is read from the four bytes before it.
                    fis.skip(BinaryFileUtils.bytesToInt(nameLang));
                    // Copying ends when available reports 0, and the payload bytes are written
                    // unchanged.
                    while (fis.available()>0){
                        int read = fis.read(key);
                        if (read > 0) {
                            fos.write(key, 0, read);
                        }
                    }
                } else {
                    throw new IOException("Unexpected file header: " + encrypted);
                }
            } finally {
                fis.close();
                if (fos != null) {
                    fos.close();
                }
            }
        }
        return decPath;
    }

    public static void clearDatabase(ContentResolver resolver) {
        // Deletes every row whose _id is not -1. The hidden files on disk are left untouched.
        SystemUtils.logDebug("clearDb result = " + resolver.delete(FileColumns.CONTENT_URI, "_id !=  -1", null));
    }

    /**
     * Removes the row first and then the hidden file. The result reflects only the file deletion,
     * so a missing file returns false even though the row is gone.
     */
    public static boolean deleteImage(ContentResolver resolver, Long id, String encrPath) {
        boolean result = false;
        try {
            int deleted = resolver.delete(FileColumns.CONTENT_URI, "_id = " + id, null);
            result = new File(encrPath).delete();
        } catch (Throwable e) {
            SystemUtils.logDebug("Util", "Failed to delete file: " + id);
        }
        return result;
    }

    /**
     * Stores the new title and original path in the row, then rewrites the path block inside the
     * hidden file. The result comes only from that rewrite, and any Throwable yields false.
     */
    public static boolean renameImage(ContentResolver resolver, Long id, String encrPath, String path, String newTitle) {
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put("title", newTitle);
            values.put("path_original", path);
            int r = resolver.update(FileColumns.CONTENT_URI, values, "_id = " + id, null);
            SystemUtils.logDebug("renameFile: result = " + r);
            result = renameEncryptedFile(encrPath, path);
        } catch (Throwable e) {
            SystemUtils.logDebug("Util", "Failed to delete file: " + id);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true once decryptFile has not thrown, even if encrPath was empty or deleteImage
     * reported failure.
     */
    public static boolean restoreImage(Context context, Long id, String encrPath, String path) {
        boolean result = false;
        try {
            PrivacyFileUtils.decryptFile(encrPath, path);
            // A single null MIME type lets the scanner work out the type from the file itself.
            MediaScannerConnection.scanFile(context, new String[] {path}, new String[1], null);
            PrivacyFileUtils.deleteImage(context.getContentResolver(), id, encrPath);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Get the memory class of this device (approx. per-app memory limit)
     */
    public static int getMemoryClassMb(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        return am.getMemoryClass();
    }

    /**
     * 查找外置SDCard路径
     *
     * @return 如果存在，则返回路径，否则返回null
     */
    public static String findExternalSdcard() {
        // Looks among the siblings of the primary storage directory for the first path that starts
        // with /mnt/sdcard and is not the primary itself. For example, /mnt/sdcard2 is chosen when
        // the primary is /mnt/sdcard. Returns null if the listing fails or nothing matches, and
        // the first match depends on listing order.
        String sdcardPath = null;
        String exterSdcardName = "/mnt/sdcard";
        File rootFile = new File(Environment.getExternalStorageDirectory().getParent());
        File[] files = rootFile.listFiles();
        if (files == null) {
            return sdcardPath;
        }
        for (File f : files) {
            String path = f.getAbsolutePath();
            SystemUtils.logDebug("f: " + path);
            if (path.startsWith(exterSdcardName) && !Environment.getExternalStorageDirectory().getAbsolutePath().equals(path)) {
                sdcardPath = path;
                break;
            }
        }
        return sdcardPath;
    }

    private static String resolveUriToPath(ContentResolver resolver, Uri uri) {
        String path;

        if (uri.toString().startsWith("file://")) {
            path = uri.toString().substring(7);
            if(path.contains("%")){
                try {
                    path = URLDecoder.decode(path,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            } else {
                path = "";
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Writes a copy to encrPath plus _1 that keeps the magic and the 8 header bytes, replaces the
     * path block with newPath in the default charset, and keeps the payload. It then deletes the
     * original and renames the copy into its place. Returns false when encrPath is empty or the
     * deletion fails.
     */
    private static boolean renameEncryptedFile (String encrPath, String newPath) throws IOException {
        boolean result = false;
        if (!TextUtils.isEmpty(encrPath)) {
            File oldFile = new File(encrPath);
            FileInputStream fis = new FileInputStream(oldFile);
            File newFile = new File(encrPath + "_1");
            newFile.createNewFile();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(newFile);

                byte[] suffix = new byte[4];
                byte[] key = new byte[1024];

                fis.read(suffix);

                if (BinaryFileUtils.bytesToInt(suffix) == "suning".hashCode()) {
                    fos.write(suffix);

                    byte[] fileHeader = new byte[8];
                    byte[] nameLang = new byte[4];

                    fis.read(fileHeader);
                    fos.write(fileHeader);

                    fis.read(nameLang);
                    fis.skip(BinaryFileUtils.bytesToInt(nameLang));

                    fos.write(BinaryFileUtils.intToBytes(newPath.getBytes().length));
                    fos.write(newPath.getBytes());

                    int read;
                    // Unlike decryptFile, this loop stops when read returns -1 at end of stream.
                    while ((read = fis.read(key))>0) {
                        fos.write(key, 0, read);
                    }
                } else {
                    throw new IOException("Unexpected file header: " + encrPath);
                }
            } finally {
                fis.close();
                if (fos != null) {
                    fos.close();
                }
            }

            boolean deleted = oldFile.delete();
            SystemUtils.logDebug("renameEncryptedFile: delete file result = " + deleted);
            if (deleted) {
                result = newFile.renameTo(new File(encrPath));
            }
        }
        return result;
    }

    public static String getPrivacyDir() {
        // A null from either lookup is concatenated as the text null, producing a path that
        // normally does not exist.
        String externalDir_ = PrivacyFileUtils.getExternalStoragePath() + "/.com.mivaro.phonesecurity.privacy";
        String sdcardDir = PrivacyFileUtils.findExternalSdcard() + "/.com.mivaro.phonesecurity.privacy";

        // The primary directory wins unless it is missing and the second card already holds one.
        // For example, a card copy without a primary copy keeps the card in use.
        if (!new File(externalDir_).exists() && new File(sdcardDir).exists()) {
            return sdcardDir;
        } else {
            return externalDir_;
        }
    }

    public static boolean isStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    private static String generateRandomName() {
        // A random UUID without its hyphens, which gives 32 hexadecimal characters, so name
        // collisions are unlikely.
        return UUID.randomUUID().toString().replaceAll("\\-", "");
    }
}
