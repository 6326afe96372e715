/*
 * Holds a command type and one optional untyped parameter, null unless passed in.
 */
package com.classic.Pool;

class UserCommand {
	public UserCommandType type;
	public Object param1 = null;
	public UserCommand(UserCommandType uct) {
		super();
		type = uct;
	}
	public UserCommand(UserCommandType uct, Object p) {
		super();
		type = uct;
		param1 = p;
	}
}
