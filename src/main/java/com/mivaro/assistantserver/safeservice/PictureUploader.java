package com.mivaro.assistantserver.safeservice;

import android.content.Context;
import android.util.Base64;

import com.mivaro.assistantserver.AssistantUrls;
import com.mivaro.assistantserver.b.LogonCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the pictures taken on the lock screen to the safe server, one request per picture
 * (Base64 in "content"), and deletes each one the server took. After requestStop the upload
 * ends and all pictures are deleted.
 */
public final class PictureUploader {
    private final Context context;
    private final SafeServiceImpl safeService;
    private volatile boolean busy;
    private volatile boolean stopRequested;

    public PictureUploader(Context context, SafeServiceImpl safeService) {
        this.context = context;
        this.safeService = safeService;
    }

    public boolean isBusy() {
        return busy;
    }

    public void requestStop() {
        stopRequested = true;
    }

    public void startUpload() {
        busy = true;
        stopRequested = false;
        new Thread("PictureUploader") {
            @Override
            public void run() {
                uploadDir(SafeServiceUtils.getFindBackDirPath());
                if (!SafeServiceUtils.getFindBackDirPath().equals(safeService.uploadPicturePath)) {
                    uploadDir(safeService.uploadPicturePath);
                }
                if (stopRequested) {
                    SafeServiceUtils.clearFindBackDir();
                }
                busy = false;
            }
        }.start();
    }

    private void uploadDir(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        String uid = SafeSettingsDao.getSetting(context.getContentResolver(), "account");
        String deviceId = LogonCrypto.encryptPassword(SafeServiceUtils.getDeviceId(context), "<device-id-key>");
        for (int i = 0; i < files.length && !stopRequested; i++) {
            if (!files[i].isFile()) {
                continue;
            }
            try {
                JSONObject json = SafeServiceUtils.buildFileUploadJson(uid, deviceId, files[i].getName());
                json.put("content", Base64.encodeToString(readFile(files[i]), Base64.NO_WRAP));
                HttpResponse response = new LocationReportTaskBase(context, AssistantUrls.getUploadPicUrl(), json)
                        .sendRequest();
                Header retCode = response == null ? null : response.getFirstHeader("SNRetCode");
                if (retCode != null && retCode.getValue().endsWith("_s")) {
                    SafeServiceUtils.deleteFile(files[i].getAbsolutePath());
                }
            } catch (IOException e) {
                SafeServiceUtils.logException(e);
            } catch (JSONException e) {
                SafeServiceUtils.logException(e);
            }
        }
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
