package com.melnelio.app.account;

/**
 * 令牌和账号一起保存
 */
public class TokenManger {
    private static final TokenManger manager = new TokenManger();

    public static TokenManger getManager() {
        return manager;
    }

    public Token getToken() {
        return AccountManager.getManager().load("token", Token.class);
    }

    void setToken(Token token) {
        AccountManager.getManager().save("token", token);
    }
}
