/*
 * Holds one parsed backup: Gson fills it from the server's cmd_content, and DataDownloadTask reads
 * each part through the getters. The field names serve as the JSON keys. Gson calls the
 * no-argument constructor, so when their keys are absent the lists and the map stay empty rather
 * than null. protectInfo, blockConfig and voiceState have no default, stay null when absent, and
 * are null-checked by the reader.
 */
package com.mivaro.phonesecurity.datasync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 数据同步bean

public class DataInfo {

    private PrivacySettings protectInfo;

    /**
     * Reply entries restored into the "whitelist" preferences; the reader casts keys and values to
     * String.
     */
    private HashMap replyMap;

    /**
     * Strings written as keyword rows by the restore.
     */
    private List blockedNumbers;

    /**
     * Rule strings in the positional digit format decoded by DataDownloadTask.
     */
    private List blockRules;

    private BlockConfig blockConfig;

    private VoiceDataState voiceState;

    private int    errorCode;

    public DataInfo() {
        blockedNumbers = new ArrayList();
        blockRules = new ArrayList();
        replyMap = new HashMap();
    }

    public final BlockConfig getBlockConfig() {
        return blockConfig;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setVoiceState(VoiceDataState voiceState) {
        this.voiceState = voiceState;
    }

    public final void setBlockConfig(BlockConfig blockConfig) {
        this.blockConfig = blockConfig;
    }

    public final void setProtectInfo(PrivacySettings protectInfo) {
        this.protectInfo = protectInfo;
    }

    public final void setReplyMap(HashMap map) {
        replyMap = map;
    }

    public final void setBlockRules(List ruleList) {
        blockRules = ruleList;
    }

    public final List getBlockRules() {
        return blockRules;
    }

    public final void setBlockedNumbers(List callLog) {
        blockedNumbers = callLog;
    }

    public final List getBlockedNumbers() {
        return blockedNumbers;
    }

    public final HashMap getReplyMap() {
        return replyMap;
    }

    public final PrivacySettings getProtectInfo() {
        return protectInfo;
    }

    public final VoiceDataState getVoiceState() {
        return voiceState;
    }

}
