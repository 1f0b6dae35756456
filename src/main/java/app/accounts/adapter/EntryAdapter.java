/*
 * Binds a list of AccountRecord rows to a RecyclerView. A heading card with the account name
 * starts each run of records sharing a rowCount, and a plain card shows each record after it. Each
 * card shows the date, the title, the credit (latitude) and the debit (longitude), the optional
 * category (summary) and mode (note) labels, and colors chosen by which amount is zero.
 * onCreateViewHolder stores the parent view and the view models that the long-press, edit and
 * delete listeners later reach through this adapter. Heading cards load the account name through
 * AccNameTask and wait for its result.
 */
package app.accounts.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.AccountViewModel;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.ModeViewModel;
import app.viewmodel.EntryViewModel;
import app.helpers.AppHelpers;
import app.model.AccountRecord;

import com.bradalix.accountmanagerplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EntryAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Headings depend only on the neighbouring record, so an account whose records are split apart
   * gets a heading at the start of each run.
   */
  public List<AccountRecord> entries = new ArrayList<AccountRecord>();
  /**
   * This field and the other view models are set in onCreateViewHolder, so they stay null until
   * the first holder is created.
   */
  public EntryViewModel entryViewModel;
  public AccountViewModel accountViewModel;
  public BudgetViewModel categoryViewModel;
  public ModeViewModel modeViewModel;
  /**
   * The ViewGroup from the latest onCreateViewHolder call. Its context supplies the resources, the
   * dialogs and the LifecycleOwner that the edit observers use.
   */
  public ViewGroup parent;

  @Override

  public int getItemViewType(int position) {

    // an entry of the same account as the one before it is shown without the account heading
    int previousId = position != 0 ? entries.get(position - 1).rowCount : -1;

    // For example, rowCounts 4, 4, 7 give view types 0, 1, 0. Position 0 is compared against -1,
    // so it is a heading unless its rowCount is -1.
    if (entries.get(position).rowCount == previousId) {
      return 1;
    }

    return 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

    // This repeats the test in getItemViewType, so the cast below matches the holder that
    // onCreateViewHolder built. The two tests must change together.
    int previousId = (i != 0) ? entries.get(i - 1).rowCount : -1;

    if (entries.get(i).rowCount == previousId) {

      EntryViewHolder entryViewHolder = (EntryViewHolder) holder;
      AccountRecord record = entries.get(i);
      String dateText = new SimpleDateFormat("dd MMM yy").format(new Date(record.timestamp)); //date text
      entryViewHolder.dateText.setText(dateText);
      entryViewHolder.descriptionText.setText(record.title); //desc text
      entryViewHolder.creditText.setText(String.valueOf(record.latitude));  //credit text
      entryViewHolder.debitText.setText(String.valueOf(record.longitude)); //debit text

      // The product is cast, so a scaledDensity of 2.75 gives 2.75 * 11 = 30 pixels.
      int padding = (int) (parent.getResources().getDisplayMetrics().scaledDensity * 11);

      // Either label pushes the description down by padding. When both are null the padding is
      // reset to 0, which matters because a recycled holder may still carry padding from an
      // earlier record.
      if (record.summary !=null) {
        entryViewHolder.categoryText.setVisibility(View.VISIBLE);
        entryViewHolder.categoryText.setText(record.summary);
        entryViewHolder.descriptionText.setPadding(0, padding, 0, 0);
      }

      else {
        entryViewHolder.categoryText.setVisibility(View.INVISIBLE);
      }

      if (record.note != null) {
        entryViewHolder.modeText.setVisibility(View.VISIBLE);
        entryViewHolder.modeText.setText(record.note);
        entryViewHolder.descriptionText.setPadding(0, padding, 0, 0);
      }

      else
        entryViewHolder.modeText.setVisibility(View.INVISIBLE);

      if((record.summary == null) && (record.note == null)) {
        entryViewHolder.descriptionText.setPadding(0, 0, 0, 0);
      }

      // Two zero amounts pick the zero colors, a zero debit picks the credit colors and a zero
      // credit picks the debit colors. When both amounts are nonzero no branch runs and the card
      // keeps its earlier colors.
      if (record.latitude == 0 && record.longitude == 0) {
        AppHelpers.setLayoutColor(parent, R.color.entryBackgroundZero, entryViewHolder.entryCard);
        AppHelpers.setTextColorRes(parent, R.color.entryTextZero, entryViewHolder.dateText); //date color
        AppHelpers.setTextColorRes(parent, R.color.entryTextZero, entryViewHolder.descriptionText);//desc color
        AppHelpers.setTextColorRes(parent, R.color.entryTextZero, entryViewHolder.creditText); //credit color
        entryViewHolder.debitText.setTextColor(parent.getResources().getColor(R.color.entryTextZero)); //debit color
      }

      else if (record.longitude == 0) {

        AppHelpers.setLayoutColor(parent, R.color.entryBackgroundCredit, entryViewHolder.entryCard);
        AppHelpers.setTextColorRes(parent, R.color.entryTextCredit, entryViewHolder.dateText); //date color
        AppHelpers.setTextColorRes(parent, R.color.entryTextCredit, entryViewHolder.descriptionText);//desc color
        AppHelpers.setTextColorRes(parent, R.color.entryTextCredit, entryViewHolder.creditText); //credit color
        entryViewHolder.debitText.setTextColor(parent.getResources().getColor(R.color.entryTextCredit)); //debit color
      }

      else if (record.latitude == 0) {

        AppHelpers.setLayoutColor(parent, R.color.entryBackgroundDebit, entryViewHolder.entryCard);
        AppHelpers.setTextColorRes(parent, R.color.entryTextDebit, entryViewHolder.dateText); //date color
        AppHelpers.setTextColorRes(parent, R.color.entryTextDebit, entryViewHolder.descriptionText);//desc color
        AppHelpers.setTextColorRes(parent, R.color.entryTextDebit, entryViewHolder.creditText); //credit color
        entryViewHolder.debitText.setTextColor(parent.getResources().getColor(R.color.entryTextDebit)); //debit color
      }

    // Plain cards pass their computed padding to EntryLongPressListener, so the popup spaces its
    // description the way the card does.
    entryViewHolder.itemView.setOnLongClickListener(new EntryLongPressListener(this, record, padding));

      }
    else
        {
      AccNameViewHolder accNameViewHolder = (AccNameViewHolder) holder;
      AccountRecord record = entries.get(i);
      String dateText = new SimpleDateFormat("dd MMM yy").format(new Date(record.timestamp)); //date text
      accNameViewHolder.dateText.setText(dateText);
      accNameViewHolder.descriptionText.setText(record.title); //desc text
      accNameViewHolder.creditText.setText(String.valueOf(record.latitude));  //credit text
      accNameViewHolder.debitText.setText(String.valueOf(record.longitude)); //debit text


      // The cast truncates the density before multiplying: 2.75 gives 2 * 11 = 22 pixels.
      int padding = (int) parent.getResources().getDisplayMetrics().scaledDensity * 11;

      // Heading cards follow the same label and padding rule as plain cards, but use the truncated
      // padding.
      if (record.summary !=null) {
        accNameViewHolder.categoryText.setVisibility(View.VISIBLE);
        accNameViewHolder.categoryText.setText(record.summary);
        accNameViewHolder.descriptionText.setPadding(0, padding, 0, 0);
        }

      else {
      accNameViewHolder.categoryText.setVisibility(View.INVISIBLE);
      }

      if (record.note != null) {
        accNameViewHolder.modeText.setVisibility(View.VISIBLE);
        accNameViewHolder.modeText.setText(record.note);
        accNameViewHolder.descriptionText.setPadding(0, padding, 0, 0);
      }

      else
        accNameViewHolder.modeText.setVisibility(View.INVISIBLE);

      if((record.summary == null) && (record.note == null)) {
        accNameViewHolder.descriptionText.setPadding(0, 0, 0, 0);
      }

      // The placeholder stays if the task throws or is interrupted, because the empty catch leaves
      // accName unchanged.
      String accName = "ACC NAME";

      try {
          // get() blocks this thread until doInBackground finishes, so binding a heading does not
          // return until the name has loaded.
          accName = new AccNameTask(record.rowCount).execute().get();
      }
     catch (Exception e) {

      }

      accNameViewHolder.accNameText.setText(accName);

      // The heading card uses the same three color cases as the plain card.
      if (record.latitude == 0 && record.longitude == 0) {

        AppHelpers.setLayoutColor(parent, R.color.entryBackgroundZero, accNameViewHolder.entryCard);
        AppHelpers.setTextColorRes(parent, R.color.entryTextZero, accNameViewHolder.dateText); //date color
        AppHelpers.setTextColorRes(parent, R.color.entryTextZero, accNameViewHolder.descriptionText);//desc color
        AppHelpers.setTextColorRes(parent, R.color.entryTextZero, accNameViewHolder.creditText); //credit color
        accNameViewHolder.debitText.setTextColor(parent.getResources().getColor(R.color.entryTextZero)); //debit color
      }

      else if (record.longitude == 0) {

        AppHelpers.setLayoutColor(parent, R.color.entryBackgroundCredit, accNameViewHolder.entryCard);
        AppHelpers.setTextColorRes(parent, R.color.entryTextCredit, accNameViewHolder.dateText); //date color
        AppHelpers.setTextColorRes(parent, R.color.entryTextCredit, accNameViewHolder.descriptionText);//desc color
        AppHelpers.setTextColorRes(parent, R.color.entryTextCredit, accNameViewHolder.creditText); //credit color
        accNameViewHolder.debitText.setTextColor(parent.getResources().getColor(R.color.entryTextCredit)); //debit color
      }

      else if (record.latitude == 0) {

        AppHelpers.setLayoutColor(parent, R.color.entryBackgroundDebit, accNameViewHolder.entryCard);
        AppHelpers.setTextColorRes(parent, R.color.entryTextDebit, accNameViewHolder.dateText); //date color
        AppHelpers.setTextColorRes(parent, R.color.entryTextDebit, accNameViewHolder.descriptionText);//desc color
        AppHelpers.setTextColorRes(parent, R.color.entryTextDebit, accNameViewHolder.creditText); //credit color
        accNameViewHolder.debitText.setTextColor(parent.getResources().getColor(R.color.entryTextDebit)); //debit color
      }

      // Heading cards use PlainEntryLongPressListener, which works out its own padding.
      accNameViewHolder.itemView.setOnLongClickListener(new PlainEntryLongPressListener(this,record));
    }
  }

  /**
   * Holds the views of the entries_card layout, which is used for a record that follows one from
   * the same account.
   */
  public class EntryViewHolder
      extends RecyclerView.ViewHolder {

    public TextView
        dateText,
        descriptionText,
        creditText,
        debitText,
        modeText,
        categoryText;
    public LinearLayout entryCard;

    public EntryViewHolder(View view) {
      super(view);
      dateText = (TextView) view.findViewById(R.id.textViewDate);
      descriptionText = (TextView) view.findViewById(R.id.textViewDescription);
      creditText = (TextView) view.findViewById(R.id.textViewCredit);
      debitText = (TextView) view.findViewById(R.id.textViewDebit);
      entryCard = (LinearLayout) view.findViewById(R.id.linearLayoutForEntryCard);
      categoryText = (TextView) view.findViewById(R.id.categoryTextView);
      modeText = (TextView) view.findViewById(R.id.modeTextView);
    }
  }

  /**
   * Holds the heading layout's views: the same ones as EntryViewHolder, plus the account-name
   * text.
   */
  public class AccNameViewHolder
       extends RecyclerView.ViewHolder {

    public TextView
        dateText,
        descriptionText,
        creditText,
        debitText,
        modeText,
        categoryText,
        accNameText;

    public LinearLayout entryCard;

    public AccNameViewHolder(View view) {
      super(view);
      dateText = (TextView) view.findViewById(R.id.textViewDate);
      descriptionText = (TextView) view.findViewById(R.id.textViewDescription);
      creditText = (TextView) view.findViewById(R.id.textViewCredit);
      debitText = (TextView) view.findViewById(R.id.textViewDebit);
      entryCard = (LinearLayout) view.findViewById(R.id.linearLayoutForEntryCard);
      categoryText = (TextView) view.findViewById(R.id.categoryTextView);
      modeText = (TextView) view.findViewById(R.id.modeTextView);
      accNameText = (TextView) view.findViewById(R.id.accNameHeadTextView);
    }
  }

  @Override
  public int getItemCount() {
    return entries.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // Every call overwrites parent and fetches the view models again. ViewModelProviders returns
    // the activity-scoped instances, so one activity gets the same objects each time. The casts
    // require the context to be a FragmentActivity.
    parent = viewGroup;
    entryViewModel =
        ViewModelProviders.of((FragmentActivity) viewGroup.getContext()).get(EntryViewModel.class);

    accountViewModel = ViewModelProviders.of((FragmentActivity) parent.getContext())
        .get(AccountViewModel.class);

    categoryViewModel = ViewModelProviders.of((FragmentActivity) parent.getContext())
        .get(BudgetViewModel.class);

    modeViewModel = ViewModelProviders.of((FragmentActivity) parent.getContext())
        .get(ModeViewModel.class);

     // View type 1 from getItemViewType gets the plain card; 0 and any other value get the heading
     // layout.
     if ( i == 1 ) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.entries_card, viewGroup, false);
         return new EntryViewHolder(view);
     }
     else {
       View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.entries_card_accname_heading, viewGroup, false);
       return new AccNameViewHolder(view);
     }

  }

  /**
   * Runs the account-name lookup on a background thread, although onBindViewHolder still waits for
   * the result.
   */
  public class AccNameTask extends AsyncTask<Void,Void,String>{

    public int accountId;

    public AccNameTask(int id){
      accountId = id;
    }

    @Override
    public String doInBackground(Void... voids) {
      // getAccountName is called once for the null test and once more for the returned value. A
      // null name becomes the "ACC NAME" placeholder.
      return accountViewModel.getAccountName(accountId) == null ? "ACC NAME" : accountViewModel.getAccountName(accountId);
    }

  }

}
