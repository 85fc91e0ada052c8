// Stand-in for the embedded YouTube player's parameters (not served): the player options the app sets.
package com.jaedongchicken.ytplayer.model;

public class YTParams {
    private int autohide;

    public void setAutohide(int autohide) {
        this.autohide = autohide;
    }
}
