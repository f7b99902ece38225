/*
 * Robolectric tests of the main screen. The tab bar switches between the four subject fragments
 * and the profile fragment. The profile rows open edit screens whose results the test hands back
 * to the main activity. A blank name is refused with a dialog, and the subject page's test button
 * deletes the cached question ids and questions. The test drives the started child activities by
 * hand and feeds their results back to the main activity.
 */
package com.melnelio.jiakao.client;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnelio.app.account.AccountManager;
import com.melnelio.jiakao.client.activity.me.ChangeNameActivity;
import com.melnelio.jiakao.client.activity.me.ChangeSignatureActivity;
import com.melnelio.jiakao.client.fragment.KeMu1Fragment;
import com.melnelio.jiakao.client.fragment.KeMu2Fragment;
import com.melnelio.jiakao.client.fragment.KeMu3Fragment;
import com.melnelio.jiakao.client.fragment.KeMu4Fragment;
import com.melnelio.jiakao.client.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsSwitchTheSubjectsAndMe() {
        // The three arrays line up by index: tab id, its label and the fragment it shows.
        int[] tabs = {R.id.tab_kemu1, R.id.tab_kemu2, R.id.tab_kemu3, R.id.tab_kemu4, R.id.tab_me};
        String[] labels = {"科目一", "科目二", "科目三", "科目四", "我"};
        Class<?>[] fragments = {KeMu1Fragment.class, KeMu2Fragment.class, KeMu3Fragment.class, KeMu4Fragment.class, MeFragment.class};
        // Subject 1 is shown before any tab is clicked.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof KeMu1Fragment);
        // Walking backwards makes the first click leave the default subject 1. The last click
        // comes back to it, so every click is a real switch.
        for (int i = tabs.length - 1; i >= 0; i--) {
            assertEquals(labels[i], text(main, tabs[i]));
            main.findViewById(tabs[i]).performClick();
            // Runs the pending main-looper work so the fragment change has happened before it is
            // checked.
            shadowOf(main.getMainLooper()).idle();
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
        }
    }

    private String shown(int row) {
        // Child 1 of a profile row is the right-hand value text; child 0 is the row's title.
        return ((TextView) ((ViewGroup) main.findViewById(row)).getChildAt(1)).getText().toString();
    }

    /** Starts the screen that a profile row opens, lets it edit the text and hands its result back. */
    private void change(int row, Class<? extends Activity> screen, int field, String value) {
        main.findViewById(row).performClick();
        // Robolectric records the started activity instead of running it. The recorded intent is
        // used to build that screen.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity activity = Robolectric.buildActivity(screen, request).setup().get();
        ((EditText) activity.findViewById(field)).setText(value);
        shadowOf(activity).clickMenuItem(R.id.change_ok);
        // A finishing activity shows the input was accepted.
        assertTrue(activity.isFinishing());
        // Delivers the child's result to the main activity by hand, which updates the row.
        shadowOf(main).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void meShowsAndChangesNameGenderAndSignature() {
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(main.getMainLooper()).idle();
        // A new account shows "游客" as its name.
        assertEquals("游客", shown(R.id.oivName));

        change(R.id.oivName, ChangeNameActivity.class, R.id.etName, "小明");
        change(R.id.oivSignature, ChangeSignatureActivity.class, R.id.etSignature, "安全第一");
        main.findViewById(R.id.oivGender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        assertEquals("小明 女 安全第一", shown(R.id.oivName) + " " + shown(R.id.oivGender) + " " + shown(R.id.oivSignature));
        // Reinitialises the manager from the main activity, so the checks read the account as init
        // loads it, not only what the rows show.
        AccountManager.getManager().init(main);
        assertEquals("小明", AccountManager.getManager().getAccount().getName());
        assertEquals("安全第一", AccountManager.getManager().getAccount().getSigNature());
        assertEquals("女", AccountManager.getManager().getAccount().getGender());
        assertEquals(1, AccountManager.getManager().getAccount().getGenderIndex());
    }

    @Test
    public void anEmptyNameIsRefusedWithAMessage() {
        ChangeNameActivity activity = Robolectric.buildActivity(ChangeNameActivity.class,
                new Intent(main, ChangeNameActivity.class).putExtra("name", "游客")).setup().get();
        ((EditText) activity.findViewById(R.id.etName)).setText("  ");
        shadowOf(activity).clickMenuItem(R.id.change_ok);
        // Still open, with a dialog showing, means the name was refused.
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void testButtonClearsTheCaches() throws Exception {
        exercise(R.id.tab_kemu1, R.id.serial_lianxi);
        File ids = new File(main.getExternalCacheDir(), "questionIds");
        File questions = new File(main.getExternalCacheDir(), "question");
        // Opening a paper writes the ids file and question files into the external cache dir. The
        // test waits for the first question before checking.
        waitFor(() -> new File(questions, "1.0").exists());
        assertTrue(new File(ids, "c111.0").exists());

        main.findViewById(R.id.tab_kemu1).performClick();
        main.findViewById(R.id.test).performClick();
        // Checked right after the click, so the clearing must finish before the click returns.
        assertFalse(new File(ids, "c111.0").exists() || new File(questions, "1.0").exists());
    }
}
