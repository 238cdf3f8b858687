/*
 * Static helpers with no shared state. They read the days since the last clear from preferences,
 * total RAM from /proc/meminfo and free RAM from ActivityManager. Several formatters turn byte or
 * kilobyte counts into strings with two decimals.
 */
package com.mivaro.phonesecurity.phoneclear.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public final class MemoryUtils {

	public static int getDaysSinceLastClear(Context context){
		// Returns -1 when no time is stored or the stored time lies in the future. Otherwise it
		// returns whole elapsed days, truncated, so 36 hours gives 1.
		int diffDays = -1;

		String lastTimeString = PreferenceHelper.getStringPreference(context, "last_phone_clear_time");
		if(!TextUtils.isEmpty(lastTimeString)){
			// A stored value that is not numeric makes Long.valueOf throw here.
			long diffTime = System.currentTimeMillis() - Long.valueOf(lastTimeString);
			if(diffTime >= 0){
				diffDays = (int) (diffTime / (1000 * 60 *60 *24)) ;
			}
			else{
				SystemUtils.logDebug("StaticFunction", "curTime < lastTIme");
			}
		}else{
			SystemUtils.logDebug("StaticFunction", "last time = null");
		}
		return diffDays;
	}

	public static long getTotalMemory() {
		// Parses the text between ':' and the first 'k' on the first line, so "MemTotal: 2048000
		// kB" yields 2048000 KB. It returns 0 if the file is missing or empty.
		long result = 0;
		BufferedReader localBufferedReader = null;
		// /proc/meminfo read the system memory information of the documents
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			localBufferedReader = new BufferedReader(localFileReader, 8);
			String firstLine = localBufferedReader.readLine();
			if (firstLine != null)
				result = Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1,
						firstLine.indexOf('k')).trim());
		} catch (FileNotFoundException localFileNotFoundException) {
			SystemUtils.logException(localFileNotFoundException);
		} catch (IOException localIOException) {
			SystemUtils.logException(localIOException);
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException localIOException) {
					SystemUtils.logException(localIOException);
				}
			}
		}
		// unit as KB
		return result;
	}

	/**
	 * 格式化显示byte为MB和KB为单位
	 */
	public static String formatSize(long number) {
		// Uses 1024 steps and the largest unit reached: 500 gives 500.00B, 1536 gives 1.50KB and
		// 3145728 gives 3.00MB.
		StringBuffer finalValue = new StringBuffer();
		DecimalFormat fnum = new DecimalFormat("##0.00");
		if (number >= 1024 * 1024) {
			finalValue.append(fnum.format(number / (float) (1024 * 1024))).append("MB");
		} else if (number >= 1024) {
			finalValue.append(fnum.format(number / (float) (1024))).append("KB");
		} else {
			finalValue.append(fnum.format(number)).append("B");
		}
		return finalValue.toString();
	}

	public static String formatSizeWithUnit(long size,int rank){
		// Switches to GB from 1048576000 bytes, which shows as 0.98GB, and to MB from 1000 KB.
		// Below that, rank 2 forces MB, rank 1 forces KB, and any other rank returns an empty
		// string.
		StringBuffer value = new StringBuffer();
		DecimalFormat fnum = new DecimalFormat("##0.00");
		long unsignedSize = Math.abs(size);
		if(unsignedSize >= 1024 * 1024 * 1000){
			value.append(fnum.format(unsignedSize / (float) (1024 * 1024 * 1024))).append("GB");
		}else if(unsignedSize >= 1000 * 1024){
			value.append(fnum.format(unsignedSize / (float) (1024 * 1024))).append("MB");
		}else{
			if(rank == 2)
				value.append(fnum.format(unsignedSize / (float) (1024 * 1024))).append("MB");
			else if(rank == 1)
				value.append(fnum.format(unsignedSize / (float) (1024))).append("KB");
		}
		return value.toString();
	}
	
	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Free RAM in bytes.
		return mi.availMem;
	}
	
	public static String formatCacheSize(long cacheBytes) {
		SystemUtils.logDebug("StaticFunction", "cacheBytes = " + cacheBytes);
		// Bytes to megabytes with no unit suffix, so 5242880 gives 5.00.
		StringBuffer strResult = new StringBuffer();
		DecimalFormat fnum = new DecimalFormat("##0.00");
		//convert bytes to mega bytes
		strResult.append(fnum.format(cacheBytes / (float) (1024 * 1024)));
		SystemUtils.logDebug("StaticFunction", "strResult = " + strResult.toString());
		return strResult.toString();
	}

	public static String formatSizeShort(long cacheSize) {
		// Input is already in KB: 2048 gives 2.00MB, while anything under 1024, including 0,
		// prints as whole KB.
		StringBuffer strResult = new StringBuffer();
		if (cacheSize >= 1024) {
			strResult.append(new DecimalFormat("##0.00").format(cacheSize / (float) (1024))).append("MB");
		} else {
			strResult.append(cacheSize).append("KB");
		}
		return strResult.toString();
	}
}
