/*
 * Restores a user's backed-up settings from the sync server. postJson sends a download request,
 * reads the cmd_content string from the reply and parses it with Gson into a DataInfo; updateDb
 * then writes that into the app. writeDataToApp queues delete-then-insert operations for the
 * firewall settings, keyword and name rule tables in the shared operations list and applies them
 * as one batch. Only if that batch succeeds does updateDb write the privacy preferences and the
 * reply map. Each failure sets an error code on the base class and makes postJson return "false".
 */
package com.mivaro.phonesecurity.datasync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.phonesecurity.datausage.DataUsageUtils;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.firewall.KeywordListContract;
import com.mivaro.phonesecurity.firewall.NameSettingContract;
import com.mivaro.phonesecurity.firewall.SettingContract;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

// 数据同步恢复程序，解析系统上次备份的json数据，并写入软件中对应的settings中
public class DataDownloadTask extends DataSyncTask {

    /**
     * Converts the cmd_content JSON into a DataInfo; created once in the constructor.
     */
    Gson gson;

    private Activity activity;

    private JSONObject jsonRequest;

    private JSONObject jsonResponse;

    /**
     * Holds the cmd_content string of the server reply; stays empty until a reply parses.
     */
    private String resultCmd = "";

    /**
     * Outcome of the last postJson; its string form, "true" or "false", is what postJson returns.
     */
    private boolean restoreOk = true;

    /**
     * Provider operations built by writeDataToApp and applied in list order by applyBatch. Each
     * table's delete is queued before its inserts, so the restored rows replace the old ones
     * instead of adding to them.
     */
    ArrayList operations = new ArrayList();

    /**
     * The parsed backup; null until postJson parses a reply, and updateDb returns false while it
     * is null.
     */
    private DataInfo dataInfo;

    /**
     * Set just before updateDb so the final log in updateDb can report how long the restore took.
     */
    private long beginTime;

    /**
     * Sent as the username field of the download request.
     */
    private String username;

    private ContentResolver resolver;

    /**
     * Takes an Activity because the restore uses its content resolver and its shared preferences.
     */
    public DataDownloadTask(Activity activity, String username) {
        super(activity, DataSyncTask.SERVER_URL);
        this.activity = activity;
        this.username = username;
        resolver = activity.getContentResolver();
        dataInfo = null;
        gson = new Gson();
    }

    /**
     * Builds one insert into the settings table. A null or empty backed-up value is replaced by
     * BlockSettingsReader's default for that name, so every name queued here gets a row with a
     * value.
     */
    private static ContentProviderOperation settingInsert(String name, String value) {
        value = TextUtils.isEmpty(value) ? BlockSettingsReader.getDefaultValue(name) : value;
        return ContentProviderOperation.newInsert(SettingContract.SETTINGLIST_URI)
                .withValue("name", name)
                .withValue("value", value)
                .build();
    }

    /**
     * Replaces the whole "whitelist" preferences file with the given map. The file is cleared with
     * commit, which writes synchronously before the new entries go in, then each pair is stored
     * through PreferenceHelper.setWhiteListEntry. A null or empty map returns early and keeps the
     * old entries. Keys and values are cast to String, so any other type throws
     * ClassCastException.
     */
    private void restoreWhitelist(HashMap map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        String sharedPrefName = "whitelist";
        if (! TextUtils.isEmpty(sharedPrefName)) {
            SharedPreferences sp = activity.getSharedPreferences(
                    sharedPrefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        } else {
            SystemUtils.logDebug("ModifyPreference    clear sharedPrefName is null");
        }

        Set keys = map.keySet();
        for (Object key : keys) {
            String strKey = (String) key;
            String strValue = (String) map.get(strKey);
            PreferenceHelper.setWhiteListEntry(activity, strKey, strValue);
        }
    }

    /**
     * Applies the voice state first, then queues three groups for the firewall provider: clear and
     * refill the settings table from BlockConfig, the keyword table from blockedNumbers, and the
     * name rule table from blockRules. A null BlockConfig or list still queues its delete, so that
     * table ends up empty. Returns true only when applyBatch finishes without RemoteException or
     * OperationApplicationException.
     */
    private boolean writeDataToApp() { // 遍历新的json数据，写入用户配置
        BlockRule blockRule;
        boolean isOk = false;
        applyVoiceState();
        ContentProviderOperation op = ContentProviderOperation.newDelete(
                SettingContract.SETTINGLIST_URI).build();
        operations.add(op);
        BlockConfig temp = dataInfo.getBlockConfig();
        if (temp != null) {
            operations.add(settingInsert("inblock_call_on", temp.getBlockCallOn()));
            operations.add(settingInsert("in_block_call_list", temp.getInBlockCallList()));
            operations.add(settingInsert("in_call_reject_sim1", temp.getInCallRejectSim1()));
            operations.add(settingInsert("in_call_reject_sim2", temp.getInCallRejectSim2()));
            operations.add(settingInsert("inblock_sms_on", temp.getBlockSmsOn()));
            operations.add(settingInsert("in_block_sms_list", temp.getInBlockSmsList()));
            operations.add(settingInsert("in_sms_reject_sim1", temp.getInSmsRejectSim1()));
            operations.add(settingInsert("in_sms_reject_sim2", temp.getInSmsRejectSim2()));
            operations.add(settingInsert("call_log_on", temp.getCallLogOn()));
            operations.add(settingInsert("sms_log_on", temp.getSmsLogOn()));
            operations.add(settingInsert("notification_on", temp.getNotificationOn()));
            // 是否开启关键字过滤功能
            operations.add(settingInsert("keyword_block_type", temp.getKeywordBlockType()));
        }
        ContentProviderOperation op_keyword = ContentProviderOperation.newDelete(
                KeywordListContract.KEYWORDLIST_URI).build();
        operations.add(op_keyword);
        // 关键字
        List blockedNumbers = dataInfo.getBlockedNumbers();
        if (blockedNumbers != null) {
            // Each entry of blockedNumbers becomes one keyword row in the string column.
            for (Iterator it = blockedNumbers.iterator(); it.hasNext();) {
                String keyword = (String) it.next();
                ContentProviderOperation op_keyword_each = ContentProviderOperation
                        .newInsert(KeywordListContract.KEYWORDLIST_URI)
                        .withValue("string", keyword).build();
                operations.add(op_keyword_each);
            }
        }
        ContentProviderOperation op_rule = ContentProviderOperation
                .newDelete(NameSettingContract.NAMELIST_URI).build();
        operations.add(op_rule);
        // 添加规则
        List blockRules = dataInfo.getBlockRules();
        if ((blockRules != null)) {
            // Each rule string packs its fields by position: the first digit picks the list type,
            // the second and third digits mark call and SMS coverage when they equal 1, and the
            // rest is the number. For example, "31012345" gives blackpattern, for call, not for
            // SMS, number "12345".
            for (Iterator it = blockRules.iterator(); it.hasNext();) {
                String ruleString = (String) it.next();
                String blockType;
                // Integer.parseInt throws NumberFormatException for a non-digit, and substring
                // throws for a string shorter than three characters. Both propagate out of
                // writeDataToApp, whose try covers only the batch.
                switch (Integer.parseInt(ruleString.substring(0, 1))) {
                    case 1:
                        blockType = "blacklist";
                        break;
                    case 3:
                        blockType = "blackpattern";
                        break;
                    case 2:
                    case 4:
                        blockType = "whitelist";
                        break;
                    default:
                        blockType = "blacklist";
                }
                ;
                boolean forCall, forSms;
                if (Integer.parseInt(ruleString.substring(1, 2)) == 1) {
                    forCall = true;
                } else {
                    forCall = false;
                }
                if (Integer.parseInt(ruleString.substring(2, 3)) == 1) {
                    forSms = true;
                } else {
                    forSms = false;
                }

                // Everything after the three flag digits is the phone number, which is empty for a
                // three-character rule.
                String phoneNumber = ruleString.substring(3);
                blockRule = new BlockRule(phoneNumber, blockType, forCall, forSms);
                // 现在存入对应的db
                ContentProviderOperation op1 = ContentProviderOperation
                        .newInsert(NameSettingContract.NAMELIST_URI)
                        .withValue("block_type", blockRule.getBlockType())
                        .withValue("for_call", blockRule.isForCall())
                        .withValue("for_sms", blockRule.isForSms())
                        .withValue("phone_number_key", blockRule.getPhoneNumber())
                        .build();
                operations.add(op1);
            }
        }

        try {
            // The operations run in list order against this provider authority; either exception
            // is only logged and leaves isOk false.
            activity.getContentResolver().applyBatch("com.mivaro.phonesecurity.firewall.provider", operations);
            isOk = true;
        } catch (RemoteException e) {
            SystemUtils.logException(e);
        } catch (OperationApplicationException e) {
            SystemUtils.logException(e);
        }

        return isOk;
    }

    /**
     * Each switch becomes true only when its stored string is exactly "true"; any other string
     * sets false. A null string leaves that setting untouched, and a null VoiceDataState changes
     * nothing.
     */
    private void applyVoiceState() {
        VoiceDataState temp = dataInfo.getVoiceState();
        if (temp != null) {
            String dataOn = temp.getDataUsageOn();
            if (dataOn != null) {
                boolean dataStatus = dataOn.equals("true") ? true : false;
                DataUsageUtils
                        .setDataUsageSwitch(activity.getApplicationContext(), dataStatus);
            }

            String rotateOn = temp.getVoiceControlOn();
            if (rotateOn != null) {
                boolean voiceON = rotateOn.equals("true") ? true : false;
                PreferenceHelper.setBooleanPreference(activity,
                        "rotate_voice_state", voiceON);
            }
        }
    }

    /**
     * Builds the download request, posts it through the base class and runs the restore on the
     * reply. Each failing step stops with its own error code: an empty reply or bad JSON sets 1, a
     * missing cmd_content sets 3, a null DataInfo sets 4 and a failed updateDb sets 5.
     */
    @Override
    protected final String postJson(Object... params) {
        jsonRequest = new JSONObject();

        // A JSONException from put is swallowed, and the request goes out with the fields added
        // before it.
        try {
            // Prefixing a space and cutting three characters drops the first two digits of the
            // millisecond time, so a 13-digit time yields its last 11 digits as the ID.
            jsonRequest.put("ID", (" " + System.currentTimeMillis()).substring(3));
            jsonRequest.put("username", username);
            jsonRequest.put("datetime", SystemUtils.formatDate(new Date(System.currentTimeMillis())));
            jsonRequest.put("cmd", "download");
        } catch (JSONException jsone) {
        }

        SystemUtils.logDebug("jsonRequest.length " + jsonRequest.toString().length() + " " + jsonRequest.toString());

        this.setRequestJson(jsonRequest);

        // 执行request
        String ret = super.postJson(params);

        // the response carries the protection password, so only its length is logged
        SystemUtils.logDebug(" result.length " + (ret == null ? 0 : ret.length()));
        // TextUtils.isEmpty treats both a null reply and an empty one as a failed download.
        if (TextUtils.isEmpty(ret)) {
            restoreOk = false;
            // 上传失败
            setErrorCode(1);
            return String.valueOf(restoreOk);
        }
        // 解析数据得到命令

        try {
            jsonResponse = new JSONObject(ret);
        } catch (JSONException e) {
            SystemUtils.logException(e);
            setErrorCode(1);
            restoreOk = false;
            return String.valueOf(restoreOk);
        }

        try {
            // getString throws when cmd_content is missing, which counts as failure. The value is
            // itself a JSON document and is parsed again below.
            resultCmd = jsonResponse.getString("cmd_content");
        } catch (JSONException e1) {
            SystemUtils.logException(e1);
            setErrorCode(3);
            restoreOk = false;
            return String.valueOf(restoreOk);
        }

        SystemUtils.logDebug("DataDownload doInBackground resultCmd.length = " + resultCmd.length());
        // Gson maps cmd_content onto DataInfo by field name; a null result counts as failure.
        dataInfo = (DataInfo) gson.fromJson(resultCmd, DataInfo.class);// 得到数据Bean
        if (dataInfo == null) {
            // 上传不成功
            setErrorCode(4);
            restoreOk = false;
        } else {
            // Marks the start of the restore for the elapsed-time log in updateDb.
            beginTime = System.currentTimeMillis();
            SystemUtils.logDebug("writeDataToApp beginTime " + beginTime);
            restoreOk = updateDb();
            if(false == restoreOk) {
                setErrorCode(5);
            }
        }

        SystemUtils.logDebug("DataDownload  isRestoreOk = " + String.valueOf(restoreOk));
        return String.valueOf(restoreOk);
    }

    /**
     * Left empty, so this class runs nothing on completion.
     */
    @Override
    protected void onPostExecute(Object result) {
    }

    /**
     * Runs the database batch and, only when it succeeds, the preference-based parts of the
     * restore. Privacy settings are written only when both password and saveNumber are present. In
     * that case savemsg, tipquestion and tipanswer are passed on as they are, even when null, and
     * issendmsg and startprotected are set to true. Returns the batch result; the elapsed time is
     * logged either way.
     */
    private boolean updateDb() {
        boolean ret = false;

        if (dataInfo == null) {
            return false;
        }
        SystemUtils.logDebug("DataDownload doInBackground mDataInfo = " + dataInfo.toString());

        // 写入到db中去
        ret = writeDataToApp();// 写入应用的数据配置中去
        if (ret) {
            // 写入隐私设置，回复列表
            PrivacySettings cpinfo = dataInfo.getProtectInfo();
            if (cpinfo != null) {
                String saveNumber = cpinfo.getSaveNumber();
                String password = cpinfo.getPassword();
                if (password != null && saveNumber != null) {
                    String savemsg = cpinfo.getSaveMsg();
                    String tipquestion = cpinfo.getTipQuestion();
                    String tipanswer = cpinfo.getTipAnswer();

                    PreferenceHelper.setStringPreference(activity, "savenumber",
                            saveNumber);
                    PreferenceHelper.setStringPreference(activity, "savemsg",
                            savemsg);
                    PreferenceHelper.setStringPreference(activity, "tipquestion",
                            tipquestion);
                    PreferenceHelper.setStringPreference(activity, "tipanswer",
                            tipanswer);
                    PreferenceHelper.setStringPreference(activity, "password",
                           password);
                    PreferenceHelper.setBooleanPreference(activity, "issendmsg",
                            true);
                    PreferenceHelper.setBooleanPreference(activity, "startprotected",
                            true);
                }
            }

            // 保存快速回复列表
            restoreWhitelist(dataInfo.getReplyMap());

            applyVoiceState();

        }

        // Measured from beginTime, which postJson sets just before calling this method.
        long nTime = System.currentTimeMillis();
        SystemUtils.logDebug("writeDataToApp: endTime " + nTime
                + " total: " + (nTime - beginTime));

        return ret;
    }

}
