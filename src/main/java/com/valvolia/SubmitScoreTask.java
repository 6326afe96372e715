/*
 * Carries a leaderboard id and a long score so SubmitScore can submit them through the facade on
 * the UI thread.
 */
package com.valvolia;

class SubmitScoreTask implements Runnable {

    private final String leaderBoardId;
    private final long score;

    SubmitScoreTask(String leaderBoardId, long score) {
        this.leaderBoardId = leaderBoardId;
        this.score = score;
    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.submitScore(leaderBoardId, score);
    }

}
