package com.garlevo.conference2016;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The app's SQLite database, dataPath + DB_NAME. Every query returns its rows as String[][], one
 * String[] a row and one cell a column, in the positions the list screens read.
 */
public class DataBaseHelperNEW extends SQLiteOpenHelper {

    public static final String DB_NAME = "conference.db";

    // One row a list entry: the rows of menu parent_id are the entries of one level.
    private static final String MENU_TABLE = "CREATE TABLE menu (title TEXT, page_id INTEGER,"
            + " menu_id INTEGER, type TEXT DEFAULT '', image TEXT, start_time TEXT DEFAULT '',"
            + " end_time TEXT, sort_order INTEGER DEFAULT 0, description TEXT DEFAULT '',"
            + " background TEXT, agenda_type TEXT DEFAULT '', parent_id INTEGER,"
            + " abstract_id INTEGER, link TEXT, users_menu_id INTEGER, list_image TEXT,"
            + " speaker_page_id INTEGER DEFAULT 0)";
    // One row a speaker, sponsor or category of the users menu users_menu_id.
    private static final String USERS_TABLE = "CREATE TABLE users (contact_id INTEGER PRIMARY KEY,"
            + " first_name TEXT, last_name TEXT, users_menu_id INTEGER, name TEXT, image TEXT,"
            + " menu_id INTEGER DEFAULT 0, company TEXT, link_type TEXT DEFAULT '',"
            + " link TEXT, abstract_id INTEGER, feedback_id INTEGER, type_number INTEGER DEFAULT 0,"
            + " agenda_type TEXT DEFAULT '')";
    private static final String PAGES_TABLE = "CREATE TABLE pages (page_id INTEGER PRIMARY KEY, text TEXT)";
    private static final String ABSTRACTS_TABLE = "CREATE TABLE abstracts (abstract_id INTEGER PRIMARY KEY,"
            + " title TEXT, url TEXT)";

    private static final String USERS_COLUMNS = "SELECT contact_id, first_name, last_name, users_menu_id,"
            + " name, NULL, image, menu_id, company, link_type, link, abstract_id, feedback_id, type_number,"
            + " agenda_type FROM users WHERE users_menu_id = ?";

    private final String dataPath;
    private SQLiteDatabase myDataBase;

    public DataBaseHelperNEW(Context context, String dataPath) {
        super(context, dataPath + DB_NAME, null, 1);
        this.dataPath = dataPath;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MENU_TABLE);
        db.execSQL(USERS_TABLE);
        db.execSQL(PAGES_TABLE);
        db.execSQL(ABSTRACTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database, creating the folder and the schema when they are absent. */
    public void openDataBase() {
        new File(dataPath).mkdirs();
        myDataBase = getWritableDatabase();
    }

    /** The entries of one menu level, in sort order. */
    public String[][] getChildList(int menuID) {
        return query("SELECT title, page_id, menu_id, type, image, start_time, end_time, sort_order,"
                + " description, background, agenda_type, parent_id, abstract_id, link, NULL, NULL, NULL,"
                + " NULL, users_menu_id, list_image, speaker_page_id FROM menu WHERE parent_id = ?"
                + " ORDER BY sort_order", String.valueOf(menuID));
    }

    public String[][] getPageText(int pageID) {
        return query("SELECT text FROM pages WHERE page_id = ?", String.valueOf(pageID));
    }

    /** The abstract's row; its URL is column 2. A filter narrows it by title. */
    public String[][] getAbstractID(int abstractID, String filter) {
        return query("SELECT abstract_id, title, url FROM abstracts WHERE abstract_id = ?"
                + " AND IFNULL(title, '') LIKE '%' || ? || '%'", String.valueOf(abstractID), filter);
    }

    /** The items of one users menu. */
    public String[][] getInfoListing(int menuID) {
        return query(USERS_COLUMNS + " ORDER BY contact_id", String.valueOf(menuID));
    }

    /** The items of one users menu whose name, first or last name contains filter. */
    public String[][] getSpeakerListing(int menuID, String filter) {
        return query(USERS_COLUMNS + " AND (IFNULL(name, '') || ' ' || IFNULL(first_name, '') || ' '"
                + " || IFNULL(last_name, '')) LIKE '%' || ? || '%' ORDER BY contact_id",
                String.valueOf(menuID), filter);
    }

    private String[][] query(String sql, String... args) {
        Cursor cursor = myDataBase.rawQuery(sql, args);
        try {
            String[][] rows = new String[cursor.getCount()][cursor.getColumnCount()];
            for (int r = 0; cursor.moveToNext(); r++) {
                for (int c = 0; c < rows[r].length; c++) {
                    rows[r][c] = cursor.getString(c);
                }
            }
            return rows;
        } finally {
            cursor.close();
        }
    }
}
