package com.dalsato.vip.module.exercise.adapter;

/**
 * 试题评论列表
 */
public class AnalysisAdapter {
}
