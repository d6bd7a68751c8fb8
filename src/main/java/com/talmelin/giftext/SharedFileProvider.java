/*
 * Content provider that serves one fixed file, giftext.gif in the app's external files directory,
 * whatever URI is requested. Type queries always report image/gif. query builds a one-row cursor
 * describing that file, and openFile returns a read-only descriptor to it. The file must be
 * written there before another app reads the shared URI.
 */
package com.talmelin.giftext;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class SharedFileProvider extends FileProvider {

    /**
     * Some clients request this column for a file path; it is answered with the file name, not a
     * real path.
     */
    private static final String OPENABLE_PROJECTION_DATA = "_data";

    @Override
    public String getType(Uri uri) {
        return "image/gif";
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        Log.i("giftext", "Called getStreamTypes for " + uri.toString() + " and " + mimeTypeFilter);
        return new String[] {
            "image/gif"
        };
    }

    private static final String[] OPENABLE_PROJECTION = {
        OpenableColumns.DISPLAY_NAME,
        OpenableColumns.SIZE,
        OPENABLE_PROJECTION_DATA
    };

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // ContentProvider has already checked granted permissions

        if (projection == null) {
            projection = OPENABLE_PROJECTION;
        }

        // Unknown columns get null, so the row keeps one value per requested column in the
        // requested order. selection, selectionArgs and sortOrder are ignored.
        final MatrixCursor cursor = new MatrixCursor(projection, 1);
        final MatrixCursor.RowBuilder b = cursor.newRow();
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                b.add("giftext.gif");
            } else if (OpenableColumns.SIZE.equals(col)) {
            	// Size is read from the share file at query time; File.length returns 0 when the
            	// file is missing.
            	b.add(getDataLength(uri));
            } else if (OPENABLE_PROJECTION_DATA.equals(col)) {
                b.add("giftext.gif");
            } else {                    // unknown, so just add null
                b.add(null);
            }
        }

        return cursor;
    }

    protected File getShareFile(){
    	File file = new File(getContext().getExternalFilesDir(null), "giftext.gif");
        return file;
    }
    
    protected long getDataLength(Uri uri){
        final File file = getShareFile();
    	return file.length();
    }
    
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
             throws FileNotFoundException {
        // ContentProvider has already checked granted permissions
        final File file = getShareFile();
        // A missing file becomes a FileNotFoundException carrying the URI path. mode is ignored,
        // so every open is read-only.
        if (!file.exists()){
        	throw new FileNotFoundException(uri.getPath());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
