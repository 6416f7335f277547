/*
 * Holds feedback text plus an int value named Feedbacks, as a plain bean with getters and setters
 * only.
 */
package com.midenia.milktea_android.model;

public class Feedback {

    private String Content;
    private int Feedbacks;

    public String getContent() {
        return Content;
    }
    public int getFeedbacks() {
        return Feedbacks;
    }

    public void setContent(String content) {
        this.Content = content;
    }
    public void setFeedbacks(int feedbacks) {
        this.Feedbacks = feedbacks;
    }
}
