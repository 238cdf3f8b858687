/*
 * Deletes a directory tree depth first: plain files are deleted directly, subdirectories are
 * handled by a recursive call, and each directory is removed once its listing comes back empty.
 * The result is reported through the instance field success, which the recursive calls share.
 */
package com.mivaro.assistantserver.safeservice;

import java.io.File;

public final class FileUtil {
    /**
     * This flag is shared across the recursion and across calls on the same instance. A failed
     * file delete or any exception sets it to false, and nothing sets it back to true.
     */
    private boolean success = true;

    public final boolean deleteRecursively(final File paramFile) {
        SafeServiceUtils.logDebug("FileUtil", "~~~paramFile == " + paramFile);
        try {
            // A plain file or a missing path is not deleted; only the log line below runs, and the
            // current value of success is returned.
            if (paramFile.exists() && paramFile.isDirectory()) {
                File[] files = paramFile.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files.length != 0) {
                            if (files[i].isDirectory()) {
                                deleteRecursively(files[i]);
                            } else {
                                if (files[i].delete()) {
                                    SafeServiceUtils.logDebug("FileUtil", "~~~file delete~~~");
                                } else {
                                    success = false;
                                    SafeServiceUtils.logDebug("FileUtil", "~~~file delete failed~~~");
                                }
                            }
                        }
                    }
                }
                // The directory is listed again so that it is removed only if every child is gone.
                // Its own delete result does not change success.
                files = paramFile.listFiles();
                if (files != null && files.length == 0) {
                    if (paramFile.exists()) {
                        paramFile.delete();
                    }
                }
            } else {
                SafeServiceUtils.logDebug("FileUtil", "~~~the sdcard is not existed~~~");
            }
        } catch (Exception e) {
            SafeServiceUtils.logException(e);
            success = false;
        }
        return success;
    }

}
