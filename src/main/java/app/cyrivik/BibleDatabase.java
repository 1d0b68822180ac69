/*
 * Keeps a read-only SQLite store of verses and book names that ships as an app asset.
 * ensureDatabase copies the bundled file into the app's database path when that file can't be
 * opened, after getReadableDatabase has created a placeholder for the copy to overwrite. The query
 * methods go through getReadableDatabase: one lists the verses whose value in one of four numeric
 * columns equals a number, and the other counts the matches in each column into four SearchResult
 * entries. columnNameFor maps a selector to the column name that getVersesByColumn puts into its
 * SQL. openDatabase keeps a second read-only handle, and close releases it along with the helper's
 * own.
 */
package app.cyrivik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.melsavik.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import common.SearchResult;
import common.Verse;

public class BibleDatabase extends SQLiteOpenHelper {
    /**
     * Set only by openDatabase and read only by close; the query methods use the helper's
     * connection from getReadableDatabase.
     */
    private SQLiteDatabase database;
    private final Context context;


    public BibleDatabase(Context con) {
        // databaseExists, copyDatabaseFromAssets and openDatabase all resolve "SDBbible.db"
        // through getDatabasePath, so they work on this helper's file.
        super(con, "SDBbible.db", null, 1);
        this.context = con;
    }

    @Override
    public synchronized void close() {
        // Null when openDatabase was never called.
        if (database != null)
            database.close();
        // Closes the connection that getReadableDatabase opened.
        super.close();
    }

    // checks whether the database file can be opened
    private boolean databaseExists() {
        // Opens read-only only to test the file. Any SQLiteException counts as missing, so an
        // unreadable file is also replaced. The path is the same file the helper uses for
        // "SDBbible.db".
        SQLiteDatabase db_Read = null;
        try {
            db_Read = SQLiteDatabase.openDatabase(
                    context.getDatabasePath("SDBbible.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {

        }
        // The handle is only a probe, so it is closed at once.
        if (db_Read != null) {
            db_Read.close();
        }
        if (db_Read == null) {
            return false;
        }
        return true;

    }

    /**
     * Replaces whatever the database file holds with the bundled asset. The buffer moves 1024
     * bytes at a time, so a 3000-byte asset is written as 1024, 1024 and 952 bytes.
     */
    private void copyDatabaseFromAssets() throws IOException {
        // Open your local db as the input stream
        InputStream in_Stream = context.getAssets().open("SDBbible.db");

        // Open the empty db as the output stream
        OutputStream out_Stream = new FileOutputStream(
                context.getDatabasePath("SDBbible.db"));

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop.
        while ((length = in_Stream.read(buffer)) > 0) {
            out_Stream.write(buffer, 0, length);
        }

        // Close the streams
        out_Stream.flush();
        out_Stream.close();
        in_Stream.close();

    }

    /**
     * Call this before any query. The copy runs only when the read-only probe fails, so an
     * existing readable file is kept.
     */
    public void ensureDatabase() throws IOException {
        if (!databaseExists()) {
            //Creates an empty database to overwrite
            this.getReadableDatabase();
            // The copy overwrites the file that was just created, including the tables and Books
            // rows that onCreate wrote into it.
            copyDatabaseFromAssets();
        }

    }

    /**
     * Opens a second read-only connection on the same file. It throws SQLiteException if the file
     * can't be opened.
     */
    public void openDatabase() {
        String dbpath = context.getDatabasePath("SDBbible.db").getPath();
        database = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * columnName and value are joined into the SQL text, so columnName must be one of the four names
     * from columnNameFor. BookName comes from a subquery and is null when BookID has no Books row.
     * No match gives an empty list.
     */
    public ArrayList getVersesByColumn(int value, String columnName) {

        ArrayList verses = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "SELECT ( SELECT BookName FROM Books Where Verses.BookID = BookID ) BookName "
                                + ", VerseChapterNumber "
                                + ", VerseNumber "
                                + ", Verse FROM Verses WHERE " + columnName + " = " + value, null);


        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        cursor.moveToFirst();
        Verse verse;
        while (cursor.isAfterLast() == false) {
            verse = new Verse();
            verse.bookName = cursor.getString(cursor.getColumnIndex("BookName"));
            // Chapter and verse numbers are TEXT columns, so they are read as strings.
            verse.chapterNumber = cursor.getString(cursor.getColumnIndex("VerseChapterNumber"));
            verse.verseNumber = cursor.getString(cursor.getColumnIndex("VerseNumber"));
            verse.text = cursor.getString(cursor.getColumnIndex("Verse"));

            verses.add(verse);
            cursor.moveToNext();
        }
        cursor.close();
        return verses;
    }

    /**
     * Example: 1 gives "MisparSidori", and any value other than 0, 1 or 2, such as 5 or -1, gives
     * "Small".
     */
    public static String columnNameFor(int wordUsing){
        if (wordUsing==0) return "Normal";
        if (wordUsing==1) return "MisparSidori";
        if (wordUsing==2) return "Ziro";
        return "Small";
    }

    /**
     * The query always returns exactly one row, so the result is four entries in the order Normal,
     * ordinal, zero, small. For value 26 with 3 Normal matches, the first entry has value "26" and
     * countText "x3".
     */
    public ArrayList getWordCounts(int value) {

        ArrayList searchResults = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        // Each scalar subquery counts the rows whose column equals value. The outer SELECT has no
        // FROM clause, which is why it yields one row even when every count is 0.
        Cursor cursor = db
                .rawQuery(
                        "SELECT  ( SELECT COUNT(Normal) FROM Verses WHERE Normal=" + value + " ) Normal " +
                                ", ( SELECT COUNT(MisparSidori) FROM Verses WHERE MisparSidori=" + value + " ) MisparSidori " +
                                ", ( SELECT COUNT(Ziro) FROM Verses WHERE Ziro=" + value + " ) Ziro " +
                                ", ( SELECT COUNT(Small) FROM Verses WHERE Small=" + value + " ) Small"
                        , null);


        cursor.moveToFirst();
        SearchResult searchResult;
        while (cursor.isAfterLast() == false) {
            searchResult = new SearchResult();
            // All four entries share type 0, header and value. Only the title suffix and the
            // column that count is read from differ.
            searchResult.type = 0;
            searchResult.header = context.getString(R.string.match_verses);
            searchResult.title = context.getString(R.string.verses_use_by) + context.getString(R.string.Heb);
            searchResult.count = cursor.getInt(cursor.getColumnIndex("Normal"));
            searchResult.countText = "x" + searchResult.count;
            searchResult.value = String.valueOf(value);
            searchResults.add(searchResult);

            // Second entry: MisparSidori count with the HebOrdinal title.
            searchResult = new SearchResult();
            searchResult.type = 0;
            searchResult.header = context.getString(R.string.match_verses);
            searchResult.title = context.getString(R.string.verses_use_by) + context.getString(R.string.HebOrdinal);
            searchResult.count = cursor.getInt(cursor.getColumnIndex("MisparSidori"));
            searchResult.countText = "x" + searchResult.count;
            searchResult.value = String.valueOf(value);
            searchResults.add(searchResult);

            // Third entry: Ziro count with the HebZero title.
            searchResult = new SearchResult();
            searchResult.type = 0;
            searchResult.header = context.getString(R.string.match_verses);
            searchResult.title = context.getString(R.string.verses_use_by) + context.getString(R.string.HebZero);
            searchResult.count = cursor.getInt(cursor.getColumnIndex("Ziro"));
            searchResult.countText = "x" + searchResult.count;
            searchResult.value = String.valueOf(value);
            searchResults.add(searchResult);

            // Fourth entry: Small count with the HebSmall title.
            searchResult = new SearchResult();
            searchResult.type = 0;
            searchResult.header = context.getString(R.string.match_verses);
            searchResult.title = context.getString(R.string.verses_use_by) + context.getString(R.string.HebSmall);
            searchResult.count = cursor.getInt(cursor.getColumnIndex("Small"));
            searchResult.countText = "x" + searchResult.count;
            searchResult.value = String.valueOf(value);
            searchResults.add(searchResult);

            cursor.moveToNext();
        }
        cursor.close();
        return searchResults;
    }

    /**
     * Runs only when the helper creates a new file, as in ensureDatabase's getReadableDatabase
     * call, and the asset copy then replaces it. The four INTEGER value columns of Verses carry
     * the names that columnNameFor returns.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        String DATABASE_CREATE_TRANSACTIONS_TABLE_Verse = "CREATE TABLE `Verses` (" +
                "\t`VerseID`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "\t`VerseNumber`\tTEXT," +
                "\t`VerseChapterNumber`\tTEXT," +
                "\t`BookID`\tINTEGER," +
                "\t`Verse`\tTEXT," +
                "\t`Normal`\tINTEGER," +
                "\t`MisparSidori`\tINTEGER," +
                "\t`Ziro`\tINTEGER," +
                "\t`Small`\tINTEGER" +
                ");";

        database.execSQL(DATABASE_CREATE_TRANSACTIONS_TABLE_Verse);

        String DATABASE_CREATE_TRANSACTIONS_TABLE_books = "CREATE TABLE `Books` (" +
                "`BookID`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "`BookName`\tTEXT" +
                ");";
        // AUTOINCREMENT gives the five Books rows BookIDs 1 to 5 in insert order. Verses.BookID is
        // matched against these IDs by the subquery in getVersesByColumn.
        database.execSQL(DATABASE_CREATE_TRANSACTIONS_TABLE_books);


        ContentValues values = new ContentValues();
        values.put("BookName", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        database.insert("Books", null, values);

        values = new ContentValues();
        values.put("BookName", "\ufffd\ufffd\ufffd\ufffd");
        database.insert("Books", null, values);

        values = new ContentValues();
        values.put("BookName", "\ufffd\ufffd\ufffd\ufffd\ufffd");
        database.insert("Books", null, values);

        values = new ContentValues();
        values.put("BookName", "\ufffd\ufffd\ufffd\ufffd\ufffd");
        database.insert("Books", null, values);

        values = new ContentValues();
        values.put("BookName", "\ufffd\ufffd\ufffd\ufffd\ufffd");
        database.insert("Books", null, values);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Drops both tables, so all rows are lost before onCreate rebuilds the schema and the five
        // Books rows.
        db.execSQL("DROP TABLE IF EXISTS " + "Verses");
        db.execSQL("DROP TABLE IF EXISTS " + "books");
        onCreate(db);
    }


}
