package com.mivaro.phonesecurity.firewall;

public final class ContactInfo2
{
    /**
     * Shared "queued, not yet resolved" placeholder with null name and label and type 0; matched
     * by identity.
     */
    public static final ContactInfo2 EMPTY = new ContactInfo2();

    public String name;
    public String label;
    
    public int type;
}
