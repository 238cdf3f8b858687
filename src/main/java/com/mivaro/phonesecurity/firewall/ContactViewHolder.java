/*
 * Keeps the child views of one contact row so they are looked up once.
 */
package com.mivaro.phonesecurity.firewall;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 联系人列表用到的一项ViewHolder
 */
final class ContactViewHolder {

	TextView contactId;
	TextView name;
	TextView number;
	TextView location;
	CheckBox checkBox;

}
