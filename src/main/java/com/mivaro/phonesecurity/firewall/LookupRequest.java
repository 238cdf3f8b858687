/*
 * A queued contact lookup: a number and the name, label and type its row currently holds.
 */
package com.mivaro.phonesecurity.firewall;

public final class LookupRequest
{
    String number;
    String name;
    String label;

    int    type;
}
