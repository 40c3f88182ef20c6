/*
 * Holders for a comment-list reply: AnalysisData wraps the list, and each Analysis carries a
 * nickname and text, exposed through getters only.
 */
package com.dalsato.vip.bean;

import java.util.List;

/**
 * 试题评论接口的返回
 */
public class AnalysisResult {

    public static class AnalysisData {
        private List<Analysis> postList;

        public List<Analysis> getPostList() {
            return postList;
        }
    }

    public static class Analysis {
        private String userNick;
        private String content;

        public String getUserNick() {
            return userNick;
        }

        public String getContent() {
            return content;
        }
    }
}
