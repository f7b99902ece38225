package com.melnelio.jiakao.client.entity;

import com.melnelio.app.account.Account;

import java.io.Serializable;
import java.util.Date;

public class Comment implements Serializable {

    private String content;
    private short level;
    private long questionId;
    private String authorId;
    private Date createTime;
    private boolean jinhua;
    private int likeCount;
    private boolean likeable;
    private boolean replyed;
    private int floor;
    private Long dianpingId;
    private Account account;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean getJinhua() {
        return jinhua;
    }

    public void setJinhua(boolean jinhua) {
        this.jinhua = jinhua;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeable(boolean likeable) {
        this.likeable = likeable;
    }

    public void setReplyed(boolean replyed) {
        this.replyed = replyed;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setDianpingId(Long dianpingId) {
        this.dianpingId = dianpingId;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
