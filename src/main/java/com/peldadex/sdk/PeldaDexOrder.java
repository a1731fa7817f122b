package com.peldadex.sdk;

/**
 * An order of the framework, as recharge and single-pay results carry it.
 */
public class PeldaDexOrder {
}
