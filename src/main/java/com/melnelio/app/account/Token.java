package com.melnelio.app.account;

/**
 * 服务器在注册或登录时发给账号的令牌
 */
public class Token {

    private String token;
    private String accountId;

    public Token(String token, String accountId) {
        this.token = token;
        this.accountId = accountId;
    }

    public String getToken() {
        return token;
    }

    public String getAccountId() {
        return accountId;
    }
}
