/*
 * Helper routines for the firewall: they read and write the block log, the name and pattern lists
 * and the keyword list through the app's content providers, and they restore blocked items into
 * the phone's own SMS, call log, MMS and WAP push stores. Restoring reads a log row, then picks a
 * path by its pdu_id and msg_type. A row without a stored PDU is written back as a plain SMS or
 * missed call. An MMS or SI push PDU is first looked up in the push PDU table and re-inserted, and
 * the plain write is used if that fails. List checks share two cached resource arrays of list type
 * values, which the getter methods fill on first use.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.firewall.wappush.SiPushParser;
import com.mivaro.phonesecurity.datasync.BlockRule;
import com.mivaro.phonesecurity.tools.SimCardTool;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class FirewallUtils {
	/**
	 * Projection for the log list; the restore methods read rows by position, so index 1 is the
	 * number, 3 the date, 6 the SIM, 7 the log type, 8 the log data, 10 the message type and 11
	 * the PDU id, and reordering breaks them.
	 */
	public static final String[] logColumns = { "_id",
		"phone_number",
		"cached_name",
		"blocked_date",
		"cached_name_type",
		"cached_number_label",
		"sim_id",
		"log_type",
		"log_data",
		"block_type",
		"msg_type",
		"pdu_id", };
	/**
	 * Projection for name list queries, used by hasBlockEntry and getBlockEntries; getBlockEntries
	 * looks columns up by name, not by index.
	 */
	public static final String[] blockColumns = { "_id",
		"phone_number_key",
		"cached_name",
		"cached_name_type",
		"cached_number_label",
		"block_type",
		"for_call",
		"for_sms", };
	
	private static String defaultText = "";
	
	
	
	/**
	 * Projection for the contacts phone lookup in isInContacts; only whether a row exists is
	 * checked.
	 */
	private static final String[] contactColumns = { "_id",
		"display_name",
		"number",
		"type",
		"label",
		"lookup", };

	/**
	 * Projection for list matching; isNumberInList reads index 2, phone_number_key, as the stored
	 * number or pattern.
	 */
	private static final String[] keywordColumns = { "_id",
		"cached_name",
		"phone_number_key", };
	private static final String[] stringColumns = { "_id",
		"string",
		};
	/**
	 * Stored block_type values by index: 0 whitelist, 1 whitepattern, 2 blacklist, 3 blackpattern;
	 * isNumberInList picks entries by these indexes.
	 */
	private static final String[] listTypeNames = { "whitelist",
		"whitepattern",
		"blacklist",
		"blackpattern",
		"whitename",
		"blackname" };
	/**
	 * Cached resource arrays of list type values, null until getCallBlockTypes or getSmsBlockTypes
	 * is first called; from the mapping in isNumberInList, index 1 selects white lists and index 0
	 * black lists.
	 */
	public static String[] callBlockTypes ;
	public static String[] smsBlockTypes ;
	
	
	/**
	 * Stores a parsed PDU in the MMS inbox through PduPersister.persist, found by reflection, and
	 * returns the new message Uri, or null if every attempt throws.
	 */
	private static Uri persistMms(PduPersister persister, GenericPdu mSendReq) {
		  Uri msgUri = null;
		  try {
			  // Tries the two-argument persist(GenericPdu, Uri) first; only NoSuchMethodException
			  // leads to the five-argument form below.
			  Method method = PduPersister.class.getDeclaredMethod("persist",new Class[] {GenericPdu.class, Uri.class} );  
			  msgUri= (Uri) method.invoke(persister, mSendReq, Telephony.Mms.Inbox.CONTENT_URI);
		  } catch (NoSuchMethodException e) {
			  // older signature not found, try the variant with extra parameters
			  Map<String, Boolean> preOpenedFiles=new HashMap<String, Boolean>();
		    	
		        // The fifth parameter type is taken from the map's runtime class, HashMap, so the
		        // lookup only finds a persist method declared with exactly that type.
		        Class[] parmTypes = new Class[5];
		        parmTypes[0] = GenericPdu.class;
		        parmTypes[1] = Uri.class;
		        parmTypes[2] = boolean.class;
		        parmTypes[3] = boolean.class;
		        parmTypes[4] = preOpenedFiles.getClass();
		        try {
					Method method = PduPersister.class.getDeclaredMethod("persist",parmTypes );
					// Calls the longer form with both flags false and no pre-opened file map; any
					// failure here is logged and leaves msgUri null.
					msgUri= (Uri) method.invoke(persister, mSendReq, Telephony.Mms.Inbox.CONTENT_URI, false, false, null);
				} catch (Exception e1) { 
				    	SystemUtils.logException(e1); 
					}
		    } catch (IllegalArgumentException e) {
		    	SystemUtils.logException(e);
			} catch (IllegalAccessException e) {
		    	SystemUtils.logException(e);
			} catch (InvocationTargetException e) {
		    	SystemUtils.logException(e);
			}
		    return msgUri;

	}
	
	/**
	 * Plain cast, so a view that is not a TextView throws ClassCastException.
	 */
	public static TextView asTextView(View view) {
	   return (TextView) view;									
	}
	
	/**
	 * Decides whether incoming blocking is active at all. The global call or SMS switch must be
	 * "true". On a single-SIM device that alone is enough. On a dual-SIM device a slot also has to
	 * be ready and have its own reject setting on. Example: SMS switch on, call switch off, SIM 2
	 * ready and in_sms_reject_sim2 "true" gives true through the second branch.
	 */
	public static Boolean isBlockingEnabled(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		String inblockCallOn = BlockSettingsReader.getSetting(contentResolver,"inblock_call_on");
		String inblockSmsOn = BlockSettingsReader.getSetting(contentResolver,"inblock_sms_on");
		Boolean mIsDualsim = SimCardManager.detectSimMode(context);
		
		// A missing setting counts as off; only the exact string "true" turns it on.
		Boolean callNeedBlock = inblockCallOn == null?false:inblockCallOn.equals("true");
		Boolean smsNeedBlock = inblockSmsOn == null?false:inblockSmsOn.equals("true");
		if(callNeedBlock || smsNeedBlock)
		{
			if(!mIsDualsim)
			{
				return true;
			}else{
				String inblockCallSim1 = BlockSettingsReader.getSetting(contentResolver,"in_call_reject_sim1");
				String inblockCallSim2 = BlockSettingsReader.getSetting(contentResolver,"in_call_reject_sim2");
				String inblockSmsSim1 = BlockSettingsReader.getSetting(contentResolver,"in_sms_reject_sim1");
				String inblockSmsSim2 = BlockSettingsReader.getSetting(contentResolver,"in_sms_reject_sim2");
				Boolean sim1State = SimCardTool.isSimSlotReady(context, 0);
				Boolean sim2State = SimCardTool.isSimSlotReady(context, 1);
				
				Boolean callBlockSim1 = inblockCallSim1 == null?false:inblockCallSim1.equals("true");
				Boolean callBlockSim2 = inblockCallSim2 == null?false:inblockCallSim2.equals("true");
				Boolean smsBlockSim1 = inblockSmsSim1 == null?false:inblockSmsSim1.equals("true");
				Boolean smsBlockSim2 = inblockSmsSim2 == null?false:inblockSmsSim2.equals("true");
				
				// Each slot is checked on its own, so a ready SIM 1 with only SIM 2's reject
				// setting on does not enable call blocking.
				if((callNeedBlock && sim1State && callBlockSim1) 
						|| (callNeedBlock && sim2State && callBlockSim2)) { 
					return true; 
				} else if ((smsNeedBlock && sim1State && smsBlockSim1) 
						|| (smsNeedBlock && sim2State && smsBlockSim2)) { 
					return true;
				} else { 
					return false; 
				}
			}
		}else{
			return false;
		}
	}

	/**
	 * Builds a selection for one log type and number, doubling single quotes so a number such as
	 * "a'b" stays inside the quoted SQL literal.
	 */
	public static String logWhereClause(int logType,String phoneNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append("log_type = ");
		sb.append(logType);
		sb.append(" and phone_number = '");
		sb.append(phoneNumber == null ? null : phoneNumber.replace("'", "''"));
		sb.append("'");

		return sb.toString();
	}
	
	/**
	 * Short display form of a timestamp: time of day for today, month and day for another day of
	 * this year, full date for earlier years.
	 */
	public static String formatTime(long msec) {
		SimpleDateFormat format = null;
		Time blockedDate = new Time();
		blockedDate.set(msec);

		Time thisDate = new Time();
		thisDate.setToNow();
		// Both dates are compared as local Time fields, so "today" means the same year and the
		// same yearDay, not the last 24 hours.
		if(blockedDate.year == thisDate.year) { 
			if(blockedDate.yearDay == thisDate.yearDay) { 
				format = new SimpleDateFormat("HH:mm");
			} else {
				format = new SimpleDateFormat("MM月dd日");
			}
		} else {
			format = new SimpleDateFormat("yyyy-MM-dd");
		}

		String ret = format.format(new Date(msec));

		return ret;
	}
	
	/**
	 * Formats month, day and time, then appends the weekday name.
	 */
	public static String formatDateWithWeekday(Long value) {
	
		Date date = new Date(value);
		SimpleDateFormat sdf  = new SimpleDateFormat( "MM 月 dd 日 HH:mm "); 
		StringBuilder s = new StringBuilder(sdf.format(date));
		String weekday[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		 // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting one indexes the array, which
		 // starts at Sunday.
		 return s.append(weekday[calendar.get(Calendar.DAY_OF_WEEK) - 1]).toString();
	
	}
	
	/**
	 * Turns a +86 or 0086 international form into the local dialing form and returns any other
	 * number unchanged. A mobile number (first local digit 1, second not 0) loses the prefix.
	 * Other numbers get a leading trunk 0. Examples: "+8613812345678" gives "13812345678",
	 * "+862112345678" gives "02112345678", "+861012345678" gives "01012345678". A number whose
	 * local part already starts with 0 is left alone.
	 */
	public static String normalizeNumber(String number) {
		if(number == null) return null;

		// startsWith with an offset checks the digit just after the prefix; "+860..." skips this
		// branch entirely.
		if(number.startsWith("+86") && !number.startsWith("0", 3)) { 
			if(number.startsWith("1", 3) && !number.startsWith("0", 4)) { 
				number = number.substring(3);
			} else {
				number = "0" + number.substring(3);
			}
		}
		// Same rule for the 0086 prefix. After the +86 step the number starts with 0 or 1 followed
		// by a non-zero digit, so both branches never fire on one number.
		if(number.startsWith("0086") && !number.startsWith("0", 4)) { 
			if(number.startsWith("1", 4) && !number.startsWith("0", 5)) { 
				number = number.substring(4);
			} else {
				number = "0" + number.substring(4);
			}
		}
		
		return number;
	}
	


	/**
	 * Deletes the log rows matching the caller's raw selection; a null where goes to the provider
	 * as is.
	 */
	public static void deleteLogRecords(ContentResolver contentResovler,String where) {
		contentResovler.delete(LogListContract.DELETE_LOG_URI,
						where,
						null);
		
	}

	/**
	 * 将日志中的内容按指定的日志类型恢复到对应的表中（通过判断pdu_id的值是否为-1）
	 * 
	 * @param context 
	 * @param where 查询条件
	 * @param logType 日志类型
	 * @param isPhoneLogStorage
	 */
	public static void restoreLogs(Context context,String where,int logType,boolean isPhoneLogStorage) {
		// Every row gets the caller's logType for the plain write-back, unlike restoreLogsSafely,
		// which takes each row's own log_type.
		Cursor c = context.getContentResolver().query(LogListContract.LOGLIST_URI,
										 logColumns,
										 where,
										 null,
										 null);
		if(c != null) { 
			if(c.moveToFirst()) { 
				do {
					String phone = c.getString(1);
					String msg = c.getString(8);
					long date = c.getLong(3);
					int simId = c.getInt(6);
					int msgType = c.getInt(10);
					int pduId = c.getInt(11);
					// A pdu_id of -1 marks a log row with no stored PDU, so only the number, text,
					// date and SIM can be restored.
					if(pduId == -1) {
						writeToProvider(context,isPhoneLogStorage,phone,msg,date,simId,logType);
					} else { //pduId != -1
						boolean mRet=false;
						// Message type 4 is an MMS and 1 an SI WAP push. Any other type with a PDU
						// id leaves mRet false and falls through to the plain write.
						if(msgType == 4) { //mms type
							mRet=updateMms(context,isPhoneLogStorage,date,simId,msgType,pduId);
						} else if (msgType ==1) { // wap push si type
							mRet=insertWapPush(context,phone,date,simId,msgType,pduId);
						}
						// Falling back keeps the item from being lost when the PDU is missing,
						// cannot be parsed or cannot be persisted.
						if (!mRet) { //进行恢复更新操作出错的重新向provider中写入
							writeToProvider(context,isPhoneLogStorage,phone,msg,date,simId,logType);
						}
					}
				} while(c.moveToNext());
			}
			c.close();
		}
	}
	
	/**
	 * Adds one block log row through the log provider; the raw PDU bytes go with it, and the
	 * provider is left to assign pdu_id.
	 */
	public static void insertLog(Context context,String phone,String logData,int simId,int msgType,byte[] pdu,int blockType,int logType) {
		ContentValues values = new ContentValues();
		
		values.put("phone_number",phone);
		values.put("log_data",logData);
		values.put("sim_id",simId);
		values.put("block_type",blockType);
		values.put("log_type",logType);
		values.put("msg_type",msgType);
		values.put("pdu",pdu);
		// read_status 1 is the value countUnreadSmsLogs and countUnreadCallLogs count, so every
		// new log starts as unread.
		values.put("read_status",1);
		
		context.getContentResolver()
			   .insert(LogListContract.INSERT_LOG_URI,values);
	}
	
	/**
	 * 将日志中的内容恢复到对应的表中（通过判断pdu_id的值是否为-1）
	 * 
	 * @param context 
	 * @param where 查询条件
	 * @param isPhoneLogStorage
	 */
	public static void restoreLogsSafely(Context context,String where,boolean isPhoneLogStorage) {

		String phone = "";
		String msg = "";
		long date = 0;
		int simId = -1;
		int msgType = 0;
		int pduId = -1;
		int logType = 0;

		ContentResolver contentResolver = context.getContentResolver();

		Cursor c = contentResolver.query(LogListContract.LOGLIST_URI,
										 logColumns,
										 where,
										 null,
										 null);
		if(c != null) { 
			if(c.moveToFirst()) { 
				do {

					// The log type is read per row, so one call can restore a mix of SMS and call
					// entries.
					logType = c.getInt(7);
					phone = c.getString(1);
					msg = c.getString(8);
					date = c.getLong(3);
					simId = c.getInt(6);
					msgType = c.getInt(10);
					pduId = c.getInt(11);
					/* 通过判断pdu_id是否为-1对mms等插入方式做区分。 */
					if(pduId == -1) {
						writeToProvider(context,isPhoneLogStorage,phone,msg,date,simId,logType);
					} else { //pduId != -1
						boolean mRet=false;
						if(msgType == 4) { //mms type
							mRet=updateMms(context,isPhoneLogStorage,date,simId,msgType,pduId);
						} else if (msgType ==1) { // wap push si type
							mRet=insertWapPush(context,phone,date,simId,msgType,pduId);
						}
						if (!mRet) { //进行恢复更新操作出错的重新向provider中写入
							writeToProvider(context,isPhoneLogStorage,phone,msg,date,simId,logType);
						}
					}
				} while(c.moveToNext());
			}
			// The cursor is closed only once, whether or not rows were found.
			if(!c.isClosed()) {
				c.close();
			}
		}
	}
	
	/**
	 * Writes one item back into the system stores by log type: 2 goes to the SMS inbox, 1 to the
	 * call log, and any other value writes nothing.
	 */
	private static void writeToProvider(Context context,boolean isPhoneLogStorage,String phone,String msg,long date,int simId,int log_type) {
		ContentResolver cresolver=context.getContentResolver();
		// The SMS is added unread with no subject. The SIM id is only set afterwards, through an
		// update on the returned Uri.
		if(log_type == 2) { // sms

			Uri mSmsUri = Telephony.Sms.Inbox.addMessage(cresolver, 
														 phone, 
														 msg, 
														 null, 
														 date, 
														 false);
			// The SIM column name comes from SimCardManager; an empty name means no SIM id is
			// stored.
			if(isPhoneLogStorage) { 
				ContentValues values = new ContentValues();
				String simIdColumn = SimCardManager.getSimIdColumn(true);
				if(!TextUtils.isEmpty(simIdColumn)) {
					values.put(simIdColumn, simId);
					cresolver.update(mSmsUri, values, null, null);
				}
			}
		} else if(log_type == 1) { // call
			// A restored call becomes a new missed call with zero duration at the original blocked
			// date.
			ContentValues cv = new ContentValues();
			cv.put(CallLog.Calls.NUMBER, phone);
			cv.put(CallLog.Calls.DATE, date);
			cv.put(CallLog.Calls.DURATION, 0);
			cv.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
			cv.put(CallLog.Calls.NEW, 1);
			if(isPhoneLogStorage) {
				String simIdColumn = SimCardManager.getSimIdColumn(false);
				if(!TextUtils.isEmpty(simIdColumn)) {
					cv.put(simIdColumn, simId);
				}
			}
			cresolver.insert(CallLog.Calls.CONTENT_URI, cv);
		}
	}
	
	/**
	 * Reports whether the name list holds an entry of the given kind whose key ends with the
	 * number. "black" and "white" are mapped to the list or pattern block_type. Any other type
	 * string is used unchanged.
	 */
	protected static boolean hasBlockEntry(ContentResolver contentResolver,String phoneNumber,String type,boolean isPattern) {
		if(isPattern) { 
			if(type.equals("black")) { 
				type = "blackpattern";
			} else if(type.equals("white")) { 
				type = "whitepattern";
			}
		} else { 
			if(type.equals("black")) { 
				type = "blacklist";
			} else if(type.equals("white")) { 
				type = "whitelist";
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("block_type = '");
		sb.append(type);
		// The leading % in LIKE makes this a suffix match. Example: "+8613812345678" becomes
		// "13812345678" and matches keys "13812345678" and "+8613812345678".
		sb.append("' and phone_number_key like '%");
		if(phoneNumber.startsWith("+86")) {
			phoneNumber = phoneNumber.substring("+86".length());
		}
		sb.append(phoneNumber.replace("'", "''"));
		sb.append("'");

		String where = sb.toString();

		boolean hasEntry = false;

		Cursor cursor = contentResolver.query(NameSettingContract.NAMELIST_URI,
											  blockColumns,
											  where,
											  null,
											  null);

		if(cursor != null) { 
			if(cursor.moveToFirst()) { 
				hasEntry = true;
			}
			cursor.close();
		}

		return hasEntry;
	}

	/**
	 * 判断号码是否在联系人中
	 */
	public static boolean isInContacts(Context context,String phoneNumber) {
		// null, "-1" and "-2" are hidden or unknown callers and never count as contacts.
		if(isInvalidNumber(phoneNumber)) {
			return false;
		}
		// Fills the cached list type arrays as a side effect, so later code that reads the static
		// fields directly finds them loaded.
		getCallBlockTypes(context);
		getSmsBlockTypes(context);
		Cursor cursor = context.getContentResolver()
							.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
								   contactColumns,
								   null,
								   null,
								   null);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * 判断日志中是否已有指定内容和卡槽的彩信记录
	 */
	public static boolean hasMmsLog(Context context,String logData,int simId) {
		// Selects MMS log rows (msg_type 4) with the same log data and SIM id; the log data is
		// quote-escaped like the number selections.
		ContentResolver contentResolver = context.getContentResolver();
		String dataClause = " and log_data= '" + (logData == null ? null : logData.replace("'", "''")) + "'";
		String simClause = " and sim_id=" + simId;
		Cursor cursor = contentResolver.query(LogListContract.LOGLIST_URI,
											  logColumns,
											  "msg_type=4" + dataClause + simClause,
											  null,
											  null);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * 判断号码是否在指定的名单中（先匹配号码模式，再精确匹配号码）
	 * 
	 * @param context
	 * @param phoneNumber 电话号码
	 * @param listType 名单类型
	 */
	public static boolean isNumberInList(Context context,String phoneNumber,String listType) {
		// Checks a number against one list in two steps: first the pattern entries for that list,
		// then exact number entries. listType must equal one of the cached resource values. Both
		// arrays are loaded here because the second step reads the static fields directly.
		getCallBlockTypes(context);
		getSmsBlockTypes(context);
		if(isInvalidNumber(phoneNumber)) {
			return false;
		}

		boolean patternMatched = false;
		if(!isInvalidNumber(phoneNumber)) {
			String where = null;
			String[] callTypes = getCallBlockTypes(context);
			String[] smsTypes = getSmsBlockTypes(context);
			boolean forSms;
			// Maps the list type to a pattern block_type and a scope column: index 1 of either
			// array gives whitepattern, index 0 gives blackpattern, and for_call or for_sms limits
			// it to calls or messages.
			if(listType.equals(callTypes[1])) {
				where = "block_type = '" + listTypeNames[1] + "' and for_call";
				forSms = false;
			} else if(listType.equals(smsTypes[1])) {
				where = "block_type = '" + listTypeNames[1] + "' and for_sms";
				forSms = true;
			} else if(listType.equals(callTypes[0])) {
				where = "block_type = '" + listTypeNames[3] + "' and for_call";
				forSms = false;
			} else if(listType.equals(smsTypes[0])) {
				where = "block_type = '" + listTypeNames[3] + "' and for_sms";
				forSms = true;
			} else {
				forSms = false;
			}
			Cursor cursor = context.getContentResolver().query(NameSettingContract.NAMELIST_URI,
															   keywordColumns,
															   where,
															   null,
															   null);
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					int checked = 0;
					do {
						String key = cursor.getString(2);
						if(key != null && key.length() > 0) {
							String prefix;
							// A key starting with '+' gets a backslash in the prefix pattern so
							// '+' is matched literally rather than as a regex quantifier.
							if(key.charAt(0) == '+') {
								prefix = "\\" + key;
							} else if(forSms) {
								prefix = key;
								key = "\\+86" + key;
							} else {
								prefix = key;
							}
							int length = prefix.length();
							// a trailing '#' means the pattern matches the end of the number
							Pattern pattern;
							// Without '#' the key anchors at the start of the number. Example:
							// "1234#" becomes "1234$" and matches any number ending in 1234, while
							// "010" becomes "^010".
							if(prefix.charAt(length - 1) == '#') {
								pattern = Pattern.compile(prefix.substring(0, length - 1) + "$");
							} else {
								pattern = Pattern.compile("^" + prefix);
							}
							// The second pattern also anchors the key at the start, either
							// unchanged or with the SMS +86 prefix added above; either match ends
							// the scan.
							Pattern keyPattern = Pattern.compile("^" + key);
							if(pattern.matcher(phoneNumber).find() || keyPattern.matcher(phoneNumber).find()) {
								patternMatched = true;
								break;
							}
						}
						checked++;
					} while(cursor.moveToNext());
				}
				cursor.close();
			}
		}
		if(patternMatched) {
			return true;
		}

		// Exact-match step: white list types map to whitelist and black list types to blacklist,
		// with the same call or SMS scope.
		String type = null;
		String scope = "";
		if(listType.equals(callBlockTypes[1])) {
			type = listTypeNames[0];
			scope = " and for_call";
		} else if(listType.equals(callBlockTypes[0])) {
			type = listTypeNames[2];
			scope = " and for_call";
		} else if(listType.equals(smsBlockTypes[1])) {
			type = listTypeNames[0];
			scope = " and for_sms";
		} else if(listType.equals(smsBlockTypes[0])) {
			type = listTypeNames[2];
			scope = " and for_sms";
		}
		String altNumber = null;
		// Also tries the other form of a Chinese mobile number. Length 14 or more has +86 removed
		// ("+8613812345678" becomes "13812345678"). Exactly 11 digits gets +86 added. Other
		// lengths are matched only as given.
		if(phoneNumber.length() >= 14) {
			altNumber = phoneNumber.replaceFirst("^\\+86", "");
		} else if(phoneNumber.length() == 11) {
			altNumber = "+86" + phoneNumber;
		}
		String escapedNumber = phoneNumber.replace("'", "''");
		String where;
		// With no alternate number the selection matches the key exactly; otherwise either form
		// matches.
		if(TextUtils.isEmpty(altNumber)) {
			where = "block_type = '" + type + "' and phone_number_key = '" + escapedNumber + "' " + scope;
		} else {
			where = "block_type = '" + type + "' and (phone_number_key = '" + escapedNumber
					+ "' or phone_number_key = '" + altNumber.replace("'", "''") + "')" + scope;
		}
		SystemUtils.logDebug("FirewallUtils","selecting_string:" + where);
		Cursor cursor = context.getContentResolver().query(NameSettingContract.NAMELIST_URI,
														   keywordColumns,
														   where,
														   null,
														   null);
		boolean found = false;
		if(cursor != null) {
			found = cursor.moveToFirst();
			cursor.close();
		}
		return found;
	}
	
	/**
	 * "-3" is not treated as invalid here, although localizeNumber shows it as a payphone.
	 */
	public static Boolean isInvalidNumber(String phoneNumber) {
		if(phoneNumber == null || phoneNumber.equals("-1") || phoneNumber.equals("-2")) return true;
		return false;
	}



	/**
	 * 本地化索引的电话号码 (未知号码、私人号码、公用电话)
	 * 
	 * @param c 上下文
	 * @param text 电话号码 
	 * 
	 * @return 本地化后的电话号码
	 */
	public static String localizeNumber(Context c,String text) {
		// Maps the sentinel numbers -1, -2 and -3 to the localized unknown, private and payphone
		// labels; any other text is returned unchanged.
		if(text.equals("-1")) {
			text = c.getString(R.string.unknown);
		} else if(text.equals("-2")) {
			text = c.getString(R.string.private_num);
		} else if(text.equals("-3")) {
			text = c.getString(R.string.payphone);
		}
		return text;
	}
	
	/**
	 * Deletes from the log thread table rather than the log list and returns the number of rows
	 * the provider removed.
	 */
	public static int deleteBlockRecords(ContentResolver contentResolver,String where) {
		return contentResolver.delete(LogThreadContract.DELETE_LOGTHREAD_URI,
									where,
									null);
	}
	
	
	/**
	 * Builds exactly the same selection as logWhereClause.
	 */
	public static String logWhereClause2(int logType,String phoneNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append("log_type = ");
		sb.append(logType);
		sb.append(" and phone_number = '");
		sb.append(phoneNumber == null ? null : phoneNumber.replace("'", "''"));
		sb.append("'");

		return sb.toString();
	} 

	/**
	 * 将号码截断为最多20个字符
	 */
	public static String truncateNumber(String number) {
		// Example: a 25-character number keeps its first 20 characters; null and shorter numbers
		// come back unchanged.
		if(number != null && number.length() > 20) {
			number = number.substring(0, 20);
		}
		return number;
	}

	/**
	 * 判断内容中是否包含关键字
	 * 
	 * @param context 
	 * @param hitText  判断内容
	 * 
	 * @return 是否包含关键字
	 */
	public static boolean containsKeyword(Context context,String hitText) {
		// Scans every stored keyword and stops at the first one found anywhere in hitText; the
		// test is plain substring containment, so an empty stored keyword matches any text.
		boolean contains = false;

		ContentResolver cromd = context.getContentResolver();

		Cursor cursor = cromd.query(KeywordListContract.KEYWORDLIST_URI,
									stringColumns,
									null,
									null,
									null);
		if(cursor != null) { 
			if(cursor.moveToFirst()) { 
				do {
					String string;
					string = cursor.getString(cursor.getColumnIndex("string"));
					if(hitText.contains(string)) {
						contains = true;
						break;
					}				 
				} while(cursor.moveToNext());
			}
			cursor.close();
		}

		return contains;
	}


	/**
	 * Loads the resource array once and keeps it in the static field; later calls return the
	 * cached array whatever context they pass.
	 */
	public static String[] getCallBlockTypes(Context context) {
		if (callBlockTypes == null){
			callBlockTypes = context.getResources().getStringArray(R.array.incoming_call_block_list_value);
		}
		return callBlockTypes;
	}
	
	public static String[] getSmsBlockTypes(Context context) {
		if (smsBlockTypes == null){
			smsBlockTypes = context.getResources().getStringArray(R.array.incoming_sms_block_list_value);
		}
		return smsBlockTypes;
	}
	
	/**
	 * Returns every stored keyword string in provider order, as a raw list.
	 */
	public static ArrayList getKeywords(Context context) {
		ArrayList keywords = new ArrayList();

		ContentResolver cromd = context.getContentResolver();

		Cursor cursor = cromd.query(KeywordListContract.KEYWORDLIST_URI,
									stringColumns,
									null,
									null,
									null);
		if(cursor != null) { 
			if(cursor.moveToFirst()) { 
				do {
					String string;
					string = cursor.getString(cursor.getColumnIndex("string"));
					keywords.add(string);
				} while(cursor.moveToNext());
			}
			cursor.close();
		}

		return keywords;
	}
	
	/**
	 * Reads the whole name list into BlockRule objects, one per row, in provider order.
	 */
	public static ArrayList getBlockEntries(Context context) {
		ArrayList<BlockRule> blockEntries = new ArrayList<BlockRule>();

		ContentResolver cromd = context.getContentResolver();

		Cursor cursor = cromd.query(NameSettingContract.NAMELIST_URI,
									blockColumns,
									null,
									null,
									null);
		if(cursor != null) { 
			if(cursor.moveToFirst()) { 
				do {
					String phoneNumberKey;
					String blockType;
					boolean incomingCall;
					boolean incomingSms;
					
					phoneNumberKey = cursor.getString(cursor.getColumnIndex("phone_number_key"));
					blockType = cursor.getString(cursor.getColumnIndex("block_type"));
					// Any non-zero value in for_call or for_sms counts as enabled.
					incomingCall = (cursor.getInt(cursor.getColumnIndex("for_call")) == 0)? false: true;
					incomingSms = (cursor.getInt(cursor.getColumnIndex("for_sms")) == 0)? false: true;
					blockEntries.add(new BlockRule(phoneNumberKey,blockType,incomingCall,incomingSms));
				} while(cursor.moveToNext());
			}
			cursor.close();
		}

		return blockEntries;
	}
	
	/**
	 * @param context
	 * @return 未读短信数
	 */
	public static int countUnreadSmsLogs(Context context) {
		// Counts SMS log rows (log_type 2) still marked unread by read_status 1, the value
		// insertLog sets.
		StringBuffer sb=new StringBuffer();
		sb.append("log_type");
		sb.append("=");
		sb.append(2);
		sb.append(" AND ");
		sb.append("read_status");
		sb.append("=1");
		
		Cursor c = context.getContentResolver()
							.query(LogListContract.LOGLIST_URI, 
								   null, 
								   sb.toString(), 
								   null, 
								   null);
		
		int count = 0;
		if (c != null) {
			// Only the row count is used, so the query passes a null projection.
			count = c.getCount();
			c.close();
		}
		return count;
	}
	/**
	 * @param context
	 * @return 未读通话记录数
	 */
	public static int countUnreadCallLogs(Context context) {
		StringBuffer sb=new StringBuffer();
		sb.append("log_type");
		sb.append("=");
		sb.append(1);
		sb.append(" AND ");
		sb.append("read_status");
		sb.append("=");
		sb.append(1);
		Cursor c =context.getContentResolver()
						 .query(LogListContract.LOGLIST_URI,
								null, 
								sb.toString(), 
								null, 
								null);
		
		int count = 0;
		if (c!= null) {
			count = c.getCount();  
			c.close();
		}
		return count;
	}
		
	 /**
	  * Restores a blocked MMS from its stored PDU. It reads the blob from the push PDU table,
	  * parses it, persists it into the MMS inbox and then rewrites the date. It returns true only
	  * when persistMms returned a Uri and the update ran. A missing row, an empty blob or a non-4
	  * message type returns false, so the caller falls back to a plain write.
	  */
	 private static boolean updateMms(Context context,boolean isPhoneLogStorage,long date,int simId,int msgType,int pduId)   {
		 boolean mRet=false;
		 byte[] bytes  = null ;
		
		 if (pduId==-1) { return mRet; }
		 ContentResolver cresolver=context.getContentResolver();
		 // The id is compared as a quoted string here, while insertWapPush compares it as a
		 // number.
		 Cursor c=cresolver.query(PushPduContract.PUSHPDU_URI,
					 new String[] {"pdu"},
					 "_id"+"='"+pduId+"'",
					 null,
					 null);
		 if(c != null) { 
			 	if(c.moveToFirst()) { 
			 		bytes  = c.getBlob(0);
		
				}
			 c.close();
		 }
		 
		 // No stored PDU means nothing to parse, so the caller's fallback takes over.
		 if(bytes  == null )   return mRet; 
		 
		  if(msgType == 4) {
			    PduPersister persister = PduPersister.getPduPersister(context); 
			    PduParser parser = new PduParser(bytes, true);
			    GenericPdu pdu = parser.parse();
			    try {
					ContentValues values = new ContentValues();
					Uri mmsItem =persistMms(persister , pdu);
				    if (mmsItem != null) {
				        // The MMS date column is in seconds while the log keeps milliseconds; for
				        // example 5000 ms is stored as 5.
				        values.put("date", date/1000L);
				        if(isPhoneLogStorage) values.put("sim_id", simId);
				        cresolver.update(mmsItem, values , null , null );
				        mRet=true;
				    }
			    } catch (Exception e) {
			    	  SystemUtils.logException(e);  
			    }
			    
			    return mRet; 
		  }
		  
		  return mRet; 
	 }
	 
	/**
	 * Restores a blocked SI WAP push. It reads the PDU by id, parses it with SiPushParser and
	 * inserts an SI row into the wappush provider. It returns true only when the insert returns a
	 * Uri. A parse exception is only logged and leaves the result false.
	 */
	private static boolean insertWapPush(Context context,String phone,long date,int simId,int msgType,int pduId) { 
		boolean mRet=false;
		SiPushParser wapPushSiParser = null;
		 byte[] bytes  = null ;
		
		 if (pduId==-1) { return mRet; }
		 ContentResolver cresolver=context.getContentResolver();
		 Cursor c=cresolver.query(PushPduContract.PUSHPDU_URI,
					 new String[] {"pdu"},
					 "_id"+"="+pduId,
					 null,
					 null);
		 if(c != null) { 
			 	if(c.moveToFirst()) { 
			 		bytes  = c.getBlob(0);
			 	}
			 	c.close();
		 }
		 if(bytes  == null )   return mRet;
		 if(msgType == 1) { 
			 try {
				 wapPushSiParser = new SiPushParser(bytes);
			 } catch (Exception e) {
				 SystemUtils.logDebug("FirewallUtils",e.toString());
			 }
			 if(wapPushSiParser == null) {
				 SystemUtils.logDebug("FirewallUtils","wappushSIparser parser error");
			 } else {
				 ContentValues values = new ContentValues();
				 values.put("address", phone);
				 values.put("service_center", " ");
				 values.put("sim_id", simId);
				 values.put("url", wapPushSiParser.getUrl());
				 // The parsed URL is also used as the siid.
				 values.put("siid", wapPushSiParser.getUrl());
				 values.put("action", 3);
				 values.put("created", date);
				 values.put("expiration", 0);
				 values.put("text", wapPushSiParser.getText());
				 // The row goes to a WAP push provider addressed by a literal content Uri; if no
				 // provider answers there, insert returns null and this method returns false.
				 Uri wappushUri = Uri.parse("content://wappush/si");
				 Uri uri = context.getContentResolver().insert(wappushUri, values);
			    if (uri != null) {
			         mRet=true;
			    } 
			 }   
		 }

		 return mRet ; 
	 }

}
