package com.melnelio.jiakao.client.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一道考题：题目、选项、正确答案的下标和解释
 */
public class ExaminationQuestion implements Serializable {

    private int questionId;
    private String question;
    private List<String> options;
    private int answer;
    private String explain;

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getAnswer() {
        return answer;
    }

    public String getExplain() {
        return explain;
    }
}
