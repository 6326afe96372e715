/*
 * Configures a Snooker game with 10 reds, MAXCOINS 17, and board type Snooker10V9.
 */
package com.classic.Pool;

public class Snooker10 extends Snooker {
    Snooker10() {
        REDBALLS = 10;
        MAXCOINS = REDBALLS + 7;
    }

    @Override
    String GetGameSvrBoardType() {
        return GetGameSvrBoardType("Snooker10V9");
    }
}
