package com.mivaro.phonesecurity.firewall;

/**
 * Firewall contract
 */
public final class FirewallContract
{
}
