/*
 * Holds one tab's tag, fragment class and arguments, plus its fragment once created or found.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Fragment;
import android.os.Bundle;

final class TabInfo {

	final Bundle args;
	final Class clazz;
	Fragment fragment;
	final String tag;

	TabInfo(String s, Class class1, Bundle bundle) {
		tag = s;
		clazz = class1;
		args = bundle;
	}
}
