/*
 * Holds the content URI of the message table in the privacy contacts provider.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.net.Uri;

public final class MessageUris {
    public static final Uri messageUri = Uri.parse("content://com.mivaro.phonesecurity.privacy.contacts.provider/message");
}
