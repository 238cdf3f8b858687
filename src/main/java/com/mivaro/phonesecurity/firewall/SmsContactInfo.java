/*
 * Holds what the inbox list shows for one address; the shared EMPTY instance is placed in the
 * adapter's cache to mark a lookup that is queued but not finished.
 */
package com.mivaro.phonesecurity.firewall;

final class SmsContactInfo
{

    public static SmsContactInfo EMPTY;
    public String number;
    public String cachedName;
    public long date;
    public String location;
    public String name;
    
    private SmsContactInfo()
    {
    }

    SmsContactInfo(byte b)
    {
        this();
    }

    static 
    {
        EMPTY = new SmsContactInfo();
    }

}
