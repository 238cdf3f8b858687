/*
 * Carries two restored switches as strings; DataDownloadTask treats only the exact value "true" as
 * on, writing getVoiceControlOn to the rotate_voice_state preference and dataUsageOn to the data
 * usage switch.
 */
package com.mivaro.phonesecurity.datasync;

// 数据同步bean

public final class VoiceDataState {

    private String dataUsageOn = "false";

    private String blockState = "false";

    public VoiceDataState(String blockState, String dataUsageOn) {
        this.blockState = blockState;
        this.dataUsageOn = dataUsageOn;
    }

    /**
     * Returns blockState, which holds the constructor's first argument.
     */
    public final String getVoiceControlOn() {
        return blockState;
    }

    public final String getDataUsageOn() {
        return dataUsageOn;
    }

    @Override
    // 以string返回
    public final String toString() {
        return " dataUsageOn:" + dataUsageOn + " voiceControlOn" + blockState;

    }

}
