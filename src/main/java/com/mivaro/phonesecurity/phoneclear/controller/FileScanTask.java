package com.mivaro.phonesecurity.phoneclear.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Walks each given root down to MAX_DEPTH and sorts what it finds into separate lists (log files,
 * thumbnails, files under tmp/temp directories, empty directories), which the getters return.
 */
public class FileScanTask extends AsyncTask {
	// Type of files to scan for
	public static int FLAG_LOG_FILES = 0x1;
	/**
	 * Each flag is a separate bit, so flags can be combined with bitwise OR.
	 */
	public static int FLAG_THUMBNAILS = 0x1 << 1;
	public static int FLAG_TEMP_FILES = 0x1 << 2;
	public static int FLAG_EMPTY_DIRS = 0x1 << 3;
	public static int FLAG_ALL = 0x1 << 4;

	// tag for debug logging
	private final String LOG_TAG = "FileCheck";

	// maximum directory depth to scan
	private final int MAX_DEPTH = 6;
	/**
	 * These are fixed mount paths, so thumbnails stored under any other mount point are not
	 * matched.
	 */
	private final String THUMBNAIL_PATH = "/mnt/sdcard/DCIM/.thumbnails";
	private final String SECONDARY_THUMBNAIL_PATH = "/mnt/sdcard2/DCIM/.thumbnails";

	// parameters that need setting
	private String[] paths = null;
	private Context context = null;
	private Handler handler = null;

	// return values
	private List allFiles = null;// not filled by the scan
	private List logFiles = null; //the log files on the disc
	private List emptyDirs = null;// all empty directories
	private List thumbnailFiles = null;// thumbnail files under the thumbnail folder under DCIM; ends with .jpg or starts with .thumbdata
	private List tmpFiles = null;// the files under tmpDirs
	private List tmpDirs = null;// directories named temp or tmp

	// member values
	private volatile boolean cancelled = false;
	private int progress = 0;
	private boolean checkTmpFiles = false;// for file and directory
	private boolean checkThumbnails = false; // file
	private boolean checkLogFiles = false; //only file
	private boolean checkEmptyDirs = false;
	private boolean scanEnabled = false;

	public FileScanTask(Context context, String[] path, Handler handler) {
		this.context = context;
		this.paths = path;
		progress = 0;
		this.handler = handler;
		tmpFiles = new ArrayList();
		thumbnailFiles = new ArrayList();
		logFiles = new ArrayList();
		allFiles = new ArrayList();
		tmpDirs = new ArrayList();
		emptyDirs = new ArrayList();

		// set scan type
		scanEnabled = true;
		checkLogFiles = true;
		checkThumbnails = true;
		checkTmpFiles = true;
		checkEmptyDirs = true;
	}

	/**
	 * handle file, including check thumbnails files, log files and tmp files
	 */
	private void checkFile(String si) {
		File f = new File(si);
		if (f.isFile()) {
			if (this.checkLogFiles) {
				// The extension is the text after the last dot in the whole path, compared
				// case-insensitively, so "a.LOG" matches. A path with no dot gives one segment and
				// is skipped.
				String[] segments = si.split("\\.");
				if (segments.length > 1) {
					if (segments[segments.length - 1].equalsIgnoreCase("log")) {
						SystemUtils.logDebug(LOG_TAG, "log file = " + si);
						FileEntry newEntry = new FileEntry(si, f.length());
						logFiles.add(newEntry);
					}
				}
			}
			if (this.checkThumbnails) {
				// The parent folder must equal one of the two folders exactly, so only their
				// direct children count. Files in subfolders do not.
				if (f.getParent().equals(THUMBNAIL_PATH) ||
						f.getParent().equals(SECONDARY_THUMBNAIL_PATH)) {
					if (f.getName().endsWith(".jpg") || f.getName().startsWith(".thumbdata")) {
						SystemUtils.logDebug(LOG_TAG, "mini pic file = " + si);
						FileEntry newEntry = new FileEntry(si, f.length());
						thumbnailFiles.add(newEntry);
					}
				}
			}
			if (this.checkTmpFiles) {
				for (Iterator i = tmpDirs.iterator(); i.hasNext();) {
					// This is a prefix match against directories already recorded. That works
					// because scanPath calls checkDir on a directory before it descends into it.
					// The break keeps a file from being counted twice.
					if (si.startsWith((String) (i.next()) + "/")) {
						SystemUtils.logDebug(LOG_TAG, "tmp file = " + si);
						FileEntry newEntry = new FileEntry(si, f.length());
						tmpFiles.add(newEntry);
						break;
					}
				}
			}
		} else {
			SystemUtils.logDebug(LOG_TAG, "FileCheck:checkOneFile "
					+ si + " is not file");
		}
	}

    
	/**
	 * scan path & dir recursively
	 * @param path: the scan path
	 * @param depth: the scan depth
	 */
	private void scanPath(String path, int depth) {
		File myFile = new File(path);
		// Cancelling is checked at every entry. Later paths are skipped, but the lists keep
		// whatever was already found.
		if (cancelled) {
			return;
		}
		if (!myFile.exists()) {
			return;
		}
		if (myFile.isDirectory()) {
			// Roots start at depth 0, so directories at depths 0 to 5 are listed and a directory
			// at depth 6 is not entered. Files at depth 6 are still checked.
			if (depth + 1 <= MAX_DEPTH) {
				if (myFile.canRead()) {
					File[] files = myFile.listFiles();
					checkDir(myFile.getAbsolutePath());
					if (files == null) {
						return;
					}
					// Hidden directories are never reported as empty.
					if (files.length == 0 && !myFile.isHidden()) {
						SystemUtils.logDebug(LOG_TAG, "empty dir = " + path);
						this.emptyDirs.add(myFile.getAbsolutePath());
					}
					for (File file_walk : files) {
						scanPath(file_walk.getAbsolutePath(), depth + 1);
					}
				}
				checkDir(myFile.getAbsolutePath());
			}
		} else {
			// is a single file:
			Message msg = new Message();
			// Every file is posted to the handler with what=200 before it is classified. The path
			// goes in the bundle and the File goes in obj.
			msg.what = 200;
			Bundle data = new Bundle();
			data.putCharSequence("path", myFile.getAbsolutePath());
			msg.setData(data);
			msg.obj = myFile.getAbsoluteFile();
			handler.sendMessage(msg);
			checkFile(myFile.getAbsolutePath());
		}
	}

	/**
	 * handle directory: identify junk directories ending in /tmp or /temp
	 */
	private void checkDir(String di) {
		File f = new File(di);
		if (f.isDirectory()) {
			if (this.checkTmpFiles) {
				// This test is case-sensitive on the absolute path, so "/Temp" or "/TMP" does not
				// match.
				if (di.endsWith("/tmp") || di.endsWith("/temp")) {
					SystemUtils.logDebug(LOG_TAG, "tmp dir = " + di);
					this.tmpDirs.add(di);
				}
			}
		} else {
			SystemUtils.logDebug(LOG_TAG, "FileCheck:checkOneDir "
					+ di + " is not dir");
		}
	}

	/**
	 * @return Returns the tmpFiles.
	 */
	public final List getTmpFiles() {
		return this.tmpFiles;
	}

	/**
	 * @return Returns the thumbnailFiles.
	 */
	public final List getThumbnailFiles() {
		return this.thumbnailFiles;
	}

	/**
	 * @return Returns the logFiles.
	 */
	public final List getLogFiles() {
		return this.logFiles;
	}

	/**
	 * @return Returns the emptyDirs.
	 */
	public final List getEmptyDirs() {
		return this.emptyDirs;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		String state = Environment.getExternalStorageState();
		// Nothing is scanned unless external storage is mounted. The result is true only if every
		// root was scanned without a cancel.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
				// scan each given folder
			for (String usr : this.paths) {
				File f_user = new File(usr);
				// if exists on this phone
				if (f_user.exists()) {
					scanPath(usr, 0);
				}
			}
			if (this.cancelled) {
				return false;
			}
			return true;
		}
		else {
			return false;
		}
	}
    
	/**
	 * This only sets the flag that scanPath checks. The recursion stops at the next path it
	 * visits.
	 */
	public final void cancel() {
		this.cancelled = true;
	}
}
