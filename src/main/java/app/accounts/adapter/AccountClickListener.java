/*
 * Opens the entries screen for one account when its row is tapped. The listener holds the adapter,
 * whose parent view supplies the context, and the tapped AmountItem, and it passes that item's
 * label, id and count to EntriesActivity as intent extras.
 */
package app.accounts.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bradalix.accountmanagerplus.Activities.EntriesActivity;

import app.data.entry.AmountItem;

public class AccountClickListener implements View.OnClickListener {
    public final AccountsAdapter adapter;
    public final AmountItem account;

    public AccountClickListener(AccountsAdapter adapter, AmountItem account) {
        this.adapter = adapter;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        // The context comes from the adapter's parent field, which AccountsAdapter sets in
        // onCreateViewHolder, so it is set before any row can be tapped.
        Intent naviIntent = new Intent(adapter.parent.getContext(), EntriesActivity.class);
        naviIntent.putExtra("NameOfTheClickedAccount", account.label);
        naviIntent.putExtra("IdOfTheClickedAccount", account.id);
        naviIntent.putExtra("AccDisplayOrderIdOfTheClickedAccount", account.count);
        adapter.parent.getContext().startActivity(naviIntent);
        Log.i("******TESTING STATUS :", "Adapter Touch");
        Log.i("******TESTING STATUS :", account.count + account.label);
    }
}
