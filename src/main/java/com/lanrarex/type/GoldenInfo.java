/*
 * Holds a single goldScore integer, which starts at 0 and changes only through setGoldScore, with
 * no bound on its value.
 */
package com.lanrarex.type;

import java.io.Serializable;

public class GoldenInfo implements Serializable {
    private static final long serialVersionUID = -2906436774362197235L;
    private int goldScore;

    public int getGoldScore() {
        return goldScore;
    }

    public void setGoldScore(int goldScore) {
        this.goldScore = goldScore;
    }
}
