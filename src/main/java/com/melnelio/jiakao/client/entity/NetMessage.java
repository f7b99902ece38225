package com.melnelio.jiakao.client.entity;

/**
 * 服务器的每一个应答：是否成功、提示信息和内容
 */
public class NetMessage<T> {
    private boolean success;
    private String message;
    private T content;

    public NetMessage() {
    }

    public NetMessage(boolean success, String message, T content) {
        this.success = success;
        this.message = message;
        this.content = content;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getContent() {
        return content;
    }
}
