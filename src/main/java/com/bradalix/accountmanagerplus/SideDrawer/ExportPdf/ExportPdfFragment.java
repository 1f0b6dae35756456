/*
 * Builds a PDF statement for one account and saves it, on Android 10 (Q) and later, into a folder
 * the user grants through the storage access framework, and on older versions into a fixed folder
 * on external storage. Spinners for account, year and month write the chosen indices and account
 * id into fields, and generatePdf reads those fields to choose an all-time, whole-year or
 * single-month query. The queries run through small AsyncTask subclasses over the entry view
 * model, each awaited with get(), and their totals and entries are drawn page by page onto a
 * PdfDocument canvas. A successful save records the file name and, for the granted-folder path,
 * its Uri, which the view button then opens with an ACTION_VIEW intent. Ads are loaded and shown
 * only while a stored app-open counter exceeds a threshold and a stored expiry time has passed.
 */
package com.bradalix.accountmanagerplus.SideDrawer.ExportPdf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.data.entry.AccountEntry;
import app.data.entry.AmountItem;
import app.viewmodel.AccountViewModel;
import app.viewmodel.EntryViewModel;

import com.bradalix.accountmanagerplus.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Its fields are shared between the listeners set up in onCreateView and generatePdf: the spinners
 * write the selection fields, and each export writes pdfFileName and pdfUri for the view button to
 * read.
 */
public class ExportPdfFragment extends Fragment {

    public String currencySymbol;
    public Vibrator vibrator;
    public EntryViewModel reportViewModel;
    public AccountViewModel accountViewModel;
    public Button exportButton;
    public Button viewPdfButton;
    public Spinner accountSpinner;
    public Spinner yearSpinner;
    public Spinner monthSpinner;
    public List<String> accountNames;
    public List<Integer> accountIds;
    public List<String> yearItems;
    public List<String> monthItems;
    /**
     * Index 0 of each spinner is its "All" entry; generatePdf compares these two indices with 0 to
     * choose between all-time, whole-year and single-month queries.
     */
    public int selectedYearIndex;
    public int selectedMonthIndex;
    public String selectedAccountName;
    /**
     * Id of the account to export, taken from accountIds at the same spinner position that gives
     * selectedAccountName.
     */
    public int selectedAccountId;
    public Bitmap headerBitmap;
    /**
     * Header image scaled to the page width and a tenth of the page height: 612 by 79 points,
     * since 792 * 0.1 = 79.2 and the int cast truncates it.
     */
    public Bitmap scaledHeaderBitmap;
    /**
     * Page size in PostScript points, the unit PdfDocument.PageInfo takes; 612 by 792 is 8.5 by 11
     * inches at 72 points per inch. Every position in generatePdf is a fraction of these two
     * values.
     */
    public int pageWidth = 612;
    public int pageHeight = 792;
    /**
     * Set by each generatePdf run before saving; on versions below Q the view button rebuilds the
     * external-storage path from it.
     */
    public String pdfFileName;
    /**
     * Set only when saving into a granted folder; the view button opens it directly on Q and
     * later, and it stays null until such an export happens.
     */
    public Uri pdfUri =null;
    /**
     * Created only when the ad condition in onCreateView holds; the export handler tests the same
     * condition before using it.
     */
    public InterstitialAd interstitialAd;

    public SharedPreferences preferences;
    /**
     * Used by onActivityResult to store the Uri of the picked folder.
     */
    public SharedPreferences.Editor preferencesEditor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exportpdf, container, false);

        //--------- ADS RELATED CODE ---------
        long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
        // The pro expiry, app-open counter, currency symbol and picked-folder Uri are all read
        // from this one preferences file.
        preferences = getContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        long proExpirationTimeStamp = preferences.getLong("proExpirationDate",0);
        int appOpenTresholdForAd = getContext().getResources().getInteger(R.integer.appOpenTresholdForAd);
        int appOpenCounter = preferences.getInt("appOpenCounter", -1);
        // A missing expiry reads as 0, so any current time is past it; a missing counter reads as
        // -1. The same two locals are captured by the export handler below, so its ad check uses
        // the values read here.
        if (appOpenCounter > appOpenTresholdForAd && currentTimeStamp > proExpirationTimeStamp) {
            interstitialAd = new InterstitialAd(getContext());

            // The interstitial starts loading when the view is built so that it has time to be
            // ready by the time export is pressed, where it is shown.
            String exportPdfOfAccountsActivityInterstitialAd = getResources().getString(R.string.exportPdfOfAccountsActivityInterstitialAd);
            interstitialAd.setAdUnitId(exportPdfOfAccountsActivityInterstitialAd);
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);

            // The medium-rectangle banner is created in code and added to this container from the
            // layout.
            LinearLayout iabMediumRectangleAdLinearLayout = rootView.findViewById(R.id.exportPdfOfAccountsActivityIABMediumRectangleAdLinearLayout);
            AdView iabMediumRectangleAdView = new AdView(getContext());
            iabMediumRectangleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            String exportPdfOfAccountsActivityIABMediumRectangleAd = getResources().getString(R.string.exportPdfOfAccountsActivityIABMediumRectangleAd);
            iabMediumRectangleAdView.setAdUnitId(exportPdfOfAccountsActivityIABMediumRectangleAd);
            iabMediumRectangleAdLinearLayout.addView(iabMediumRectangleAdView);
            AdRequest iabMediumRectangleAdRequest = new AdRequest.Builder().build();
            iabMediumRectangleAdView.loadAd(iabMediumRectangleAdRequest);
        }
        //--------- ADS RELATED CODE ENDS ---------

        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
        // Gives a short haptic pulse on presses: 100 ms for export, 40 ms for view.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Prefix put before every total in the PDF; rows show plain numbers without it.
        currencySymbol = preferences.getString("currencySymbol","");
        // Both view models are scoped to this fragment; reportViewModel serves every query task
        // below.
        accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        reportViewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        exportButton = rootView.findViewById(R.id.exportBtn);
        accountSpinner = rootView.findViewById(R.id.accountSpinner);
        yearSpinner = rootView.findViewById(R.id.yearSpinner);
        monthSpinner = rootView.findViewById(R.id.monthSpinner);
        viewPdfButton = rootView.findViewById(R.id.viewPdfBtn);

        // Filled by the account observer below; created empty here so the account adapter can wrap
        // these same list objects.
        accountNames = new ArrayList<>();
        accountIds = new ArrayList<>();

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedAccountName = accountNames.get(i);
                selectedAccountId = accountIds.get(i);
                // Every change of account, year or month hides the view button, so it is shown
                // again only by an export made with the current selection.
                viewPdfButton.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

//set up year spinner
        yearItems = new ArrayList<>();
        //add all years option
        yearItems.add("All Years");
        //add all years from 2000 to now
        for(int i=Calendar.getInstance().get(Calendar.YEAR);i>=2000;i--)
        {
            // Years run from the current calendar year down to 2000, so index 1 is the current
            // year and index k is that year minus (k - 1); generatePdf parses the chosen text back
            // to an int rather than doing this sum.
            yearItems.add(String.valueOf(i));
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, yearItems);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the index is kept; generatePdf looks up the year text from yearItems with
                // it.
                selectedYearIndex = i;
                viewPdfButton.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

//setup up month spinner
        monthItems = new ArrayList<>();
        // Index 0 is the all-months entry, so the month names sit at indices 1 to 12.
        monthItems.add("All Months");
        monthItems.add("January");
        monthItems.add("February");
        monthItems.add("March");
        monthItems.add("April");
        monthItems.add("May");
        monthItems.add("June");
        monthItems.add("July");
        monthItems.add("August");
        monthItems.add("September");
        monthItems.add("October");
        monthItems.add("November");
        monthItems.add("December");
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, monthItems);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored as the spinner index, one above the zero-based Calendar month.
                selectedMonthIndex = i;
                viewPdfButton.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Decoded and scaled once per view creation; generatePdf draws only the scaled copy, at
        // the top of the first page.
        headerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdfheader);
        scaledHeaderBitmap = Bitmap.createScaledBitmap(headerBitmap, pageWidth, (int) (pageHeight * 0.1), false);

        //set adapter to spinner
        ArrayAdapter<String> accountAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, accountNames);
        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(accountAdapter);

//setting up account spinner
        accountViewModel.accountNames.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                // Both lists are emptied and refilled together. The two lists must stay the same
                // length and order for the spinner listener to pair them.
                List accountItems = (List) o;
                accountNames.clear();
                accountIds.clear();
                for(int i=0;i<accountItems.size();i++) {
                    AmountItem accountItem = (AmountItem) accountItems.get(i);
                    accountNames.add(accountItem.label);
                    accountIds.add(accountItem.id);
                }
                accountAdapter.notifyDataSetChanged();
            }
        });

        exportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                vibrator.vibrate(100);
                // On Q and later an export needs both the storage permission and a saved folder
                // grant; below Q it needs only the permission and writes straight to external
                // storage through generatePdf(null).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "Permission Required for Exporting PDF", Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                    else {
                        // "defaultUriString" is the fallback when no folder Uri is stored, so a
                        // value equal to it means no folder has been picked yet.
                        String export_storage_path = preferences.getString("storageDirUri","defaultUriString");
                        if(!export_storage_path.equals("defaultUriString"))
                        {
                            Uri treeUri = Uri.parse(export_storage_path);
                            DocumentFile pickedDir = DocumentFile.fromTreeUri(getContext(), treeUri);
                            // The stored tree is passed to generatePdf only when pickedDir.exists() is
                            // true. Otherwise the user is asked to pick a folder again.
                            if (pickedDir.exists()) {
                                generatePdf(treeUri);
                            } else {
                                // The dialog leads to the system folder picker; its result in
                                // onActivityResult saves the folder and starts the export there.
                                showPermissionDialog();
                            }
                        }
                        else {
                            showPermissionDialog();
                        }
                    }
                }
                else {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "Permission Required for Exporting PDF", Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    } else {
                        // A null tree Uri makes generatePdf use the fixed folder under the
                        // external storage root.
                        generatePdf(null);
                    }
                }

                //--------- ADS RELATED CODE ---------
                if (appOpenCounter > appOpenTresholdForAd && currentTimeStamp > proExpirationTimeStamp) {
                    // Show the ad if it's ready.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        // An ad that has not finished loading is skipped for this press; only a
                        // debug line is logged.
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
                //--------- ADS RELATED CODE ENDS ---------
            }
        });

        viewPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(40);
                try {
                    // Built from pdfFileName of the last export, so it names the file written by
                    // the treeUri == null branch of generatePdf; filePath is the same path kept as
                    // text for the toast.
                    File file = new File(Environment.getExternalStorageDirectory() + "/Account Manager +/PDFs/"+pdfFileName);
                    String filePath = Environment.getExternalStorageDirectory() + "/Account Manager +/PDFs/"+pdfFileName;
                    // Q and later open pdfUri, which only a granted-folder export sets; N to P
                    // share the file through a FileProvider; older versions pass a file Uri
                    // through a chooser.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(pdfUri);
                        // The read grant lets the receiving viewer app open the content Uri.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                        Toast.makeText(getContext(), pdfUri.getPath(), Toast.LENGTH_LONG).show();
                    }
                    else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                        Uri path = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);

                        Intent objIntent = new Intent(Intent.ACTION_VIEW);
                        objIntent.setData(path);
                        objIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(objIntent);
                        Toast.makeText(getContext(), filePath, Toast.LENGTH_LONG).show();
                    } else{
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.fromFile(file), "application/pdf");
                        Intent intent = Intent.createChooser(target, "Open File");
                        // Sets a new-task flag on the chooser intent before it is started.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Toast.makeText(getContext(), filePath, Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e) {
                    Toast.makeText(getContext(), "Error Occured!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }
    /**
     * Shows a dialog about the folder request. Choosing opens the system folder picker with
     * request code 12, which onActivityResult matches; cancelling only closes the dialog, and no
     * export happens.
     */
    public void showPermissionDialog()
    {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets only the layout's own background show around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_saf_filepicker_permission);
        // The choose action is the view with id buyButton in this layout.
        Button dialog_saf_filepicker_choose_button = dialog.findViewById(R.id.buyButton);

        Button dialog_saf_filepicker_no_button = dialog.findViewById(R.id.cancelButton);
//If user denies permission for this directory
        dialog_saf_filepicker_no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
//if user gives permission for this directory
        dialog_saf_filepicker_choose_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // The 12 here must equal the request code tested in onActivityResult, or the
                // picked folder is never used.
                startActivityForResult(i, 12);
            }
        });
        dialog.show();
    }
    //when directory is selected from intent
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only results for request 12, the folder picker, are handled; a cancelled pick or missing
        // data does nothing, so no PDF is made.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                if (resultData != null) {
                    Uri treeUri = resultData.getData();
                    // commit() writes synchronously, so the export handler's next read of
                    // "storageDirUri" finds this Uri.
                    preferencesEditor.putString("storageDirUri",treeUri.toString());
                    preferencesEditor.commit();
                    //persisting permission to access directory
                    int takeFlags = resultData.getFlags();
                    takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContext().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    //create PDFs directory after permission is granted
                    DocumentFile dirs = DocumentFile.fromTreeUri(getContext(), treeUri);
                    // PDFs and Backups subfolders are created only when findFile returns nothing
                    // or a missing entry; generatePdf writes its file into PDFs.
                    DocumentFile PDFsDir = dirs.findFile("PDFs");
                    if(PDFsDir==null||!PDFsDir.exists())
                    {
                        dirs.createDirectory("PDFs");
                    }

                    DocumentFile BackupsDir = dirs.findFile("Backups");
                    if(BackupsDir==null||!BackupsDir.exists())
                    {
                        dirs.createDirectory("Backups");
                    }
                    // The export carries straight on into the folder that was just granted.
                    generatePdf(treeUri);
                }
            }
        }
    }
    /**
     * Each task below wraps one view model query. The constructor stores the parameters because
     * doInBackground takes none. The classes are inner, not static, so they can reach
     * reportViewModel. generatePdf runs each with execute().get(), which waits for the result on
     * the calling thread.
     */
    public class TotalCreditTask extends AsyncTask<Void,Void,Double>
    {
        public int accountId;
        public TotalCreditTask(int accountId)
        {
            this.accountId = accountId;
        }

        @Override
        public Double doInBackground(Void... voids) {
            // A null sum becomes 0.0 so generatePdf can unbox the result into a double without a
            // NullPointerException.
            if(reportViewModel.getTotalCredit(accountId)==null)
            {
                return 0.0;
            }
            else {
                return reportViewModel.getTotalCredit(accountId);
            }
        }
    }
    /**
     * Range form of the credit query; from and to are epoch milliseconds computed in generatePdf.
     */
    public class CreditInRangeTask extends AsyncTask<Void,Void,Double>
    {
        public int accountId;
        public long from;
        public long to;
        public CreditInRangeTask(int accountId,long from,long to)
        {
            this.accountId = accountId;
            this.from = from;
            this.to = to;
        }

        @Override
        public Double doInBackground(Void... voids) {
            if(reportViewModel.getCreditInRange(accountId,from,to)==null)
            {
                return 0.0;
            }
            else {
                return reportViewModel.getCreditInRange(accountId,from,to);
            }
        }
    }
    /**
     * Debit sum over all of the account's entries, with null mapped to 0.0 as in the credit task.
     */
    public class TotalDebitTask extends AsyncTask<Void,Void,Double>
    {
        public int accountId;
        public TotalDebitTask(int accountId)
        {
            this.accountId = accountId;
        }

        @Override
        public Double doInBackground(Void... voids) {
            if(reportViewModel.getTotalDebit(accountId)==null)
            {
                return 0.0;
            }
            else {
                return reportViewModel.getTotalDebit(accountId);
            }
        }
    }
    /**
     * Debit sum for entries between from and to, the same range given to the credit task.
     */
    public class DebitInRangeTask extends AsyncTask<Void,Void,Double>
    {
        public int accountId;
        public long from;
        public long to;
        public DebitInRangeTask(int accountId,long from,long to)
        {
            this.accountId = accountId;
            this.from = from;
            this.to = to;
        }

        @Override
        public Double doInBackground(Void... voids) {
            if(reportViewModel.getDebitInRange(accountId,from,to)==null)
            {
                return 0.0;
            }
            else {
                return reportViewModel.getDebitInRange(accountId,from,to);
            }
        }
    }
    /**
     * Balance over all entries; generatePdf prints it as the final balance line.
     */
    public class TotalBalanceTask extends AsyncTask<Void,Void,Double>
    {
        public int accountId;
        public TotalBalanceTask(int accountId)
        {
            this.accountId = accountId;
        }

        @Override
        public Double doInBackground(Void... voids) {
            if(reportViewModel.getBalance(accountId)==null)
            {
                return 0.0;
            }
            else {
                return reportViewModel.getBalance(accountId);
            }
        }
    }
    /**
     * Balance over the same time range as the other range tasks; null also becomes 0.0 here.
     */
    public class BalanceInRangeTask extends AsyncTask<Void,Void,Double>
    {
        public int accountId;
        public long startTime;
        public long endTime;
        public BalanceInRangeTask(int accountId,long startTime,long endTime)
        {
            this.startTime = startTime;
            this.endTime = endTime;
            this.accountId = accountId;
        }

        @Override
        public Double doInBackground(Void... voids) {
            if(reportViewModel.getBalanceInRange(accountId,startTime,endTime)==null)
            {
                return 0.0;
            }
            else {
                return reportViewModel.getBalanceInRange(accountId,startTime,endTime);
            }
        }
    }
    /**
     * All entries of the account, each drawn as one table row in generatePdf.
     */
    public class AccountTransactionsTask extends AsyncTask<Void,Void,List<AccountEntry>>
    {
        public int accountId;
        public AccountTransactionsTask(int accountId)
        {
            this.accountId = accountId;
        }

        @Override
        public List<AccountEntry> doInBackground(Void... voids) {
            reportViewModel.getEntriesByAccount(accountId);
            return reportViewModel.getEntriesByAccount(accountId);
        }
    }
    /**
     * Entries between startTime and endTime; unlike the sums, a null list is not replaced.
     */
    public class TransactionsInRangeTask extends AsyncTask<Void,Void,List<AccountEntry>>
    {
        public int accountId;
        public long startTime;
        public long endTime;
        public TransactionsInRangeTask(int accountId,long startTime,long endTime)
        {
            this.accountId = accountId;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public List<AccountEntry> doInBackground(Void... voids) {
            reportViewModel.getEntriesInRange(accountId,startTime,endTime);
            return reportViewModel.getEntriesInRange(accountId,startTime,endTime);
        }
    }
    //if tree uri is null, pdf will get exported in external sdcard location.
    public final void generatePdf(Uri treeUri) {
        // The spinner indices choose the query: both set gives one month, only a year gives that
        // year, neither gives all entries, and a month without a year shows a toast instead. After
        // the queries it draws the table, totals and summary, saves to treeUri's PDFs folder or,
        // for a null treeUri, to the fixed external folder, and shows the view button.
        double totalCredit = 0;
        double totalDebit = 0;
        double finalBalance = 0;
        List<AccountEntry> entries = null;
        //to get transactions in time range
        if(selectedYearIndex!=0 && selectedMonthIndex!=0)
        {
            //set entryDate variables
            String selectedYearString = yearItems.get(selectedYearIndex);
            // Index 0 is excluded here, so the text is a year and parses as an int.
            int selectedYear = Integer.parseInt(selectedYearString);
            // Turns the spinner index into the zero-based Calendar month: March at index 3 becomes
            // 2, which is Calendar.MARCH.
            int selectedMonth = selectedMonthIndex - 1;
            Calendar cal = Calendar.getInstance();
            // Only the hour is set, so minutes, seconds and milliseconds keep the values of the
            // moment the Calendar was created.
            cal.set(Calendar.HOUR_OF_DAY, 12);
            cal.set(Calendar.YEAR, selectedYear);
            cal.set(Calendar.MONTH,selectedMonth);
            // The maximum and minimum are taken after year and month are set, so February 2024
            // ends on day 29. The hour is noon, set above.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            Date startDate = cal.getTime();
            cal.set(Calendar.YEAR, selectedYear);
            cal.set(Calendar.MONTH,selectedMonth);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date endDate = cal.getTime();
            // 86400000 ms is one day (24 * 60 * 60 * 1000). The range starts on the day before the
            // 1st, at noon, and ends on the last day of the month at noon, even across a clock
            // change.
            Long startTime = startDate.getTime()-86400000;
            Long endTime = endDate.getTime();
            try {
                // The four queries run one after another, each waited on in turn; an exception is
                // only printed and leaves the values not yet fetched at their defaults.
                totalCredit = new CreditInRangeTask(selectedAccountId,startTime,endTime).execute().get();
                totalDebit = new DebitInRangeTask(selectedAccountId,startTime,endTime).execute().get();
                finalBalance = new BalanceInRangeTask(selectedAccountId,startTime,endTime).execute().get();
                entries = new TransactionsInRangeTask(selectedAccountId,startTime,endTime).execute().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //get transactions in selected year
        else if(selectedYearIndex!=0 && selectedMonthIndex==0)
        {
            //set entryDate variables
            String selectedYearString = yearItems.get(selectedYearIndex);
            int selectedYear = Integer.parseInt(selectedYearString);
            Calendar cal = Calendar.getInstance();
            // For 2023 the range runs from 31 Dec 2022 to 31 Dec 2023, both at the current clock
            // time.
            cal.set(Calendar.YEAR, selectedYear-1);
            cal.set(Calendar.MONTH,Calendar.DECEMBER);
            cal.set(Calendar.DAY_OF_MONTH, 31);
            Date startDate = cal.getTime();
            cal.set(Calendar.YEAR, selectedYear+1);
            cal.set(Calendar.DAY_OF_YEAR, 1);
            Date endDate = cal.getTime();
            Long startTime = startDate.getTime();
            Long endTime = endDate.getTime()-86400000;
            try {
                totalCredit = new CreditInRangeTask(selectedAccountId,startTime,endTime).execute().get();
                totalDebit = new DebitInRangeTask(selectedAccountId,startTime,endTime).execute().get();
                finalBalance = new BalanceInRangeTask(selectedAccountId,startTime,endTime).execute().get();
                entries = new TransactionsInRangeTask(selectedAccountId,startTime,endTime).execute().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(selectedYearIndex==0 && selectedMonthIndex!=0)
        {
        //ask for selection of year
            Toast.makeText(getContext(), "Year should be selected.", Toast.LENGTH_LONG).show();
        }
        else
        {
        //get total transactions for this account
            try {
                // All-time totals and entries, used when both spinners are on their "All" entries.
                totalCredit = new TotalCreditTask(selectedAccountId).execute().get();
                totalDebit = new TotalDebitTask(selectedAccountId).execute().get();
                finalBalance = new TotalBalanceTask(selectedAccountId).execute().get();
                entries = new AccountTransactionsTask(selectedAccountId).execute().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // A PdfDocument needs each page finished before the next one starts and before
            // writeTo; the normal flow below follows each startPage with finishPage.
            PdfDocument pdfDocument = new PdfDocument();
            Paint paint = new Paint();
            // myPaint is used only for the bold underlined account title; paint is reused and
            // reset for everything else, so each block sets again the properties it depends on.
            Paint myPaint = new Paint();

            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();

            // The scaled header fills the top 79 points of the first page.
            canvas.drawBitmap(scaledHeaderBitmap, 0, 0, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            paint.setStrokeWidth(1);
            // White text is drawn over the header image at 63.4 and 74.4 points down (0.08 and
            // 0.094 of 792), inside its 79-point height.
            paint.setColor(Color.rgb(255,255,255));
            canvas.drawText("Available On Google Play Store", (float) (pageWidth*0.5), (float) (pageHeight*0.08), paint);
            canvas.drawText("play.google.com/store/apps/details?id=YOUR_APP_ID", (float) (pageWidth*0.5), (float) (pageHeight*0.094), paint);

            myPaint.setTextAlign(Paint.Align.CENTER);
            myPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            myPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

            float fontSize;
            fontSize = 25;
            myPaint.setTextSize(fontSize);
            // The title is centred across the page at 118.8 points down (0.15 of 792).
            canvas.drawText("Account Name : " + selectedAccountName, canvas.getWidth() / 2, (float) (pageHeight * 0.15), myPaint);

            //draw table border
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.rgb(0, 0, 0));
            paint.setStrokeWidth(3);
            // The column-header box runs from 158.4 to 198 points down (0.2 and 0.25 of 792),
            // inset 10 points from each side.
            canvas.drawRect(10, (float) (pageHeight*0.2), pageWidth - 10, (float) (pageHeight*0.25), paint);//pageHeight*0.25

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(20);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // Column centres sit at 0.1, 0.4, 0.7 and 0.9 of the width (61.2, 244.8, 428.4 and
            // 550.8 points) with dividers at 0.2, 0.6 and 0.8 (122.4, 367.2 and 489.6); every row
            // reuses these x positions so the grid lines up.
            canvas.drawText("DATE", (float) (pageWidth * 0.1), (float) (pageHeight * 0.232), paint);
            canvas.drawLine((float) (pageWidth * 0.2), (float) (pageHeight * 0.21), (float) (pageWidth * 0.2), (float) (pageHeight * 0.24), paint);
            canvas.drawText("DESCRIPTION", (float) (pageWidth * 0.4), (float) (pageHeight * 0.232), paint);
            canvas.drawLine((float) (pageWidth * 0.6), (float) (pageHeight * 0.21), (float) (pageWidth * 0.6), (float) (pageHeight * 0.24), paint);
            canvas.drawText("CREDIT", (float) (pageWidth * 0.7), (float) (pageHeight * 0.232), paint);
            canvas.drawLine((float) (pageWidth * 0.8), (float) (pageHeight * 0.21), (float) (pageWidth * 0.8), (float) (pageHeight * 0.24), paint);
            canvas.drawText("DEBIT", (float) (pageWidth * 0.9), (float) (pageHeight * 0.232), paint);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(15);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            paint.setStrokeWidth(1);
            // The rule under the header sits at 0.28 of the height (221.8 points); the first row's
            // baseline is at 0.3 (237.6 points).
            canvas.drawLine(10, (float) (pageHeight*(0.3f-0.02)), pageWidth-10, (float) (pageHeight*(0.3f-0.02)), paint);//pageHeight*0.28
            // heightRatio is the current text baseline as a fraction of page height; each line
            // draws its vertical bars from 0.015 above to 0.005 below it.
            float heightRatio = 0.3f;
//start from Y starting point here
            for (int i = 0; i < entries.size(); i++) {
                canvas.drawLine(10, (float) (pageHeight*(heightRatio-0.015)), 10, (float) (pageHeight*(heightRatio+0.005)), paint);

                // The "dd MMM yy" pattern gives a two-digit day, a short month name and a
                // two-digit year in the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
                String date = sdf.format(new Date(entries.get(i).getDate()));
                canvas.drawText(date, (float) (pageWidth * 0.1), (pageHeight*heightRatio), paint);
                canvas.drawLine((float) (pageWidth * 0.2), (float) (pageHeight*(heightRatio-0.015)), (float) (pageWidth * 0.2), (float) (pageHeight*(heightRatio+0.005)), paint);
                // Credit and debit are printed with String.valueOf and no currency symbol; only
                // the totals carry the symbol.
                String credit = String.valueOf(entries.get(i).getCredit());
                canvas.drawText(credit, (float) (pageWidth * 0.7), (pageHeight*heightRatio), paint);
                canvas.drawLine((float) (pageWidth * 0.8), (float) (pageHeight*(heightRatio-0.015)), (float) (pageWidth * 0.8), (float) (pageHeight*(heightRatio+0.005)), paint);
                String debit = String.valueOf(entries.get(i).getDebit());
                canvas.drawText(debit, (float) (pageWidth * 0.9), (pageHeight*heightRatio), paint);
                canvas.drawLine(pageWidth - 10, (float) (pageHeight*(heightRatio-0.015)), pageWidth - 10, (float) (pageHeight*(heightRatio+0.005)), paint);
                String description;

                // Descriptions over 30 characters wrap into 30-character chunks, each drawn 0.02
                // of the page height lower with its own bars. Example: 75 characters print 0 to 30
                // on the row, then 30 to 60 and 60 to 75; descSize goes 45, 15, -15, so the loop
                // runs twice. Math.min keeps the last substring within the string.
                if (entries.get(i).getDescription().length() > 30) {
                    description = entries.get(i).getDescription().substring(0, 30);
                    canvas.drawText(description, (float) (pageWidth * 0.4), (pageHeight*heightRatio), paint);
                    canvas.drawLine((float) (pageWidth * 0.6), (float) (pageHeight*(heightRatio-0.015)), (float) (pageWidth * 0.6), (float) (pageHeight*(heightRatio+0.005)), paint);
                    int descSize = entries.get(i).getDescription().length() - 30;
                    int start = 30, end = 60;
                    while (descSize > 0) {
                        // Each added line moves the baseline down 15.84 points (0.02 of 792).
                        heightRatio += 0.02;
                        description = entries.get(i).getDescription().substring(start, Math.min(end, entries.get(i).getDescription().length()));
                        canvas.drawText(description, (float) (pageWidth * 0.4), (pageHeight*heightRatio), paint);
                        //draw the column lines of the current row
                        canvas.drawLine(10, (float) (pageHeight*(heightRatio-0.015)), 10, (float) (pageHeight*(heightRatio+0.005)), paint);
                        canvas.drawLine((float) (pageWidth*0.2), (float) (pageHeight*(heightRatio-0.015)), (float) (pageWidth*0.2), (float) (pageHeight*(heightRatio+0.005)), paint);
                        canvas.drawLine((float) (pageWidth*0.6), (float) (pageHeight*(heightRatio-0.015)), (float) (pageWidth*0.6), (float) (pageHeight*(heightRatio+0.005)), paint);
                        canvas.drawLine((float) (pageWidth*0.8), (float) (pageHeight*(heightRatio-0.015)), (float) (pageWidth*0.8), (float) (pageHeight*(heightRatio+0.005)), paint);
                        canvas.drawLine((float) (pageWidth-10), (float) (pageHeight*(heightRatio-0.015)), (float) (pageWidth-10), (float) (pageHeight*(heightRatio+0.005)), paint);
                        descSize -= 30;
                        start += 30;
                        end += 30;
                    }
                } else {
                    description = entries.get(i).getDescription();
                    canvas.drawText(description, (float) (pageWidth * 0.4), (pageHeight*heightRatio), paint);
                    canvas.drawLine((float) (pageWidth * 0.6), (float) (pageHeight*(heightRatio-0.015)), (float) (pageWidth * 0.6), (float) (pageHeight*(heightRatio+0.005)), paint);
                }

                // The row's bottom rule lies 0.01 below its last baseline, and the next row's
                // baseline comes 0.03 (23.76 points) below that.
                canvas.drawLine(10, (float) (pageHeight*(heightRatio+0.01)), pageWidth - 10, (float) (pageHeight*(heightRatio+0.01)), paint);
                heightRatio += 0.03;
//start new page here when height = pageHeight*0.9--------------------------------------------------------------------------
                if(heightRatio>=0.90) {
                    pdfDocument.finishPage(page);
                    pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
                    page = pdfDocument.startPage(pageInfo);
                    canvas = page.getCanvas();

                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(20);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.rgb(0, 0, 0));
                    paint.setStrokeWidth(3);
                    // The repeated header box spans 14.3 to 53.9 points down (0.018 to 0.068 of
                    // 792), with labels on a baseline at 39.6 points (0.05).
                    canvas.drawRect(10, (float) (pageHeight*0.018), pageWidth - 10, (float) (pageHeight*0.068), paint);//pageHeight*0.068

                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(20);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    canvas.drawText("DATE", (float) (pageWidth * 0.1), (float) (pageHeight * 0.05), paint);
                    canvas.drawLine((float) (pageWidth * 0.2), (float) (pageHeight * 0.028), (float) (pageWidth * 0.2), (float) (pageHeight * 0.058), paint);
                    canvas.drawText("DESCRIPTION", (float) (pageWidth * 0.4), (float) (pageHeight * 0.05), paint);
                    canvas.drawLine((float) (pageWidth * 0.6), (float) (pageHeight * 0.028), (float) (pageWidth * 0.6), (float) (pageHeight * 0.058), paint);
                    canvas.drawText("CREDIT", (float) (pageWidth * 0.7), (float) (pageHeight * 0.05), paint);
                    canvas.drawLine((float) (pageWidth * 0.8), (float) (pageHeight * 0.028), (float) (pageWidth * 0.8), (float) (pageHeight * 0.058), paint);
                    canvas.drawText("DEBIT", (float) (pageWidth * 0.9), (float) (pageHeight * 0.05), paint);


                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(15);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                    paint.setStrokeWidth(1);
                    // Rows on later pages start at 0.1 of the height, just below the repeated
                    // header box.
                    heightRatio=0.1f;//(float) (pageHeight*heightRatio) =79
                }
            }
            // The totals row prints the credit and debit sums under their columns, 0.01 below
            // where the next row would have begun.
            heightRatio += 0.01;
            paint.setTextSize(20);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            canvas.drawText(currencySymbol+" "+String.valueOf(totalCredit), (float) (pageWidth * 0.7), (pageHeight*heightRatio), paint);
            canvas.drawText(currencySymbol+" "+String.valueOf(totalDebit), (float) (pageWidth * 0.9), (pageHeight*heightRatio), paint);
            //overflow management
            if(heightRatio+0.12>=0.90) {
                pdfDocument.finishPage(page);
                pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
                page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();
                heightRatio=0.05f;
            }
            heightRatio += 0.04;
            // The summary is left-aligned at 0.05 of the width (30.6 points).
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("TOTAL CREDIT      : "+currencySymbol+" "+String.valueOf(totalCredit), (float) (pageWidth * 0.05), (pageHeight*heightRatio), paint);
            heightRatio += 0.04;
            canvas.drawText("TOTAL DEBIT        : "+currencySymbol+" "+String.valueOf(totalDebit), (float) (pageWidth * 0.05), (pageHeight*heightRatio), paint);
            heightRatio += 0.04;
            canvas.drawText("FINAL BALANCE    : "+currencySymbol+" "+String.valueOf(finalBalance), (float) (pageWidth * 0.05), (pageHeight*heightRatio), paint);

            pdfDocument.finishPage(page);
            // The file name is the account name followed by the "dd-MM-yyyy HH:mm" time in
            // parentheses; the same name is used in both save branches and kept in pdfFileName for
            // the view button.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            String pdfCurrentDateTime = sdf.format(new Date());
            pdfFileName = selectedAccountName + "("+pdfCurrentDateTime+")" + ".pdf";
            if(treeUri==null)
            {
                // mkdirs creates every missing folder in the path, so the first export builds the
                // whole tree.
                File exportFilePath = new File(Environment.getExternalStorageDirectory() + "/Account Manager +/PDFs");
                if (!exportFilePath.exists()) {
                    exportFilePath.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory(), "/Account Manager +/PDFs/" + selectedAccountName + "("+pdfCurrentDateTime+")" + ".pdf");
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    pdfDocument.writeTo(fileOutputStream);
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Error Occured!", Toast.LENGTH_SHORT).show();
                    pdfDocument.close();
                    return;
                }
                Toast.makeText(getContext(), "PDF Exported Successfully. Location :\n" + Environment.getExternalStorageDirectory() + "/Account Manager +/PDFs/" + selectedAccountName + "("+pdfCurrentDateTime+")" + ".pdf", Toast.LENGTH_LONG).show();
            }
            else
            {
//save pdf inside PDFs directory from white listed directory
                //find PDFs directory from white listed directory
                DocumentFile pickedDirectory = DocumentFile.fromTreeUri(getContext(),treeUri);
                // The PDFs subfolder is looked up again and created if absent, then fetched by
                // name so PDFsDirectory points at it.
                DocumentFile PDFsDirectory = pickedDirectory.findFile("PDFs");
                if(PDFsDirectory==null||!PDFsDirectory.exists())
                {
                    pickedDirectory.createDirectory("PDFs");
                    PDFsDirectory = pickedDirectory.findFile("PDFs");
                }
                //create PDF file inside PDFs directory
                DocumentFile pdfFile = PDFsDirectory.createFile("*/pdf", pdfFileName);
                // Keeping the created file's Uri lets the view button open this exact document on
                // Q and later.
                pdfUri = pdfFile.getUri();
                //write pdfData to pdf file
                ParcelFileDescriptor pfd = getContext().getContentResolver().openFileDescriptor(pdfFile.getUri(), "w");
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                pdfDocument.writeTo(fileOutputStream);
                fileOutputStream.close();
                pfd.close();
                Toast.makeText(getContext(), "PDF Exported Successfully.",
                        Toast.LENGTH_LONG).show();
//save pdf complete
            }
            // Releases the document's pages; the view button becomes visible only after a save
            // that gets this far.
            pdfDocument.close();
            viewPdfButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            return;
        }
    }

}
