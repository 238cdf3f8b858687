/*
 * Per-tab record for PrivacyTabManager: tag, fragment class, always-null args, and a fragment
 * created when the tab is first selected.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class TabInfo
{

    final String tag;
    final Class tabClass;
    final Bundle args;
    Fragment fragment;

    TabInfo(String s, Class cls)
    {
        tag = s;
        tabClass = cls;
        args = null;
    }
}
