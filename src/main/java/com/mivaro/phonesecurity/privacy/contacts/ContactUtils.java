/*
 * Static helpers for the privacy contacts store. They validate and normalize phone numbers, look
 * up names in the system contacts and in the provider's name table, insert call and message rows,
 * and start the dial and message screens. Inserts and the duplicate check both go through
 * normalizeNumber, so rows are written and matched in the same trimmed or 11-digit form. Every
 * query closes its cursor through closeCursor before returning.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.FirewallUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import java.util.List;

public final class ContactUtils {
    /**
     * Returns the string resource that explains why the number cannot be added, or -1 if it can.
     * Empty or firewall-invalid numbers give prompt_unknow_number, numbers with no network portion
     * give prompt_invalid_number, and numbers already in the name table, virtual entries included,
     * give prompt_dup_number.
     */
    public static int validateNewNumber(Context context, String number) {
        if (TextUtils.isEmpty(number) || FirewallUtils.isInvalidNumber(number)) {
            return R.string.prompt_unknow_number;
        }
        String networkPortion = PhoneNumberUtils.extractNetworkPortion(number);
        return TextUtils.isEmpty(networkPortion) ? R.string.prompt_invalid_number : numberExists(context, normalizeNumber(networkPortion), true) ? R.string.prompt_dup_number : -1;
    }

    /**
     * Writes an entry to the message table with its number normalized and its custom name taken
     * from the name table, or empty if there is none. virtual_type is 0 when getUnread() is 0, and
     * the current privacy_login_type preference otherwise.
     */
    public static Uri insertMessage(Context context, PrivacyContactEntry privacyContactEntry) {
        String number = normalizeNumber(privacyContactEntry.getPhoneNumber().replace(" ", ""));
        String customName = getCustomName(context, number);
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_number", number);
        contentValues.put("date", Long.valueOf(privacyContactEntry.getTimestamp()));
        contentValues.put("custom_name", customName);
        contentValues.put("data", privacyContactEntry.getDisplayName());
        contentValues.put("trans_type", Integer.valueOf(privacyContactEntry.getSlot()));
        contentValues.put("read_staus", Integer.valueOf(privacyContactEntry.getFlags()));
        contentValues.put("sim_id", Integer.valueOf(privacyContactEntry.getStatus()));
        if (privacyContactEntry.getUnread() == 0) {
            contentValues.put("virtual_type", 0);
        } else {
            contentValues.put("virtual_type", Integer.valueOf(PreferenceHelper.getIntPreferenceWithDefault(context, "privacy_login_type", 0)));
        }
        return context.getContentResolver().insert(MessageUris.messageUri, contentValues);
    }

    /**
     * Uses the same scheme as insertMessage for the call table, with virtual_type keyed on
     * getSentState().
     */
    public static Uri insertCall(Context context, CallRecord callRecord) {
        String number = normalizeNumber(callRecord.getNumber().replace(" ", ""));
        String customName = getCustomName(context, number);
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_number", number);
        contentValues.put("date", Long.valueOf(callRecord.getDate()));
        contentValues.put("custom_name", customName);
        contentValues.put("duration", Integer.valueOf(callRecord.getDuration()));
        contentValues.put("sim_id", Integer.valueOf(callRecord.getSubscriptionId()));
        contentValues.put("type", Integer.valueOf(callRecord.getType()));
        contentValues.put("read_staus", Integer.valueOf(callRecord.getStatus()));
        if (callRecord.getSentState() == 0) {
            contentValues.put("virtual_type", 0);
        } else {
            contentValues.put("virtual_type", Integer.valueOf(PreferenceHelper.getIntPreferenceWithDefault(context, "privacy_login_type", 0)));
        }
        return context.getContentResolver().insert(CallUris.callUri, contentValues);
    }

    /**
     * Returns the display name of the first system contact that matches the number through
     * PhoneLookup. A null cursor or no match gives an empty string.
     */
    public static String lookupContactName(ContentResolver contentResolver, String number) {
        Cursor cursor = contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{"display_name", "number"}, null, null, null);
        String name = (cursor == null || !cursor.moveToFirst()) ? "" : cursor.getString(cursor.getColumnIndex("display_name"));
        closeCursor(cursor);
        return name;
    }

    /**
     * Strips spaces. For results longer than 11 characters, it keeps only the last 11, and only if
     * they pass the mobile-number check. A 14-character input whose last 11 characters are a valid
     * mobile number returns those 11; otherwise it returns the whole trimmed string. Null or empty
     * input gives an empty string.
     */
    public static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String trimmed = number.replace(" ", "");
        int length = trimmed.length();
        if (length <= 11) {
            return trimmed;
        }
        // keep only the trailing 11 digits when they form a mobile number
        int start = length - 11;
        String tail = trimmed.substring(start);
        if (ValidationUtils.isValidMobileNumber(tail)) {
            return tail;
        }
        return trimmed;
    }

    /**
     * Joins the elements' string forms with commas and no trailing comma, so [a, b, c] gives
     * "a,b,c"; an empty list gives an empty string.
     */
    public static String joinList(List list) {
        StringBuffer stringBuffer = new StringBuffer();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            stringBuffer.append(list.get(i));
            if (i != size - 1) {
                stringBuffer.append(",");
            }
        }
        return String.valueOf(stringBuffer);
    }

    /**
     * Falls back to the provider's custom name when name is empty. Unlike dialNumber, it sets no
     * NEW_TASK flag on the intent.
     */
    public static void startMessageActivity(Context context, String name, String number) {
        if (TextUtils.isEmpty(name)) {
            name = getCustomName(context, number);
        }
        Intent intent = new Intent(context, MessageSubActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Reports whether the name table has a row for the number. A valid mobile number is matched
     * with a suffix LIKE, so any stored number ending in those 11 digits counts; any other number
     * needs an exact match. includeVirtual picks the full name URI over the unvirtual one.
     */
    public static boolean numberExists(Context context, String number, boolean includeVirtual) {
        String trimmed = number.replace(" ", "");
        SystemUtils.logDebug("phonenumber:" + trimmed);
        String normalized = normalizeNumber(trimmed);
        String selection = "phone_number = ? ";
        String[] selectionArgs = {normalized};
        if (ValidationUtils.isValidMobileNumber(normalized)) {
            selection = "phone_number like ? ";
            selectionArgs = new String[]{"%" + normalized};
        }
        SystemUtils.logDebug(selection);
        String[] projection = {"_id"};
        Uri uri = NameUris.unvirtualNameUri;
        if (includeVirtual) {
            uri = NameUris.nameUri;
        }
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        boolean exists = cursor != null && cursor.getCount() > 0;
        closeCursor(cursor);
        return exists;
    }

    public static void dialNumber(Context context, String number) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL");
        // The flag is required when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * Reads custom_name for an exact phone_number match in the full name table, and returns an
     * empty string when there is none.
     */
    private static String getCustomName(Context context, String number) {
        String selection = "phone_number = ? ";
        String[] projection = {"custom_name"};
        Cursor cursor = context.getContentResolver().query(NameUris.nameUri, projection, selection, new String[]{number}, null);
        String customName = (cursor == null || !cursor.moveToFirst()) ? "" : cursor.getString(cursor.getColumnIndex("custom_name"));
        closeCursor(cursor);
        return customName;
    }
}
