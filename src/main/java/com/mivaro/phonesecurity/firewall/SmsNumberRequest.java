/*
 * One queued lookup that gives the adapter's worker the address id, message date and cached name
 * to copy into SmsContactInfo.
 */
package com.mivaro.phonesecurity.firewall;

final class SmsNumberRequest
{

    Long numberId;
    long date;
    String name;

    private SmsNumberRequest()
    {
    }

    SmsNumberRequest(byte b)
    {
        this();
    }

}
