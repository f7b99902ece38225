/*
 * Robolectric UI tests that open exercise screens from the subject tabs through AppTest helpers
 * and check the "position/total" title and the question text against the bank. They also answer
 * questions, move with next and prev, and check the wrong-question review. Two tests work with
 * QuestionManager directly: one for how question files appear under the external cache dir as the
 * user advances, one for taking cached ids before the server's.
 */
package com.melnelio.jiakao.client;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.melnelio.jiakao.client.activity.ExerciseActivity;
import com.melnelio.jiakao.client.entity.ExamPaper;
import com.melnelio.jiakao.client.entity.ExaminationQuestion;
import com.melnelio.jiakao.client.fragment.NoFailQuestionFragment;
import com.melnelio.jiakao.client.net.QuestionManager;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ExerciseTest extends AppTest {

    /**
     * Clicks the option row at that index among the children of the options container; 0 is the
     * first option.
     */
    private static void answer(ExerciseActivity exercise, int option) {
        ((ViewGroup) exercise.findViewById(R.id.options)).getChildAt(option).performClick();
    }

    /**
     * Records the question text before clicking, then waits until it changes. This only works if
     * the neighbouring question's text differs from the current one.
     */
    private static void next(ExerciseActivity exercise, int step) throws InterruptedException {
        String before = text(exercise, R.id.question);
        exercise.findViewById(step).performClick();
        waitFor(() -> !text(exercise, R.id.question).equals(before));
    }

    @Test
    public void sequentialPracticeOfSubjectsOneAndFour() throws Exception {
        ExerciseActivity one = exercise(R.id.tab_kemu1, R.id.serial_lianxi);
        // The title reads position/total; subject 1 has 40 questions in sequence mode.
        assertEquals("1/40", one.getTitle().toString());
        assertEquals("驾驶机动车上道路行驶应当随车携带什么？", text(one, R.id.question));

        // Each helper call opens its own activity, so subject 4 starts at its own question 1 of
        // 21.
        ExerciseActivity four = exercise(R.id.tab_kemu4, R.id.serial_lianxi);
        assertEquals("1/21", four.getTitle().toString());
        assertEquals("驾驶人连续驾驶不得超过4小时，否则是违法行为。", text(four, R.id.question));
    }

    @Test
    public void randomPracticeAndMockExamTakeTheSubjectsQuestions() throws Exception {
        assertEquals("1/40", exercise(R.id.tab_kemu1, R.id.random_lianxi).getTitle().toString());
        // The mock exam keeps min(21, 50) questions, so it shows all of subject 4's 21.
        assertEquals("1/21", exercise(R.id.tab_kemu4, R.id.exam_lianxi).getTitle().toString());
    }

    @Test
    public void chapterPractice() throws Exception {
        ExerciseActivity signals = exercise(R.id.tab_kemu1, R.id.chapter_2);
        // Chapter 2 of subject 1 holds 10 questions.
        assertEquals("1/10", signals.getTitle().toString());
        assertTrue(text(signals, R.id.question).startsWith("红灯亮时"));

        ExerciseActivity firstAid = exercise(R.id.tab_kemu4, R.id.chapter_7);
        assertEquals("1/3", firstAid.getTitle().toString());
        assertEquals("救助伤员时，对大出血的伤员应当首先止血。", text(firstAid, R.id.question));
    }

    @Test
    public void wrongAnswerIsShownAndRecordedForReview() throws Exception {
        ExerciseActivity exercise = exercise(R.id.tab_kemu1, R.id.serial_lianxi);
        // Option 0 (A) is wrong here, since the explanation names B as the answer. The second
        // click, on B, comes after the first answer.
        answer(exercise, 0);
        answer(exercise, 1);
        assertEquals(View.VISIBLE, exercise.findViewById(R.id.explain).getVisibility());
        assertTrue(text(exercise, R.id.explain).startsWith("正确答案：B"));

        next(exercise, R.id.next);
        // The review later lists only question 1, so answering B on question 2 adds nothing to it.
        answer(exercise, 1);

        ExerciseActivity review = exercise(R.id.tab_kemu1, R.id.fail);
        // One wrong question gives the review a one-question paper.
        assertEquals("1/1", review.getTitle().toString());
        assertEquals("驾驶机动车上道路行驶应当随车携带什么？", text(review, R.id.question));
    }

    @Test
    public void withoutWrongQuestionsTheReviewSaysSo() throws Exception {
        // Uses open, not the exercise helper, because with no wrong questions no question view
        // appears. It waits for the empty-review fragment instead.
        ExerciseActivity review = open(R.id.tab_kemu4, R.id.fail, ExerciseActivity.class);
        waitFor(() -> review.getSupportFragmentManager().findFragmentById(R.id.exercise_container) instanceof NoFailQuestionFragment);
        assertNull(review.findViewById(R.id.question));
    }

    @Test
    public void nextAndPreviousMoveThroughThePaper() throws Exception {
        ExerciseActivity exercise = exercise(R.id.tab_kemu1, R.id.serial_lianxi);
        // next waits for the text change, so the title is already updated when checked.
        next(exercise, R.id.next);
        assertEquals("2/40", exercise.getTitle().toString());
        assertEquals("饮酒后可以驾驶机动车。", text(exercise, R.id.question));
        // prev returns to question 1, and the title goes back to 1/40.
        next(exercise, R.id.prev);
        assertEquals("1/40", exercise.getTitle().toString());
    }

    @Test
    public void buffersMoveOnPastTheMiddleOfALongPaper() throws Exception {
        ExerciseActivity exercise = exercise(R.id.tab_kemu1, R.id.serial_lianxi);
        // Cached questions are files under the external cache dir's "question" folder, named after
        // the question id.
        File lastQuestion = new File(exercise.getExternalCacheDir(), "question/40.0");
        File thirtiethQuestion = new File(exercise.getExternalCacheDir(), "question/30.0");
        waitFor(thirtiethQuestion::exists);
        // At the start the file for question 30 exists but the one for question 40 does not, so
        // only part of the 40-question paper is fetched up front.
        assertFalse(lastQuestion.exists());
        // Twenty next clicks move from question 1 to question 21, past the middle of the paper,
        // after which question 40's file must appear.
        for (int i = 0; i < 20; i++) {
            next(exercise, R.id.next);
        }
        waitFor(lastQuestion::exists);
    }

    @Test
    public void aPaperStartedPastItsFirstThirtyQuestionsGetsTheQuestionAsked() throws Exception {
        ExamPaper paper = new ExamPaper(1, "c1", ExamPaper.EXCERCISE_SEQUENCE_MODE);
        List<Integer> ids = new ArrayList<>();
        // Builds ids 1 to 40, so each id equals its index plus one and id 36 sits at index 35.
        for (int id = 1; id <= 40; id++) {
            ids.add(id);
        }
        paper.setQuestionIds(ids);
        List<Integer> delivered = new ArrayList<>();
        // The callback reports a message as handled only when `what` is 4, and then records the
        // delivered question's id. The && short-circuits, so other messages are left alone.
        QuestionManager manager = new QuestionManager(paper, new Handler(msg -> msg.what == 4 && delivered.add(
                ((ExaminationQuestion) msg.getData().getSerializable("question")).getQuestionId())), main);
        manager.getQuestion(35, 36);
        // Passes once a question with id 36 has arrived through the handler.
        waitFor(() -> delivered.contains(36));
    }

    @Test
    public void idsComeFromTheLocalCacheBeforeTheServer() throws Exception {
        ExamPaper paper = new ExamPaper(1, "c1", ExamPaper.EXCERCISE_SEQUENCE_MODE);
        // Saves the ids 2 and 1, in that order, as the local list for this paper before any screen
        // asks for it.
        new QuestionManager(paper, new Handler(), main).saveQuestionIdsTolocal(Arrays.asList(2, 1), paper);
        ExerciseActivity exercise = exercise(R.id.tab_kemu1, R.id.serial_lianxi);
        // A two-question title shows the cached list was used instead of the server's 40. Its
        // first question is id 2's text, so the saved order is kept.
        assertEquals("1/2", exercise.getTitle().toString());
        assertEquals("饮酒后可以驾驶机动车。", text(exercise, R.id.question));
    }
}
