/*
 * Replaces PdfDocument under Robolectric by recording drawing and writing it out as a PDF.
 * startPage hands out a real Page around a new PageCanvas, which turns each drawText, drawLine,
 * drawRect and drawBitmap call into PDF operators. finishPage files that canvas, so calls go
 * startPage then finishPage for each page, with current holding the open page in between. writeTo
 * then numbers the fonts, images, content streams and page dictionaries as PDF objects and appends
 * the byte-offset table a reader needs.
 */
package com.bradalix.accountmanagerplus.SideDrawer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import dalvik.system.CloseGuard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

/**
 * Robolectric has no native PDF backend, so PdfDocument's pages record what is drawn on them
 * (text, lines, boxes, bitmaps) and writeTo writes that as a plain PDF with uncompressed page text.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Finished pages in finishPage order; each becomes one PDF page in writeTo.
     */
    private final List<PageCanvas> pages = new ArrayList<>();
    private PageCanvas current;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        current = new PageCanvas(info.getPageWidth(), info.getPageHeight());
        // Page is built reflectively around the recording canvas, so whatever the caller draws on
        // page.getCanvas() lands in current.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                from(Canvas.class, current), from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // The Page argument is not used; the canvas saved by startPage is what gets filed.
        pages.add(current);
        current = null;
    }

    @RealObject
    private PdfDocument realDocument;

    /**
     * Only the real document's CloseGuard is closed; recorded pages stay in place.
     */
    @Implementation
    protected void close() {
        ((CloseGuard) ReflectionHelpers.getField(realDocument, "mCloseGuard")).close();
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        // Position i holds PDF object number i + 1.
        List<byte[]> objects = new ArrayList<>();
        // Slots 1 and 2 are reserved for the catalog and page tree, which need the kids list, so
        // they are set after the loop while keeping the numbers pages cite as Parent 2 0 R.
        objects.add(null);
        objects.add(null);
        // Object 3 is F1 (regular) and object 4 is F2 (bold), matching drawText's font choice.
        objects.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
        objects.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>"));
        StringBuilder kids = new StringBuilder();
        for (PageCanvas page : pages) {
            StringBuilder images = new StringBuilder();
            for (int i = 0; i < page.images.size(); i++) {
                objects.add(image(page.images.get(i)));
                // After add, objects.size() is the new image's number; e.g. with 4 objects already
                // present, two images become /Im1 5 0 R /Im2 6 0 R.
                images.append("/Im").append(i + 1).append(' ').append(objects.size()).append(" 0 R ");
            }
            objects.add(stream("", page.ops.toString().getBytes(ISO_8859_1)));
            // The page dictionary is not added yet, so objects.size() here is the content stream's
            // number (7 in the example), and the page gets 8.
            objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.width + " " + page.height
                    + "] /Contents " + objects.size() + " 0 R /Resources << /Font << /F1 3 0 R /F2 4 0 R >> /XObject << "
                    + images + ">> >> >>"));
            kids.append(objects.size()).append(" 0 R ");
        }
        objects.set(0, ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.set(1, ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>"));
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write(ascii("%PDF-1.4\n"));
        // Entry 0 is the free-list head, so the table has one entry more than there are objects.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            // Each offset is taken before its object is written; the fixed format makes every
            // entry exactly 20 bytes.
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.size()));
            pdf.write(ascii((i + 1) + " 0 obj\n"));
            pdf.write(objects.get(i));
            pdf.write(ascii("\nendobj\n"));
        }
        // startxref must point at the byte where the xref keyword begins.
        int xrefOffset = pdf.size();
        pdf.write(ascii(xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n"
                + xrefOffset + "\n%%EOF\n"));
        pdf.writeTo(out);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(ISO_8859_1);
    }

    /**
     * Length counts only the data, not the newline before endstream.
     */
    private static byte[] stream(String dict, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ascii("<< " + dict + "/Length " + data.length + " >>\nstream\n"));
        out.write(data);
        out.write(ascii("\nendstream"));
        return out.toByteArray();
    }

    /**
     * Pixels become RGB triples with alpha dropped, then deflated; a 2x1 bitmap gives 6 bytes
     * before compression.
     */
    private static byte[] image(Bitmap bitmap) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // Closing the deflater finishes the compressed data before packed is read.
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(packed)) {
            for (int p : pixels) {
                deflate.write(new byte[] {(byte) Color.red(p), (byte) Color.green(p), (byte) Color.blue(p)});
            }
        }
        return stream("/Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", packed.toByteArray());
    }

    /** The page's canvas: each draw call becomes PDF operators, with y turned to PDF's bottom-up axis. */
    static class PageCanvas extends Canvas {
        final int width;
        final int height;
        final StringBuilder ops = new StringBuilder();
        final List<Bitmap> images = new ArrayList<>();

        PageCanvas(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        /**
         * Channels are scaled to 0..1, e.g. 0xFF8000 gives 1.000 0.502 0.000; rg sets fill colour,
         * RG stroke colour, and alpha is ignored.
         */
        private void color(Paint paint, String op) {
            int c = paint.getColor();
            ops.append(String.format(Locale.US, "%.3f %.3f %.3f %s ", Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, op));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Td places the text's left end, so centred text of width 100 at x 300 starts at 250.
            float w = paint.measureText(text);
            if (paint.getTextAlign() == Paint.Align.CENTER) x -= w / 2;
            else if (paint.getTextAlign() == Paint.Align.RIGHT) x -= w;
            boolean bold = paint.getTypeface() != null && paint.getTypeface().isBold();
            StringBuilder escaped = new StringBuilder();
            for (char ch : text.toCharArray()) {
                // Parentheses and backslashes are escaped inside the PDF string, and characters
                // above 255 become '?' because ISO-8859-1 cannot encode them.
                if (ch == '(' || ch == ')' || ch == '\\') escaped.append('\\');
                escaped.append(ch > 255 ? '?' : ch);
            }
            color(paint, "rg");
            // The baseline y is flipped: y 100 on an 842-high page becomes 742.
            ops.append(String.format(Locale.US, "BT /%s %.1f Tf %.2f %.2f Td (%s) Tj ET\n",
                    bold ? "F2" : "F1", paint.getTextSize(), x, height - y, escaped));
        }

        @Override
        public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
            color(paint, "RG");
            ops.append(String.format(Locale.US, "%.1f w %.2f %.2f m %.2f %.2f l S\n",
                    paint.getStrokeWidth(), x1, height - y1, x2, height - y2));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            boolean fill = paint.getStyle() == Paint.Style.FILL;
            color(paint, fill ? "rg" : "RG");
            // re takes the lower-left corner, so the flipped bottom is used: top 10, bottom 30 on
            // 842 gives y 812, height 20.
            ops.append(String.format(Locale.US, "%.1f w %.2f %.2f %.2f %.2f re %s\n",
                    paint.getStrokeWidth(), left, height - bottom, right - left, bottom - top, fill ? "f" : "S"));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            images.add(bitmap);
            // cm scales the image's unit square to the bitmap size with its lower-left at height −
            // top − bitmap height, and the /Im number equals the one writeTo assigns.
            ops.append(String.format(Locale.US, "q %d 0 0 %d %.2f %.2f cm /Im%d Do Q\n", bitmap.getWidth(),
                    bitmap.getHeight(), left, height - top - bitmap.getHeight(), images.size()));
        }
    }
}
