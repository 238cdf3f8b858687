/*
 * Holds the content URI of the call table in the privacy contacts provider.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.net.Uri;

public final class CallUris {
    public static final Uri callUri = Uri.parse("content://com.mivaro.phonesecurity.privacy.contacts.provider/call");
}
