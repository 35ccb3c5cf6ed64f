package com.milatec.app.data_transfer_object;

/**
 * One shop rating of a Taobao seller: title names it, score is the shown value and level is
 * "1", "0" or "-1" for above, equal to or below the average.
 */
public class Evaluates {
    private String title = "";
    private String score = "";
    private String level = "";

    public Evaluates() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
