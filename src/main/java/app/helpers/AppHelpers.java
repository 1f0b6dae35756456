package app.helpers;

import java.io.IOException;

//Small shared helper methods for string building, logging and view setup.
public class AppHelpers {

    //Build a Drive query from named parts + spaces scope
    public static com.google.api.services.drive.Drive.Files.List buildDriveQuery(
            String namePart1, String namePart2, String namePart3,
            com.google.api.services.drive.Drive.Files.List list, String spaces) {
        // The three parts are joined with no separator, so any spaces or operators must already be
        // inside them.
        return list.setQ(namePart1 + namePart2 + namePart3).setSpaces(spaces);
    }

    //Fetch a file list page with explicit fields and pageToken
    public static Object fetchFilePage(com.google.api.services.drive.Drive.Files.List list, String fields, String pageToken) throws IOException {
        // execute() performs a blocking HTTP request and throws IOException on failure.
        return list.setFields(fields).setPageToken(pageToken).execute();
    }

    //Concatenate: String + int
    public static String concatStrInt(int initCapacity, String s, int i) {
        // initCapacity is only a sizing hint: a short value still grows, but a negative one throws
        // NegativeArraySizeException.
        return new StringBuilder(initCapacity).append(s).append(i).toString();
    }

    //Apply linear transform: (value - from) * scale + base
    public static float scaleOffset(float value, float from, float scale, float base) {
        // Worked example: value 5, from 2, scale 3, base 1 gives (5 - 2) * 3 + 1 = 10.
        return (value - from) * scale + base;
    }

    //Concatenate: String + int + String + int
    public static String buildMixedFive(int initCapacity, String s1, int i1, String s2, int i2) {
        return new StringBuilder(initCapacity).append(s1).append(i1).append(s2).append(i2).toString();
    }

    //Concatenate two String sources
    public static String concatTwo(int initCapacity, String s1, String s2) {
        return new StringBuilder(initCapacity).append(s1).append(s2).toString();
    }

    //Concatenate three String sources
    public static String concatThree(int initCapacity, String s1, String s2, String s3) {
        return new StringBuilder(initCapacity).append(s1).append(s2).append(s3).toString();
    }

    //Concatenate four String sources
    public static String concatFour(int initCapacity, String s1, String s2, String s3, String s4) {
        return new StringBuilder(initCapacity).append(s1).append(s2).append(s3).append(s4).toString();
    }

    //Concatenate String + int
    public static String concatInt(String s, int i) {
        return s + i;
    }

    //Concatenate String + Fragment + String
    public static String concatFragment(String s1, androidx.fragment.app.Fragment fragment, String s2) {
        // A null fragment or string is rendered as "null" rather than failing.
        return s1 + fragment + s2;
    }

    //Concatenate two Strings
    public static String joinTwo(String s1, String s2) {
        return s1 + s2;
    }

    //Concatenate three Strings
    public static String joinThree(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    //Append two String chunks to a StringBuilder and return result
    public static String appendPair(StringBuilder sb, String s1, String s2) {
        sb.append(s1);
        sb.append(s2);
        return sb.toString();
    }

    //Scale an int: value * multiplier / divisor + offset
    public static int scaleInt(int value, int multiplier, int divisor, int offset) {
        // Multiplies before dividing in int, so the result is truncated once: 7 * 3 / 2 + 1 = 21 /
        // 2 + 1 = 11. The product wraps if it leaves int range, and a zero divisor throws
        // ArithmeticException.
        return value * multiplier / divisor + offset;
    }

    //Append an XmlPullParser position description string and return result
    public static String appendParserPosition(org.xmlpull.v1.XmlPullParser parser, StringBuilder sb, String suffix) {
        // Appends after any existing content in sb, and the builder keeps the change.
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    //Create a StringBuilder pre-loaded with: String + int + String + int
    public static StringBuilder buildSequence(int initCapacity, String s1, int i1, String s2, int i2) {
        return new StringBuilder(initCapacity).append(s1).append(i1).append(s2).append(i2);
    }

    //Create a StringBuilder pre-loaded with: four String sources
    public static StringBuilder buildSequenceStr(int initCapacity, String s1, String s2, String s3, String s4) {
        return new StringBuilder(initCapacity).append(s1).append(s2).append(s3).append(s4);
    }

    //Create a StringBuilder pre-loaded with a single String
    public static StringBuilder newBuilderWith(String s) {
        return new StringBuilder().append(s);
    }

    //Create a StringBuilder pre-loaded with String + int + String
    public static StringBuilder newBuilderMixed(String prefix, int num, String suffix) {
        return new StringBuilder().append(prefix).append(num).append(suffix);
    }

    //Set a LinearLayout background color from a resource id
    public static void setLayoutColor(android.view.ViewGroup viewGroup, int colorRes, android.widget.LinearLayout linearLayout) {
        linearLayout.setBackgroundColor(viewGroup.getResources().getColor(colorRes));
    }

    //Set a TextView text color from a resource id
    public static void setTextColorRes(android.view.ViewGroup viewGroup, int colorRes, android.widget.TextView textView) {
        textView.setTextColor(viewGroup.getResources().getColor(colorRes));
    }

    //Build and log file info from a Drive File object (name + separator + id)
    public static void logFileInfo(com.google.api.services.drive.model.File file, StringBuilder sb, String separator, String tag) {
        sb.append(file.getName());
        sb.append(separator);
        sb.append(file.getId());
        // Logged at info level using the whole builder, including anything the caller put in sb
        // beforehand.
        android.util.Log.i(tag, sb.toString());
    }

    //Log a Fragment (toString + info string via StringBuilder)
    public static void logFragment(StringBuilder sb, androidx.fragment.app.Fragment fragment, String tag) {
        sb.append(fragment);
        android.util.Log.d(tag, sb.toString());
    }

    //Return String.valueOf(name).length() + offset
    public static int lengthPlus(String name, int offset) {
        // String.valueOf turns null into "null", so a null name counts as 4: null with offset 2
        // gives 6, and "abc" with offset 2 gives 5.
        return offset + String.valueOf(name).length();
    }

    //Format number to StringBuilder and set text on TextView
    public static void setFormattedText(java.text.NumberFormat format, double value, StringBuilder sb, android.widget.TextView textView) {
        // The formatted number is appended after any prefix already in sb.
        sb.append(format.format(value));
        textView.setText(sb.toString());
    }

    //Perform common Dialog window setup and return the child view found by id
    public static android.view.View setupDialogView(int color, android.view.Window window, android.app.Dialog dialog, int layoutRes, int viewId) {
        window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(color));
        // Must run before findViewById, or the dialog has no views to search.
        dialog.setContentView(layoutRes);
        // Returns null when viewId is not in the layout.
        return dialog.findViewById(viewId);
    }
}
