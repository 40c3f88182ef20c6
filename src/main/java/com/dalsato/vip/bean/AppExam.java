/*
 * Mutable per-question state. status starts as AnswerStatus.NONE, so a question nobody has touched
 * has a non-null status until setStatus is given something else. The other fields stay null, false
 * or 0 until their setters run.
 */
package com.dalsato.vip.bean;

import com.dalsato.vip.type.AnswerStatus;

/**
 * 一道题的作答状态：正确答案、用户答案、对错、是否在错题本
 */
public class AppExam {
    private String baseID;
    private String answer;
    private String answer2User;
    private AnswerStatus status = AnswerStatus.NONE;
    /**
     * Independent of status: setting one never updates the other, so callers keep both in step.
     */
    private boolean wrong;
    private String carType;
    private String subjectType;
    /**
     * An int here, whereas AppBase holds sortID as a String.
     */
    private int sortID;

    public String getBaseID() {
        return baseID;
    }

    public void setBaseID(String baseID) {
        this.baseID = baseID;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer2User() {
        return answer2User;
    }

    public void setAnswer2User(String answer2User) {
        this.answer2User = answer2User;
    }

    public AnswerStatus getStatus() {
        return status;
    }

    public void setStatus(AnswerStatus status) {
        this.status = status;
    }

    public boolean isWrong() {
        return wrong;
    }

    public void setWrong(boolean wrong) {
        this.wrong = wrong;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public int getSortID() {
        return sortID;
    }

    public void setSortID(int sortID) {
        this.sortID = sortID;
    }
}
