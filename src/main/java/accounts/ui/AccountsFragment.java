/*
 * Shows the account list with a formatted total, adds accounts through a dialog and lets the user
 * reorder them by drag. Two view-model LiveData streams drive the screen: the account list goes
 * into both the adapter and the `accounts` field as one shared list, and the total is formatted
 * into the header text. A new account gets a display order one above the highest stored one,
 * fetched on a background task. Reorder mode is a SharedPreferences flag: while it is on, an
 * ItemTouchHelper swaps items in the shared list, and the save button writes each item's position
 * back as its order. The hosting context must implement FragmentInteractionListener or attaching
 * fails.
 */
package accounts.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bradalix.accountmanagerplus.R;

import app.helpers.AppHelpers;
import app.accounts.adapter.AccountsAdapter;
import app.data.entry.AmountItem;
import app.data.repository.AccountNameRepository;
import app.viewmodel.AccountViewModel;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AccountsFragment extends Fragment {


    public FragmentInteractionListener listener;
    /**
     * Holds the same list object as adapter.accounts, so a swap here changes what the adapter
     * shows; it is null until the account LiveData first delivers.
     */
    public List<AmountItem> accounts;
    public AccountViewModel viewModel;
    public RecyclerView recyclerView;
    public TextView totalView;
    /**
     * Private preference file that holds the pro expiry time, the app-open counter, the currency
     * symbol and country, and the reorder-mode flag.
     */
    public SharedPreferences prefs;
    public CardView changeOrderCard;
    public AccountsAdapter adapter;
    public ItemTouchHelper touchHelper;
    /**
     * Country code for the Locale used to format the total, defaulting to "IN".
     */
    public String currencyCountry;
    // drag directions up, down, start and end; no swipe
    public ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END,
            0){
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Swapping the two positions leaves every other item where it was; the change goes
            // into the shared list, and the save button later persists it.
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            Collections.swap(accounts, from, to);
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };

    /**
     * Reads the highest stored display order off the main thread; if the query throws, the result
     * stays 0.
     */
    public class MaxDisplayOrderTask  extends AsyncTask<Void,Void,Integer> {

        @Override
        public Integer doInBackground(Void... voids) {
            int count = 0;
            try{
                count = viewModel.getMaxDisplayOrder();
            }catch(Exception exception){
            }
            return (count  );
        }
    }



    @Override
    public void onCreate(
            Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if((getArguments()!= null) ){
            getArguments().getString("param1");
            getArguments().getString("param2");
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        Log.i("******TESTING STATUS :","Tab1Fragment OnCreateView");

        View rootView = inflater.inflate(R.layout.fragment_tab1, container, false);

        long timeInMillisOfTodaysDate = Calendar.getInstance().getTimeInMillis();
        prefs = requireContext().getSharedPreferences("com.bradalix.accountmanager",Context.MODE_PRIVATE);
        long proExpirationDate = prefs.getLong("proExpirationDate",0);
        currencyCountry = prefs.getString("currencyAmountFormatCountry","IN");

        // show adView at bottom if not pro version

        int appOpenTresholdForAd = requireContext().getResources().getInteger(R.integer.appOpenTresholdForAd);
        // Defaults of -1 for the counter and 0 for the expiry mean a fresh install shows no ad
        // unless the threshold is below -1, and any current time counts as past expiry.
        int appOpenCounter = prefs.getInt("appOpenCounter", -1);

        // Both conditions must hold: for example, with a threshold of 5, a counter of 6 and an
        // expiry time earlier than now, the banner is added; a counter of 5 adds none.
        if (appOpenCounter > appOpenTresholdForAd && timeInMillisOfTodaysDate > proExpirationDate) {

            LinearLayout linearLayoutForAdView = (LinearLayout) rootView.findViewById(R.id.tab1OfAccountActivityBannerAdLinearLayout);
            AdView adView = new AdView(requireContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.tab1OfAccountActivityBannerAd));
            linearLayoutForAdView.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        recyclerView = rootView.findViewById(R.id.recycler_view);

        adapter = new AccountsAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The list's own size does not depend on its contents, so changes to the items don't
        // trigger a relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        Toast.makeText(requireContext(),"      Long press an\nAccount for Options",Toast.LENGTH_SHORT).show();

        LinearLayout linearLayoutForAccountCard = (LinearLayout) rootView.findViewById(R.id.linearLayoutForAccountCard);

        totalView =  rootView.findViewById(R.id.totalBalanceTextView);

        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);

        // Each new list replaces the adapter's data wholesale and refreshes every row; the same
        // reference is kept for dragging and saving.
        viewModel.allAccounts.observe(getViewLifecycleOwner(), new Observer<List<AmountItem>>() {
            @Override
            public void onChanged(List<AmountItem> amountItems) {
                adapter.accounts = amountItems;
                adapter.notifyDataSetChanged();
                accounts = amountItems;
                Log.i("******TESTING STATUS :","getAllAccounts View Model called");
            }
        });

        TextView plusIconTutorialTextView =  rootView.findViewById(R.id.plusIconTutorialTextView);

        viewModel.total.observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double totalValue) {
                // A null total is shown as 0.00 and reveals the hint pointing at the add button;
                // any non-null total hides it.
                if (totalValue == null) {
                    totalValue = 0.00;
                    plusIconTutorialTextView.setVisibility(View.VISIBLE);
                } else{
                    plusIconTutorialTextView.setVisibility(View.GONE);
                }

                String currecySymbol = prefs.getString("currencySymbol","");
                // With two fixed fraction digits, 1234.5 under an English locale becomes
                // "1,234.50", so an empty stored symbol gives "TOTAL :  1,234.50" with two spaces.
                NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("en",currencyCountry));
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setMinimumFractionDigits(2);
                String amountToBeDisplayed= numberFormat.format(totalValue);
                totalView.setText("TOTAL : "+currecySymbol+" "+amountToBeDisplayed);
            }
        });

        final FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(requireContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                final Button save = (Button) AppHelpers.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_add_account, R.id.saveButton);
                final Button cancel = (Button) dialog.findViewById(R.id.cancelButton);
                final EditText accountNameEditText = (EditText) dialog.findViewById(R.id.accountNameEditText);
                // The name field gets focus and the keyboard is forced open; every way of closing
                // the dialog toggles the keyboard once more.
                accountNameEditText.requestFocus();
                final InputMethodManager inputMethodManager =  (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                // Back or a touch outside cancels the dialog without the cancel button's toggle.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                    }
                });

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String accountName = accountNameEditText.getText().toString().trim();
                        // The name is trimmed first, so input made only of spaces is rejected as
                        // empty and the dialog stays open.
                        if (!accountName.equals("")) {
                            AmountItem amountItem =  new AmountItem(accountName,0.00);

                            int displayOrderOfAccountToBeAdded = 0;
                            try{
                                // get() waits for the background query to finish; any failure
                                // leaves the order at 0, so the new account gets 1.
                                displayOrderOfAccountToBeAdded = new MaxDisplayOrderTask().execute().get();
                            }catch(Exception exception){
                            }
                            // Places the new account after the highest existing order: if the
                            // maximum is 4, the new item's count is 5.
                            amountItem.count = displayOrderOfAccountToBeAdded+1;
                            AccountNameRepository repository = viewModel.repository;
                            new AccountNameRepository.InsertAccountNameTask(repository.accountNameDao, null).execute(amountItem);
                            Toast.makeText(requireContext(), "Account Added", Toast.LENGTH_SHORT).show();
                            // The keyboard is flipped back only when the dialog closes.
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(requireContext(), "Account Name is Empty", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.show();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(
                    RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up (negative dy) shows the add button and scrolling down hides it; the
                // isShown checks skip calls when it is already in that state.
                if (dy < 0 && !fab.isShown())
                    fab.show();

                else if (dy > 0 && fab.isShown())
                    fab.hide();

            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        Button saveChangeOrderButton = rootView.findViewById(R.id.saveButtonForChangeOrderOfAccounts);
        saveChangeOrderButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Leaves reorder mode: the card is hidden and the flag is written with commit,
                // which stores it synchronously before the loop runs.
                changeOrderCard.setVisibility(View.GONE);
                prefs.edit().putBoolean("activateChangeOrderOfAccounts", false).commit();
                // Renumbers every item by its current list position, so after the third of three
                // items is dragged to the top, the counts read 0, 1, 2 in the new order and each
                // item is written back.
                for(int i =0; i<accounts.size(); i++){
                    accounts.get(i).count = i;
                     viewModel.updateAccountName(accounts.get(i));
                }

                // Setting the adapter again rebinds the visible rows after the drag session.
                recyclerView.setAdapter(adapter);

                // Detaching the helper ends dragging until reorder mode is turned on again.
                touchHelper.attachToRecyclerView(null);
                Log.i("******TESTING STATUS :","saveFunctionCalled");


                Log.i("******TESTING STATUS :","saveButtonCalled");

            }
        });



        // The helper and card are created on every view creation, and the stored flag restores
        // reorder mode, so it survives the view being rebuilt.
        touchHelper = new ItemTouchHelper(dragCallback);
        changeOrderCard = (CardView) rootView.findViewById(R.id.changeOrderOfAccountsCardView);
        if(prefs.getBoolean("activateChangeOrderOfAccounts",false)){
            changeOrderCard.setVisibility(View.VISIBLE);
            touchHelper.attachToRecyclerView(recyclerView);

        }else{
            changeOrderCard.setVisibility(View.GONE);
            touchHelper.attachToRecyclerView(null);

        }


        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();
    }


    /**
     * Uses changeOrderCard, touchHelper and recyclerView, which are only set in onCreateView, so
     * it must not run before the view exists; it stores the flag so the mode persists.
     */
    public void enableChangeOrder(){
        changeOrderCard.setVisibility(View.VISIBLE);
        prefs.edit().putBoolean("activateChangeOrderOfAccounts", true).commit();
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        Log.i("******TESTING STATUS :","activateChangeOrderOfAccountsCalled");

    }

    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    public interface FragmentInteractionListener {

    }

    @Override
    public void onAttach(
            Context context) {

        super.onAttach(context);
        if((context instanceof FragmentInteractionListener)) {
            listener = ((FragmentInteractionListener) context);
        } else {
            // Attaching to a context without the interface throws, so the fragment cannot run in
            // such a host.
            throw new RuntimeException((new StringBuilder()).append(context.toString()).append(" must implement OnFragmentInteractionListener").toString());
        }

    }


}
