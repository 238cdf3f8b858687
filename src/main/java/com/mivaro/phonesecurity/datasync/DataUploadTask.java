package com.mivaro.phonesecurity.datasync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.mivaro.phonesecurity.datausage.DataUsageUtils;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.firewall.FirewallUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.UpdateChecker;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUploadTask extends DataSyncTask {

	private Activity activity;

	private DataInfo payload;
	private Gson gson;
	private String username;
	private ContentResolver resolver;
	private JSONObject uploadJson;
	private long startTime;
	private String statusText = "";
	private boolean uploadOk = true; // 上传是否成功
	private JSONObject response;

	public DataUploadTask(Activity activity, String username) {
		super(activity, SERVER_URL);
		this.activity = activity;
		this.username = username;
		this.resolver = activity.getContentResolver();
		this.payload = new DataInfo();
		this.gson = new Gson();
	}
	
	
	
	private static HashMap loadWhitelist(Context context) {
        // 读取白名单中每个号码保存的值
        List wlistKeys = PreferenceHelper.getWhiteListKeys(context);
        
        HashMap map = new HashMap();
        for(Object key : wlistKeys) {
        	String keyStr = (String) key;
        	String value = "";
        	if(!TextUtils.isEmpty(keyStr)) {
        		SharedPreferences wlistShare = context.getSharedPreferences("whitelist", Context.MODE_PRIVATE);
        		value = wlistShare.getString(keyStr, "");
        	} else {
        		SystemUtils.logDebug("ModifyPreference    commit white preference key or value is null");
        	}
        	
        	map.put(keyStr, value);
        }
        return map;
    }
	
	// 每条规则编码为：名单类型(1黑名单/2白名单/3号码模式) + 拦截电话 + 拦截短信 + 号码
	private static List loadBlockRules(Context context) {
		List blockEntries = FirewallUtils.getBlockEntries(context);
		List rules = new ArrayList();
		for(Object obj : blockEntries) {
			BlockRule blockRule = (BlockRule) obj;
			StringBuffer rule = new StringBuffer();
			String listType = blockRule.getBlockType();
			if(listType.equalsIgnoreCase("blacklist")) {
				rule.append(1);
			} else if(listType.equalsIgnoreCase("whitelist")) {
				rule.append(2);
			} else if(listType.equalsIgnoreCase("blackpattern")) {
				rule.append(3);
			} else {
				rule.append(1);
			}
			
			rule.append(blockRule.isForCall() ? 1 : 0).append(blockRule.isForSms() ? 1 : 0);
			rule.append(blockRule.getPhoneNumber());
			
			rules.add(String.valueOf(rule));
		}
		
		return rules;
	}
	

	@Override
	protected final String postJson(Object... params) {
		String result = null;
        this.startTime = System.currentTimeMillis();
        SystemUtils.logDebug(" getjson: beginTime " + this.startTime);
        Gson serializer = this.gson;
        DataInfo info = this.payload;
        ContentResolver contentResolver = this.activity
                .getContentResolver();
        String callBlockOn = BlockSettingsReader.getSetting(
                contentResolver, "inblock_call_on");
        
        String callBlockList = BlockSettingsReader.getSetting(
                contentResolver, "in_block_call_list");
        
        String callRejectSim1 = BlockSettingsReader.getSetting(
                contentResolver, "in_call_reject_sim1");
        
        String callRejectSim2 = BlockSettingsReader.getSetting(
                contentResolver, "in_call_reject_sim2");

		String smsBlockOn = BlockSettingsReader.getSetting(
				contentResolver, "inblock_sms_on");
		String smsBlockList = BlockSettingsReader.getSetting(
				contentResolver, "in_block_sms_list");
		String smsRejectSim1 = BlockSettingsReader
				.getSetting(contentResolver, "in_sms_reject_sim1");
		String smsRejectSim2 = BlockSettingsReader
				.getSetting(
						contentResolver,
						"in_sms_reject_sim2");
       
		String callLogOn = BlockSettingsReader
       		.getSetting(contentResolver, "call_log_on");
		String smsLogOn = BlockSettingsReader
       		.getSetting(contentResolver, "sms_log_on");
		String notificationOn = BlockSettingsReader
                .getSetting(contentResolver, "notification_on");
		String keywordBlockType = BlockSettingsReader
		        .getSetting(contentResolver, "keyword_block_type");
		info.setBlockConfig(new BlockConfig(callBlockOn, callBlockList, callRejectSim1, callRejectSim2,
				smsBlockOn, smsBlockList, smsRejectSim1, smsRejectSim2, callLogOn, smsLogOn, notificationOn, keywordBlockType));
		DataInfo protectPayload = this.payload;

        Activity ownerActivity = this.activity;
        Object privacySettings = (!PreferenceHelper
                .isProtectionEnabled(ownerActivity)) ? new PrivacySettings()
                : new PrivacySettings(PreferenceHelper.getStringPreference(
                        ownerActivity, "savenumber"),
                        PreferenceHelper.getStringPreference(ownerActivity, "savemsg"), 
                        PreferenceHelper.getStringPreference(ownerActivity,"tipquestion"),
                        PreferenceHelper.getStringPreference(ownerActivity,
                                "tipanswer"), 
                        PreferenceHelper.getStringPreference(ownerActivity,"password"));
        protectPayload.setProtectInfo((PrivacySettings) privacySettings);
        
        payload.setBlockedNumbers(FirewallUtils.getKeywords(activity));
        this.payload.setReplyMap(loadWhitelist(this.activity));
        this.payload.setErrorCode(UpdateChecker
				.getAppVersionCode(this.activity));
		
		this.payload.setBlockRules(loadBlockRules(this.activity));
		
		this.payload.setVoiceState(new VoiceDataState(Boolean.toString(PreferenceHelper.getBooleanPreference(activity,
				"rotate_voice_state", true)), Boolean.toString(DataUsageUtils.isDataUsageEnabled(activity))));
		
		String cm_content;
		if(payload == null) {
			JsonNull jsonNull = JsonNull.INSTANCE;
			StringWriter writer = new StringWriter();
			serializer.toJson(jsonNull, writer);
			cm_content = writer.toString();
		} else {
			Class clazz = payload.getClass();
			StringWriter writer = new StringWriter();
			serializer.toJson(payload, clazz, writer);
			cm_content = writer.toString();
		}
		
		uploadJson = new JSONObject();
		try {
			String ID = " " + System.currentTimeMillis();
			uploadJson.put("ID", ID.substring(3));
			uploadJson.put("username", username);
			uploadJson.put("datetime", SystemUtils.formatDate(new Date(System.currentTimeMillis())));
			uploadJson.put("cm_content", cm_content);
			uploadJson.put("cmd", "upload");
		} catch(JSONException e) {
			SystemUtils.logException(e);
		}
		
		setRequestJson(uploadJson);
		
		String postJson = super.postJson(params);

		if (TextUtils.isEmpty(postJson)) {
			this.uploadOk = false;
        	setErrorCode(1);
        	result = String.valueOf(uploadOk);
        } else {
        	SystemUtils.logDebug("DataUpload doInBackground  mResponResult " + postJson);
        	try {
        		response = new JSONObject(postJson);
        		if(response.getInt("status") == 1) {
        			uploadOk = true;
        		} else {
        			uploadOk = false;
        			setErrorCode(1);
        		}
        	} catch (JSONException e) {
        		uploadOk = false;
        		setErrorCode(1);
        	}
        	SystemUtils.logDebug("DataUpload  isUploadOk = " + String.valueOf(uploadOk));
        	
        	result = String.valueOf(uploadOk);
        }
        
        return result;
	}

	@Override
	protected void onPostExecute(Object paramObject) {
	}

}
