/*
 * Serializable record of one user's answers to a ten-answer form, together with identity,
 * birthday, age, photo, community, hospital and doctor numbers, sex and answer time, all kept as
 * strings.
 */
package com.bean;

import java.io.Serializable;

public class AnswerBean implements Serializable {
    public String userNo;
    public String realName;
    public String birthday;
    public String age;
    public String headPhoto;
    public String community;
    public String hospitalNo;
    public String doctorNo;
    public String sex;
    public String answerOne;
    public String answerTwo;
    public String answerThree;
    public String answerFour;
    public String answerFive;
    public String answerSix;
    public String answerSeven;
    public String answerEight;
    public String answerNine;
    public String answerTen;
    public String answerTime;
}
