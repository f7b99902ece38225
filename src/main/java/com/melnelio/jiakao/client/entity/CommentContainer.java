package com.melnelio.jiakao.client.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一页评论，以及取下一页时用的游标
 */
public class CommentContainer implements Serializable {

    private List<Comment> comments;
    private long curosor;

    public CommentContainer(List<Comment> comments, long curosor) {
        this.comments = comments;
        this.curosor = curosor;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public long getCurosor() {
        return curosor;
    }
}
