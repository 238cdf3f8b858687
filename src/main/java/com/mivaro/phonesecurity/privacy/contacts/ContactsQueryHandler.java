/*
 * Runs queries on a background thread through AsyncQueryHandler and hands each finished cursor to
 * the fragment's adapter. The fragment is held weakly. If it has been collected or its adapter has
 * been cleared, the cursor is closed instead of bound, so it is not leaked.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.AsyncQueryHandler;
import android.database.Cursor;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.lang.ref.WeakReference;

public final class ContactsQueryHandler extends AsyncQueryHandler {
    final PrivacyContactsFragment owner;
    private final WeakReference fragmentRef;

    public ContactsQueryHandler(PrivacyContactsFragment owner, PrivacyContactsFragment fragment) {
        // The fragment must be attached, because the resolver comes from its activity.
        super(fragment.getActivity().getContentResolver());
        this.owner = owner;
        this.fragmentRef = new WeakReference(fragment);
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        PrivacyContactsFragment fragment = (PrivacyContactsFragment) this.fragmentRef.get();
        NameLookupAdapter adapter = fragment == null ? null : fragment.adapter;
        if (adapter == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        SystemUtils.logDebug("onQueryComplete");
        adapter.setKeepNonEmpty(false);
        adapter.changeCursor(cursor);
    }
}
