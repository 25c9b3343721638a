/*
 * Quiz question text with labels for its positive and negative answers.
 */
package com.quabevel.dingzun.bean;

public class Question {

    public String question;
    public String positive_answer;
    public String negative_answer;

}
