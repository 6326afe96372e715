/*
 * Runnable that asks the shared facade to show all leaderboards when run.
 */
package com.valvolia;

class ShowAllLeaderBoardsTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showAllLeaderBoards();
    }

}
