/*
 * Configures a Snooker game with 6 reds, MAXCOINS 13, and board type Snooker6V9.
 */
package com.classic.Pool;

public class Snooker6 extends Snooker {
    Snooker6() {
        REDBALLS = 6;
        MAXCOINS = REDBALLS + 7;
    }

    @Override
    String GetGameSvrBoardType() {
        return GetGameSvrBoardType("Snooker6V9");
    }
}
