/*
 * Keeps mobile data totals per month and per day in the TrafficStatsPrefs SharedPreferences, under
 * keys built from the zero-based month and the day of month; for example, month 4, day 9 gives
 * 4TrafficBytes9. A period holds either a Base snapshot of the live TrafficStats counters, read
 * back as counters minus snapshot, or an accumulated record, read back as counters plus record.
 * Both are "total,tx,rx" strings that parseUsageRecord splits. updateDailyUsage writes snapshots
 * around midnight, rollOverUsage folds them into records, and the getters read them. While the
 * stored switch is off, the getters instead return values frozen by setDataUsageSwitch.
 */
package com.mivaro.phonesecurity.datausage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.text.format.Time;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.Calendar;

public final class DataUsageUtils {

	/**
	 * Accumulated keys are the month, then this suffix, then the day; snapshot keys add Base, so
	 * 4TrafficBytesBase is month 4's snapshot.
	 */
	private static String trafficKeySuffix = "TrafficBytes";
	private static String firstRunKey = "is_first_running";
	/**
	 * Frozen values are stored under the month number plus these keys; for example,
	 * 4month_save_data, or 4month_save_data_day9 for day 9.
	 */
	private static String monthSaveKey = "month_save_data";
	private static String monthSaveDayKey = "month_save_data_day";
	/**
	 * One-shot flag set by resetUsageRecords, so that the next updateDailyUsage skips its
	 * existing-record and midnight checks; updateDailyUsage clears it when it uses it. The flag is
	 * static, so it lasts only as long as the process.
	 */
	private static boolean forceReset = false;

	/**
	 * Registers a repeating RTC_WAKEUP broadcast with action DATE_CHANGE_ALARM every 24 hours from
	 * 00:01. That is the same minute window updateDailyUsage accepts.
	 */
	public static void scheduleDailyAlarm(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Today's date with the time forced to 00:01:00.000, which is normally already past when
		// this runs.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 1);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Intent intent = new Intent("DATE_CHANGE_ALARM");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

		// 24 * 60 * 60 * 1000 = 86,400,000 ms; the trailing L makes the final multiply a long one.
		long intervalMillis = 24 * 60 * 60 * 1000L;

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalMillis, pendingIntent);
	}

	/**
	 * Sets how much of the month counts as used. usage * 1024 * 1024 bytes, minus today's
	 * counters, is stored as the accumulated record, and the month snapshot is removed, so
	 * getMonthUsage uses counters plus record. Example: usage 100 gives 104,857,600; with counters
	 * at 5,000,000 the record is 99,857,600, so getMonthUsage first returns 104,857,600 and then
	 * grows with the counters.
	 */
	public static void initMonthlyUsage(Context context, float usage) {
		Time time = new Time();
		time.setToNow();
		String monthlyKey = time.month + trafficKeySuffix;
		String monthlyBaseKey = time.month + trafficKeySuffix + "Base";

		long rxBytes = TrafficStats.getMobileRxBytes();
		long txBytes = TrafficStats.getMobileTxBytes();
		if (rxBytes != TrafficStats.UNSUPPORTED && txBytes != TrafficStats.UNSUPPORTED) {
			long totalBytes = rxBytes + txBytes;
			long monthlyLimit = (long) (usage * 1024 * 1024);
			try {
				// 流量信息保存在SharedPreferences中，value=总流量,上传流量,下载流量
				SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// While tracking is off, the getters read the frozen month value, so that value is
				// set to the same amount.
				if (!isDataUsageEnabled(context)) {
					editor.putLong(time.month + monthSaveKey, monthlyLimit);
				}
				// Only the total field is meaningful here: tx and rx are 0, and the total is
				// negative when the counters exceed the amount, which parseUsageRecord still
				// parses.
				editor.putString(monthlyKey, monthlyLimit - totalBytes + "," + 0 + "," + 0);
				if (preferences.contains(monthlyBaseKey)) {
					editor.remove(monthlyBaseKey);
				}
				editor.commit();
			} catch (Exception err) {
				SystemUtils.logDebug("DataUsageUtils", err.toString());
			}
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.system_not_support_datausage), 3000)
					.show();
		}
	}

	/**
	 * Stores the monthly setting under month_data. Zero or negative input becomes -1, the same
	 * value getMonthData returns when nothing is stored; for example, an empty dialog field (0) is
	 * stored as -1.
	 */
	public static void setMonthData(Context context, int monthData) {
		try {
			if (monthData <= 0) {
				monthData = -1;
			}
			SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("month_data", monthData);
			editor.commit();
		} catch (Exception err) {
			SystemUtils.logDebug("DataUsageUtils", err.toString());
		}
	}

	/**
	 * Stores the tracking switch. When turning tracking off, it first freezes this month's and
	 * today's usage under the save keys, so the getters keep showing those values while it is off.
	 */
	public static void setDataUsageSwitch(Context context, Boolean enable) {
		try {
			SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			if (!enable) {
				Time time = new Time();
				time.setToNow();
				String monthlyKey = time.month + monthSaveKey;
				String daylyKey = time.month + monthSaveDayKey + time.monthDay;

				// These getters run before the new switch value is committed, so they still see
				// the old value and, if tracking was on, compute live usage.
				editor.putLong(monthlyKey, getMonthUsage(context));
				editor.putLong(daylyKey, getDayUsage(context));
			}

			editor.putBoolean("data_usage_switch", enable);
			editor.commit();
		} catch (Exception err) {
			SystemUtils.logDebug("DataUsageUtils", err.toString());
		}
	}

	/**
	 * Writes today's counter snapshot and, on day 1 or when forceUpdate is true, the month
	 * snapshot, then removes older keys. Without forceReset it writes only once a day: it stops if
	 * a record for today exists, and it runs only between 00:00 and 00:01, matching the daily
	 * alarm.
	 */
	public static void updateDailyUsage(Context context, boolean forceUpdate) {
		long rxBytes = TrafficStats.getMobileRxBytes();
		long txBytes = TrafficStats.getMobileTxBytes();

		try {
			if (rxBytes == TrafficStats.UNSUPPORTED || txBytes == TrafficStats.UNSUPPORTED) {
				return;
			}

			SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs",
					Context.MODE_PRIVATE);
			Time time = new Time();
			time.setToNow();
			String dailyBaseKey = time.month + trafficKeySuffix + time.monthDay + "Base";
			String dailyKey = time.month + trafficKeySuffix + time.monthDay;

			if (forceReset) {
				forceReset = false;
			} else if (preferences.contains(dailyBaseKey) || preferences.contains(dailyKey)) {
				return;
			} else if (time.hour != 0 || time.minute > 1) { // 0点1分以内
				return;
			}

			SharedPreferences.Editor editor = preferences.edit();
			long totalBytes = rxBytes + txBytes;
			// The snapshot is the raw counters as total,tx,rx; for example, rx 3000 and tx 1000
			// give 4000,1000,3000.
			editor.putString(dailyBaseKey, String.valueOf(totalBytes) + "," + String.valueOf(txBytes) + ","
					+ String.valueOf(rxBytes));

			// 清除昨天的Base
			Calendar calendar = Calendar.getInstance();
			// Calendar handles month and year ends, so on the 1st, yesterday is the previous
			// month's last day. Calendar.MONTH is zero-based like Time.month, so the keys match.
			calendar.add(Calendar.DATE, -1);
			int yesterdayMonth = calendar.get(Calendar.MONTH);
			int yesterdayDay = calendar.get(Calendar.DATE);
			String yesterdayBaseKey = yesterdayMonth + trafficKeySuffix + yesterdayDay + "Base";
			if (preferences.contains(yesterdayBaseKey)) {
				editor.remove(yesterdayBaseKey);
			}

			// 月初或强制更新时，记录本月Base并删除上月Base
			if (time.monthDay == 1 || forceUpdate) {
				// Replaces the month snapshot with the current counters and removes last month's
				// snapshot; January wraps to December.
				editor.putString(time.month + trafficKeySuffix + "Base", String.valueOf(totalBytes) + ","
						+ String.valueOf(txBytes) + "," + String.valueOf(rxBytes));
				if (time.month == Calendar.JANUARY) {
					editor.remove(Calendar.DECEMBER + trafficKeySuffix + "Base");
				} else {
					editor.remove(time.month - 1 + trafficKeySuffix + "Base");
				}
			}

			// 非开启流量统计功能
			if (!isDataUsageEnabled(context)) {
				// With tracking off, yesterday's frozen day value is dropped, and on day 1 last
				// month's frozen month value is dropped too, so the getters fall back to 0 for the
				// new period.
				editor.remove(yesterdayMonth + monthSaveDayKey + yesterdayDay);

				// 月初
				if (time.monthDay == 1) {
					if (time.month == Calendar.JANUARY) {
						editor.remove(Calendar.DECEMBER + monthSaveKey);
					} else {
						editor.remove(time.month - 1 + monthSaveKey);
					}
				}
			}

			// One commit applies the snapshot and all the removals together.
			editor.commit();
		} catch (Exception err) {
			SystemUtils.logDebug("DataUsageUtils", err.toString());
			SystemUtils.logException(err);
		}
	}

	// 解析"总流量,上传流量,下载流量"格式的记录
	private static long[] parseUsageRecord(String record) {
		// Splits a total,tx,rx record into three longs; for example, "4000,1000,3000" gives {4000,
		// 1000, 3000}. Missing fields stay 0. A fourth field throws
		// ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
		long[] res = new long[3];

		int fromIndex = 0;
		int resIndex = 0;
		int findIndex = 0;
		// Each pass parses the text between the previous comma and the next one; the field after
		// the last comma is parsed below.
		while ((findIndex = record.indexOf(",", findIndex + 1)) != -1) {
			res[resIndex] = Long.parseLong(record.substring(fromIndex, findIndex));
			fromIndex = findIndex + 1;
			resIndex++;
		}
		res[resIndex] = Long.parseLong(record.substring(fromIndex));

		return res;
	}

	/**
	 * Runs its body only while is_first_running is missing or true. The flag is committed as false
	 * before the reset and the alarm, so later failures are not retried, and any exception is
	 * silently dropped.
	 */
	public static void handleFirstRun(Context context) {
		try {
			SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs",
					Context.MODE_PRIVATE);
			if (preferences.getBoolean(firstRunKey, true)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(firstRunKey, false);
				editor.commit();

				DataUsageUtils.resetUsageRecords(context);
				DataUsageUtils.scheduleDailyAlarm(context);
			}
		} catch (Exception err) {
		}
	}

	/**
	 * Tracking counts as on until data_usage_switch has been stored as false.
	 */
	public static Boolean isDataUsageEnabled(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs", Context.MODE_PRIVATE);
		return preferences.getBoolean("data_usage_switch", true);
	}

	public static int getMonthData(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs", Context.MODE_PRIVATE);
		if (preferences.contains("month_data")) {
			return preferences.getInt("month_data", -1);
		}
		return -1;
	}

	/**
	 * Stores today's date as year/month/day text, adding one to the zero-based Time.month; for
	 * example, Time.month 4 is written as 5.
	 */
	public static void saveManualCheckTime(Context context) {
		try {
			Time time = new Time();
			time.setToNow();

			String modifiedTime = time.year + "/" + (time.month + 1) + "/" + time.monthDay;
			SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("manual_check_time", modifiedTime);
			editor.commit();
		} catch (Exception err) {
			SystemUtils.logException(err);
		}
	}

	/**
	 * Returns the text saved by saveManualCheckTime, or null if none was saved or
	 * resetUsageRecords removed it.
	 */
	public static String getManualCheckTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs", Context.MODE_PRIVATE);
		return preferences.getString("manual_check_time", null);
	}

	/**
	 * Returns this month's bytes. With tracking off, it is the frozen value, or 0 if none is
	 * stored. Otherwise it is counters minus the month snapshot, or counters plus the record when
	 * there is no snapshot; for example, counters of 9,000 with snapshot 4000,1000,3000 give
	 * 5,000. With neither key it returns the raw counters. A negative result gives 0, and
	 * unsupported counters show a toast and give -1.
	 */
	public static long getMonthUsage(Context context) {
		long monthUsage = 0;
		SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs", Context.MODE_PRIVATE);
		Time time = new Time();
		time.setToNow();

		if (!isDataUsageEnabled(context)) {
			monthUsage = preferences.getLong(time.month + monthSaveKey, 0);
		} else {
			long rxBytes = TrafficStats.getMobileRxBytes();
			long txBytes = TrafficStats.getMobileTxBytes();
			if (rxBytes != TrafficStats.UNSUPPORTED && txBytes != TrafficStats.UNSUPPORTED) {
				long totalBytes = rxBytes + txBytes;

				String monthlyKey = time.month + trafficKeySuffix;
				String monthlyBaseKey = time.month + trafficKeySuffix + "Base";
				long[] monthData = null;

				// When both exist, the snapshot is used and the accumulated record is ignored.
				if (preferences.contains(monthlyBaseKey)) {
					monthData = parseUsageRecord(preferences.getString(monthlyBaseKey, "0,0,0"));
					totalBytes = totalBytes - monthData[0];
				} else if (preferences.contains(monthlyKey)) {
					monthData = parseUsageRecord(preferences.getString(monthlyKey, "0,0,0"));
					totalBytes = totalBytes + monthData[0];
				}
				if (totalBytes >= 0) {
					monthUsage = totalBytes;
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.system_not_support_datausage), 3000)
						.show();
				monthUsage = -1;
			}
		}

		return monthUsage;
	}

	/**
	 * Works like getMonthUsage, but with today's keys and today's frozen value.
	 */
	public static long getDayUsage(Context context) {
		long dayUsage = 0;

		Time time = new Time();
		time.setToNow();
		SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs", Context.MODE_PRIVATE);
		if (!isDataUsageEnabled(context)) {
			dayUsage = preferences.getLong(time.month + monthSaveDayKey + time.monthDay, 0);
		} else {
			long rxBytes = TrafficStats.getMobileRxBytes();
			long txBytes = TrafficStats.getMobileTxBytes();
			if (rxBytes != TrafficStats.UNSUPPORTED && txBytes != TrafficStats.UNSUPPORTED) {
				long totalBytes = rxBytes + txBytes;

				String daylyKey = time.month + trafficKeySuffix + time.monthDay;
				long[] monthData = null;

				if (preferences.contains(daylyKey + "Base")) {
					monthData = parseUsageRecord(preferences.getString(daylyKey + "Base", "0,0,0"));
					totalBytes = totalBytes - monthData[0];
				} else if (preferences.contains(daylyKey)) {
					monthData = parseUsageRecord(preferences.getString(daylyKey, "0,0,0"));
					totalBytes = totalBytes + monthData[0];
				}
				if (totalBytes >= 0) {
					dayUsage = totalBytes;
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.system_not_support_datausage), 3000)
						.show();
				dayUsage = -1;
			}
		}

		return dayUsage;
	}

	/**
	 * Folds the live counters into the accumulated records and returns at once if the counters are
	 * unsupported. The month total grows by counters minus snapshot, dropping the snapshot, or by
	 * the full counters when there is no snapshot. The day record is handled the same way, and
	 * then yesterday's day record is removed.
	 */
	public static void rollOverUsage(Context context) {
		long rxBytes = TrafficStats.getMobileRxBytes();
		long txBytes = TrafficStats.getMobileTxBytes();

		if (rxBytes == TrafficStats.UNSUPPORTED || txBytes == TrafficStats.UNSUPPORTED) {
			return;
		}

		long totalBytes;
		long[] monthData;
		long[] dayData;
		String daylyKey = null;

		SharedPreferences.Editor editor = null;
		try {
			totalBytes = rxBytes + txBytes;

			Time time = new Time();
			time.setToNow();
			String monthlyKey = time.month + trafficKeySuffix;
			daylyKey = time.month + trafficKeySuffix + time.monthDay;

			SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs",
					Context.MODE_PRIVATE);
			editor = preferences.edit();

			// 处理月累计
			String monthlyBaseKey = time.month + trafficKeySuffix + "Base";
			// Example: counters of 9,000 against a snapshot total of 4,000 leave 5,000 to add. The
			// snapshot is removed, so later reads use counters plus record.
			if (preferences.contains(monthlyBaseKey)) {
				monthData = parseUsageRecord(preferences.getString(monthlyBaseKey, "0,0,0"));
				totalBytes = totalBytes - monthData[0];

				editor.remove(monthlyBaseKey);
			}
			if (preferences.contains(monthlyKey)) {
				monthData = parseUsageRecord(preferences.getString(monthlyKey, "0,0,0"));
				monthData[0] += totalBytes;
				monthData[1] += txBytes;
				monthData[2] += rxBytes;
				editor.putString(monthlyKey,
						String.valueOf(monthData[0]) + "," + String.valueOf(monthData[1]) + "," + String.valueOf(monthData[2]));
			} else {
				// First record of the month: it starts the record and drops last month's
				// accumulated record, with January wrapping to December.
				editor.putString(monthlyKey,
						String.valueOf(totalBytes) + "," + String.valueOf(txBytes) + "," + String.valueOf(rxBytes));

				// 清除上月的记录
				if (time.month == Calendar.JANUARY) {
					editor.remove(Calendar.DECEMBER + trafficKeySuffix);
				} else {
					editor.remove(time.month - 1 + trafficKeySuffix);
				}
			}

			// 处理日累计
			if (preferences.contains(daylyKey + "Base")) {
				// A day snapshot replaces the day record, field by field, with counters minus
				// snapshot; for example, counters 9000,3000,6000 minus 4000,1000,3000 give
				// 5000,2000,3000.
				dayData = parseUsageRecord(preferences.getString(daylyKey + "Base", "0,0,0"));
				dayData[0] = rxBytes + txBytes - dayData[0];
				dayData[1] = txBytes - dayData[1];
				dayData[2] = rxBytes - dayData[2];
				editor.putString(daylyKey,
						String.valueOf(dayData[0]) + "," + String.valueOf(dayData[1]) + "," + String.valueOf(dayData[2]));
				editor.remove(daylyKey + "Base");
			} else if (preferences.contains(daylyKey)) {
				// Without a snapshot, the current counters are added to each field of the existing
				// day record.
				dayData = parseUsageRecord(preferences.getString(daylyKey, "0,0,0"));
				dayData[0] = dayData[0] + (rxBytes + txBytes);
				dayData[1] = dayData[1] + txBytes;
				dayData[2] = dayData[2] + rxBytes;
				editor.putString(daylyKey,
						String.valueOf(dayData[0]) + "," + String.valueOf(dayData[1]) + "," + String.valueOf(dayData[2]));
			} else {
				editor.putString(daylyKey,
						String.valueOf(rxBytes + txBytes) + "," + String.valueOf(txBytes) + "," + String.valueOf(rxBytes));
			}

			// 删除昨天记录
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, -1);
			int yesterdayMonth = calendar.get(Calendar.MONTH);
			int yesterdayDay = calendar.get(Calendar.DATE);
			String yesterdayKey = yesterdayMonth + trafficKeySuffix + yesterdayDay;
			if (preferences.contains(yesterdayKey)) {
				editor.remove(yesterdayKey);
			}

			SystemUtils.logDebug("DataUsageUtils", "del yesterday " + yesterdayKey);
		} finally {
			// The commit runs even when a parse throws, saving whatever was staged. Since there is
			// no catch, the exception still reaches the caller.
			if (editor != null) {
				editor.commit();
			}
		}
	}

	/**
	 * Restarts tracking from zero. It removes the monthly setting, the manual-check time and this
	 * month's and today's records, then has updateDailyUsage write fresh month and day snapshots,
	 * so the getters start again at 0. If the counters are unsupported it shows a toast and
	 * changes nothing.
	 */
	public static void resetUsageRecords(Context context) {
		long rxBytes = TrafficStats.getMobileRxBytes();
		long txBytes = TrafficStats.getMobileTxBytes();
		if (rxBytes == TrafficStats.UNSUPPORTED || txBytes == TrafficStats.UNSUPPORTED) {
			Toast.makeText(context, context.getResources().getString(R.string.system_not_support_datausage), 3000)
					.show();
			return;
		}

		SharedPreferences preferences = context.getSharedPreferences("TrafficStatsPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		try {
			if (preferences.contains("month_data")) {
				editor.remove("month_data");
			}
			if (preferences.contains("manual_check_time")) {
				editor.remove("manual_check_time");
			}
			Time time = new Time();
			time.setToNow();
			String monthKey = time.month + trafficKeySuffix;
			String dayKey = time.month + trafficKeySuffix + time.monthDay;
			if (preferences.contains(monthKey)) {
				editor.remove(monthKey);
			}
			if (preferences.contains(dayKey)) {
				editor.remove(dayKey);
			}
			// forceReset is needed because the removals staged above are not committed yet, so
			// updateDailyUsage would still see today's record. forceUpdate true also writes the
			// month snapshot. updateDailyUsage commits its own editor, on other keys, before this
			// editor commits in finally.
			forceReset = true;
			DataUsageUtils.updateDailyUsage(context, true);
		} catch (Exception err) {
			SystemUtils.logException(err);
		} finally {
			editor.commit();
		}
	}
}
