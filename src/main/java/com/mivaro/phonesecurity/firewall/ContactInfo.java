/*
 * Holds a resolved contact's number, name, label and type; EMPTY marks unresolved numbers.
 */
package com.mivaro.phonesecurity.firewall;

/**
 * 缓存的联系人信息
 **/
final class ContactInfo {
    public static ContactInfo EMPTY = new ContactInfo();

    public String number;

    public String name;

    public String label;

    public int type;
}
