/*
 * Answers the privacy callback's number check by asking ContactUtils whether the number is in the
 * privacy contact list, passing false as the third argument, as the other privacy lookups do.
 */
package com.mivaro.phonesecurity.service;

import com.mivaro.phonesecurity.privacy.contacts.ContactUtils;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsCallbackStub;

final class NumberFilterStub extends PrivacyContactsCallbackStub {

	final PrivacyContactsService privacyContactsService;

	NumberFilterStub(PrivacyContactsService privacyContactsService) {
		this.privacyContactsService = privacyContactsService;
	}

	@Override
	public final boolean checkNumber(String s) {
		return ContactUtils.numberExists(privacyContactsService.context, s, false);
	}
}
