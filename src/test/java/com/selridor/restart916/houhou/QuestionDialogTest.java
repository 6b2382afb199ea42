/*
 * Tests of QuestionDialog on a bare Activity against StandInServer; shown and text, taken from
 * AddressSearchTest, find views in the dialogs on screen. A request brings up the question, an
 * answer tap brings up a re-question, and confirming it brings up the result, whose button closes
 * everything. The second test sets the standin.answers property to "2" and expects no dialog at
 * all.
 */
package com.selridor.restart916.houhou;

import static com.selridor.restart916.houhou.AddressSearchTest.shown;
import static com.selridor.restart916.houhou.AddressSearchTest.text;
import static com.selridor.restart916.houhou.WeatherRefreshTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubs.server.StandInServer;

/** The daily question: fetched with its answer images, answered through the re-question and the result. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDialogTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own set-up activity.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void leave() {
        // The property is cleared after each test so the answer count set by one test does not
        // reach the next.
        System.clearProperty("standin.answers");
        controller.pause().stop().destroy();
    }

    /**
     * True when no dialog Robolectric recorded as shown is still showing, including when none was
     * ever shown.
     */
    private static boolean nothingShown() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    @Test
    public void dayQuestionIsAnsweredThroughItsResultAndThenReset() throws Exception {
        QuestionDialog.instance().requestShowDailyQuestion(controller.get());
        await(() -> shown(R.id.mainQuestion) != null);
        View question = shown(R.id.mainQuestion).getRootView();
        // The question must begin with today's date as "M월 d일", without leading zeros, for example
        // "3월 5일".
        assertTrue(text(question, R.id.mainQuestion).startsWith(LocalDate.now().format(DateTimeFormatter.ofPattern("M월 d일"))));
        LinearLayout answers = question.findViewById(R.id.mainAnswerLayout);
        assertEquals(3, answers.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each of the three answer images must be a bitmap 64 pixels wide.
            assertEquals(64, ((BitmapDrawable) ((ImageView) answers.getChildAt(i)).getDrawable()).getBitmap().getWidth());
        }

        answers.getChildAt(0).performClick();
        shown(R.id.reQuestionDismiss).performClick();
        // Dismissing the re-question closes it, so its view is no longer found.
        assertNull(shown(R.id.reQuestion));

        answers.getChildAt(1).performClick();
        String reQuestion = text(shown(R.id.reQuestion).getRootView(), R.id.reQuestion);
        shown(R.id.reQuestionConfirm).performClick();
        String result = text(shown(R.id.resultQuestionText).getRootView(), R.id.resultQuestionText);
        // The result must contain the re-question up to and including its last apostrophe; for
        // "'비'가 맞나요?" that is "'비'". With no apostrophe, lastIndexOf gives -1 and the part checked
        // is empty.
        assertTrue(result, result.contains(reQuestion.substring(0, reQuestion.lastIndexOf('\'') + 1)));

        shown(R.id.resultQuestionButton).performClick();
        assertTrue(nothingShown());
    }

    @Test
    public void incompleteAnswerShowsNothing() throws Exception {
        System.setProperty("standin.answers", "2");
        QuestionDialog.instance().requestShowDailyQuestion(controller.get());
        // nothingShown also holds before any dialog appears, so the following assert is what
        // checks that the question never showed.
        await(QuestionDialogTest::nothingShown);
        assertNull(shown(R.id.mainQuestion));
    }
}
