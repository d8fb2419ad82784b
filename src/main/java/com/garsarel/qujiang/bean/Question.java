/*
 * One question with its text, option strings and position. answer starts at -1, which is outside
 * every option index.
 */
package com.garsarel.qujiang.bean;

import java.util.List;

public class Question {

    public String qid;
    public String content;
    public List<String> options;
    public int index;
    public int answer = -1;

    public Question() {

    }

    public Question(String content) {
        this.content = content;
    }
}
