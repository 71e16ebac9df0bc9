/*
 * Content provider that maps content URIs back to files in the app cache's share folder: uri()
 * builds the address from the package name, ".files/" and the encoded file name, and openFile,
 * query and getType read its last segment. file() returns null for segments holding "/" or "..",
 * which openFile reports as FileNotFoundException and query as an empty cursor. insert, delete and
 * update change nothing.
 */
package com.fenretra.app;

import java.io.File;

// Read-only provider serving files from the cache "share" folder.
public class FileShare extends android.content.ContentProvider {

    public static android.net.Uri uri(android.content.Context c, String name) {
        // Uri.encode escapes "/" and spaces, so a name like "a b.pdf" stays one segment,
        // "a%20b.pdf".
        return android.net.Uri.parse("content://" + c.getPackageName() + ".files/" + android.net.Uri.encode(name));
    }

    // Rejects names that could leave the share folder.
    private File file(android.net.Uri u) {
        String s = u.getLastPathSegment();
        if (s == null || s.contains("/") || s.contains("..")) return null;
        return new File(new File(getContext().getCacheDir(), "share"), s);
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public android.os.ParcelFileDescriptor openFile(android.net.Uri u, String m) throws java.io.FileNotFoundException {
        File f = file(u);
        if (f == null || !f.exists()) throw new java.io.FileNotFoundException();
        return android.os.ParcelFileDescriptor.open(f, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] sa, String o) {
        File f = file(u);
        android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_display_name", "_size"});
        if (f != null && f.exists()) c.addRow(new Object[]{f.getName(), f.length()});
        return c;
    }

    @Override
    public String getType(android.net.Uri u) {
        // A null segment becomes the string "null"; it and any name not ending .pdf or .png, such
        // as "x.webp", get image/jpeg.
        String s = String.valueOf(u.getLastPathSegment()).toLowerCase(java.util.Locale.ROOT);
        return s.endsWith(".pdf") ? "application/pdf" : s.endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }

    @Override public int delete(android.net.Uri u, String s, String[] sa) { return 0; }

    @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] sa) { return 0; }

}
