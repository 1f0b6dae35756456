package com.bradalix.accountmanagerplus.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import app.data.DataTestSupport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reaches the accounts screen from the lock screen, and ends it and the view-model factory after each test. */
public abstract class StartTestSupport extends DataTestSupport {
    private final List<ActivityController<AccountsActivity>> opened = new ArrayList<>();

    /** The view-model factory keeps the Application of the test that first used it (and so that test's database file) in a static field. */
    @Before
    public void forgetEarlierApplication() throws Exception {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        MainActivityTest.forgetEarlierScreens();
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<AccountsActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        drain();
    }

    /** Unlocks with the PIN (created first on a fresh install) and opens the screen the lock screen starts. */
    AccountsActivity unlock() throws Exception {
        if (MainActivityTest.prefs().getInt("isPasswordSet", 0) == 0) {
            MainActivityTest.createPin();
        }
        MainActivity main = MainActivityTest.start();
        MainActivityTest.enter(main, "1234");
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<AccountsActivity> controller = Robolectric.buildActivity(AccountsActivity.class, next).setup();
        opened.add(controller);
        drain();
        return controller.get();
    }
}
