/*
 * Stand-in for the system's storage documents provider (authority
 * com.android.externalstorage.documents) behind the Storage Access Framework, serving a folder.
 * A plain ContentProvider, not a DocumentsProvider: Robolectric calls the pre-O query form, which
 * DocumentsProvider makes final and refuses. The launcher and the tests register it; the manifest
 * does not:
 *
 *     DocumentsProviderStandIn.root = folder;
 *     ProviderInfo info = new ProviderInfo();
 *     info.authority = DocumentsProviderStandIn.AUTHORITY;
 *     Robolectric.buildContentProvider(DocumentsProviderStandIn.class).create(info);
 *
 * Document ids are paths relative to the folder, "." being the folder itself, so the tree of the
 * whole folder is DocumentsContract.buildTreeDocumentUri(AUTHORITY, ".").
 */
package org.belvavan.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class DocumentsProviderStandIn extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /** The folder served, set before registration. */
    public static File root;

    private static final String[] DEFAULT_COLUMNS = {Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * One row for .../document/<id>, a row per child for .../document/<id>/children; null when
     * the document does not exist.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String id = DocumentsContract.getDocumentId(uri);
        File file = toFile(id);
        if (!file.exists()) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_COLUMNS);
        if (uri.getPathSegments().size() % 2 == 1 && "children".equals(uri.getLastPathSegment())) {
            String[] names = file.list();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    addRow(cursor, ".".equals(id) ? name : id + "/" + name, new File(file, name));
                }
            }
        } else {
            addRow(cursor, id, file);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = toFile(DocumentsContract.getDocumentId(uri));
        return file.exists() ? mimeType(file) : null;
    }

    /**
     * Modes as ParcelFileDescriptor.parseMode reads them: r, w, wt, wa, rw, rwt (on SDK 35 "w"
     * does not truncate, "wt" does).
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = toFile(DocumentsContract.getDocumentId(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The calls DocumentsContract.createDocument and deleteDocument make: the document's URI in
     * the "uri" extra; createDocument returns the new document's URI in "uri".
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:createDocument".equals(method) && !"android:deleteDocument".equals(method)) {
            return super.call(method, arg, extras);
        }
        Uri uri = extras.getParcelable("uri");
        String id = DocumentsContract.getDocumentId(uri);
        Bundle out = new Bundle();
        if ("android:deleteDocument".equals(method)) {
            if (!deleteAll(toFile(id))) {
                throw new IllegalStateException("Failed to delete " + id);
            }
            return out;
        }
        File file = uniqueFile(toFile(id), extras.getString(Document.COLUMN_DISPLAY_NAME));
        try {
            boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                    ? file.mkdir() : file.createNewFile();
            if (!made) {
                throw new IllegalStateException("Failed to create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String childId = ".".equals(id) ? file.getName() : id + "/" + file.getName();
        out.putParcelable("uri", DocumentsContract.isTreeUri(uri)
                ? DocumentsContract.buildDocumentUriUsingTree(uri, childId)
                : DocumentsContract.buildDocumentUri(AUTHORITY, childId));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    private static File toFile(String id) {
        return ".".equals(id) ? root : new File(root, id);
    }

    private static String mimeType(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : "application/octet-stream";
    }

    private static void addRow(MatrixCursor cursor, String id, File file) {
        int flags = 0;
        if (file.canWrite()) {
            flags = Document.FLAG_SUPPORTS_DELETE | (file.isDirectory()
                    ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE);
        }
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, id)
                .add(Document.COLUMN_MIME_TYPE, mimeType(file))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, flags)
                .add(Document.COLUMN_SIZE, file.isDirectory() ? null : file.length());
    }

    /** The name itself if free, else "name (1).ext", "name (2).ext"... as the system does. */
    private static File uniqueFile(File parent, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File file = new File(parent, name);
        for (int n = 1; file.exists(); n++) {
            file = new File(parent, base + " (" + n + ")" + extension);
        }
        return file;
    }

    private static boolean deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }
}
