package com.dalsato.vip.type;

/**
 * Answer state of each question. Every question starts as NONE.
 */
public enum AnswerStatus {
    NONE,    //未答题(默认)
    ERROR,   //答错
    RIGHT    //答对
}
