/*
 * Binds account records into cards in a RecyclerView. Each card shows the date, the title,
 * latitude in the credit column and longitude in the debit column, plus optional summary and note
 * labels. Card colours depend on which of the two values is zero. onCreateViewHolder also fetches
 * the entry, budget and mode view models from the hosting activity. A long press passes this
 * adapter, the record and the computed padding to EntryLongClickListener, which uses those view
 * models and the stored parent to edit or delete the record.
 */
package app.accounts.adapter;

import androidx.lifecycle.ViewModelProviders;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppHelpers;
import app.model.AccountRecord;
import app.viewmodel.BudgetViewModel;
import app.viewmodel.ModeViewModel;
import app.viewmodel.EntryViewModel;

import com.bradalix.accountmanagerplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ALL")
public class EntriesAdapter extends RecyclerView.Adapter {

    /**
     * Filled by callers and read by index while binding; the adapter itself doesn't watch the list
     * for changes.
     */
    public List<AccountRecord> entries = new ArrayList<>();
    public ViewGroup parent;
    public EntryViewModel entryViewModel;
    public BudgetViewModel categoryViewModel;
    public ModeViewModel modeViewModel;

    public EntriesAdapter() {
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.entries_card, viewGroup, false);
        // Kept for the long-press listener, which takes its context for dialogs, toasts, view
        // models and colour lookups.
        this.parent = viewGroup;
        // Obtain the view models from the hosting activity
        entryViewModel = ViewModelProviders.of(
                (androidx.fragment.app.FragmentActivity) parent.getContext()).get(EntryViewModel.class);
        // These casts require the list to sit in a FragmentActivity context; any other context
        // type throws ClassCastException when the first holder is created.
        categoryViewModel = ViewModelProviders.of(
                (androidx.fragment.app.FragmentActivity) parent.getContext()).get(BudgetViewModel.class);
        modeViewModel = ViewModelProviders.of(
                (androidx.fragment.app.FragmentActivity) parent.getContext()).get(ModeViewModel.class);
        return new EntryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int i) {
        EntryViewHolder entryViewHolder = (EntryViewHolder) holder;
        final AccountRecord entry = entries.get(i);
        // A new formatter is created per bind, using the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
        String date = sdf.format(new Date(entry.timestamp));
        entryViewHolder.dateView.setText(date);
        entryViewHolder.descriptionView.setText(entry.title);
        entryViewHolder.creditView.setText(String.valueOf(entry.latitude));
        entryViewHolder.debitView.setText(String.valueOf(entry.longitude));
        final int DESCRIPTION_PADDING = 11; // Internal padding in Description TextView
        // The product is cast, so a scaledDensity of 2.75 gives 2.75 * 11 = 30 px.
        int padding = (int) (parent.getResources().getDisplayMetrics().scaledDensity * DESCRIPTION_PADDING);

        //OPTIONAL FIELDS: SUMMARY & NOTE
        if (entry.summary != null) {
            // Either optional label pushes the description down by padding so the two don't
            // overlap. The final check resets the padding to zero only when both labels are
            // absent, which matters because a recycled holder may still carry padding from an
            // earlier row.
            entryViewHolder.categoryView.setVisibility(View.VISIBLE);
            entryViewHolder.categoryView.setText(entry.summary);
            entryViewHolder.descriptionView.setPadding(0,
                    padding, 0, 0);
        } else {
            // INVISIBLE rather than GONE keeps the label's space reserved in the card layout.
            entryViewHolder.categoryView.setVisibility(View.INVISIBLE);
        }
        if (entry.note != null) {
            entryViewHolder.modeView.setVisibility(View.VISIBLE);
            entryViewHolder.modeView.setText(entry.note);
            entryViewHolder.descriptionView.setPadding(0, padding, 0, 0);
        } else {
            entryViewHolder.modeView.setVisibility(View.INVISIBLE);
        }
        if (entry.summary == null && entry.note == null) {
            entryViewHolder.descriptionView.setPadding(0, 0, 0, 0);
        }


        // Set background color according to Credit/Debit
        if (entry.latitude == 0 && entry.longitude == 0) {
            // When both values are zero, the zero colours apply. Otherwise a zero longitude means
            // credit and a zero latitude means debit. When both are non-zero, no branch runs and
            // the holder keeps the colours of the row it last showed.
            AppHelpers.setLayoutColor(parent, R.color.entryBackgroundZero, entryViewHolder.layout);
            entryViewHolder.dateView.setTextColor(parent.getResources()
                    .getColor(R.color.entryTextZero));
            AppHelpers.setTextColorRes(parent, R.color.entryTextZero,
                    entryViewHolder.descriptionView);
            AppHelpers.setTextColorRes(parent, R.color.entryTextZero,
                    entryViewHolder.creditView);
            AppHelpers.setTextColorRes(parent, R.color.entryTextZero,
                    entryViewHolder.debitView);
        } else if (entry.longitude == 0) {
            AppHelpers.setLayoutColor(parent, R.color.entryBackgroundCredit,
                    entryViewHolder.layout);
            entryViewHolder.dateView.setTextColor(parent.getResources()
                    .getColor(R.color.entryTextCredit));
            AppHelpers.setTextColorRes(parent, R.color.entryTextCredit,
                    entryViewHolder.descriptionView);
            AppHelpers.setTextColorRes(parent, R.color.entryTextCredit,
                    entryViewHolder.creditView);
            AppHelpers.setTextColorRes(parent, R.color.entryTextCredit,
                    entryViewHolder.debitView);
        } else if (entry.latitude == 0) {
            AppHelpers.setLayoutColor(parent, R.color.entryBackgroundDebit,
                    entryViewHolder.layout);
            entryViewHolder.dateView.setTextColor(parent.getResources()
                    .getColor(R.color.entryTextDebit));
            AppHelpers.setTextColorRes(parent, R.color.entryTextDebit,
                    entryViewHolder.descriptionView);
            AppHelpers.setTextColorRes(parent, R.color.entryTextDebit,
                    entryViewHolder.creditView);
            AppHelpers.setTextColorRes(parent, R.color.entryTextDebit,
                    entryViewHolder.debitView);
        }

        // A new listener is attached on every bind and captures this row's record, so a recycled
        // holder never opens the previous row's entry.
        entryViewHolder.itemView.setOnLongClickListener(new EntryLongClickListener(this,
                entry, padding));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView descriptionView;
        public TextView creditView;
        public TextView debitView;
        public LinearLayout layout;
        public TextView categoryView;
        public TextView modeView;

        public EntryViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.textViewDate);
            descriptionView = view.findViewById(R.id.textViewDescription);
            creditView = view.findViewById(R.id.textViewCredit);
            debitView = view.findViewById(R.id.textViewDebit);
            layout = view.findViewById(R.id.linearLayoutForEntryCard);
            categoryView = view.findViewById(R.id.categoryTextView);
            modeView = view.findViewById(R.id.modeTextView);

        }
    }
}
