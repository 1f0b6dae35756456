/*
 * Lets the user pick two security questions from string-array resources, answer each one, and save
 * the pair to the app's private preferences, or skip straight to AccountsActivity. Each spinner's
 * listener keeps its current choice in question1 or question2 until save. Answers are trimmed and
 * lowercased, then stored as SHA-256 hex by hashAnswer. answerMatches applies the same digest to a
 * typed answer and also accepts a stored value equal to the typed text itself. Both buttons start
 * AccountsActivity and finish this screen.
 */
package com.bradalix.accountmanagerplus.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bradalix.accountmanagerplus.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class QuestionsActivity extends AppCompatActivity {

    public Vibrator vibrator;
    public String question1, question2;
    public EditText answer1EditText, answer2EditText;
    public Button saveButton, skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        answer1EditText = (EditText) findViewById(R.id.answer1EditText);
        answer2EditText = (EditText) findViewById(R.id.answer2EditText);
        saveButton = (Button) findViewById(R.id.saveButton);
        skipButton = (Button) findViewById(R.id.skipButton);

        Spinner spinner1 = (Spinner) findViewById(R.id.question1Spinner);
        // The question texts come from the question1 array resource. The dropdown rows use a
        // multiline layout, while the closed spinner shows the standard single item view.
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.question1, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(R.layout.multiline_spinner_row);
        spinner1.setAdapter(arrayAdapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A Spinner reports its initial selection once laid out, so question1 holds the
                // first entry even if the user never opens the list.
                question1 = String.valueOf(adapterView.getItemAtPosition(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        Spinner spinner2 = (Spinner) findViewById(R.id.question2Spinner);
        ArrayAdapter<CharSequence> arrayAdapter2 = ArrayAdapter.createFromResource(this, R.array.question2, android.R.layout.simple_spinner_item);
        arrayAdapter2.setDropDownViewResource(R.layout.multiline_spinner_row);
        spinner2.setAdapter(arrayAdapter2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                question2 = String.valueOf(adapterView.getItemAtPosition(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(30);
                // Trimming and lowercasing make "  Rex" and "rex" store the same digest, so any
                // later check must normalize the typed answer the same way before calling
                // answerMatches.
                String answer1 = answer1EditText.getText().toString().trim().toLowerCase();
                String answer2 = answer2EditText.getText().toString().trim().toLowerCase();

                // Both answers must be non-blank; if either is empty, nothing is written and the
                // user stays on this screen.
                if(!(answer1.equals("")) && !(answer2.equals(""))) {
                    SharedPreferences.Editor sharedPreferencesEditor = getApplicationContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE).edit();
                    // The value 1 under isQuestionSet records that questions exist. Only the
                    // answers are hashed, while the question texts are stored as shown.
                    sharedPreferencesEditor.putInt("isQuestionSet", 1).apply();
                    sharedPreferencesEditor.putString("question1", question1).apply();
                    sharedPreferencesEditor.putString("answer1", hashAnswer(answer1)).apply();
                    sharedPreferencesEditor.putString("question2", question2).apply();
                    sharedPreferencesEditor.putString("answer2", hashAnswer(answer2)).apply();
                    Intent goToAccountsActivity = new Intent(getApplicationContext(), AccountsActivity.class);
                    startActivity(goToAccountsActivity);
                    // Finishing removes this screen from the back stack, so back from
                    // AccountsActivity does not return here.
                    finish();
                } else {
                    Toast.makeText(QuestionsActivity.this, "Answer(s) cannot be blank", Toast.LENGTH_SHORT).show();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(50);
                Intent goToAccountsActivity = new Intent(getApplicationContext(), AccountsActivity.class);
                startActivity(goToAccountsActivity);
                // Skipping writes nothing, so isQuestionSet keeps whatever value it already had.
                finish();
            }
        });
    }

    /** Whether a typed answer is the stored one: its digest, or the answer itself as an earlier version saved it. */
    public static boolean answerMatches(String typed, String stored) {
        // The digest is compared first. The plain comparison then lets a stored value that is the
        // answer text itself still match, so "rex" matches both hashAnswer("rex") and "rex".
        return hashAnswer(typed).equals(stored) || typed.equals(stored);
    }

    /** The stored form of a recovery answer: its SHA-256 digest in hex, so the preferences never hold the answer itself. */
    public static String hashAnswer(String answer) {
        try {
            StringBuilder hex = new StringBuilder();
            // The UTF-8 bytes are hashed, and each of the 32 digest bytes becomes two lowercase
            // hex digits (a negative byte such as -1 prints as ff), giving 64 characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(answer.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this branch is not expected;
            // if it does happen, the failure surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
