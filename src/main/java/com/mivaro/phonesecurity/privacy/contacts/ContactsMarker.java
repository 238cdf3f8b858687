/*
 * Empty final class with no fields or methods.
 */
package com.mivaro.phonesecurity.privacy.contacts;

public final class ContactsMarker {
}
