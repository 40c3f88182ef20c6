/*
 * Immutable question record; tx is parsed into the int type by StringUtils.toInt, so "2" becomes 2
 * and null or non-numeric text becomes 0.
 */
package com.dalsato.vip.bean;

import com.dalsato.mylibrary.utils.StringUtils;

/**
 * 组卷时的一道题：题号、题型(tx)、分类和正确答案
 */
public class AppBase {
    private String baseID;
    private int type;
    private String sortID;
    private String answer;

    public AppBase(String baseID, String tx, String sortID, String answer) {
        this.baseID = baseID;
        this.type = StringUtils.toInt(tx);
        this.sortID = sortID;
        this.answer = answer;
    }

    public String getBaseID() {
        return baseID;
    }

    public int getType() {
        return type;
    }

    public String getSortID() {
        return sortID;
    }

    public String getAnswer() {
        return answer;
    }
}
