/*
 * Three display themes (day, eye-care, night) carrying indexes 0, 1 and 2.
 */
package com.dalsato.vip.type;

public enum  ThemeType {
    DAY(0),     //白天模式
    EYE(1),     //护眼模式
    NIGHT(2);   //夜间模式
    public int index=0;
    ThemeType(int index){
        this.index = index;
    }
}
