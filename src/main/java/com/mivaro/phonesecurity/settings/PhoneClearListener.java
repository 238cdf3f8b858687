/*
 * Marker type for the optional listener held by PhoneClearCardHandler; it declares no methods.
 */
package com.mivaro.phonesecurity.settings;

public interface PhoneClearListener {
}
