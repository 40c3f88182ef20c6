/*
 * Enumerates four vehicle types, each with a public final index and name set once through the
 * constructor.
 */
package com.dalsato.vip.type;

/**
 * 车型，name 即题库中的 DriveType
 */
public enum CarType {
    CAR(1, "xc"),   //小车
    BUS(2, "kc"),   //客车
    TRUCK(3, "hc"), //货车
    MOTOR(4, "mtc"); //摩托车

    public final int index;
    public final String name;

    CarType(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
