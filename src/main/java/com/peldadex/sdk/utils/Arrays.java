/*
 * Linear search comparing each item with equals; an empty array gives false.
 */
package com.peldadex.sdk.utils;

public class Arrays {

	/**
	 * True when one of the items equals the value.
	 */
	public static boolean contain(String[] items, String value) {
		for (String item : items) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
