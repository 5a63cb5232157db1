package com.mivolia;

/**
 * Callback for a rating judged positive; receives the rating as given.
 */
public interface ReviewListener {

    /**
     * Place your client review parser here
     *
     * @param rating - the rating users received
     */
    void onReview(int rating);
}
