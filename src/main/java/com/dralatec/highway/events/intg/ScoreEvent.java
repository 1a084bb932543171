/*
 * Integration event that carries an integer score, set once in the constructor.
 */
package com.dralatec.highway.events.intg;

/**
 * An integration event that reports a score.
 */
public class ScoreEvent extends HighwayIntegrationEvent {

    private int mScore;

    public ScoreEvent(int score) {
        mScore = score;
    }

    public int getScore() {
        return mScore;
    }
}
