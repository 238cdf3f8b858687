/*
 * Public final class with no members at all.
 */
package com.mivaro.phonesecurity;

public final class EmptyHolder {
}
