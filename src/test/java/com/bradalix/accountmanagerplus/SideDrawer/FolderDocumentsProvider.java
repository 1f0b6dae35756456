/*
 * The provider backs one folder on disk with the DocumentsContract Uri shapes. install keeps that
 * folder in the static root and registers an instance under AUTHORITY. Document ids are "root"
 * followed by a path relative to that folder, and file() turns an id back into a File. query
 * answers both a children listing and a single document. call creates a child file or folder and
 * returns its document Uri. openFile opens the backing file in the requested mode. insert, update
 * and delete change nothing.
 */
package com.bradalix.accountmanagerplus.SideDrawer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * The device's storage provider, which Robolectric lacks: serves one folder as the document tree a
 * user would pick in the system folder picker (query, create and open, as DocumentFile calls them).
 * Children are listed by name.
 */
public class FolderDocumentsProvider extends ContentProvider {
    public static final String AUTHORITY = "test.folder.documents";
    /**
     * Shared by every instance; a later install replaces it, so only the last installed folder is
     * served.
     */
    public static File root;

    /** Registers the provider for {@code folder} and returns the tree Uri a picker would hand back. */
    public static Uri install(File folder) {
        root = folder;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
        // The tree id "root" resolves to the folder itself, because file() strips it down to an
        // empty relative path.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
    }

    private static File file(String documentId) {
        // Drops the leading "root" and resolves the rest against root. Example: "root/PDFs/a.pdf"
        // becomes root + "/PDFs/a.pdf".
        return new File(root, documentId.substring("root".length()));
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File f = file(documentId);
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE)
                .add(Document.COLUMN_SIZE, f.length())
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String documentId = DocumentsContract.getDocumentId(uri);
        // A tree children Uri has five path segments (tree, tree id, document, document id,
        // children); anything else is read as one document.
        if (uri.getPathSegments().size() == 5) {
            String[] names = file(documentId).list();
            // The order of list() is not fixed by the file system, so children are sorted by name
            // to give callers a stable order.
            Arrays.sort(names);
            for (String name : names) addRow(cursor, documentId + "/" + name);
        } else if (file(documentId).exists()) {
            // A document that does not exist yields an empty cursor.
            addRow(cursor, documentId);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name is not checked; the extras are read as DocumentsContract.createDocument
        // packs them, with the parent Uri, display name and MIME type.
        Uri parent = extras.getParcelable("uri");
        String documentId = DocumentsContract.getDocumentId(parent) + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
        File f = file(documentId);
        try {
            // A directory MIME type makes a folder, any other type makes an empty file. Both
            // report false when the name already exists, and null then signals that creation
            // failed.
            if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? !f.mkdir() : !f.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        Bundle out = new Bundle();
        // The new child's Uri stays under the same tree, so later calls can use it with that
        // tree's grant.
        out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parent, documentId));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode string (for example "w" or "r") is turned into open flags for the backing file.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
