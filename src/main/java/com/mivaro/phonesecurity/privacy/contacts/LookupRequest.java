/*
 * One queued lookup: the number to resolve and a caller-supplied name.
 */
package com.mivaro.phonesecurity.privacy.contacts;

final class LookupRequest
{

	public String number;
    String name;

    LookupRequest()
    {
    }
}
