/*
 * Lets the user recover a forgotten PIN by answering the two security questions stored in the same
 * preferences file EntriesActivity uses. onCreate loads both questions and both stored answers
 * once, showing a placeholder prompt for any question that was never saved. The submit listener
 * compares the typed answers against those loaded values. On success it stores both answers
 * through QuestionsActivity.hashAnswer, sets isPasswordSet to 0 and returns to MainActivity; on
 * failure it only shows a toast.
 */
package com.bradalix.accountmanagerplus.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bradalix.accountmanagerplus.R;

public class ForgotPinActivity extends AppCompatActivity {
    /**
     * These views are bound in onCreate, and the click listener reads the two answer fields.
     */
    public Button submitButton;
    public TextView question1TextView;
    public EditText answer1EditText;
    public TextView question2TextView;
    public EditText answer2EditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pin);
        question1TextView = (TextView) findViewById(R.id.question1TextView);
        answer1EditText = (EditText) findViewById(R.id.answer1EditText);
        question2TextView = (TextView) findViewById(R.id.question2TextView);
        answer2EditText = (EditText) findViewById(R.id.answer2EditText);
        submitButton = (Button) findViewById(R.id.answersSubmitButton);

        // These values are captured as finals by the click listener, so every submit compares
        // against what was loaded when the screen opened.
        final SharedPreferences sp = getSharedPreferences("com.bradalix.accountmanager", MODE_PRIVATE);
        final String question1 = sp.getString("question1","You did not set any security question.\n(Leave the answer blank and click reset)");
        final String answer1 = sp.getString("answer1","");
        final String question2 = sp.getString("question2","You did not set any security question.\n(Leave the answer blank and click reset)");
        final String answer2 = sp.getString("answer2","");

        question1TextView.setText(question1);
        question2TextView.setText(question2);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed and lowercased before the check, so "  Blue " is compared as
                // "blue", and both answers must match for success.
                String answerEnteredBoxInQuestion1 = answer1EditText.getText().toString().trim().toLowerCase();
                String answerEnteredBoxInQuestion2 = answer2EditText.getText().toString().trim().toLowerCase();
                if (QuestionsActivity.answerMatches(answerEnteredBoxInQuestion1, answer1) && QuestionsActivity.answerMatches(answerEnteredBoxInQuestion2, answer2)) {
                    // Answers an earlier version saved as typed are kept as digests from now on.
                    sp.edit().putString("answer1", QuestionsActivity.hashAnswer(answerEnteredBoxInQuestion1)).putString("answer2", QuestionsActivity.hashAnswer(answerEnteredBoxInQuestion2)).apply();
                    //Reset the isPasswordSet to "false", so when the mainActivity runs again -
                    // this sets a password
                    sp.edit().putInt("isPasswordSet",0).apply();
                    Toast.makeText(ForgotPinActivity.this, "Correct answers!"+"\nRe-set your PIN", Toast.LENGTH_SHORT).show();
                    Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                    // If MainActivity is already in the task, CLEAR_TOP finishes the activities
                    // above it, this one included, instead of stacking another copy on top.
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainActivityIntent);
                } else {
                    // The fields keep what was typed, so the user can correct an answer and submit
                    // again.
                    Toast.makeText(ForgotPinActivity.this, "Incorrect answer(s)!", Toast.LENGTH_SHORT).show();
                }


            }
        });



    }

}
