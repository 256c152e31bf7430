/*
 * Checks the vocabulary test screen (testActivity) and its result screen (ResultActivity) on the
 * seed categories. The tests drive a test as a user would: pick the choice that does or does not
 * match the question's word, press next, and read the score, colours, audio and the intents
 * started. Some tests mark words as tested or untested through a separate IELTSModel first, to fix
 * which words the screen asks and in what order. Delayed work such as the result figure, speech
 * and screen teardown is run by advancing the main looper's clock.
 */
package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talronex.ielts.preparation.exam.db.IELTSModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The vocabulary test and its result screen (issue 5), on the seed categories. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTestTest {
    /**
     * The API server answers the screen's requests, including the answer audio's address.
     */
    @Rule
    public final StubServer server = new StubServer();

    private static testActivity start(Intent intent) {
        return Robolectric.buildActivity(testActivity.class, intent).setup().get();
    }

    /**
     * Here catId is an int extra, unlike the long extra the add-word screen reads.
     */
    private static testActivity start(int catId) {
        return start(new Intent(RuntimeEnvironment.getApplication(), testActivity.class).putExtra("catId", catId));
    }

    /** The first choice that is (or is not) the question's word. */
    private static RadioButton choice(testActivity test, boolean right) {
        RadioGroup answers = test.findViewById(R.id.answers);
        for (int i = 0; i < answers.getChildCount(); i++) {
            RadioButton rb = (RadioButton) answers.getChildAt(i);
            if (rb.getText().toString().equalsIgnoreCase(test.rightAnswer.getEn()) == right) {
                return rb;
            }
        }
        throw new AssertionError("no such choice");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void questionFromWordListMarksWrongAndRightAnswers() {
        VocsMainActivity main = Robolectric.buildActivity(VocsMainActivity.class).setup().get();
        main.findViewById(R.id.btnTest).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(testActivity.class.getName(), intent.getComponent().getClassName());
        testActivity test = start(intent);

        // The question shows the meaning of the word to be chosen, ignoring case.
        assertTrue(text(test, R.id.qmean).equalsIgnoreCase(test.rightAnswer.getMean()));
        assertEquals(4, ((RadioGroup) test.findViewById(R.id.answers)).getChildCount());
        // Pressing next before picking only shows a toast.
        test.findViewById(R.id.next).performClick();
        assertEquals("Please choose your answer first!", ShadowToast.getTextOfLatestToast());

        RadioButton wrong = choice(test, false);
        wrong.performClick();
        // A wrong pick turns red and leaves the question open.
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        assertEquals("Wrong Answer!!!", text(test, R.id.cresult));
        assertEquals("Your result is: 0/2", text(test, R.id.result));

        // The score line is read after the wrong pick and again after the right one.
        RadioButton right = choice(test, true);
        right.performClick();
        assertEquals(ContextCompat.getColor(test, R.color.correct), right.getCurrentTextColor());
        assertEquals("Perfect ^^", text(test, R.id.cresult));
        assertEquals("Your result is: 1/2", text(test, R.id.result));
        // Once the right answer is picked, the other choices are disabled and next appears.
        assertFalse(wrong.isEnabled());
        assertEquals(View.VISIBLE, test.findViewById(R.id.next).getVisibility());
        String asked = test.rightAnswer.getEn();
        test.findViewById(R.id.next).performClick();
        // Next moves to a different word.
        assertFalse(asked.equals(test.rightAnswer.getEn()));
    }

    @Test
    public void playStreamsTheAnswerAudioElseSpeaksTheWordAndProWordsAreNotAsked() {
        // Category 1 untested: "tuition" (id 2, audio), then "graduate" (id 6, none); "assessment"
        // (id 5) is a pro word.
        IELTSModel db = new IELTSModel(RuntimeEnvironment.getApplication());
        db.open();
        // Fixes the tested flags so tuition is the first question and graduate is not yet due.
        db.updateTested(0, 1);
        db.updateTested(2, 0);
        db.updateTested(5, 0);
        testActivity test = start(1);
        assertEquals("tuition", test.rightAnswer.getEn());
        String url = "http://api.example/audio/ielts/tuition.mp3";
        // Registers the answer audio URL with a 1000 ms length, so the shadow player accepts it as
        // a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        choice(test, true).performClick();
        assertEquals(View.VISIBLE, test.findViewById(R.id.play).getVisibility());
        test.findViewById(R.id.play).performClick();
        // Word 2 has audio, so play streams its file instead of speaking.
        assertEquals(DataSource.toDataSource(url), shadowOf(test.mediaPlayer).getDataSource());

        // Graduate is made due only now, so it becomes the next question.
        db.updateTested(6, 0);
        test.findViewById(R.id.next).performClick();
        assertEquals("graduate", test.rightAnswer.getEn());
        choice(test, true).performClick();
        // Graduate has no audio, so play falls back to text-to-speech.
        test.findViewById(R.id.play).performClick();
        // The engine reports itself ready, as the system's would.
        shadowOf(test.ttobj).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("graduate", shadowOf(test.ttobj).getLastSpokenText());

        // Only the pro word is left untested: the test ends.
        test.findViewById(R.id.next).performClick();
        assertEquals(ResultActivity.class.getName(),
                shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        // Closes only the test's own handle.
        db.close();
    }

    @Test
    public void spokenWordLeavesNothingRunningOnceTheScreenCloses() {
        // Only "graduate" (no audio) is left to ask, so play speaks it.
        IELTSModel db = new IELTSModel(RuntimeEnvironment.getApplication());
        db.open();
        db.updateTested(0, 1);
        db.updateTested(6, 0);
        // The flags are written and the handle closed before the screen starts, so the screen
        // reads them when it opens.
        db.close();
        ActivityController<testActivity> screen = Robolectric.buildActivity(testActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), testActivity.class).putExtra("catId", 1)).setup();
        testActivity test = screen.get();
        choice(test, true).performClick();
        test.findViewById(R.id.play).performClick();
        shadowOf(test.ttobj).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Two seconds let the speech-related tasks run before the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Pausing, stopping and destroying must leave no task scheduled on the main looper.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A next task time of ZERO means nothing is left pending.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void categoryTakenToItsEndShowsResultThenCompletedDialog() {
        testActivity test = start(3);
        // One wrong pick, then four right ones: 5 answers with 4 correct.
        choice(test, false).performClick();
        for (int asked = 0; asked < 4; asked++) {
            choice(test, true).performClick();
            test.findViewById(R.id.next).performClick();
        }
        Intent intent = shadowOf(test).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries total 5 and correct 4, so the result shows 1 mistake and 4/5 = 80%.
        assertEquals(5, intent.getIntExtra("total", 0));
        assertEquals(4, intent.getIntExtra("correct", 0));
        assertEquals("Research", intent.getStringExtra("title"));

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals("5", text(result, R.id.total));
        assertEquals("4", text(result, R.id.correct));
        assertEquals("1", text(result, R.id.mistake));
        assertEquals("Research", text(result, R.id.test_title));
        // The percentage is set only after scheduled work runs, so the clock is moved on three
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("80%", text(result, R.id.result));

        // Nothing left to ask: OK leaves, "Reset All!" starts the category again.
        test = start(3);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Test Completed!", shadowOf(done).getTitle().toString());
        // With category 3 finished, the positive button closes the screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(test.isFinishing());
        test = start(3);
        // The negative button resets the category, so a question with four choices shows again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, test.findViewById(R.id.wpmean).getVisibility());
        assertEquals(4, ((RadioGroup) test.findViewById(R.id.answers)).getChildCount());
    }

    @Test
    public void resultColourFollowsTheScoreBands() {
        // Each pair is a score out of 100 and the colour expected for it: 49 gives reset_color, 50
        // voc_color, 65 reading_color and 85 accent.
        int[][] bands = {{49, R.color.reset_color}, {50, R.color.voc_color}, {65, R.color.reading_color},
                {85, R.color.accent}};
        for (int[] band : bands) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                    .putExtra("total", 100).putExtra("correct", band[0]);
            ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
            TextView label = result.findViewById(R.id.result);
            assertEquals(ContextCompat.getColor(result, band[1]), label.getCurrentTextColor());
        }
    }

    @Test
    public void backAfterFourMinutesShowsThePromotionFirst() {
        // Just after opening, back closes the screen with no dialog.
        testActivity test = start(1);
        test.onBackPressed();
        assertTrue(test.isFinishing());

        test = start(1);
        // Moves the opening time back 240001 ms, just over four minutes, so back shows the
        // promotion instead of closing.
        test.timeOpen -= 240001L;
        test.onBackPressed();
        assertFalse(test.isFinishing());
        Dialog promo = ShadowDialog.getLatestDialog();
        View grammar = promo.findViewById(R.id.englishgrammar);
        assertEquals("Learn and Test English Grammar - Free!", ((TextView) grammar.findViewById(R.id.text)).getText());
        // Only the grammar entry is shown; the listening entry is hidden.
        assertEquals(View.GONE, promo.findViewById(R.id.englishlistening).getVisibility());
        // Cancelling the promotion then closes the screen.
        promo.findViewById(R.id.dialogButtonCancel).performClick();
        assertTrue(test.isFinishing());
    }
}
