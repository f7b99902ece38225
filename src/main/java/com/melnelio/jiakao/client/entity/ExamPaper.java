/*
 * Serializable description of a practice or exam session: the subject number, the car type and one
 * of the mode constants below, plus an optional list of question ids. Being Serializable, it can
 * travel between screens inside a Bundle.
 */
package com.melnelio.jiakao.client.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaper implements Serializable {

    /**
     * A fixed id lets a serialized paper still be read back after compatible changes to the class.
     */
    private static final long serialVersionUID = -8738837113307230957L;

    //顺序练习
    public final static int EXCERCISE_SEQUENCE_MODE = 1;
    //随机练习
    public final static int EXCERCISE_RANDOM_MODE = 2;
    //模拟考试
    public final static int EXAM_MODE = 3;
    //未完成部分
    public final static int NOT_COMPLITE_MODE = 4;
    //错题
    public final static int FAILS_MODE = 5;

    //科目
    private int keMu;
    //车型
    private String carType;
    //模式
    private int examMode;

    /**
     * Neither constructor sets this, so it stays null until setQuestionIds is called.
     */
    private List<Integer> questionIds;

    public ExamPaper() {
    }

    public ExamPaper(int keMu,String carType,int examMode){
        this.keMu = keMu;
        this.carType = carType;
        this.examMode = examMode;
    }

    public int getExamMode() {
        return examMode;
    }

    public void setExamMode(int examMode) {
        this.examMode = examMode;
    }

    public int getKeMu() {
        return keMu;
    }

    public void setKeMu(int keMu) {
        this.keMu = keMu;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
