/*
 * One queued lookup: a call-log number with its cached name, label and type.
 */
package com.mivaro.phonesecurity.firewall;

/**
 * 等待查询联系人的通话记录号码信息
 **/
final class PendingLookup {
    String number;

    String name;

    String label;

    int type;
}
