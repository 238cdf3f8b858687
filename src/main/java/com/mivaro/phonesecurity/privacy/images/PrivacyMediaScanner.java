/*
 * Service that rebuilds the image records when it gets the scan action. It sets the application's
 * lock flag, clears the provider's records, and walks the privacy directory up to two levels deep.
 * It inserts one record for each file whose header starts with the expected tag and whose stored
 * original path ends in a known image extension, then clears the lock. The scan runs inside
 * onStartCommand, and any other intent is only logged.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mivaro.phonesecurity.PhonesecurityApp;
import com.mivaro.phonesecurity.privacy.images.provider.BinaryFileUtils;
import com.mivaro.phonesecurity.privacy.images.provider.ImageInfo;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class PrivacyMediaScanner extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // A null intent, which a restarted service can receive, is treated as having no action.
	    String action = intent != null ? intent.getAction() : null;
	    if ("com.mivaro.phonesecurity.SCAN_MEDIA".equals(action)) {
	        ((PhonesecurityApp) getApplication()).setLocked(true);
	        // Records are deleted before the scan, so afterwards they match only the files found
	        // now. If there is no privacy directory, nothing is inserted.
	        PrivacyFileUtils.clearDatabase(getContentResolver());
	        String privacyPath = PrivacyFileUtils.getPrivacyDir();
	        if (privacyPath != null) {
	            List<ImageInfo> result = scanDirectory(privacyPath, "image", 0);
	            if (result != null && result.size() > 0) {
	                for (ImageInfo imageInfo : result) {
	                    SystemUtils.logDebug("add file result uri = "
	                            + PrivacyFileUtils.insertRecord(getContentResolver(), imageInfo));
	                }
	            }
	        }
	        ((PhonesecurityApp) getApplication()).setLocked(false);
	    } else {
	        SystemUtils.logDebug("PrivacyMediaScanner", "intent = " + intent);
	    }
	    // Returns the default start mode from Service.
	    return super.onStartCommand(intent, flags, startId);
	}
	
    // Header: 4-byte tag, 8-byte creation time (little endian),
    // 4-byte length of the original path, then the original path
    private static ImageInfo scanFile(File file, String type) {
        ImageInfo imageInfo = null;
        // Types other than "image" always return null.
        if (type.equals("image")) {
            try {
                FileInputStream is = new FileInputStream(file);
                byte[] byteBuffer = new byte[4];
                is.read(byteBuffer);
                int tag = BinaryFileUtils.bytesToInt(byteBuffer);
                // The first four bytes must equal the expected tag; otherwise the file is not
                // recognized and null is returned.
                if (tag == "suning".hashCode()) {
                    byteBuffer = new byte[8];
                    byte[] byteBuffer1 = new byte[4];
                    long timeCreated = 0;
                    is.read(byteBuffer);
                    // The eight bytes are put together least significant byte first. For example,
                    // bytes 10 27 00 00 00 00 00 00 in hex give 10000.
                    timeCreated += ((long) (byteBuffer[0] & 0xFF) << 0);
                    timeCreated += ((long) (byteBuffer[1] & 0xFF) << 8);
                    timeCreated += ((long) (byteBuffer[2] & 0xFF) << 16);
                    timeCreated += ((long) (byteBuffer[3] & 0xFF) << 24);
                    timeCreated += ((long) (byteBuffer[4] & 0xFF) << 32);
                    timeCreated += ((long) (byteBuffer[5] & 0xFF) << 40);
                    timeCreated += ((long) (byteBuffer[6] & 0xFF) << 48);
                    timeCreated += ((long) (byteBuffer[7] & 0xFF) << 56);
                    is.read(byteBuffer1);
                    int lengthPathOriginal = BinaryFileUtils.bytesToInt(byteBuffer1);
                    // 16 is the fixed header size: 4 for the tag, 8 for the time and 4 for the
                    // length. For a 100-byte file, path lengths from 0 to 84 are accepted, and
                    // anything else gives null.
                    if (lengthPathOriginal >= 0 && lengthPathOriginal <= file.length() - 16) {
                        byteBuffer1 = new byte[lengthPathOriginal];
                        is.read(byteBuffer1);
                        String pathOriginal = new String(byteBuffer1);
                        int fileType = 0;
                        // The text after the last dot is compared without regard to case, so
                        // "/x/a.JPG" matches jpg. A path with no dot compares the whole path and
                        // matches nothing.
                        String extension = pathOriginal.substring(pathOriginal.lastIndexOf(".") + 1);
                        if("jpg".equalsIgnoreCase(extension)){
                            fileType = 31;
                        } else if("gif".equalsIgnoreCase(extension)){
                            fileType = 32;
                        } else if("png".equalsIgnoreCase(extension)){
                            fileType = 33;
                        } else if("bmp".equalsIgnoreCase(extension)){
                            fileType = 34;
                        } else if("wbmp".equalsIgnoreCase(extension)){
                            fileType = 35;
                        } else if("webp".equalsIgnoreCase(extension)){
                            fileType = 36;
                        }
                        // Unknown extensions leave fileType at 0, and the file is not recognized.
                        if (fileType != 0) {
                        	imageInfo = new ImageInfo();
                        	// The record points to the scanned file. Its title is the original
                        	// file name after the last slash, and its size is the whole scanned
                        	// file, header included.
                        	imageInfo.setPath(file.getAbsolutePath());
                        	imageInfo.setPathOriginal(pathOriginal);
                        	imageInfo.setTitle(pathOriginal.substring(pathOriginal.lastIndexOf("/") + 1));
                        	imageInfo.setTypeImage();
                        	imageInfo.setSize(file.length());
                        	imageInfo.setTimeCreated(timeCreated);
                        }
                    }
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while reading makes the file count as not recognized instead of
                // stopping the scan.
                imageInfo = null;
            }
        }
        return imageInfo;
    }
    
    private static List<ImageInfo> scanDirectory(String path, String type, int level) {
        // The root is level 0. Subdirectories are entered while the level is below 2, so
        // root/a/b/x is scanned but nothing under root/a/b/c is.
        List<ImageInfo> result = new ArrayList<ImageInfo>();
        File dir = new File(path);
        File[] files = dir.listFiles();
        // A path that cannot be listed returns null. Callers skip a null result.
        if (files == null) {
            SystemUtils.logDebug("PrivacyMediaScanner", path + "is not a directory");
            result = null;
        } else {
            for (File file : files) {
                // Unreadable entries are skipped. A failure in one file is logged and the loop
                // goes on to the next.
                if (file.canRead() && file.isFile()) {
                    try {
                        ImageInfo imageInfo = scanFile(file, type); 
                        if (imageInfo != null) {
                            result.add(imageInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (file.canRead() && file.isDirectory() && level < 2) {
                    List<ImageInfo> subResult = scanDirectory(file.getAbsolutePath(), type, level + 1);
                    if (subResult != null) {
                        result.addAll(subResult);
                    }
                }
            }
        }
        return result;
    }
}
