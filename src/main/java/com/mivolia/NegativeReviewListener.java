package com.mivolia;

/**
 * Callback for a rating judged negative; the rating is passed through unchanged.
 */
public interface NegativeReviewListener {

    /**
     * Place your client negative review parser here
     *
     * @param rating - the rating users received
     */
    void onNegativeReview(int rating);
}
