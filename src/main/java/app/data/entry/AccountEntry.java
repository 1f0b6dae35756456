/*
 * Maps one row of the AccountsEntry table: an account id, an optional date, a description, credit
 * and debit amounts, a stored balance, and category and mode ids. The constructor sets every
 * column except entryId, which Room assigns on insert.
 */
package app.data.entry;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "AccountsEntry")
public class AccountEntry {
    /**
     * Stays 0 on a new object until Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Entry_Id")
    public int entryId;
    @ColumnInfo(name = "Acc_Id")
    public int accountId;
    @ColumnInfo(name = "Entry_Date")
    public Long date;
    @ColumnInfo(name = "Entry_Dec")
    public String description;
    @ColumnInfo(name = "Entry_Credit")
    public double credit;
    @ColumnInfo(name = "Entry_Debit")
    public double debit;
    @ColumnInfo(name = "Entry_Balance")
    public double balance;
    @ColumnInfo(name = "Category_Id")
    public int categoryId;
    @ColumnInfo(name = "Mode_Id")
    public int modeId;

    public AccountEntry (int accountId, Long date, String description, double credit, double debit, double balance, int categoryId, int modeId) {
        this.accountId = accountId;
        this.date = date;
        this.description = description;
        this.credit = credit;
        this.debit = debit;
        this.balance = balance;
        this.categoryId = categoryId;
        this.modeId = modeId;
    }


    public double getCredit() {
        return credit;
    }

    public Long getDate() {
        return date;
    }

    public double getDebit() {
        return debit;
    }

    public String getDescription() {
        return description;
    }
}
