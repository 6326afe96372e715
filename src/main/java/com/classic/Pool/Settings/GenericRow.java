/*
 * Base for row models; enabled, true by default, dims rows.
 */
package com.classic.Pool.Settings;

public class GenericRow {
	public boolean enabled = true;
}
