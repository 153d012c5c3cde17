/*
 * Stores bookmarks in a SQLite table named "bookmark" inside the database named by
 * Constant.DATABASE_NAME, at schema version 1. The table is made by the constructor through
 * doOnCreate with "create table if not exists", not by the empty onCreate, so it appears on the
 * first construction and later constructions leave it as it is. Callers such as Operation build a
 * helper, make one insert, query or delete call, then close it. Each of those calls fetches its
 * own database handle from the helper.
 */
package com.seldenia.ebook11552.operation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldenia.ebook11552.base.Bookmark;
import com.seldenia.ebook11552.base.Constant;

import java.util.ArrayList;

public class BookmarkDBHelper extends SQLiteOpenHelper{
	
	private static final String TABLENAME = "bookmark";
	
	/**
	 * Every column except the autoincrement id is declared not null, so insert must supply a value
	 * for each of them or SQLite rejects the row.
	 */
	private final String CREATE_TABLE = "create table if not exists "+TABLENAME+" (id integer primary key autoincrement , sectionTitle text not null , " +
										  	"sectionStartLine integer not null , " +
										  	"sectionEndLine integer not null , " +
										  	"pageStart integer not null , " +
										  	"pageEnd integer not null, " +
										  	"pageIndex integer not null , " +
										  	"sectionIndex integer not null , " +
										  	"sectionPageIndex integer not null , " +
										  	"bookmark text not null , " +
										  	"type text not null) " ;

	public BookmarkDBHelper(Context context) {
		super(context,Constant.DATABASE_NAME, null, 1);
		// Runs on every construction; "if not exists" makes repeated runs harmless.
		this.doOnCreate(this.getReadableDatabase());
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	public void doOnCreate(SQLiteDatabase db){
		db.execSQL(CREATE_TABLE);
	}
	
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 if(newVersion > oldVersion){
			db.execSQL("drop table if exists bookmark");
			onCreate(db);
		}
	}
	
	/**
	 * Returns every row with all columns. The caller owns the cursor and must close it, as
	 * getBookmark does.
	 */
	public Cursor query(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLENAME, null, null, null, null, null, null);
		return cursor;
	}
	
	/**
	 * Reports whether a row with the given id exists. The id is bound as a selection argument, and
	 * the cursor is closed on both paths.
	 */
	public boolean query(String _id){
        SQLiteDatabase db = this.getReadableDatabase();
		String sql = "id = ?";
		Cursor cursor = db.query(TABLENAME, null, sql, new String[]{ String.valueOf(_id) }, null, null, null);
		if (cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Same existence check for an int id, but the id is written into the where clause as a quoted
	 * literal.
	 */
	public boolean query(int _id){
        SQLiteDatabase db = this.getReadableDatabase();
		String sql = "id = '"+ _id + "'";
		Cursor cursor = db.query(TABLENAME, null, sql, null, null, null, null);
		if (cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Joins the ids with commas, so [3, 7, 9] becomes the where clause "id in (3,7,9 )".
	 */
	public void delete(ArrayList<Integer> bIds){
		StringBuffer s = new StringBuffer("");
        SQLiteDatabase db = this.getWritableDatabase();
        int size = bIds.size();
        for(int i=0; i<size; i++){
        	if (i==0)
        		s.append(bIds.get(i).intValue());
        	else
        		s.append(",").append(bIds.get(i).intValue());
        }
        db.delete(TABLENAME, "id in ("+s+" )", null);
	}
	
	public void delete(int bId){
        SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLENAME, "id = '"+ bId + "'", null);
	}
	
	/**
	 * A null where clause removes every bookmark row.
	 */
	public void delete(){
        SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLENAME, null, null);
	}
	
	/*插入*/
	public void insert(Bookmark b){
        // Fills every column except id, which SQLite assigns on insert.
        SQLiteDatabase sql = this.getWritableDatabase();
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("sectionTitle", b._sectionTitle);
    	initialValues.put("sectionStartLine", b._sectionStartLine);
    	initialValues.put("sectionEndLine", b._sectionEndLine);
    	initialValues.put("pageStart", b._pageStart);
    	initialValues.put("pageEnd", b._pageEnd);
    	initialValues.put("pageIndex", b._pageIndex);
    	initialValues.put("bookmark", b._bookmark);
    	initialValues.put("type", b._type);
    	initialValues.put("sectionIndex", b._sectionIndex);
    	initialValues.put("sectionPageIndex", b._sectionPageIndex);
    	sql.insert(TABLENAME, null, initialValues);
}

}
