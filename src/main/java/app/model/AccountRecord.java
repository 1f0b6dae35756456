/*
 * A plain mutable set of public fields with no behaviour. timestamp is a boxed Long and may be
 * null, unlike the primitive fields, which default to zero.
 */
package app.model;

public class AccountRecord {

    public int sortOrder;

    public int rowCount;

    public Long timestamp;

    public String title;

    public double latitude;

    public double longitude;

    public double altitude;

    public int flags;

    public int status;

    public String summary;

    public String note;
}
