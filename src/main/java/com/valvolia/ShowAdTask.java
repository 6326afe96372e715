/*
 * Maps a placement name from ShowAd to the third showAd argument, keeping the first two fixed at
 * true and 2.
 */
package com.valvolia;

class ShowAdTask implements Runnable {

    private final String where;

    ShowAdTask(String where) {
        this.where = where;
    }

    @Override
    public void run() {
        // The match is case-sensitive, and a null where throws here. "gamegift" gives 3; any
        // unknown name gives 0, the same as "gamestart".
        if (where.equals("gamestart")) {
            TorvetecFacade4Unity.facade.showAd(true, (byte) 2, (byte) 0);
        } else if (where.equals("gamepause")) {
            TorvetecFacade4Unity.facade.showAd(true, (byte) 2, (byte) 1);
        } else if (where.equals("gamegift")) {
            TorvetecFacade4Unity.facade.showAd(true, (byte) 2, (byte) 3);
        } else if (where.equals("gameexit")) {
            TorvetecFacade4Unity.facade.showAd(true, (byte) 2, (byte) 2);
        } else {
            TorvetecFacade4Unity.facade.showAd(true, (byte) 2, (byte) 0);
        }

    }

}
