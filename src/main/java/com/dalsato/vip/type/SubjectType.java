/*
 * Enumerates the two exam subjects, indexed 1 and 4, each with a fixed short name.
 */
package com.dalsato.vip.type;

/**
 * 科目，name 即题库中的 TikuID
 */
public enum SubjectType {
    ONE(1, "kmy"),  //科目一
    FOUR(4, "kms"); //科目四

    public final int index;
    public final String name;

    SubjectType(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
