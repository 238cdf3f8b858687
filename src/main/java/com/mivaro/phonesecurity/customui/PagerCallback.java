/*
 * Empty package-private interface; it declares no methods, so implementing it adds nothing.
 */
package com.mivaro.phonesecurity.customui;

interface PagerCallback {
}
