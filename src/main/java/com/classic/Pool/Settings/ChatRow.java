/*
 * Holds one chat row's sender text and message text; the constructor leaves fromID at 0.
 */
package com.classic.Pool.Settings;

public class ChatRow extends GenericRow 
{
	public int fromID;
	public String fromText;
	public String msgText;
	
	public ChatRow( String fromText, String msgText )
	{
		this.fromText = fromText;
		this.msgText = msgText;
	}
}
