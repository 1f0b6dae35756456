/*
 * Robolectric tests walk from a first PIN on the lock screen into the questions screen, then save
 * or skip the questions, and use the stored answers on the forgot-PIN screen to clear and recreate
 * the PIN. questionsAfterFirstPin is the common start and setQuestions builds on it, so every test
 * goes through MainActivityTest's start and enter helpers. All checks read the shared preferences
 * that MainActivityTest.prefs() returns, mainly isQuestionSet, isPasswordSet, password and the
 * question and answer keys.
 */
package com.bradalix.accountmanagerplus.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradalix.accountmanagerplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting the security questions after the first PIN, and resetting a forgotten PIN with them. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsActivityTest {

    @Before
    public void isolate() throws Exception {
        // Runs MainActivityTest's shared reset before every test in this class, the same first
        // step the reminder test runs.
        MainActivityTest.forgetEarlierScreens();
    }

    /** Creates a PIN as on the first start; the lock screen then opens the questions screen. */
    static QuestionsActivity questionsAfterFirstPin() {
        MainActivity main = MainActivityTest.start();
        // Entering the same PIN twice, as a new PIN and then its confirmation, is what creates it;
        // the last test shows the same two entries on the "Create a PIN" screen.
        MainActivityTest.enter(main, "1234");
        MainActivityTest.enter(main, "1234");
        // Builds the questions screen from the very intent the lock screen started, so it receives
        // whatever that intent carries.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(QuestionsActivity.class, next).setup().get();
    }

    /**
     * Sets the field's text directly, without key events, which is enough for screens that read
     * the field when a button is clicked.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the questions at positions 2 and 1, answers them and saves. */
    static QuestionsActivity setQuestions() {
        QuestionsActivity activity = questionsAfterFirstPin();
        ((Spinner) activity.findViewById(R.id.question1Spinner)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.question2Spinner)).setSelection(1);
        // Runs the queued main-thread work so the spinners' selection callbacks are delivered
        // before the answers are typed and saved.
        shadowOf(Looper.getMainLooper()).idle();
        // The padding and capital here, together with the lower-case and padded answers the reset
        // test accepts, show that answers are matched ignoring case and surrounding spaces.
        type(activity, R.id.answer1EditText, "  Rex ");
        type(activity, R.id.answer2EditText, "Beetle");
        activity.findViewById(R.id.saveButton).performClick();
        return activity;
    }

    @Test
    public void saveNeedsBothAnswersAndStoresQuestionsAndAnswers() {
        QuestionsActivity activity = questionsAfterFirstPin();
        // Only the first answer is filled, so the save must be refused: a toast, no flag and no
        // next screen.
        type(activity, R.id.answer1EditText, "rex");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("Answer(s) cannot be blank", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivityTest.prefs().getInt("isQuestionSet", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = setQuestions();
        String[] first = activity.getResources().getStringArray(R.array.question1);
        String[] second = activity.getResources().getStringArray(R.array.question2);
        assertEquals(1, MainActivityTest.prefs().getInt("isQuestionSet", 0));
        // Positions 2 and 1 chosen in setQuestions pick the saved texts from each resource array,
        // so the stored question is the shown text, not its position.
        assertEquals(first[2], MainActivityTest.prefs().getString("question1", null));
        assertEquals(second[1], MainActivityTest.prefs().getString("question2", null));
        assertNotNull(MainActivityTest.prefs().getString("answer1", null));
        assertNotNull(MainActivityTest.prefs().getString("answer2", null));
        // Dumps every preference, not only the answer keys, and looks for the lower-cased answers
        // anywhere in it.
        String stored = MainActivityTest.prefs().getAll().toString();
        assertFalse("answers kept as typed: " + stored, stored.contains("rex") || stored.contains("beetle"));
        assertEquals(AccountsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The questions screen finishes after starting the accounts screen, so Back does not
        // return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensTheAccountsWithoutQuestions() {
        QuestionsActivity activity = questionsAfterFirstPin();
        // Skipping still goes on to the accounts screen but leaves isQuestionSet at 0.
        activity.findViewById(R.id.skipButton).performClick();
        assertEquals(AccountsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, MainActivityTest.prefs().getInt("isQuestionSet", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answersAnEarlierVersionSavedAsTypedStillResetThePinAndAreThenKeptAsDigests() {
        questionsAfterFirstPin();
        // Puts plain-text answers straight into preferences, bypassing the questions screen,
        // together with the flag that makes the forgot-PIN screen use them.
        MainActivityTest.prefs().edit().putInt("isQuestionSet", 1).putString("answer1", "rex").putString("answer2", "beetle").commit();
        ForgotPinActivity activity = Robolectric.buildActivity(ForgotPinActivity.class).setup().get();
        // "Rex" against the stored "rex" is accepted; isPasswordSet dropping to 0 is what shows
        // the answers passed.
        type(activity, R.id.answer1EditText, "Rex");
        type(activity, R.id.answer2EditText, "beetle");
        activity.findViewById(R.id.answersSubmitButton).performClick();
        assertEquals(0, MainActivityTest.prefs().getInt("isPasswordSet", 0));
        // After the reset the plain text is gone from every preference, so the stored answers were
        // replaced by values that do not contain it.
        String stored = MainActivityTest.prefs().getAll().toString();
        assertFalse("answers kept as typed: " + stored, stored.contains("rex") || stored.contains("beetle"));
    }

    @Test
    public void forgotPinChecksTheAnswersThenLetsTheUserCreateANewPin() {
        String question = setQuestions().getResources().getStringArray(R.array.question1)[2];
        MainActivity main = MainActivityTest.start();
        // The forgot link on the lock screen starts the forgot-PIN screen, and that intent is
        // reused to build it.
        main.findViewById(R.id.forgotPasswordTextView).performClick();
        Intent forgot = shadowOf(main).getNextStartedActivity();
        ForgotPinActivity activity = Robolectric.buildActivity(ForgotPinActivity.class, forgot).setup().get();
        // The first question shown is the one saved from position 2 of the first array.
        assertEquals(question, ((TextView) activity.findViewById(R.id.question1TextView)).getText().toString());

        // A right first answer with a wrong second one fails the whole check and leaves the PIN
        // set.
        type(activity, R.id.answer1EditText, "rex");
        type(activity, R.id.answer2EditText, "golf");
        activity.findViewById(R.id.answersSubmitButton).performClick();
        assertEquals("Incorrect answer(s)!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivityTest.prefs().getInt("isPasswordSet", 0));

        // Only the second field is retyped; the first still holds "rex" from the failed try.
        type(activity, R.id.answer2EditText, " BEETLE");
        activity.findViewById(R.id.answersSubmitButton).performClick();
        assertEquals(0, MainActivityTest.prefs().getInt("isPasswordSet", 0));
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // CLEAR_TOP brings the lock screen back in place of the screens above it in the task.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // With isPasswordSet at 0 the lock screen opens in create mode, and the new PIN is stored
        // as entered under the password key.
        main = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        assertEquals("Create a PIN", ((TextView) main.findViewById(R.id.passwordTextView)).getText().toString());
        MainActivityTest.enter(main, "2468");
        MainActivityTest.enter(main, "2468");
        assertEquals("2468", MainActivityTest.prefs().getString("password", null));
        assertEquals(AccountsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
