/*
 * Stores key/value pairs in two SQLite tables, one for text and one for blobs, and keeps a
 * remembered parking-berth record in the blob table. Each public getter and setter opens its own
 * database handle and closes it before returning. Each setter deletes any rows for the key before
 * inserting, so a key normally maps to one row. The remembered berth is split across two keys: the
 * serialized RememberCarBerthInfo without its bitmap, and the bitmap as JPEG bytes, which
 * getRememberCarberth puts back together.
 */
package com.zalmevex.mapview.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalmevex.enclose.entity.CarBerthData;
import com.zalmevex.mapview.data.CarParkDataList.SinglePark;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SQLiteData extends SQLiteOpenHelper{
	
	public SQLiteData(Context context)
	{
		// Version 2 is passed to the helper, so a database created at an older version goes
		// through onUpgrade instead of onCreate.
		this(context, "bobodata", null, 2);
	}

	public SQLiteData(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	private void createBytesDictionary(SQLiteDatabase db)
	{
		try {
			// Failures such as the table already existing are printed and swallowed, which lets
			// onUpgrade call this again without losing stored rows.
			db.execSQL("create table bytesdictionaray(datakey text,datavalue blob)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createStringDictionary(SQLiteDatabase db)
	{
		try {
			db.execSQL("create table dictionary(datakey text,datavalue text)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void insertValue(SQLiteDatabase db,String datakey,String datavalue)
	{
		ContentValues values = new ContentValues();
		values.put("datakey", datakey);
		values.put("datavalue", datavalue);
		db.insert("dictionary", null, values);
	}

	private void insertValue(SQLiteDatabase db,String datakey,byte[] datavalue)
	{
		ContentValues values = new ContentValues();
		values.put("datakey", datakey);
		values.put("datavalue", datavalue);
		db.insert("bytesdictionaray", null, values);
	}

	public void deleteBytesValue(String datakey)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete("bytesdictionaray", "datakey=?", new String[]{datakey});
		db.close();
	}
	
	public void deleteRememberedCarberth()
	{
		deleteBytesValue("remember_carberth");
		deleteBytesValue("remember_carberth_bitmap");
	}
	
	/**
	 * Returns null when no row has the key; if several rows match, the loop keeps the last one
	 * read.
	 */
	public byte[] getBytesValue(String datakey)
	{
		byte[] value = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("bytesdictionaray",new String[]{"datavalue"}, "datakey=?", new String[]{datakey}, null, null, null);
		while(cursor.moveToNext())
		{
			value = cursor.getBlob(0);
		}
		cursor.close();
		db.close();
		return value;
	}
	
	/**
	 * Returns null when the record is missing or cannot be deserialized. If the record exists but
	 * no bitmap row does, bytes is null and the length read throws; that is caught and the info is
	 * returned without a bitmap.
	 */
	public RememberCarBerthInfo getRememberCarberth()
	{
		RememberCarBerthInfo info =null;
		try {
			info = RememberCarBerthInfo.fromBytes(getBytesValue("remember_carberth")) ;
			byte[] bytes = getBytesValue("remember_carberth_bitmap");
			info.rememberBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public String getStringValue(String datakey)
	{
		String value = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("dictionary",new String[]{"datavalue"}, "datakey=?", new String[]{datakey}, null, null, null);
		while(cursor.moveToNext())
		{
			value = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return value;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createBytesDictionary(db);
		createStringDictionary(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only re-runs the create calls; tables that already exist make them fail
		// quietly, so old rows stay.
		createBytesDictionary(db);
		createStringDictionary(db);
	}

	/**
	 * Copies the floor's keys and name and the berth's id and name into one record. A null bitmap
	 * removes any bitmap stored earlier, so an old image cannot be paired with the new berth.
	 */
	public void rememberCarberth(SinglePark sp,DataInfo info,CarBerthData data,Bitmap bitmap)
	{
		try {
			RememberCarBerthInfo berthInfo = new RememberCarBerthInfo();
			berthInfo.sp = sp;
			berthInfo.dataKeys = info.dataKeys;
			berthInfo.floorName = info.name;
			berthInfo.carberthID = data.id;
			berthInfo.carBerthName = data.name;
			// the bitmap is not serializable, it is stored separately as JPEG bytes
			berthInfo.rememberBmp = null;
			setBytesValue("remember_carberth", berthInfo.toBytes());
			if(bitmap == null)
				deleteBytesValue("remember_carberth_bitmap");
			else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 100 keeps the most detail JPEG allows; getRememberCarberth decodes these
				// bytes back with BitmapFactory.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				setBytesValue("remember_carberth_bitmap", baos.toByteArray());
				baos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deleting before inserting makes this an upsert on datakey, so a later getBytesValue sees
	 * only the newest value.
	 */
	public void setBytesValue(String datakey,byte[] datavalue)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete("bytesdictionaray", "datakey=?", new String[]{datakey});
		insertValue(db, datakey, datavalue);
		db.close();
	}
	
	public void setStringValue(String datakey,String datavalue)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete("dictionary", "datakey=?", new String[]{datakey});
		insertValue(db, datakey, datavalue);
		db.close();
	}
	
	/**
	 * Java-serialized record of a remembered berth. The fixed serialVersionUID lets bytes written
	 * earlier still be read while the fields stay compatible. toBytes only succeeds while
	 * rememberBmp is null.
	 */
	public static class RememberCarBerthInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public SinglePark sp;
		
		public String dataKeys;
		
		public String floorName;
		
		public int carberthID;
		
		public String carBerthName;
		
		public Bitmap rememberBmp;
		
		/**
		 * Returns null, after printing the exception, when data is null or is not a serialized
		 * record of this class.
		 */
		static RememberCarBerthInfo fromBytes(byte[] data)
		{
			RememberCarBerthInfo info = null;
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				ObjectInputStream ois=new ObjectInputStream(bais);
				info = (RememberCarBerthInfo)ois.readObject();
				ois.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
		
		/**
		 * Returns null when serialization fails, and rememberCarberth passes that straight to
		 * setBytesValue.
		 */
		byte[] toBytes()
		{
			byte[] datas = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(this);
				oos.close();
				datas = baos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return datas;
		}
	}
}
