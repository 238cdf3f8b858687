/*
 * Handles SMS callbacks by running each message through a new SmsAnalyzer and returning its
 * verdict to the caller.
 */
package com.mivaro.phonesecurity.service;

import com.mivaro.phonesecurity.callback.SmsCallbackStub;
import com.mivaro.phonesecurity.tools.SmsAnalyzer;

final class SmsSendBinder extends SmsCallbackStub {
	final SmsCallbackService smsCallbackService;

	SmsSendBinder(SmsCallbackService smsCallbackService) {
		this.smsCallbackService = smsCallbackService;
	}

	@Override
	public final boolean onSms(String phone, String content, String rawPdus, int mti, int sendSimId, boolean skipJunkCheck, boolean isMo) {
		SmsAnalyzer smsAnalyzer = new SmsAnalyzer(smsCallbackService.getApplicationContext());
		byte[] pdu = null;
		// A null raw PDU string becomes a null array; otherwise its bytes in the platform default
		// charset are passed on.
		if (rawPdus != null) {
			pdu = rawPdus.getBytes();
		}
		return smsAnalyzer.analyzeSms(phone, content.toString(), pdu, sendSimId, mti, false, isMo);
	}

}
