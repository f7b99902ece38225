package examserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnelio.app.account.Account;
import com.melnelio.app.account.Token;
import com.melnelio.jiakao.client.entity.Comment;
import com.melnelio.jiakao.client.entity.CommentContainer;
import com.melnelio.jiakao.client.entity.ExamPaper;
import com.melnelio.jiakao.client.entity.ExaminationQuestion;
import com.melnelio.jiakao.client.entity.NetMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the exam server (the jiaKaoSdk REST API under m/kaoshi/), which can't be had here.
 * It serves a small question bank and seed comments from stubs/bank.json, and keeps accounts,
 * tokens and new comments in memory. Every answer is a NetMessage; a bad token or a bad request
 * gets success=false with a message. Start: java examserver.ExamServer [port], or from a test.
 */
public class ExamServer implements HttpHandler {
    private static final String PREFIX = "/jiaKaoSdk/m/kaoshi/";

    static class BankQuestion extends ExaminationQuestion {
        int keMu;
        int chapter;
    }

    static class Bank {
        List<BankQuestion> questions;
        List<Comment> comments;
    }

    private final Gson gson = new Gson();
    private final List<BankQuestion> questions;
    private final Map<Long, List<Comment>> comments = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private HttpServer server;

    public ExamServer(File data) throws IOException {
        Bank bank = gson.fromJson(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8), Bank.class);
        questions = bank.questions;
        for (Comment comment : bank.comments) {
            commentsOf(comment.getQuestionId()).add(comment);
        }
    }

    /**
     * Listens on the loopback address; port 0 takes a free one.
     *
     * @return the server base, as Urls.WEB_SITE_URL takes it
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/jiaKaoSdk/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("exam server at " + new ExamServer(new File("stubs/bank.json")).start(port));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        NetMessage<Object> reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = new NetMessage<>(true, null, answer(path, query, body, exchange.getRequestHeaders().getFirst("token")));
        } catch (RuntimeException e) {
            reply = new NetMessage<>(false, e.getMessage() == null ? "bad request" : e.getMessage(), null);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object answer(String path, Map<String, String> query, String body, String token) {
        switch (path) {
            case "examPaper/getQuestionIds/":
                return paperIds(gson.fromJson(body, ExamPaper.class));
            case "question/question-list": {
                List<Integer> ids = gson.fromJson(body, new TypeToken<List<Integer>>() {
                }.getType());
                List<ExaminationQuestion> found = new ArrayList<>();
                for (BankQuestion question : questions) {
                    if (ids.contains(question.getQuestionId())) {
                        found.add(question);
                    }
                }
                return found;
            }
            case "chapter/ids": {
                int chapter = Integer.parseInt(query.get("chapterId"));
                List<Integer> ids = new ArrayList<>();
                for (BankQuestion question : questions) {
                    if (question.chapter == chapter) {
                        ids.add(question.getQuestionId());
                    }
                }
                return ids;
            }
            case "comment/getJinghua":
            case "comment/getAll": {
                List<Comment> all = commentsOf(Long.parseLong(query.get("questionId")));
                List<Comment> page = new ArrayList<>();
                int cursor = Integer.parseInt(query.get("cursor"));
                int limit = Integer.parseInt(query.get("limit"));
                int next = cursor;
                for (; next < all.size() && page.size() < limit; next++) {
                    if (path.endsWith("getAll") || all.get(next).getJinhua()) {
                        page.add(all.get(next));
                    }
                }
                return new CommentContainer(page, next);
            }
            case "comment/comment": {
                Account author = accountOf(token);
                Comment comment = gson.fromJson(body, Comment.class);
                comment.setAuthorId(author.getId());
                comment.setAccount(author);
                commentsOf(comment.getQuestionId()).add(comment);
                return null;
            }
            case "account/register/vistor": {
                Account account = gson.fromJson(body, Account.class);
                account.setId("v" + (accounts.size() + 1));
                accounts.put(account.getId(), account);
                return newToken(account.getId());
            }
            case "account/login": {
                Account account = gson.fromJson(body, Account.class);
                if (account == null || !accounts.containsKey(account.getId())) {
                    throw new IllegalArgumentException("unknown account");
                }
                return newToken(account.getId());
            }
            case "account/token/test":
                return accountOf(token);
            default:
                throw new IllegalArgumentException("no such endpoint: " + path);
        }
    }

    /**
     * Mode 1 the subject's ids in order, 2 shuffled, 3 a random exam paper (100 questions for subject 1, 50 for 4, at most the bank).
     */
    private List<Integer> paperIds(ExamPaper paper) {
        List<Integer> ids = new ArrayList<>();
        for (BankQuestion question : questions) {
            if (question.keMu == paper.getKeMu()) {
                ids.add(question.getQuestionId());
            }
        }
        switch (paper.getExamMode()) {
            case ExamPaper.EXCERCISE_SEQUENCE_MODE:
                return ids;
            case ExamPaper.EXCERCISE_RANDOM_MODE:
                Collections.shuffle(ids);
                return ids;
            case ExamPaper.EXAM_MODE:
                Collections.shuffle(ids);
                return new ArrayList<>(ids.subList(0, Math.min(ids.size(), paper.getKeMu() == 1 ? 100 : 50)));
            default:
                throw new IllegalArgumentException("unknown exam mode: " + paper.getExamMode());
        }
    }

    private List<Comment> commentsOf(long questionId) {
        if (!comments.containsKey(questionId)) {
            comments.put(questionId, new ArrayList<Comment>());
        }
        return comments.get(questionId);
    }

    private Account accountOf(String token) {
        Account account = token == null ? null : accounts.get(tokens.get(token));
        if (account == null) {
            throw new IllegalArgumentException("invalid token");
        }
        return account;
    }

    private Token newToken(String accountId) {
        Token token = new Token(UUID.randomUUID().toString(), accountId);
        tokens.put(token.getToken(), accountId);
        return token;
    }
}
