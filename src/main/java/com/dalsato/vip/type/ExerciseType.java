package com.dalsato.vip.type;

/**
 * DEFAULT and ORDER are separate constants, though both mean sequential practice.
 */
public enum ExerciseType {
    DEFAULT, //默认(顺序练习)
    ORDER,   //顺序练习
    CHAPTER, //章节练习
    SEPCIAL, //专项练习
    RANDOM,  //随机练习
    STRENGTHEN,//重点强化
    WRONG    //我的错题
}
