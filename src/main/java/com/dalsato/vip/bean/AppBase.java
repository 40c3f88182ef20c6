package com.dalsato.vip.bean;

import com.dalsato.mylibrary.utils.StringUtils;

/**
 * 组卷时的一道题：题号与题型(tx)
 */
public class AppBase {
    private String baseID;
    private int type;

    public AppBase(String baseID, String tx, String sortID, String answer) {
        this.baseID = baseID;
        this.type = StringUtils.toInt(tx);
    }

    public String getBaseID() {
        return baseID;
    }

    public int getType() {
        return type;
    }
}
