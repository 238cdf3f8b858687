/*
 * Holds a contact's name, label and type; the shared EMPTY instance marks a number that is queued
 * but not yet resolved.
 */
package com.mivaro.phonesecurity.firewall;

public final class CachedContactInfo
{
    public static final CachedContactInfo EMPTY = new CachedContactInfo();

    public String name;
    public String label;
    
    public int type;
}
