package com.melnelio.jiakao.client.entity;

import java.io.Serializable;

public class ExamChapter implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
