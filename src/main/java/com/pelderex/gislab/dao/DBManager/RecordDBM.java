/*
 * Stores patrol memo records in RecordTable, one row per OID and userId pair as kept by
 * insertOneLine, and tracks whether each row has been synced. The constructor opens a writable
 * database through DBHelper once, and every method shares that handle until closeDB. Writes go
 * through GetContentValues, which formats the date as text. The list methods read that text back
 * into a date using the same pattern. Unsynced rows are listed with GetUnSyncRecords or
 * GetOneListData and marked synced with updateOneRecord, which sets isSync from 0 to 1.
 */
package com.pelderex.gislab.dao.DBManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelderex.gislab.dao.DBHelper.DBHelper;
import com.pelderex.gislab.dao.interfaceDao.RecordDao;
import com.pelderex.gislab.model.Record;
import com.pelderex.gislab.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordDBM implements RecordDao{
	
	private Context context;
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	
	private static final String TableRecord = "RecordTable";
	private static final int DATABASE_VERSION = 5;
	
	/*
	 * 巡河备忘录映射表,字段涉及到巡河的相关信息
	 */
    public static final String KEY_ID = "id";
    public static final String COLUMN_NAME_OID = "OID";  //对应的巡河的编号
    public static final String COLUMN_NAME_TITLE = "title";
    public static final String COLUMN_NAME_CONTENT = "content";
    public static final String COLUMN_NAME_DATE = "date";
    public static final String COLUMN_NAME_USERID = "userId";   // 用户编号
    public static final String COLUMN_NAME_ISSYNC = "isSync";   // 是否同步
    public static final String COLUMN_NAME_EVALGRADE = "evalGrade";   // 巡河事件经评价后的等级
    public static final String COLUMN_NAME_SUPERVISOR = "supervisor";   // 巡查人
    public static final String COLUMN_NAME_TELEPHONE = "telephone";   // 巡查人联系电话
    public static final String COLUMN_NAME_LOCATION = "location";   // 巡查到的位置,
    public static final String COLUMN_NAME_LATITUDE = "latitude";   // 巡查到的纬度
    public static final String COLUMN_NAME_LONGITUDE = "longitude";   // 巡查到的经度
    
    /**
     * id is filled in by SQLite on insert. SQLite does not enforce declared lengths such as
     * VARCHAR(10), so longer OIDs are stored whole. The boolean isSync column holds 1 or 0, as
     * ContentValues stores a Boolean.
     */
    public static final String SQL_CREATE_RECORD = "CREATE TABLE " + 
    		TableRecord + "(" + 
    		KEY_ID + " integer primary key autoincrement," + 
    		COLUMN_NAME_OID + " VARCHAR (10)," +
    		COLUMN_NAME_TITLE + " text ," +
    		COLUMN_NAME_DATE + " DATETIME," +
    		COLUMN_NAME_CONTENT + " text , " +
    		COLUMN_NAME_USERID + " varchar(255)," +
    		COLUMN_NAME_ISSYNC + " boolean , " +
    		COLUMN_NAME_EVALGRADE + " VARCHAR (10)," +
    		COLUMN_NAME_LOCATION + " varchar(100)," +
    		COLUMN_NAME_SUPERVISOR + " VARCHAR(30)," +
    		COLUMN_NAME_TELEPHONE + " VARCHAR(30)," +
    		COLUMN_NAME_LATITUDE + " Double," +
    		COLUMN_NAME_LONGITUDE + " Double)";
    
    /**
     * Drops the table only if it is present, so it runs without error on a database that lacks it.
     */
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TableRecord;

	
	public RecordDBM(Context c){
		this.context = c;
		db = openDB();
	}

	@Override
	public SQLiteDatabase openDB() {
		dbHelper = new DBHelper(context);
		// A writable handle is needed because this class inserts and updates through the same db
		// field it queries with.
		return dbHelper.getWritableDatabase();
	}

	@Override
	public void closeDB() {
		db.close();
	}

	@Override
	public void Add(List<Record> list) {
		
	}

	@Override
	public int update(Record record) {
		// All columns from GetContentValues are written, including date and isSync, so the row
		// takes on the record's current sync flag.
		ContentValues values = GetContentValues(record);
		// Matches the same OID and userId pair that insertOneLine tests with getOneRecord, so an
		// existing memo is overwritten rather than duplicated.
		String where = COLUMN_NAME_OID + " = ? and " + COLUMN_NAME_USERID + " =?";
		// The result stays -1 when update throws. Otherwise it is the number of rows changed,
		// which is 0 if no row matches.
		int num=-1;
		String[] args = {String.valueOf(record.getOID()), String.valueOf(record.getUserId()) };
		try{
			num=db.update(TableRecord, values, where, args);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return num;
	}
	
	/**
	 * 根据问题编号和用户名将记录标记为已同步
	 */
	public void updateOneRecord(String oid,String userid){
		// Setting isSync to 1 removes the row from GetUnSyncRecords, whose filter is isSync=0.
		String sql = "update "+TableRecord+" set isSync = 1 where " +
    			COLUMN_NAME_OID + " = ? and "+COLUMN_NAME_USERID+" = ?";
    	Cursor c = db.rawQuery(sql, new String[]{String.valueOf(oid), String.valueOf(userid)});
    	// rawQuery is lazy; reading the count runs the statement
    	c.getCount();
    	c.close();
	}

	@Override
	public long insertOneLine(Record record) {
	    ContentValues initialValues = GetContentValues(record);
	    // Upsert by OID and userId. When a row exists, the updated row count is returned.
	    // Otherwise the new row id is returned, or -1 if the insert fails. getOneRecord matches
	    // the OID exactly, as update does.
	    if(getOneRecord(record.getOID(),record.getUserId())!=null)
	    	return update(record);
	    else
	    	return db.insert(TableRecord, null, initialValues);
	}

	@Override
	public Cursor GetAllCursorData() {
		return null;
	}

	@Override
	public boolean deleteOneLine(int rowID) {
		return false;
	}

	@Override
	public boolean deleteAllData() {
		return false;
	}

	@Override
	public ContentValues GetContentValues(Record item) {
		// Keys are the column constants. id is left out so SQLite assigns it on insert.
		ContentValues initialValues = new ContentValues();
	    initialValues.clear();
	    initialValues.put(COLUMN_NAME_OID, item.getOID());
	    initialValues.put(COLUMN_NAME_TITLE, item.getTitle());
	    initialValues.put(COLUMN_NAME_CONTENT, item.getContent());
	    initialValues.put(COLUMN_NAME_USERID, item.getUserId());
	    // The date is stored as text in yyyy-MM-dd HH:mm:ss form, as it is read back, and that text also sorts in date order.
	    initialValues.put(COLUMN_NAME_DATE, DateTimeUtil.
	    		getDateByFormat(item.getRecordDate(), "yyyy-MM-dd HH:mm:ss"));
	    // isSync goes in as a Boolean and is stored as 1 or 0, which both the isSync=0 filter and
	    // updateOneRecord's set isSync = 1 compare against.
	    initialValues.put(COLUMN_NAME_ISSYNC, item.isSync());
	    initialValues.put(COLUMN_NAME_EVALGRADE,item.getEvalGrade());
	    initialValues.put(COLUMN_NAME_SUPERVISOR, item.getSupervisor());
	    initialValues.put(COLUMN_NAME_TELEPHONE, item.getTelephone());
	    initialValues.put(COLUMN_NAME_LOCATION, item.getLocation());
	    initialValues.put(COLUMN_NAME_LATITUDE, item.getLatitude());
	    initialValues.put(COLUMN_NAME_LONGITUDE, item.getLongitude());
	    return initialValues;
	}

	@Override
	public Record getOneLine(String oid) {
		// Concatenating with "" turns a null oid into the text "null" before binding.
		String searchoid = oid + "";
		// Matches on OID alone, so rows from every user qualify.
		String sql = "select * from " + TableRecord + " where " + COLUMN_NAME_OID + " = ?";
    	Cursor cusor = db.rawQuery(sql, new String[]{searchoid});
    	Record record = null;
    	if(cusor.getCount() > 0){
    		record = new Record();
    		// Each matched row overwrites the same Record, so the last row the cursor returns
    		// wins. date, userId and isSync are not read and keep whatever new Record() gives
    		// them.
    		while(cusor.moveToNext()){
				// getColumnIndexOrThrow raises an exception if the id column is absent, where
				// getColumnIndex would return -1.
				int _id = cusor.getInt(cusor.getColumnIndexOrThrow(KEY_ID));
	        	String _oid = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_OID));
	        	String _title = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_TITLE));
	        	String _content = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_CONTENT));
	        	String _evalGrade = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_EVALGRADE));
	        	String _supervisor = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_SUPERVISOR));
	        	String _location = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_LOCATION));
	        	String _telephone = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_TELEPHONE));
	        	double latitude = cusor.getDouble(cusor.getColumnIndex(COLUMN_NAME_LATITUDE));
	        	double longitude = cusor.getDouble(cusor.getColumnIndex(COLUMN_NAME_LONGITUDE));
	        	
	        	record.setId(_id);
	        	record.setOID(_oid);
	        	record.setContent(_content);
	        	record.setTitle(_title);
	        	record.setEvalGrade(_evalGrade);
	        	record.setSupervisor(_supervisor);
	        	record.setLocation(_location);
	        	record.setTelephone(_telephone);
	        	record.setLatitude(latitude);
	        	record.setLongitude(longitude);
    		}
    	}
    	else{
    		record = null;
    	}
    	cusor.close();
    	return record;
	}
	
	public Record getOneRecord(String riverid,String userid) {
		String sql = "select * from " + TableRecord + " where " + COLUMN_NAME_OID + 
				" = ? and "+COLUMN_NAME_USERID+"=?";
    	// Arguments are bound as given, and the binder rejects a null riverid or userid.
    	Cursor cusor = db.rawQuery(sql, new String[]{riverid,userid});
    	Record record = null;
    	if(cusor.getCount() > 0){
    		record = new Record();
			// Only the first matching row is read. date, userId and isSync are left unset, which
			// is enough for insertOneLine, since it only tests the result for null.
			cusor.moveToNext();
			int _id = cusor.getInt(cusor.getColumnIndexOrThrow(KEY_ID));
        	String _oid = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_OID));
        	String _title = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_TITLE));
        	String _content = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_CONTENT));
        	String _evalGrade = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_EVALGRADE));
        	String _supervisor = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_SUPERVISOR));
        	String _location = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_LOCATION));
        	String _telephone = cusor.getString(cusor.getColumnIndex(COLUMN_NAME_TELEPHONE));
        	double latitude = cusor.getDouble(cusor.getColumnIndex(COLUMN_NAME_LATITUDE));
        	double longitude = cusor.getDouble(cusor.getColumnIndex(COLUMN_NAME_LONGITUDE));
        	
        	record.setId(_id);
        	record.setOID(_oid);
        	record.setContent(_content);
        	record.setTitle(_title);
        	record.setEvalGrade(_evalGrade);
        	record.setSupervisor(_supervisor);
        	record.setLocation(_location);
        	record.setTelephone(_telephone);
        	record.setLatitude(latitude);
        	record.setLongitude(longitude);
    	}
    	else{
    		record = null;
    	}
    	cusor.close();
    	return record;
	}

	@Override
	public Cursor GetUnSyncRecords(String userid) {
		String sql = "select * from " + TableRecord + " where " + COLUMN_NAME_ISSYNC 
				+ "=0 and "+COLUMN_NAME_USERID+"=?";
		// The caller owns the cursor and must close it; GetOneListData does so.
		Cursor cusor = db.rawQuery(sql, new String[]{String.valueOf(userid)});
		return cusor;
	}
	
    public List<Record> GetOneListData(String userid){
    	Cursor cursor = GetUnSyncRecords(userid);
    	List<Record> listData = new ArrayList<Record>();
        while(cursor.moveToNext()){
            Record record = new Record();
            record.setOID(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_OID)));
            record.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TITLE)));
            record.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CONTENT)));
            // Parses the text GetContentValues wrote using the same pattern, so the two patterns
            // must change together.
            record.setRecordDate(DateTimeUtil.
            		tryParseFormat(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATE)), "yyyy-MM-dd HH:mm:ss"));
            // userId and isSync come from the argument and from the query's isSync=0 filter, not
            // from the row.
            record.setUserId(userid);
            record.setSync(false);
            record.setEvalGrade(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EVALGRADE)));
            record.setSupervisor(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SUPERVISOR)));
            record.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION)));
            record.setTelephone(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TELEPHONE)));
            record.setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE)));
            record.setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE)));
            listData.add(record);
        }
        cursor.close();
    	return listData;
    }
    
    public List<String> getRiverIdsByUserId(String userId) {
    	List<String> list = new ArrayList<String>();
    	// Returns the OID of every row for the user, synced or not, in the order SQLite returns
    	// them.
    	String sqlStr = "select OID from " + TableRecord + " where "+COLUMN_NAME_USERID+"=?" ;
		Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(userId)});
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				list.add(cursor.getString(0));
			}
		}
		cursor.close();
		return list;
	}

	@Override
	public List<Record> getAnyPointProblem(String userid) {
		String sql = "select * from " + TableRecord + " " +
    			" where length(OID) > 15 and userId =? order by date desc";
    	Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});
    	List<Record> listData = new ArrayList<Record>();
    	while(cursor.moveToNext()){
            Record record = new Record();
            record.setOID(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_OID)));
            record.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TITLE)));
            record.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CONTENT)));
            record.setRecordDate(DateTimeUtil.
            		tryParseFormat(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATE)), "yyyy-MM-dd HH:mm:ss"));
            // userId comes from the argument, which the query has already matched. The stored
            // isSync is not read.
            record.setUserId(userid);
            record.setSync(false);
            record.setEvalGrade(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EVALGRADE)));
            record.setSupervisor(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SUPERVISOR)));
            record.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION)));
            record.setTelephone(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TELEPHONE)));
            record.setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE)));
            record.setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE)));
            listData.add(record);
        }
		cursor.close();
		return listData;
	}
}
