/*
 * Hides the soft keyboard when the editor's search action fires, using the window token of the
 * host fragment's search field. Other editor actions are left unhandled.
 */
package app.entries;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Keyboard Entries action listener
 */
public class KeyboardHideListener implements TextView.OnEditorActionListener {

    public final EntriesFragment host;

    public final InputMethodManager inputMethodManager;

    public KeyboardHideListener(EntriesFragment host, InputMethodManager inputMethodManager) {
        this.host = host;
        this.inputMethodManager = inputMethodManager;

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning true marks the search action as consumed. Any other action id returns false,
        // so the framework applies its default behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //  Hide KeyBoard
            inputMethodManager.hideSoftInputFromWindow(
                    host.searchEditText.getWindowToken(), 0);

            return true;
        }
        return false;
    }
}
