/*
 * Holds the state of a checkbox list row: its checked flag and its string resource IDs.
 */
package com.classic.Pool.Settings;

public class ChkRow extends GenericRow
{	
	public boolean checked;
	public int textID;
	/**
	 * -1 marks that no second text resource was given.
	 */
	public int textID02 = -1;
	
	public ChkRow( boolean chk, int textID )
	{
		this.checked = chk;
		this.textID = textID;
	}	
	
	public ChkRow( boolean chk, int textID, int textID02 )
	{
		this.checked = chk;
		this.textID = textID;
		this.textID02 = textID02;
	}	
}
