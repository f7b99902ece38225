/*
 * Fetches and posts question comments through HttpClient and reports results only as Handler
 * messages, so callers switch on msg.what. Both fetch methods share getCommentFromNet, each with
 * its own URL and pair of message codes. sendComment builds a new Comment with fixed defaults and
 * posts it with the current token. Fetch messages carry a Bundle holding either the comments or an
 * error text, while send results carry no data.
 */
package com.melnelio.jiakao.client.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melnelio.app.account.AccountManager;
import com.melnelio.app.account.Token;
import com.melnelio.app.account.TokenManger;
import com.melnelio.jiakao.client.entity.Comment;
import com.melnelio.jiakao.client.entity.CommentContainer;
import com.melnelio.jiakao.client.entity.NetMessage;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommentManager {
    private static int commentCursor = 0;

    /**
     * Always starts at cursor 0, so this returns only the first page of at most 30 featured
     * comments.
     */
    public static void getJinghuaCommentFromNet(int questionId, final Handler handler) {
        // message codes: 6 on success, 7 on failure
        getCommentFromNet(Urls.COMMENT_JING_HUA_GET, questionId, handler, 0, 6, 7);
    }

    /**
     * The cursor is passed through unchanged, so paging through later results is left to the
     * caller.
     */
    public static void getNoramlCommentFromNet(int questionId, final Handler handler, long cursor) {
        // message codes: 8 on success, 9 on failure
        getCommentFromNet(Urls.COMMENT_GET_ALL, questionId, handler, cursor, 8, 9);
    }

    public static void sendComment(long questionId, String content, final Handler handler) {
        HttpClient httpClient = HttpClient.getInstance();
        Type netType = new TypeToken<NetMessage<Object>>() {
        }.getType();
        // Apart from content, question id and author id, every field gets a fixed starting value:
        // level 1, not featured, zero likes, likeable, not replied, floor 0 and a null dianpingId.
        // The creation time comes from the device clock.
        Comment comment = new Comment();
        comment.setContent(content);
        comment.setLevel((short) 1);
        comment.setQuestionId(questionId);
        comment.setAuthorId(AccountManager.getManager().getAccount().getId());
        comment.setCreateTime(new Date());
        comment.setJinhua(false);
        comment.setLikeCount(0);
        comment.setLikeable(true);
        comment.setReplyed(false);
        comment.setFloor(0);
        comment.setDianpingId(null);

        Token token = TokenManger.getManager().getToken();
        // The reply type is NetMessage<Object>, because only isSuccess is read from the response.
        httpClient.post(Urls.SEND_COMMENT, comment, token, netType, new RequestCallback<Object>() {
            @Override
            public void onRequestSuccess(NetMessage<Object> netMessage) {
                // message codes: 10 on success, 11 on failure
                if (netMessage.isSuccess()) {
                    handler.sendEmptyMessage(10);
                } else {
                    handler.sendEmptyMessage(11);
                }

            }

            @Override
            public void onRequestFailure(Exception e) {
                // A transport failure sends the same code as a refusal by the server, so the
                // receiver cannot tell the two apart.
                handler.sendEmptyMessage(11);
            }
        });

    }

    private static void getCommentFromNet(String url, final int questionId, final Handler handler,
                                          long cursor, final int successWhat, final int failWhat) {
        HttpClient httpClient = HttpClient.getInstance();
        Type netType = new TypeToken<NetMessage<CommentContainer>>() {
        }.getType();
        // For example, questionId 12 with cursor 0 yields the query values questionId=12, cursor=0
        // and limit=30, which HttpClient.combinUrl joins onto url.
        Map<String, Object> params = new HashMap<>();
        params.put("questionId", questionId);
        params.put("cursor", cursor);
        params.put("limit", 30);

        httpClient.get(HttpClient.combinUrl(url, params), netType, new RequestCallback<CommentContainer>() {
            @Override
            public void onRequestSuccess(NetMessage<CommentContainer> netMessage) {
                Message msg = new Message();
                // On success the CommentContainer goes under "comments" and the questionId is
                // echoed back, so a receiver can match each reply to the question it asked about.
                if (netMessage.isSuccess()) {
                    msg.what = successWhat;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("comments", netMessage.getContent());
                    bundle.putLong("questionId", questionId);
                    msg.setData(bundle);

                } else {
                    msg.what = failWhat;
                    Bundle bundle = new Bundle();
                    // A null or empty server message falls back to a fixed unknown-error text, so
                    // every failure Bundle has an "errorMsg".
                    if (!TextUtils.isEmpty(netMessage.getMessage())) {
                        bundle.putString("errorMsg", netMessage.getMessage());
                    }else {
                        bundle.putString("errorMsg", "未知错误");
                    }
                    msg.setData(bundle);
                }

                handler.sendMessage(msg);
            }

            @Override
            public void onRequestFailure(Exception e) {
                Message msg = new Message();
                msg.what = failWhat;
                Bundle bundle = new Bundle();
                // Exceptions get the same fallback as a refusal: their own message if it is
                // non-empty, otherwise the fixed unknown-error text.
                if(!TextUtils.isEmpty(e.getMessage())){
                    bundle.putString("errorMsg", e.getMessage());
                }else{
                    bundle.putString("errorMsg", "未知错误");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

}
