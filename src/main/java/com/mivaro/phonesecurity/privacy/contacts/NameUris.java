/*
 * Holds the provider's name-table URI and a second name URI for non-virtual entries;
 * ContactUtils.numberExists chooses between them.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.net.Uri;

public final class NameUris {
    public static final Uri nameUri = Uri.parse("content://com.mivaro.phonesecurity.privacy.contacts.provider/name");
    public static final Uri unvirtualNameUri = Uri.parse("content://com.mivaro.phonesecurity.privacy.contacts.provider/nameunvirtual");
}
