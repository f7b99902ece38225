package com.melnelio.jiakao.client;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelio.app.account.AccountManager;
import com.melnelio.jiakao.client.activity.ExerciseActivity;
import com.melnelio.jiakao.client.activity.LoginActivity;
import com.melnelio.jiakao.client.adpter.QuestionCommentAdapter;
import com.melnelio.jiakao.client.entity.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppTest {

    /** What each comment row shows: a comment's content, the ad banner or the empty row's text. */
    private static List<String> rows(ExerciseActivity exercise) {
        ListView list = (ListView) exercise.findViewById(R.id.container);
        QuestionCommentAdapter adapter = (QuestionCommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            View content = row.findViewById(R.id.content);
            TextView text = (TextView) (row instanceof TextView ? row : content != null ? content : ((ViewGroup) row).getChildAt(0));
            rows.add(text.getText().toString());
        }
        return rows;
    }

    private static void wrongAnswer(ExerciseActivity exercise, List<String> expectedRows) throws InterruptedException {
        ViewGroup options = (ViewGroup) exercise.findViewById(R.id.options);
        options.getChildAt(options.getChildCount() - 1).performClick();
        waitFor(() -> rows(exercise).equals(expectedRows));
    }

    private static void postComment(ExerciseActivity exercise, String content, String toast) throws InterruptedException {
        exercise.findViewById(R.id.comment_input).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.reply_content).setText(content);
        ShadowDialog.getLatestDialog().findViewById(R.id.reply_commit).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void scrollToBottom(ExerciseActivity exercise) throws InterruptedException {
        ListView list = (ListView) exercise.findViewById(R.id.container);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void featuredCommentsThenNormalOnesAfterAWrongAnswer() throws Exception {
        ExerciseActivity exercise = exercise(R.id.tab_kemu1, R.id.serial_lianxi);
        wrongAnswer(exercise, Arrays.asList("广告", "行驶证和驾驶证都要带上。", "行驶证和驾驶证都要带上。", "这题送分。"));

        // the next question's comments are paged from its own start
        exercise.findViewById(R.id.next).performClick();
        waitFor(() -> exercise.getTitle().toString().equals("2/40") && rows(exercise).isEmpty());
        scrollToBottom(exercise);
        waitFor(() -> rows(exercise).equals(Arrays.asList("广告", "喝酒不开车，开车不喝酒。")));

        exercise.findViewById(R.id.next).performClick();
        waitFor(() -> exercise.getTitle().toString().equals("3/40") && rows(exercise).isEmpty());
        wrongAnswer(exercise, Arrays.asList("暂无评论"));
    }

    @Test
    public void everyCommentShowsOnceBetweenTheAdRows() {
        QuestionCommentAdapter adapter = new QuestionCommentAdapter(main);
        for (int n : new int[]{1, 7, 8, 15}) {
            List<Comment> comments = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                comments.add(new Comment());
            }
            adapter.setComment(comments);
            List<Object> shown = new ArrayList<>();
            for (int position = 0; position < adapter.getCount(); position++) {
                if (position % 8 == 0) {
                    assertNull(adapter.getItem(position));
                } else {
                    shown.add(adapter.getItem(position));
                }
            }
            assertEquals(comments, shown);
        }
    }

    @Test
    public void loginScreenThenCommentsAndMoreOnScrollingToTheBottom() throws Exception {
        ExerciseActivity exercise = exercise(R.id.tab_kemu4, R.id.serial_lianxi);
        exercise.findViewById(R.id.comment_input).performClick();
        Intent login = shadowOf(exercise).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginActivity.findViewById(R.id.visitor_login).performClick();
        waitFor(loginActivity::isFinishing);
        assertEquals(3, shadowOf(loginActivity).getResultCode());
        assertTrue(shadowOf(loginActivity).getResultIntent().getBooleanExtra("login", false));
        assertTrue(AccountManager.getManager().isLogined() && AccountManager.getManager().isInited());

        postComment(exercise, "先看路，再开车", "评论成功，稍后将会展示");
        wrongAnswer(exercise, Arrays.asList("广告", "先看路，再开车"));

        postComment(exercise, "第二条", "评论成功，稍后将会展示");
        scrollToBottom(exercise);
        waitFor(() -> rows(exercise).equals(Arrays.asList("广告", "先看路，再开车", "第二条")));
    }

    @Test
    public void aVisitorLoginRunsFirstWhenTheServerLacksTheAccount() throws Exception {
        main.getSharedPreferences("account", 0).edit().putBoolean("logined", true).commit();
        ExerciseActivity exercise = exercise(R.id.tab_kemu4, R.id.chapter_2);
        assertFalse(AccountManager.getManager().isInited());

        postComment(exercise, "注意右方来车", "评论成功，稍后将会展示");
        assertNull(shadowOf(exercise).getNextStartedActivity());
        assertTrue(AccountManager.getManager().isInited());
    }

    @Test
    public void aBadTokenIsRefused() throws Exception {
        main.getSharedPreferences("account", 0).edit().putBoolean("logined", true)
                .putString("account", "{\"id\":\"v999\",\"name\":\"x\",\"carType\":\"c1\"}")
                .putString("token", "{\"token\":\"bad\",\"accountId\":\"v999\"}").commit();
        AccountManager.getManager().init(main);
        ExerciseActivity exercise = exercise(R.id.tab_kemu4, R.id.chapter_3);
        postComment(exercise, "被拒绝的评论", "发表评论失败，请稍后重试");
    }
}
