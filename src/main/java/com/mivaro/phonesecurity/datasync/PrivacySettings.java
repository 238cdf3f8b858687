package com.mivaro.phonesecurity.datasync;

// 数据同步bean：防盗保护的设置，未开启保护时各项为空

public final class PrivacySettings {

    private String saveNumber;

    private String saveMsg;

    private String tipQuestion;

    private String tipAnswer;

    private String password;

    public PrivacySettings() {
    }

    public PrivacySettings(String saveNumber, String saveMsg, String tipQuestion,
            String tipAnswer, String password) {
        this.saveNumber = saveNumber;
        this.saveMsg = saveMsg;
        this.tipQuestion = tipQuestion;
        this.tipAnswer = tipAnswer;
        this.password = password;
    }

    public final String getSaveNumber() {
        return saveNumber;
    }

    public final String getSaveMsg() {
        return saveMsg;
    }

    public final String getTipQuestion() {
        return tipQuestion;
    }

    public final String getTipAnswer() {
        return tipAnswer;
    }

    public final String getPassword() {
        return password;
    }
}
