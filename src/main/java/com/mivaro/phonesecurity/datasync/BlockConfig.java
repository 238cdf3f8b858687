package com.mivaro.phonesecurity.datasync;

// 数据同步bean：防火墙的开关设置

public final class BlockConfig {

    private String blockCallOn;
    private String inBlockCallList;
    private String inCallRejectSim1;
    private String inCallRejectSim2;
    private String blockSmsOn;
    private String inBlockSmsList;
    private String inSmsRejectSim1;
    private String inSmsRejectSim2;
    private String callLogOn;
    private String smsLogOn;
    private String notificationOn;
    private String keywordBlockType;

    public BlockConfig(String blockCallOn, String inBlockCallList, String inCallRejectSim1,
            String inCallRejectSim2, String blockSmsOn, String inBlockSmsList,
            String inSmsRejectSim1, String inSmsRejectSim2, String callLogOn, String smsLogOn,
            String notificationOn, String keywordBlockType) {
        this.blockCallOn = blockCallOn;
        this.inBlockCallList = inBlockCallList;
        this.inCallRejectSim1 = inCallRejectSim1;
        this.inCallRejectSim2 = inCallRejectSim2;
        this.blockSmsOn = blockSmsOn;
        this.inBlockSmsList = inBlockSmsList;
        this.inSmsRejectSim1 = inSmsRejectSim1;
        this.inSmsRejectSim2 = inSmsRejectSim2;
        this.callLogOn = callLogOn;
        this.smsLogOn = smsLogOn;
        this.notificationOn = notificationOn;
        this.keywordBlockType = keywordBlockType;
    }

    public final String getBlockCallOn() {
        return blockCallOn;
    }

    public final String getInBlockCallList() {
        return inBlockCallList;
    }

    public final String getInCallRejectSim1() {
        return inCallRejectSim1;
    }

    public final String getInCallRejectSim2() {
        return inCallRejectSim2;
    }

    public final String getBlockSmsOn() {
        return blockSmsOn;
    }

    public final String getInBlockSmsList() {
        return inBlockSmsList;
    }

    public final String getInSmsRejectSim1() {
        return inSmsRejectSim1;
    }

    public final String getInSmsRejectSim2() {
        return inSmsRejectSim2;
    }

    public final String getCallLogOn() {
        return callLogOn;
    }

    public final String getSmsLogOn() {
        return smsLogOn;
    }

    public final String getNotificationOn() {
        return notificationOn;
    }

    public final String getKeywordBlockType() {
        return keywordBlockType;
    }
}
