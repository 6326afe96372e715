/*
 * Runnable that keeps a leaderboard id and asks the shared facade to show that leaderboard.
 */
package com.valvolia;

class ShowLeaderBoardsTask implements Runnable {

    private final String leaderBoardId;

    ShowLeaderBoardsTask(String leaderBoardId) {
        this.leaderBoardId = leaderBoardId;
    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showLeaderBoards(leaderBoardId);
    }

}
