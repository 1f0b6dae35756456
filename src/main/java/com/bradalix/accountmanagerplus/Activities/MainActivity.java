/*
 * Gates the app behind a numeric PIN or fingerprint before it opens AccountsActivity. onCreate
 * first does launch housekeeping: it applies the saved dark-mode choice, creates notification
 * channels, starts ads, creates storage folders, works out whether pro features are still valid
 * and, on first launch, records a pro expiry date and schedules a daily reminder. It then wires an
 * on-screen keypad that builds pinInput. OK either runs a two-step PIN creation (pinStep 0 then 1)
 * or compares the entry with the stored "password". A successful PIN unlock and a successful
 * biometric unlock both increment "appOpenCounter" and open the accounts screen.
 */
package com.bradalix.accountmanagerplus.Activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.helpers.AppHelpers;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import androidx.core.content.ContextCompat;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bradalix.accountmanagerplus.R;
import com.bradalix.accountmanagerplus.Services.ReminderBroadcast;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {

	/**
	 * pinInput holds the digits typed so far on the keypad; firstPin and confirmPin hold the two
	 * entries during PIN creation; savedPassword is re-read from preferences on each OK press in
	 * unlock mode.
	 */
	public String pinInput="",firstPin,confirmPin,savedPassword;
	public SharedPreferences preferences;
	/**
	 * passwordSetState mirrors "isPasswordSet": 0 puts the screen in create mode, any other value
	 * in unlock mode. pinStep is 0 while the first PIN is typed and 1 while it is confirmed.
	 * appOpenCount mirrors "appOpenCounter", which defaults to -1.
	 */
	public int passwordSetState,appOpenCount,questionSetState,pinStep=0;
	/**
	 * isProValid starts true and is cleared only by the expiry check in onCreate; it decides
	 * whether biometric unlock is offered.
	 */
	public boolean fingerprintActive,vibrationActive,firstTimeDateSet,isProValid=true;

	public TextView passwordTextView, forgotPasswordTextView;
	public EditText passwordEditText;
	public Button digit0Button, digit1Button,digit2Button, digit3Button,digit4Button,digit5Button, digit6Button,digit7Button,digit8Button, digit9Button, okButton, clearButton;
	public Vibrator vibrator;
	public ImageView fingerprintImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Every setting this screen reads or writes lives in this one private preferences file.
		preferences = this.getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);

		//Dark mode on or off
		boolean isDarkModeActive = preferences.getBoolean("isDarkModeActive",false);
		// setDefaultNightMode applies to the whole app process, not just this screen.
		if(isDarkModeActive)
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		else
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);


		// Subscribe to topic channel
		FirebaseMessaging.getInstance().subscribeToTopic("all");

		//Create Notification Channel for the app if the device is greater than or equals to Oreo
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			CharSequence name = "AMPRemainderChannel";
			String description="Channel for Account Manager Plus Remainder";
			int importance= NotificationManager.IMPORTANCE_DEFAULT;
			// Channel id "notifyamp" is the reminder channel; creating a channel whose id already
			// exists only updates its name and description, so repeating this on every launch is
			// harmless.
			NotificationChannel channel= new NotificationChannel("notifyamp",name,importance);
			channel.setDescription(description);

			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}

		//Create Notification Channel for Firebase Cloud Messaging
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			CharSequence name = "Notifications Channel";
			String description="Channel for Account Manager Plus Notifications";
			int importance= NotificationManager.IMPORTANCE_DEFAULT;
			// A second channel with its own id, "fcmnotify", keeps push messages separate from
			// reminders.
			NotificationChannel channel= new NotificationChannel("fcmnotify",name,importance);
			channel.setDescription(description);

			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}

		//Initialize AdMob Ads
		MobileAds.initialize(this, status -> {});

		//Create Account Manager +folder in External Storage directory if not created
		File backupDir = new File(Environment.getExternalStorageDirectory() + "/Account Manager +/Backups");
		// mkdirs also creates the missing "Account Manager +" parent folder; its result is
		// ignored.
		if(!backupDir.exists()){
			backupDir.mkdirs();
		}
		File pdfDir = new File(Environment.getExternalStorageDirectory() + "/Account Manager +/PDFs");
		if(!pdfDir.exists()){
			pdfDir.mkdirs();
		}

		//Pro Version Expiry check
		long timeNow= Calendar.getInstance().getTimeInMillis();
		// A missing expiry date reads as 0, so any current time counts as past it.
		long proExpiryDate=preferences.getLong("proExpirationDate",0);
		int appOpenThreshold=getResources().getInteger(R.integer.appOpenTresholdForAd);
		// Pro turns invalid only when both conditions hold. For example, with a threshold of 5, a
		// counter of 6 and an expiry in the past clear isProValid. On a first launch the counter
		// is still -1, so pro stays valid even though the expiry has not been written yet, because
		// this check runs before the first-launch block below.
		if(preferences.getInt("appOpenCounter",-1)>appOpenThreshold && timeNow>proExpiryDate)
			isProValid=false;


		//Get reference to the layout objects
		fingerprintImageView=(ImageView)findViewById(R.id.fingerPrintImageView);
		digit0Button = (Button) findViewById(R.id.button0);
		digit1Button = (Button) findViewById(R.id.button1);
		digit2Button = (Button) findViewById(R.id.button2);
		digit3Button = (Button) findViewById(R.id.button3);
		digit4Button = (Button) findViewById(R.id.button4);
		digit5Button = (Button) findViewById(R.id.button5);
		digit6Button = (Button) findViewById(R.id.button6);
		digit7Button = (Button) findViewById(R.id.button7);
		digit8Button = (Button) findViewById(R.id.button8);
		digit9Button = (Button) findViewById(R.id.button9);
		okButton = (Button) findViewById(R.id.buttonOk);
		clearButton = (Button) findViewById(R.id.buttonClear);
		passwordTextView=(TextView)findViewById(R.id.passwordTextView);
		passwordEditText=(EditText) findViewById(R.id.passwordEditText);
		forgotPasswordTextView=(TextView)findViewById(R.id.forgotPasswordTextView);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Disable keyboard for edittext
		passwordEditText.setOnTouchListener(touchBlocker);

		//initialize preferences
		passwordSetState = preferences.getInt("isPasswordSet",0);
		fingerprintActive=preferences.getBoolean("fingerprintActive",false);
		vibrationActive=preferences.getBoolean("vibrationActive",true);

		firstTimeDateSet=preferences.getBoolean("isFirstTimeAppOpenDateSet",false);
		// Runs once per install to seed the trial. Example: opened on Jan 10 with 1 month and 15
		// days gives Feb 10, then Feb 25 as "proExpirationDate".
		if(!firstTimeDateSet){
			SharedPreferences.Editor editor= preferences.edit();
			long initialDate= Calendar.getInstance().getTimeInMillis();
			int months=getResources().getInteger(R.integer.initialProVersionDurationMonths);
			int days=getResources().getInteger(R.integer.initialProVersionDurationDays);
			Calendar calendar= Calendar.getInstance();
			calendar.add(Calendar.MONTH,months);
			calendar.add(Calendar.DATE,days);
			long proExpiration=calendar.getTimeInMillis();
			editor.putLong("firstTimeAppOpenDate",initialDate).apply();
			editor.putLong("proExpirationDate",proExpiration ).apply();
			editor.putBoolean("isFirstTimeAppOpenDateSet",true).apply();
		}


		//One time notification creation
		if(!preferences.getBoolean("firstTimeReminderNotificationSet",false)){

			Intent reminderIntent=new Intent(this, ReminderBroadcast.class);
			// Request code 0 and no flags; this PendingIntent is what AlarmManager fires into
			// ReminderBroadcast.
			PendingIntent reminderPendingIntent=PendingIntent.getBroadcast(this,0,reminderIntent,0);

			AlarmManager alarmManager=(AlarmManager) getSystemService(ALARM_SERVICE);

			//Next notification set time at 8:00PM
			long currentTime= System.currentTimeMillis();
			// 86,400,000 ms, which still fits in an int before it widens to long.
			long twentyFourHoursInMillis=1000*60*60*24;

			Calendar calendar=Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Targets 20:00:01 today. Opening the app at 21:30 moves the first alarm to 20:00:01
			// tomorrow, per the check below.
			calendar.set(Calendar.HOUR_OF_DAY,20);
			calendar.set(Calendar.MINUTE,0);
			calendar.set(Calendar.SECOND,1);
			// Past 8 PM today, the first reminder is tomorrow's, not one at once.
			if(calendar.getTimeInMillis()<=currentTime)
				calendar.add(Calendar.DATE,1);

			// RTC_WAKEUP wakes the device, and the alarm repeats every 24 hours from the first
			// trigger.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),twentyFourHoursInMillis,reminderPendingIntent);

			//Change preference state
			SharedPreferences.Editor editor=preferences.edit();
			// Setting this flag keeps the alarm from being scheduled again on later launches; the
			// reminder is also marked active.
			editor.putBoolean("firstTimeReminderNotificationSet",true).apply();
			editor.putBoolean("notificationReminderActive",true).apply();

		}

		// Create mode hides the forgot-PIN link, since there is no PIN to recover yet.
		if(passwordSetState == 0){
			passwordTextView.setText("Create a PIN");
			forgotPasswordTextView.setVisibility(View.GONE);
		}else{
			passwordTextView.setText("Enter your PIN");
			forgotPasswordTextView.setVisibility(View.VISIBLE);
		}


		int isCurrencySet=preferences.getInt("isCurrencySet",0);
		String currencySymbol=preferences.getString("currencySymbol","");

		// Incremented after each successful unlock and written back to preferences.
		appOpenCount=preferences.getInt("appOpenCounter",-1);

		questionSetState=preferences.getInt("isQuestionSet",0);

		// Both questions are read once here, so questions saved after this screen was created are
		// not seen by the link until the activity is recreated.
		final String question1=preferences.getString("question1",null);
		final String question2=preferences.getString("question2",null);
		forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(question1!=null  &&  question2!=null){
					Intent questionIntent=new Intent(getApplicationContext(),ForgotPinActivity.class);
					startActivity(questionIntent);

				}
				else {
					Toast.makeText(MainActivity.this, "You have not set security question for PIN recovery!", Toast.LENGTH_LONG).show();
				}
			}
		});


		// Each digit button follows the same pattern: append its digit, mirror pinInput into the
		// field, move the cursor to the end and give a 30 ms buzz. There is no length limit.
		digit0Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				pinInput=pinInput+"0";
				passwordEditText.setText(pinInput);
				// Keep cursor at the end of edittext
				passwordEditText.setSelection(passwordEditText.getText().length());
				if(vibrationActive)
					vibrator.vibrate(30);
			}
		});

		digit1Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				pinInput=pinInput+"1";
				passwordEditText.setText(pinInput);
				// Keep cursor at the end of edittext
				passwordEditText.setSelection(passwordEditText.getText().length());
				if(vibrationActive)
					vibrator.vibrate(30);
			}
		});

		digit2Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				pinInput=pinInput+"2";
				passwordEditText.setText(pinInput);
				// Keep cursor at the end of edittext
				passwordEditText.setSelection(passwordEditText.getText().length());
				if(vibrationActive)
					vibrator.vibrate(30);
			}
		});

		digit3Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				pinInput=pinInput+"3";
				passwordEditText.setText(pinInput);
				// Keep cursor at the end of edittext
				passwordEditText.setSelection(passwordEditText.getText().length());
				if(vibrationActive)
					vibrator.vibrate(30);
			}
		});

		digit4Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				pinInput=pinInput+"4";
				passwordEditText.setText(pinInput);
				// Keep cursor at the end of edittext
				passwordEditText.setSelection(passwordEditText.getText().length());
				if(vibrationActive)
					vibrator.vibrate(30);
			}
		});

		digit5Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				pinInput=pinInput+"5";
				passwordEditText.setText(pinInput);
				// Keep cursor at the end of edittext
				passwordEditText.setSelection(passwordEditText.getText().length());
				if(vibrationActive)
					vibrator.vibrate(30);
			}
		});
		digit6Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				pinInput=pinInput+"6";
				passwordEditText.setText(pinInput);
				// Keep cursor at the end of edittext
				passwordEditText.setSelection(passwordEditText.getText().length());
				if(vibrationActive)
					vibrator.vibrate(30);
			}
		});
		digit7Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				pinInput=pinInput+"7";
				passwordEditText.setText(pinInput);
				// Keep cursor at the end of edittext
				passwordEditText.setSelection(passwordEditText.getText().length());
				if(vibrationActive)
					vibrator.vibrate(30);
			}
		});

		digit8Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				pinInput=pinInput+"8";
				passwordEditText.setText(pinInput);
				// Keep cursor at the end of edittext
				passwordEditText.setSelection(passwordEditText.getText().length());
				if(vibrationActive)
					vibrator.vibrate(30);
			}
		});
		digit9Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				pinInput=pinInput+"9";
				passwordEditText.setText(pinInput);
				// Keep cursor at the end of edittext
				passwordEditText.setSelection(passwordEditText.getText().length());
				if(vibrationActive)
					vibrator.vibrate(30);
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				String cntTxt="";
				// Backspace removes the last digit; on an empty entry it does nothing, not even
				// vibrate.
				if(!pinInput.equals("")){
					cntTxt=pinInput;
					pinInput=cntTxt.substring(0,cntTxt.length()-1);
					passwordEditText.setText(pinInput);
					// Keep cursor at the end of edittext
					passwordEditText.setSelection(passwordEditText.getText().length());
					if(vibrationActive)
						vibrator.vibrate(30);
				}
			}
		});

		clearButton.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// A long press wipes the whole entry with a longer 60 ms buzz.
				if(!pinInput.equals("")){
					pinInput="";
					passwordEditText.setText(pinInput);
					// Keep cursor at the end of edittext
					passwordEditText.setSelection(passwordEditText.getText().length());
					if(vibrationActive)
						vibrator.vibrate(60);
				}
				// Returning false leaves the long press unconsumed, so the click listener may also
				// run on release; since pinInput is already empty by then, it does nothing.
				return false;
			}

		});



		okButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(vibrationActive)
					vibrator.vibrate(30);
				// Create mode: two matching entries of at least four digits are needed before a
				// PIN is saved.
				if(passwordSetState == 0) {

					SharedPreferences.Editor editor1 = preferences.edit();
					// Fingerprint unlock is switched on in preferences on every OK press in create
					// mode, even one rejected as too short. The fingerprintActive field is not
					// changed, so it only takes effect on a later launch.
					editor1.putBoolean("fingerprintActive",true).apply();

					// The four-digit minimum is checked on both the first entry and the
					// confirmation.
					if(pinInput.length() < 4){
						Toast.makeText(MainActivity.this, "Minimum 4 digit PIN required", Toast.LENGTH_LONG).show();
						return;
					}

					switch(pinStep){

						case 0 :
							// Step 0 keeps the first entry and clears the field for the
							// confirmation.
							firstPin = pinInput;
							pinInput="";
							passwordEditText.setText(pinInput);
							// Keep cursor at the end of edittext
							passwordEditText.setSelection(passwordEditText.getText().length());
							if(vibrationActive)
								vibrator.vibrate(100);
							passwordTextView.setText("Re-Enter the PIN");
							pinStep++;
							break;

						case 1 :
							confirmPin = pinInput;

							// On a match the PIN is stored under "password". A user who has not
							// set security questions is sent to set them; otherwise the user goes
							// straight to the accounts screen.
							if(firstPin.equals(confirmPin)){

								editor1.putInt("isPasswordSet",1).apply();
								editor1.putString("password", pinInput).apply();
								Toast.makeText(MainActivity.this, "Your PIN is set successfully", Toast.LENGTH_LONG).show();


								Intent intent;
								if(questionSetState == 0)
									intent=new Intent(getApplicationContext(), QuestionsActivity.class);
								else
									intent=new Intent(getApplicationContext(), AccountsActivity.class);
								startActivity(intent);
							}else{
								Toast.makeText(MainActivity.this, "Both the PINs does not match", Toast.LENGTH_LONG).show();
								pinInput="";
								// On a mismatch pinStep returns to 0, so the user restarts from
								// the first entry, and firstPin is overwritten next time.
								pinStep--;
								passwordEditText.setText(pinInput);
								// Keep cursor at the end of edittext
								passwordEditText.setSelection(passwordEditText.getText().length());
								if(vibrationActive)
									vibrator.vibrate(200);
								passwordTextView.setText("Create a PIN");
							}
							break;
					}
				} else{
					// Unlock mode; if no PIN is stored, the fallback "0" is compared instead.
					savedPassword = preferences.getString("password","0");
					if (savedPassword.equals(pinInput)){

						// Starting from the default of -1, the first successful unlock writes 0,
						// then 1, and so on; the pro expiry check in onCreate reads this counter.
						appOpenCount++;
						SharedPreferences.Editor editor2=preferences.edit();
						editor2.putInt("appOpenCounter",appOpenCount).apply();

						Intent intent=new Intent(getApplicationContext(), AccountsActivity.class);
						startActivity(intent);

					}else{
						Toast.makeText(MainActivity.this, "Incorrect PIN", Toast.LENGTH_SHORT).show();
						pinInput="";
						passwordEditText.setText(pinInput);
						// Keep cursor at the end of edittext
						passwordEditText.setSelection(passwordEditText.getText().length());
						if(vibrationActive)
							vibrator.vibrate(200);
					}
				}
			}
		});

		// Hide the fingerprint icon when biometrics can't be used on this device
		int canUseFingerPrint = BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
		// Only these three results hide the icon; any other status leaves it visible, and tapping
		// it falls through to the handling below.
		if(canUseFingerPrint==BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE || canUseFingerPrint==BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED || canUseFingerPrint==BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE){
			fingerprintImageView.setVisibility(View.GONE);
		}

		Executor executor = ContextCompat.getMainExecutor(this);

		// Callbacks run on the main thread through this executor. Success repeats the PIN success
		// path (count the opening, open accounts); errors and failed matches are ignored, leaving
		// the keypad in use.
		final BiometricPrompt biometricPrompt= new BiometricPrompt(MainActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {

			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
			}

			@Override
			public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
				appOpenCount++;
				SharedPreferences.Editor editor2=preferences.edit();
				editor2.putInt("appOpenCounter",appOpenCount).apply();
				Intent intent=new Intent(getApplicationContext(), AccountsActivity.class);
				startActivity(intent);
			}

			@Override
			public void onAuthenticationFailed() {
			}
		});

		// Validate the prompt settings before creating the prompt info
		final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle("Unlock Account Manager +")
				.setDescription("Place your finger on the fingerprint sensor").setNegativeButtonText("USE PIN").setConfirmationRequired(true).build();


		fingerprintImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message="Activate Fingerprint Lock in Settings";
				// The toast is built with a default text and shown at the top; message may be
				// changed below and is applied through setText just before showing.
				Toast toast= Toast.makeText(MainActivity.this,message,Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP,0,10);
				// Without a saved PIN, tapping the icon only explains that a PIN comes first.
				if(passwordSetState==0) {
					message="Fingerprint can be used after setting the PIN";
				}
				else {
					if(fingerprintActive){
						// With pro valid, the icon opens the prompt; exceptions from authenticate
						// are swallowed, leaving the PIN path.
						if(isProValid){
							try{
								biometricPrompt.authenticate(promptInfo);
							}catch (Exception e){}
						}
						else{ //if pro expired
							Dialog customDialog=new Dialog(MainActivity.this);
							customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							// setupDialogView returns the view used as the buy button;
							// cancelButton is then looked up on the same dialog after this call
							// has set it up.
							Button buyButton=(Button) AppHelpers.setupDialogView(0,customDialog.getWindow(),customDialog,R.layout.dialog_pro_expired_main_activity,R.id.buyButton);
							Button cancelButton=(Button)customDialog.findViewById(R.id.cancelButton);

							cancelButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
								}
							});

							// Buying closes the dialog and opens PremiumActivity; cancelling only
							// closes it.
							buyButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									Intent premiumScreen=new Intent(MainActivity.this,PremiumActivity.class);
									startActivity(premiumScreen);
								}
							});

							customDialog.show();
						}
						// Returning here skips the toast, since either the prompt or the dialog
						// already gives feedback.
						return;
					}else{
						message="Activate Fingerprint Lock in Settings";
					}
				}
				toast.setText(message);
				toast.show();
			}
		});

		// At launch the prompt opens automatically only when all three conditions hold; otherwise
		// the keypad is the only way in until the icon is tapped.
		if( fingerprintActive  && passwordSetState==1 && isProValid) {
			try {
				biometricPrompt.authenticate(promptInfo);
			}catch (Exception e){}
		}
	}



	//No key pad for edittext
	public View.OnTouchListener touchBlocker= new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every touch, so the field never takes focus from touches and
			// the soft keyboard is not opened by tapping it.
			return true;
		}
	};

}
