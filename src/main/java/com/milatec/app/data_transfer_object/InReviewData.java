/*
 * Carries a single in-review flag that defaults to true, so the no-argument constructor reports in
 * review until setInReview(false) is called.
 */
package com.milatec.app.data_transfer_object;

public class InReviewData {
    private boolean isInReview = true;

    public InReviewData() {
    }

    public InReviewData(boolean isInReview) {
        this.isInReview = isInReview;
    }

    public boolean isInReview() {
        return isInReview;
    }

    public void setInReview(boolean inReview) {
        isInReview = inReview;
    }
}
