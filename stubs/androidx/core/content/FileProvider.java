// Stand-in for AndroidX's FileProvider: shares files under the app's cache dir as
// content://<authority>/cache/<relative path>.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FileProvider extends ContentProvider {
    private static final String ROOT = "cache";

    public static Uri getUriForFile(Context context, String authority, File file) {
        String root = canonical(context.getCacheDir());
        String path = canonical(file);
        // Only the cache dir is a root here, under the fixed name cache; the AndroidX provider
        // takes its roots and their names from the paths XML in its meta-data.
        if (!path.startsWith(root + "/")) {
            throw new IllegalArgumentException("Not under the cache dir: " + file);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(ROOT)
                .appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/"))
                .build();
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad path: " + file, e);
        }
    }

    // the file a URI names, checked to lie under the cache dir
    private File fileFor(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !ROOT.equals(segments.get(0))) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        File root = getContext().getCacheDir();
        File file = new File(root, joinPath(segments.subList(1, segments.size())));
        if (!canonical(file).startsWith(canonical(root) + "/")) {
            throw new SecurityException("Outside the cache dir: " + uri);
        }
        return file;
    }

    private static String joinPath(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append('/');
            sb.append(p);
        }
        return sb.toString();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String name = fileFor(uri).getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (ext.equals("jpg") || ext.equals("jpeg")) return "image/jpeg";
        if (ext.equals("png")) return "image/png";
        if (ext.equals("txt")) return "text/plain";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        File file = fileFor(uri);
        if (projection == null) {
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // Unknown column names stay in the cursor with null values, whereas the AndroidX
            // provider leaves them out of the result.
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws here, whereas the AndroidX provider deletes the file and returns 1 or 0.
        throw new UnsupportedOperationException("No external deletes");
    }
}
