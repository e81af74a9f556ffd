/*
 * Opens a SQLite database that ships as an asset file with the same name: when no file exists yet,
 * the asset is copied byte for byte into the app's database path, and later uses open that copy.
 * onCreate and onUpgrade do nothing, so the tables come only from the asset. Helper methods read
 * and write the Follow and Recent tables, returning the first column of each row as an ID.
 */
package com.norvarix.comic.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SQLiteHelper extends SQLiteOpenHelper {
    public SQLiteHelper(Context context, String name) {
        super(context, name, null, 1);

        // dataName and context must be set before checkdatabase, which uses both to find the file
        // path.
        dataName = name;
        this.context = context;
        dbExist = checkdatabase();

        if(dbExist){
            System.out.println("MauMau: Có tồn tại");
        }
        else{
            System.out.println("MauMau: SQLiteHelper doesn't exist 123!");
            // Runs only when no file exists at the database path, so an existing copy, with any
            // rows written to it, is kept.
            createDatabse();
        }

    }

    public boolean getdbExist(){
        return dbExist;
    }

    public void createDatabse(){
        // Opening first creates the databases directory and an empty file, giving FileOutputStream
        // a path to write into. It is closed again so no connection stays open on the file that
        // the copy then overwrites.
        this.getReadableDatabase();
        this.close();

        // An IOException is only printed, leaving the empty file from getReadableDatabase in
        // place.
        try{
            copyDatabase();

        }
        catch (IOException e){
            e.printStackTrace();
        }


    }

    private void copyDatabase() throws IOException{
        //Open your local db as the input stream
        InputStream myinput = context.getAssets().open(dataName);

        // Path to the just created empty db
        String outFileName = context.getDatabasePath(dataName).getPath();

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, so the loop copies chunks of up to 1024 bytes until
        // the asset is used up; a 2500-byte asset takes writes of 1024, 1024 and 452.
        while ((length = myinput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myinput.close();
    }

    //Kiem tra database
    private boolean checkdatabase(){
        boolean checkdb = false;
        try{
            // Only checks that a file exists at the path; its contents are not opened or checked.
            String myPath = context.getDatabasePath(dataName).getPath();
            File dbfile = new File(myPath);
            checkdb = dbfile.exists();
        }
        catch (SQLiteException e){
            System.out.println("MauMau: Databse doesn't exist!");
        }
        return checkdb;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    // truy van co ket qua
    public Cursor getData(String sql){
        // The caller owns the returned Cursor and must close it.
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery(sql, null);
        return c;
    }

    // truy van khong ket qua
    public void queryData(String sql){
        // Runs the SQL as given, with no bound arguments.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    public ArrayList<String> getListFollow()
    {
        SQLiteDatabase database = getWritableDatabase();
        System.out.println("MauMau Vo dc day");
        ArrayList<String> listID = new ArrayList<>();

        // Follow rows need at least two columns, since the log line reads column 1; only column 0
        // goes into the result.
        Cursor cur = database.rawQuery("SELECT * FROM Follow",null);

        while(cur.moveToNext())
        {
            System.out.println("MauMau Get Follow"+cur.getString(0)+"|"+cur.getString(1));
            listID.add(cur.getString(0));
        }
        cur.close();
        return listID;
    }

    public void insertFollow(String comicID, String comicTitle)
    {
        SQLiteDatabase database = getWritableDatabase();
        System.out.println("MauMau Vo Insert");
        // Binds the values as parameters, filling both columns of a Follow row in table order.
        database.execSQL("INSERT INTO Follow VALUES ( ? , ? )", new Object[]{comicID, comicTitle});
    }

    public void removeFollow(String comicID)
    {
        SQLiteDatabase database = getWritableDatabase();
        System.out.println("MauMau Vo DELETE");
        // Removes every Follow row whose id equals comicID, or none if it is not followed.
        database.execSQL(" DELETE FROM  Follow WHERE id= ?", new Object[]{comicID});

    }

    public void insertRecent(String comicID)
    {
        SQLiteDatabase database = getWritableDatabase();
        System.out.println("MauMau Vo Insert Recent");

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // Zero-padded fields from year down to second, with a 24-hour clock, make string order
        // match time order, which the ORDER BY date in getListRecent depends on.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(c.getTime());


        Cursor cur = database.rawQuery("SELECT * FROM Recent WHERE id = ?", new String[]{comicID});

        // Checking first keeps one Recent row per comic: a revisit only moves its date forward
        // instead of adding a duplicate.
        if(cur.getCount() > 0) {
            database.execSQL("UPDATE Recent SET date = ? WHERE id = ?", new Object[]{date, comicID});
        }
        else {
            database.execSQL("INSERT INTO Recent VALUES ( ? , ? )", new Object[]{comicID, date});
        }
        cur.close();
    }

    public void deleteRecent()
    {
        SQLiteDatabase database = getWritableDatabase();
        System.out.println("MauMau Vo DELETE");
        // Removes every Recent row; Follow is untouched.
        database.execSQL(" DELETE FROM  Recent ");
    }

    public ArrayList<String> getListRecent()
    {
        SQLiteDatabase database = getWritableDatabase();
        System.out.println("MauMau Vo dc day");
        ArrayList<String> listID = new ArrayList<>();

        // Gives at most 20 IDs, newest visit first.
        Cursor cur = database.rawQuery("SELECT * FROM Recent ORDER BY date DESC LIMIT 20",null);

        while(cur.moveToNext())
        {
            System.out.println("MauMau Get Recent"+cur.getString(0)+"|"+cur.getString(1));
            listID.add(cur.getString(0));
        }
        cur.close();
        return listID;
    }

    // ten Database
    String dataName;

    // Kiem tra database da ton tai chua
    boolean dbExist;

    /**
     * Kept from the constructor for asset and database path lookups.
     */
    Context context;

}
