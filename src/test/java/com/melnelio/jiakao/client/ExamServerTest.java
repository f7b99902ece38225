/*
 * Starts the exam server once on a free loopback port, then sends each request through the app's
 * HttpClient singleton and checks the NetMessage that comes back. `call` turns the callback
 * interface into a blocking result so that each test reads like straight-line code. One test
 * covers question ids per paper mode, chapter ids and question lookup. The other covers
 * registering, logging in, token checks and paged comments. Both tests share one server, so
 * accounts and comments added in one test are still there for the other.
 */
package com.melnelio.jiakao.client;

import com.google.gson.reflect.TypeToken;
import com.melnelio.app.account.Account;
import com.melnelio.app.account.Token;
import com.melnelio.jiakao.client.entity.Comment;
import com.melnelio.jiakao.client.entity.CommentContainer;
import com.melnelio.jiakao.client.entity.ExamPaper;
import com.melnelio.jiakao.client.entity.ExaminationQuestion;
import com.melnelio.jiakao.client.entity.NetMessage;
import com.melnelio.jiakao.client.net.HttpClient;
import com.melnelio.jiakao.client.net.RequestCallback;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import examserver.ExamServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The exam server replacement, through the app's HttpClient. */
public class ExamServerTest {
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The bank file is resolved against the working
        // directory, so the tests must run from the project root.
        base = new ExamServer(new File("stubs/bank.json")).start(0) + "m/kaoshi/";
    }

    /** GET when body is null, else POST. */
    private static <T> NetMessage<T> call(String path, Object body, Token token, TypeToken<NetMessage<T>> type) throws Exception {
        // The callback may fire on another thread. The future carries either the result or the
        // exception back to the test thread.
        CompletableFuture<NetMessage<T>> answer = new CompletableFuture<>();
        RequestCallback<T> callback = new RequestCallback<T>() {
            @Override
            public void onRequestSuccess(NetMessage<T> result) {
                answer.complete(result);
            }

            @Override
            public void onRequestFailure(Exception e) {
                answer.completeExceptionally(e);
            }
        };
        if (body == null) {
            HttpClient.getInstance().get(base + path, token, type.getType(), callback);
        } else {
            HttpClient.getInstance().post(base + path, body, token, type.getType(), callback);
        }
        // Waits at most 10 seconds. A missing callback gives a TimeoutException, and a failure
        // arrives wrapped in an ExecutionException, so either one fails the test.
        return answer.get(10, TimeUnit.SECONDS);
    }

    /** A paper's ids, from examPaper/getQuestionIds/. */
    private static List<Integer> ids(ExamPaper paper) throws Exception {
        // Posts the paper as the body. The anonymous TypeToken subclass keeps the generic
        // List<Integer> type so the content is parsed as integers.
        return call("examPaper/getQuestionIds/", paper, null, new TypeToken<NetMessage<List<Integer>>>() {
        }).getContent();
    }

    private static List<Integer> sorted(List<Integer> ids) {
        // Sorts a copy so the list passed in keeps the order the server sent; the test compares
        // against that order.
        List<Integer> copy = new ArrayList<>(ids);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void papersChaptersAndQuestions() throws Exception {
        List<Integer> inOrder = ids(new ExamPaper(1, "c1", ExamPaper.EXCERCISE_SEQUENCE_MODE));
        assertEquals(40, inOrder.size());
        // Sequence mode returns subject 1's ids in bank order, so this holds only while the bank
        // lists them ascending.
        assertEquals(inOrder, sorted(inOrder));
        // Random mode shuffles the same ids, so the two lists match only once both are sorted.
        assertEquals(inOrder, sorted(ids(new ExamPaper(1, "c1", ExamPaper.EXCERCISE_RANDOM_MODE))));
        // Exam mode keeps min(size, 50) shuffled ids for subject 4. With no more than 50 such
        // questions in the bank it keeps them all, so it matches sequence mode once sorted.
        assertEquals(sorted(ids(new ExamPaper(4, "c1", ExamPaper.EXCERCISE_SEQUENCE_MODE))), sorted(ids(new ExamPaper(4, "c1", ExamPaper.EXAM_MODE))));
        // A null body makes this a GET, and the chapter travels in the query string.
        assertEquals(Arrays.asList(401, 402, 403), call("chapter/ids?chapterId=5", null, null,
                new TypeToken<NetMessage<List<Integer>>>() {
                }).getContent());

        // The server walks the bank and keeps the questions whose id is requested, so results come
        // back in bank order, not request order. Index 0 is id 2 only because id 2 comes before
        // 401 in the bank.
        List<ExaminationQuestion> questions = call("question/question-list", Arrays.asList(2, 401), null,
                new TypeToken<NetMessage<List<ExaminationQuestion>>>() {
                }).getContent();
        assertEquals("饮酒后可以驾驶机动车。", questions.get(0).getQuestion());
        assertEquals(401, questions.get(1).getQuestionId());
    }

    @Test
    public void accountsTokensAndComments() throws Exception {
        TypeToken<NetMessage<Token>> tokenType = new TypeToken<NetMessage<Token>>() {
        };
        Account visitor = new Account();
        visitor.setName("路人");
        // The server gives the new account id "v" plus the account count and returns a fresh token
        // for it.
        Token token = call("account/register/vistor", visitor, null, tokenType).getContent();
        // The server resolves the token to the stored account, which still carries the registered
        // name.
        assertEquals("路人", call("account/token/test", null, token, new TypeToken<NetMessage<Account>>() {
        }).getContent().getName());

        visitor.setId(token.getAccountId());
        // Each login mints a new random token. The old one is never removed, so both stay valid.
        Token fresh = call("account/login", visitor, null, tokenType).getContent();
        assertNotEquals(token.getToken(), fresh.getToken());
        visitor.setId("nobody");
        // The server's exception becomes success=false with its message in a normal reply, so the
        // success callback still fires and getMessage can be read.
        assertEquals("unknown account", call("account/login", visitor, null, tokenType).getMessage());

        Comment comment = new Comment();
        comment.setQuestionId(40);
        comment.setContent("一条评论");
        TypeToken<NetMessage<Object>> anything = new TypeToken<NetMessage<Object>>() {
        };
        // "bad" maps to no account in the server's token table, whatever account id the token
        // names.
        assertEquals("invalid token", call("comment/comment", comment, new Token("bad", "v1"), anything).getMessage());
        // Two comments are posted on question 40. The test relies on the bank seeding none there,
        // so the list holds exactly these two.
        call("comment/comment", comment, fresh, anything);
        call("comment/comment", comment, fresh, anything);

        TypeToken<NetMessage<CommentContainer>> page = new TypeToken<NetMessage<CommentContainer>>() {
        };
        // Starting at index 1 of the two comments, the loop adds index 1 and then stops at the
        // list's end. The returned cursor is therefore 2.
        CommentContainer second = call("comment/getAll?questionId=40&cursor=1&limit=5", null, null, page).getContent();
        assertEquals(2, second.getCurosor());
        // The server attaches the author's stored account to each posted comment, so the name
        // comes back with the comment.
        assertEquals("路人", second.getComments().get(0).getAccount().getName());
        CommentContainer featured = call("comment/getJinghua?questionId=1&cursor=0&limit=5", null, null, page).getContent();
        // Skipped non-featured comments still move the cursor. Because one item is below the limit
        // of 5, the scan reached the end, so question 1 has exactly one featured seed comment.
        assertEquals(1, featured.getComments().size());
        // The server's paper switch has no case for this mode and answers success=false.
        // `anything` is used because the content is null.
        assertFalse(call("examPaper/getQuestionIds/", new ExamPaper(1, "c1", ExamPaper.FAILS_MODE), null, anything).isSuccess());
    }
}
