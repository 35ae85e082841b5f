/*
 * Keeps four local SQLite tables of list data (openSays, importantUpdates, trendingTags,
 * openQuestions), whose rows come in and go out as string-keyed HashMaps. Each add method copies
 * one list element into a row, and each get method reads every row back into maps. Both kinds
 * target whatever table the shared static TABLE_NAME names, so the helper must be built with the
 * matching table before calling an add/get pair. Every method opens its own connection and closes
 * it before returning, and the two delete methods empty one named table or all four.
 */
package com.nortetix.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * None of the four CREATE statements declares a primary key or unique column, so adding the same
 * item twice stores two identical rows. The column order in each statement is also the order the
 * get methods read back by position.
 */
public class NortetixDB extends SQLiteOpenHelper {
    // Database Version
    private static int DB_VERSION = 1;
    // Database Name
    private static final String DB_NAME = "Nortetix_DB";
    // SQL statement of the Openspoken Says table creation
    private static final String OPEN_SAYS = "CREATE TABLE openSays (" + JsonKeys.MESSAGE_TIME + " TEXT," +
            "id INTEGER," + JsonKeys.DISPLAY_NAME + " TEXT," + "uimage TEXT," + "shortBio TEXT," + "User_ID INTEGER," +
            "Message TEXT," + JsonKeys.locIsTagged + " INTEGER," + JsonKeys.userLng + " TEXT," + JsonKeys.userLat + " TEXT," +
            JsonKeys.msgLng + " TEXT," + JsonKeys.msgLat + " TEXT," + JsonKeys.locName + " TEXT," + JsonKeys.IS_MODERATOR + " TEXT," +
            "UserLikeStatus TEXT," + JsonKeys.APP_TYPE + " TEXT," + "voteUp INTEGER," + "Parent_ID TEXT," + "dname TEXT)";
    //SQL statement of the importantUpdates table creation
    private static final String IMPORTANT_UPDATES = "CREATE TABLE importantUpdates (" + "id INTEGER," + JsonKeys.DISPLAY_NAME + " TEXT," +
            "uimage TEXT," + "shortBio TEXT," + "message TEXT," + JsonKeys.locIsTagged + " INTEGER," + JsonKeys.userLng + " TEXT," +
            JsonKeys.userLat + " TEXT," + JsonKeys.msgLng + " TEXT," + JsonKeys.msgLat + " TEXT," + JsonKeys.locName + " TEXT," +
            JsonKeys.APP_TYPE + " TEXT," + "User_ID INTEGER," + JsonKeys.IS_MODERATOR + " TEXT," + "time TEXT," +
            "js_reminder_time TEXT," + "reminder_id TEXT)";
    //SQL statement of the Trending table creation
    private static final String TRENDING_TAGS = "CREATE TABLE trendingTags (" + "id INTEGER," + JsonKeys.DISPLAY_NAME + " TEXT," +
            "uimage TEXT," + "shortBio TEXT," + "userID INTEGER," + "hashCount INTEGER," + "tenant INTEGER," + "fHash TEXT," +
            "hshDescription TEXT," + "hshMessage TEXT," + "isModerator TEXT," + "hashTagType TEXT)";
    //SQL statement of the Openquestions table creation
    private static final String OPEN_QUESTIONS = "CREATE TABLE openQuestions (" + "followStatus TEXT," + JsonKeys.DISPLAY_NAME + " TEXT," +
            JsonKeys.locIsTagged + " INTEGER," + JsonKeys.userLng + " TEXT," + JsonKeys.userLat + " TEXT," + JsonKeys.msgLng + " TEXT," +
            JsonKeys.msgLat + " TEXT," + JsonKeys.locName + " TEXT," + "uimage TEXT," + "shortBio TEXT," + JsonKeys.MESSAGE_TIME + " TEXT," +
            "id INTEGER," + JsonKeys.APP_TYPE + " TEXT," + "User_ID INTEGER," + "sayCount INTEGER," +
            "Message TEXT," + "followCount INTEGER," + JsonKeys.IS_MODERATOR + " TEXT," + JsonKeys.DF_NAME + " TEXT," +
            "Tenant_name TEXT)";
    /**
     * This field is static, so every instance shares it. The last NortetixDB(context, tableName)
     * built decides the table for all instances, including those made with the one-argument
     * constructor, which leaves it unchanged.
     */
    private static String TABLE_NAME;

    /**
     * Building the helper opens nothing; the database file is created or opened lazily on the
     * first getWritableDatabase or getReadableDatabase call, and onCreate runs only at that first
     * creation.
     */
    public NortetixDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * tableName is not checked against the four created tables; an unknown name makes later
     * inserts and selects fail at the SQL level, not here.
     */
    public NortetixDB(Context context, String tableName) {
        super(context, DB_NAME, null, DB_VERSION);
        this.TABLE_NAME = tableName;

    }

    /**
     * The four CREATE statements are independent of one another, so their order does not matter;
     * the tables are made together because onCreate runs only once per database file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /* Create tables */
        db.execSQL(OPEN_SAYS);
        db.execSQL(IMPORTANT_UPDATES);
        db.execSQL(TRENDING_TAGS);
        db.execSQL(OPEN_QUESTIONS);
    }

    /**
     * Drops all four tables when the upgrade runs, then calls onCreate, which
     * issues the CREATE statements for all four tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /* Drop older table if existed */
        db.execSQL("DROP TABLE IF EXISTS openSays");
        // Each drop uses IF EXISTS, so the upgrade also works when an older file lacks one of
        // these tables.
        db.execSQL("DROP TABLE IF EXISTS importantUpdates");
        db.execSQL("DROP TABLE IF EXISTS trendingTags");
        db.execSQL("DROP TABLE IF EXISTS openQuestions");
        /* Create tables again */
        onCreate(db);
    }

    //To add the openspoken SaysData to the openSays table
    public void addOpenSaysData(ArrayList<HashMap<String, String>> openSaysList, int say_item) {
        // The connection is opened per call and closed once the insert has run, so each add costs
        // a full open and close.
        SQLiteDatabase db = this.getWritableDatabase();

        // Precondition: TABLE_NAME must name openSays and say_item must be a valid index, or
        // ArrayList.get throws IndexOutOfBoundsException before anything is written. A key missing
        // from the map gives null, which is stored as SQL NULL.
        ContentValues values = new ContentValues();
        values.put(JsonKeys.MESSAGE_TIME, openSaysList.get(say_item).get(JsonKeys.MESSAGE_TIME));
        // Values go in as Java strings even where the column is INTEGER; SQLite's integer affinity
        // stores numeric text such as "42" as the integer 42, while non-numeric text stays text.
        values.put("id", openSaysList.get(say_item).get("id"));
        values.put(JsonKeys.DISPLAY_NAME, openSaysList.get(say_item).get(JsonKeys.DISPLAY_NAME));
        values.put("uimage", openSaysList.get(say_item).get("uimage"));
        values.put("shortBio", openSaysList.get(say_item).get("shortBio"));
        values.put("User_ID", openSaysList.get(say_item).get("User_ID"));
        values.put("Message", openSaysList.get(say_item).get("Message"));
        values.put(JsonKeys.locIsTagged, openSaysList.get(say_item).get(JsonKeys.locIsTagged));
        values.put(JsonKeys.userLng, openSaysList.get(say_item).get(JsonKeys.userLng));
        values.put(JsonKeys.userLat, openSaysList.get(say_item).get(JsonKeys.userLat));
        values.put(JsonKeys.msgLng, openSaysList.get(say_item).get(JsonKeys.msgLng));
        values.put(JsonKeys.msgLat, openSaysList.get(say_item).get(JsonKeys.msgLat));
        values.put(JsonKeys.locName, openSaysList.get(say_item).get(JsonKeys.locName));
        values.put(JsonKeys.IS_MODERATOR, openSaysList.get(say_item).get(JsonKeys.IS_MODERATOR));
        values.put("UserLikeStatus", openSaysList.get(say_item).get("UserLikeStatus"));
        values.put(JsonKeys.APP_TYPE, openSaysList.get(say_item).get(JsonKeys.APP_TYPE));
        values.put("voteUp", openSaysList.get(say_item).get("voteUp"));
        // Parent_ID is not taken from the map; every row gets the four-letter text "null", so
        // getOpenSaysData hands back the string "null" rather than a Java null for this key.
        values.put("Parent_ID", "null");
        values.put("dname", openSaysList.get(say_item).get("dname"));

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        // Closing here means the next call on this helper reopens the database through
        // getWritableDatabase or getReadableDatabase.
        db.close(); // Closing database connection
    }

    // fetching the openspoken Says data from the database
    public ArrayList<HashMap<String, String>> getOpenSaysData() {
        // Starts empty and stays empty when the table has no rows, because moveToFirst then
        // returns false and the loop body never runs.
        ArrayList<HashMap<String, String>> open_saysList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        // The select has no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // do/while is entered only after moveToFirst succeeded, so the first row is read
            // before moveToNext is tried and the loop ends when moveToNext returns false after the
            // last row.
            do {
                HashMap<String, String> open_says_map = new HashMap<>();
                // Columns are read by position, not by name. Index 0 is the MESSAGE_TIME column
                // because it is listed first in the openSays CREATE statement, and index 18 is
                // dname, the last of its 19 columns. Reordering that statement would silently
                // shift every key.
                open_says_map.put(JsonKeys.MESSAGE_TIME, cursor.getString(0));
                open_says_map.put("id", cursor.getString(1));
                open_says_map.put(JsonKeys.DISPLAY_NAME, cursor.getString(2));
                open_says_map.put("uimage", cursor.getString(3));
                open_says_map.put("shortBio", cursor.getString(4));
                open_says_map.put("User_ID", cursor.getString(5));
                open_says_map.put("Message", cursor.getString(6));
                open_says_map.put(JsonKeys.locIsTagged, cursor.getString(7));
                open_says_map.put(JsonKeys.userLng, cursor.getString(8));
                open_says_map.put(JsonKeys.userLat, cursor.getString(9));
                open_says_map.put(JsonKeys.msgLng, cursor.getString(10));
                open_says_map.put(JsonKeys.msgLat, cursor.getString(11));
                open_says_map.put(JsonKeys.locName, cursor.getString(12));
                open_says_map.put(JsonKeys.IS_MODERATOR, cursor.getString(13));
                open_says_map.put("UserLikeStatus", cursor.getString(14));
                open_says_map.put(JsonKeys.APP_TYPE, cursor.getString(15));
                // getString turns the stored integer back into text, so a voteUp stored as 42
                // comes back as "42" and a NULL comes back as null.
                open_says_map.put("voteUp", cursor.getString(16));
                open_says_map.put("Parent_ID", cursor.getString(17));
                open_says_map.put("dname", cursor.getString(18));
                open_saysList.add(open_says_map);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the connection so its resources are released while the
        // database is still open.
        cursor.close();
        db.close();
        return open_saysList;

    }

    //To add the importantUpdates to the importantUpdates table
    public void addImportantUpdates(ArrayList<HashMap<String, String>> importantMessages, int File_item) {
        // Like the other add methods, this opens and closes its own connection for a single row.
        SQLiteDatabase db = this.getWritableDatabase();

        // Precondition: TABLE_NAME must name importantUpdates and File_item must be a valid index
        // into importantMessages.
        ContentValues values = new ContentValues();
        values.put("id", importantMessages.get(File_item).get("id"));
        values.put(JsonKeys.DISPLAY_NAME, importantMessages.get(File_item).get(JsonKeys.DISPLAY_NAME));
        values.put("uimage", importantMessages.get(File_item).get("uimage"));
        values.put("shortBio", importantMessages.get(File_item).get("shortBio"));
        // This table uses the lowercase column "message", unlike "Message" in openSays and
        // openQuestions, so the map must use the lowercase key too.
        values.put("message", importantMessages.get(File_item).get("message"));
        values.put(JsonKeys.locIsTagged, importantMessages.get(File_item).get(JsonKeys.locIsTagged));
        values.put(JsonKeys.userLng, importantMessages.get(File_item).get(JsonKeys.userLng));
        values.put(JsonKeys.userLat, importantMessages.get(File_item).get(JsonKeys.userLat));
        values.put(JsonKeys.msgLng, importantMessages.get(File_item).get(JsonKeys.msgLng));
        values.put(JsonKeys.msgLat, importantMessages.get(File_item).get(JsonKeys.msgLat));
        values.put(JsonKeys.locName, importantMessages.get(File_item).get(JsonKeys.locName));
        values.put(JsonKeys.APP_TYPE, importantMessages.get(File_item).get(JsonKeys.APP_TYPE));
        values.put("User_ID", importantMessages.get(File_item).get("User_ID"));
        values.put(JsonKeys.IS_MODERATOR, importantMessages.get(File_item).get(JsonKeys.IS_MODERATOR));
        values.put("time", importantMessages.get(File_item).get("time"));
        values.put("js_reminder_time", importantMessages.get(File_item).get("js_reminder_time"));
        values.put("reminder_id", importantMessages.get(File_item).get("reminder_id"));

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }


    // fetching the importantUpdates from the importantUpdates table to the ArrayList<HashMap<String, String>> importantItems list.
    public ArrayList<HashMap<String, String>> getImportantUpdates() {
        ArrayList<HashMap<String, String>> importantItems = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> importantUpdatesMap = new HashMap<>();
                // Here index 0 is id, not a time column as in openSays, because importantUpdates
                // lists id first.
                importantUpdatesMap.put("id", cursor.getString(0));
                importantUpdatesMap.put(JsonKeys.DISPLAY_NAME, cursor.getString(1));
                importantUpdatesMap.put("uimage", cursor.getString(2));
                importantUpdatesMap.put("shortBio", cursor.getString(3));
                importantUpdatesMap.put("message", cursor.getString(4));
                importantUpdatesMap.put(JsonKeys.locIsTagged, cursor.getString(5));
                importantUpdatesMap.put(JsonKeys.userLng, cursor.getString(6));
                importantUpdatesMap.put(JsonKeys.userLat, cursor.getString(7));
                importantUpdatesMap.put(JsonKeys.msgLng, cursor.getString(8));
                importantUpdatesMap.put(JsonKeys.msgLat, cursor.getString(9));
                importantUpdatesMap.put(JsonKeys.locName, cursor.getString(10));
                importantUpdatesMap.put(JsonKeys.APP_TYPE, cursor.getString(11));
                importantUpdatesMap.put("User_ID", cursor.getString(12));
                importantUpdatesMap.put(JsonKeys.IS_MODERATOR, cursor.getString(13));
                // Index 14 is the "time" column, the 15th in the importantUpdates CREATE
                // statement, followed by js_reminder_time at 15 and reminder_id at 16.
                importantUpdatesMap.put("time", cursor.getString(14));
                importantUpdatesMap.put("js_reminder_time", cursor.getString(15));
                importantUpdatesMap.put("reminder_id", cursor.getString(16));
                importantItems.add(importantUpdatesMap);
            } while (cursor.moveToNext());
        }
        // An empty table yields an empty list; the cursor and connection are still closed on that
        // path.
        cursor.close();
        db.close();
        return importantItems;
    }

    //To add the trendingTags to the Trending table
    public void addTrendingTagsScreen(ArrayList<HashMap<String, String>> trendingTagsMessages, int hashtag_items) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Precondition: TABLE_NAME must name trendingTags and hashtag_items must be a valid index
        // into trendingTagsMessages.
        ContentValues values = new ContentValues();
        values.put("id", trendingTagsMessages.get(hashtag_items).get("id"));
        values.put(JsonKeys.DISPLAY_NAME, trendingTagsMessages.get(hashtag_items).get(JsonKeys.DISPLAY_NAME));
        values.put("uimage", trendingTagsMessages.get(hashtag_items).get("uimage"));
        values.put("shortBio", trendingTagsMessages.get(hashtag_items).get("shortBio"));
        // This table uses "userID" and "isModerator" as plain column names, not the User_ID column
        // or the IS_MODERATOR key used by the other three tables, so the map must carry those
        // exact keys.
        values.put("userID", trendingTagsMessages.get(hashtag_items).get("userID"));
        values.put("hashCount", trendingTagsMessages.get(hashtag_items).get("hashCount"));
        values.put("tenant", trendingTagsMessages.get(hashtag_items).get("tenant"));
        values.put("fHash", trendingTagsMessages.get(hashtag_items).get("fHash"));
        values.put("hshDescription", trendingTagsMessages.get(hashtag_items).get("hshDescription"));
        values.put("hshMessage", trendingTagsMessages.get(hashtag_items).get("hshMessage"));
        values.put("isModerator", trendingTagsMessages.get(hashtag_items).get("isModerator"));
        values.put("hashTagType", trendingTagsMessages.get(hashtag_items).get("hashTagType"));

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    // fetching the trendingTags from the Trending table to the ArrayList<HashMap<String, String>> hashtagList list.
    public ArrayList<HashMap<String, String>> getTrendingTagScreen() {
        ArrayList<HashMap<String, String>> hashtagList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> trendingTagMap = new HashMap<>();
                trendingTagMap.put("id", cursor.getString(0));
                trendingTagMap.put(JsonKeys.DISPLAY_NAME, cursor.getString(1));
                trendingTagMap.put("uimage", cursor.getString(2));
                trendingTagMap.put("shortBio", cursor.getString(3));
                trendingTagMap.put("userID", cursor.getString(4));
                // hashCount is an INTEGER column, so a numeric count goes in as text and comes
                // back through getString as its decimal text, for example "7".
                trendingTagMap.put("hashCount", cursor.getString(5));
                trendingTagMap.put("tenant", cursor.getString(6));
                trendingTagMap.put("fHash", cursor.getString(7));
                trendingTagMap.put("hshDescription", cursor.getString(8));
                trendingTagMap.put("hshMessage", cursor.getString(9));
                trendingTagMap.put("isModerator", cursor.getString(10));
                trendingTagMap.put("hashTagType", cursor.getString(11));
                hashtagList.add(trendingTagMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return hashtagList;
    }

    //To add the openQuestions to the Openquestions table
    public void addOpenQuestions(ArrayList<HashMap<String, String>> openQuestionList, int question_item) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Precondition: TABLE_NAME must name openQuestions and question_item must be a valid index
        // into openQuestionList.
        ContentValues values = new ContentValues();
        values.put("followStatus", openQuestionList.get(question_item).get("followStatus"));
        values.put(JsonKeys.DISPLAY_NAME, openQuestionList.get(question_item).get(JsonKeys.DISPLAY_NAME));
        values.put(JsonKeys.locIsTagged, openQuestionList.get(question_item).get(JsonKeys.locIsTagged));
        values.put(JsonKeys.userLng, openQuestionList.get(question_item).get(JsonKeys.userLng));
        values.put(JsonKeys.userLat, openQuestionList.get(question_item).get(JsonKeys.userLat));
        values.put(JsonKeys.msgLng, openQuestionList.get(question_item).get(JsonKeys.msgLng));
        values.put(JsonKeys.msgLat, openQuestionList.get(question_item).get(JsonKeys.msgLat));
        values.put(JsonKeys.locName, openQuestionList.get(question_item).get(JsonKeys.locName));
        values.put("uimage", openQuestionList.get(question_item).get("uimage"));
        values.put("shortBio", openQuestionList.get(question_item).get("shortBio"));
        values.put(JsonKeys.MESSAGE_TIME, openQuestionList.get(question_item).get(JsonKeys.MESSAGE_TIME));
        values.put("id", openQuestionList.get(question_item).get("id"));
        values.put(JsonKeys.APP_TYPE, openQuestionList.get(question_item).get(JsonKeys.APP_TYPE));
        values.put("User_ID", openQuestionList.get(question_item).get("User_ID"));
        values.put("sayCount", openQuestionList.get(question_item).get("sayCount"));
        values.put("Message", openQuestionList.get(question_item).get("Message"));
        values.put("followCount", openQuestionList.get(question_item).get("followCount"));
        values.put(JsonKeys.IS_MODERATOR, openQuestionList.get(question_item).get(JsonKeys.IS_MODERATOR));
        // DF_NAME is a separate column from DISPLAY_NAME; both are copied from their own map keys.
        values.put(JsonKeys.DF_NAME, openQuestionList.get(question_item).get(JsonKeys.DF_NAME));
        values.put("Tenant_name", openQuestionList.get(question_item).get("Tenant_name"));

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    // fetching the openQuestions from the openQuestions table to the ArrayList<HashMap<String, String>> questionList list
    public ArrayList<HashMap<String, String>> getOpenQuestions() {
        ArrayList<HashMap<String, String>> questionList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> openQuestionMap = new HashMap<>();
                // Index 0 is followStatus because openQuestions lists it first; MESSAGE_TIME is at
                // 10 and id at 11 here, unlike their places in openSays.
                openQuestionMap.put("followStatus", cursor.getString(0));
                openQuestionMap.put(JsonKeys.DISPLAY_NAME, cursor.getString(1));
                openQuestionMap.put(JsonKeys.locIsTagged, cursor.getString(2));
                openQuestionMap.put(JsonKeys.userLng, cursor.getString(3));
                openQuestionMap.put(JsonKeys.userLat, cursor.getString(4));
                openQuestionMap.put(JsonKeys.msgLng, cursor.getString(5));
                openQuestionMap.put(JsonKeys.msgLat, cursor.getString(6));
                openQuestionMap.put(JsonKeys.locName, cursor.getString(7));
                openQuestionMap.put("uimage", cursor.getString(8));
                openQuestionMap.put("shortBio", cursor.getString(9));
                openQuestionMap.put(JsonKeys.MESSAGE_TIME, cursor.getString(10));
                openQuestionMap.put("id", cursor.getString(11));
                openQuestionMap.put(JsonKeys.APP_TYPE, cursor.getString(12));
                openQuestionMap.put("User_ID", cursor.getString(13));
                openQuestionMap.put("sayCount", cursor.getString(14));
                openQuestionMap.put("Message", cursor.getString(15));
                openQuestionMap.put("followCount", cursor.getString(16));
                openQuestionMap.put(JsonKeys.IS_MODERATOR, cursor.getString(17));
                openQuestionMap.put(JsonKeys.DF_NAME, cursor.getString(18));
                // Index 19 is Tenant_name, the last of the 20 openQuestions columns.
                openQuestionMap.put("Tenant_name", cursor.getString(19));
                questionList.add(openQuestionMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return questionList;
    }

    // Deleting all rows of the given table
    public void deleteTable(String Table) {
        // Table is used as given and does not depend on TABLE_NAME, so this can empty any table
        // regardless of which one the helper was built for.
        SQLiteDatabase db = this.getWritableDatabase();
        // 1 + "" is the string "1", a where clause that is true for every row, so all rows are
        // deleted while the table and its columns remain.
        db.delete(Table, 1 + "", null);
        db.close();
    }

    //To delete the existing data in all tables
    public void clearAllTables() {
        // The four deletes share one connection but are not wrapped in a transaction, so each
        // table is emptied on its own.
        SQLiteDatabase db = this.getWritableDatabase();
        // The table names are written out here instead of read from TABLE_NAME, so all four are
        // cleared whichever table the helper was built for.
        db.delete("openQuestions", 1 + "", null);
        db.delete("openSays", 1 + "", null);
        db.delete("trendingTags", 1 + "", null);
        db.delete("importantUpdates", 1 + "", null);
        db.close();
    }


}
