package com.mivaro.phonesecurity.datasync;

// 防火墙名单中的一条规则：号码、名单类型(blacklist/whitelist/blackpattern)、是否拦截电话和短信

public final class BlockRule {

    private String phoneNumber;

    private String blockType;

    private boolean forCall;

    private boolean forSms;

    public BlockRule(String phoneNumber, String blockType, boolean forCall, boolean forSms) {
        this.phoneNumber = phoneNumber;
        this.blockType = blockType;
        this.forCall = forCall;
        this.forSms = forSms;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getBlockType() {
        return blockType;
    }

    public final boolean isForCall() {
        return forCall;
    }

    public final boolean isForSms() {
        return forSms;
    }
}
