/*
 * Keeps a local SQLite cache of a user, a dairy and dashboard figures, one row per table. The
 * string constants define each table's columns, and onCreate builds the three tables from them.
 * Each add method wipes its table before inserting one row built from a model object, so the
 * matching get method reads back that row. The get methods read columns by position, so they
 * depend on the column order in the CREATE statements. Raising DATABASE_VERSION makes onUpgrade
 * drop and rebuild every table, discarding the cached rows.
 */
package com.renmefen.delivery.dbHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renmefen.sdk.object.Dairy;
import com.renmefen.sdk.object.Dashboard;
import com.renmefen.sdk.object.User;

public class DBHandler extends SQLiteOpenHelper {

	// Database Name
	private static final String DATABASE_NAME = "RenmefenDB";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// User table name
	public static final String TABLE_USER = "table_user";

	// User table columns name
	public static final String COLUMN_USER_ID = "id";
	public static final String COLUMN_USER_EMAIL = "email";
	public static final String COLUMN_USER_FIRST_NAME = "firstName";
	public static final String COLUMN_USER_LAST_NAME = "lastName";
	public static final String COLUMN_USER_MOBILE = "mobile";
	public static final String COLUMN_USER_PROFILE_PHOTO = "profilePhoto";
	public static final String COLUMN_USER_COVER_PHOTO = "coverPhoto";
	public static final String COLUMN_USER_FACEBOOK_ID = "facebookId";
	public static final String COLUMN_USER_GOOGLE_ID = "googleId";
	public static final String COLUMN_USER_ABOUT_ME = "aboutMe";
	public static final String COLUMN_USER_ADDRESS1 = "address1";
	public static final String COLUMN_USER_ADDRESS2 = "address2";
	public static final String COLUMN_USER_CITY = "city";
	public static final String COLUMN_USER_STATE = "state";
	public static final String COLUMN_USER_PINCODE = "pincode";
	public static final String COLUMN_USER_DAIRY_ID = "dairyId";
	public static final String COLUMN_USER_ROLE_ID = "roleId";
	public static final String COLUMN_USER_STATUS = "status";
	public static final String COLUMN_USER_UPDATED_AT = "updatedAt";

	/**
	 * SELECT * returns columns in this order, and getUserDetails reads them by position: id 0,
	 * email 1, pincode 14, dairyId 15, roleId 16, status 17, updatedAt 18, for 19 columns. Adding
	 * or moving a column shifts these indexes. Only id has a numeric type; all the rest are TEXT.
	 */
	public static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_USER + "(" + COLUMN_USER_ID + " INTEGER PRIMARY KEY,"
			+ COLUMN_USER_EMAIL + " TEXT," + COLUMN_USER_FIRST_NAME + " TEXT,"
			+ COLUMN_USER_LAST_NAME + " TEXT," + COLUMN_USER_MOBILE + " TEXT,"
			+ COLUMN_USER_PROFILE_PHOTO + " TEXT," + COLUMN_USER_COVER_PHOTO
			+ " TEXT," + COLUMN_USER_FACEBOOK_ID + " TEXT,"
			+ COLUMN_USER_GOOGLE_ID + " TEXT," + COLUMN_USER_ABOUT_ME
			+ " TEXT," + COLUMN_USER_ADDRESS1 + " TEXT,"
			+ COLUMN_USER_ADDRESS2 + " TEXT," + COLUMN_USER_CITY + " TEXT,"
			+ COLUMN_USER_STATE + " TEXT," + COLUMN_USER_PINCODE + " TEXT,"
			+ COLUMN_USER_DAIRY_ID + " TEXT," + COLUMN_USER_ROLE_ID + " TEXT,"
			+ COLUMN_USER_STATUS + " TEXT," + COLUMN_USER_UPDATED_AT + " TEXT"
			+ ")";

	// Table name
	public static final String TABLE_DAIRY_DETAILS = "table_dairy_details";

	// Columns name
	public static final String COLUMN_DAIRY_ID = "dairy_id";
	public static final String COLUMN_DAIRY_NAME = "dairy_name";
	public static final String COLUMN_DAIRY_PHONE = "dairy_phone";
	public static final String COLUMN_DAIRY_ADDRESS1 = "dairy_address1";
	public static final String COLUMN_DAIRY_ADDRESS2 = "dairy_address2";
	public static final String COLUMN_DAIRY_CITY = "dairy_city";
	public static final String COLUMN_DAIRY_STATE = "dairy_state";
	public static final String COLUMN_DAIRY_PINCODE = "dairy_pincode";
	public static final String COLUMN_DAIRY_TYPEID = "dairy_typeId";
	public static final String COLUMN_DAIRY_STARTDATE = "dairy_startDate";
	public static final String COLUMN_DAIRY_NOTES = "dairy_notes";
	public static final String COLUMN_DAIRY_COVERPHOTO = "dairy_coverPhoto";
	public static final String COLUMN_DAIRY_USERID = "dairy_dairyUserId";

	/**
	 * Has no primary key, so the schema allows duplicate rows; addDairy clears the table before
	 * each insert. getDairy reads by position: dairy_id 0, typeId 8, dairyUserId 12, for 13
	 * columns.
	 */
	public static final String CREATE_TABLE_DAIRY_DETAILS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DAIRY_DETAILS
			+ "("
			+ COLUMN_DAIRY_ID
			+ " TEXT,"
			+ COLUMN_DAIRY_NAME
			+ " TEXT,"
			+ COLUMN_DAIRY_PHONE
			+ " TEXT,"
			+ COLUMN_DAIRY_ADDRESS1
			+ " TEXT,"
			+ COLUMN_DAIRY_ADDRESS2
			+ " TEXT,"
			+ COLUMN_DAIRY_CITY
			+ " TEXT,"
			+ COLUMN_DAIRY_STATE
			+ " TEXT,"
			+ COLUMN_DAIRY_PINCODE
			+ " TEXT,"
			+ COLUMN_DAIRY_TYPEID
			+ " TEXT,"
			+ COLUMN_DAIRY_STARTDATE
			+ " TEXT,"
			+ COLUMN_DAIRY_NOTES
			+ " TEXT,"
			+ COLUMN_DAIRY_COVERPHOTO
			+ " TEXT," + COLUMN_DAIRY_USERID + " TEXT" + ")";

	//delete the data from dairy details table
	public void deleteDairyDetailData(){
		// A null where clause removes every row but keeps the table, and the database is left
		// open.
		getWritableDatabase().delete(TABLE_DAIRY_DETAILS,null,null);
	}

	// Table name
	public static final String TABLE_DASHBOARD = "table_dashboard";

	// Columns name
	public static final String COLUMN_DASHBOARD_FIRST_NAME = "dashboard_firstName";
	public static final String COLUMN_DASHBOARD_LAST_NAME = "dashboard_lastName";
	public static final String COLUMN_DASHBOARD_PROFILE_PHOTO = "dashboard_profilePhoto";
	public static final String COLUMN_DASHBOARD_DAIRY_NAME = "dashboard_dairyName";
	public static final String COLUMN_DASHBOARD_CUSTOMER_COUNT = "dashboard_customerCount";
	public static final String COLUMN_DASHBOARD_PAYMENT_COUNT = "dashboard_paymentCount";
	public static final String COLUMN_DASHBOARD_ORDER_COUNT = "dashboard_orderCount";
	public static final String COLUMN_DASHBOARD_MILKCOLLECTION_COUNT = "dashboard_milkCollectionCount";
	public static final String COLUMN_DASHBOARD_MESSAGE_COUNT = "dashboard_messageCount";

	/**
	 * All nine columns are TEXT, counts included; getDashboardDetails converts positions 4 to 8
	 * back with getInt or getDouble.
	 */
	public static final String CREATE_TABLE_DASHBOARD = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DASHBOARD + "(" + COLUMN_DASHBOARD_FIRST_NAME + " TEXT,"
			+ COLUMN_DASHBOARD_LAST_NAME + " TEXT,"
			+ COLUMN_DASHBOARD_PROFILE_PHOTO + " TEXT,"
			+ COLUMN_DASHBOARD_DAIRY_NAME + " TEXT,"
			+ COLUMN_DASHBOARD_CUSTOMER_COUNT + " TEXT,"
			+ COLUMN_DASHBOARD_PAYMENT_COUNT + " TEXT,"
			+ COLUMN_DASHBOARD_ORDER_COUNT + " TEXT,"
			+ COLUMN_DASHBOARD_MILKCOLLECTION_COUNT + " TEXT,"
			+ COLUMN_DASHBOARD_MESSAGE_COUNT + " TEXT" + ")";

	//delete the data from dashboard table
	public void deleteDashboardData(){
		getWritableDatabase().delete(TABLE_DASHBOARD,null,null);
	}


	public DBHandler(Context context) {
		// A null cursor factory means default cursors; the database file is opened on the first
		// getWritableDatabase call, not here.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the database file is first created; IF NOT EXISTS also lets onUpgrade call it
		// again after its drops.
		db.execSQL(CREATE_TABLE_USER);
		db.execSQL(CREATE_TABLE_DAIRY_DETAILS);
		db.execSQL(CREATE_TABLE_DASHBOARD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops cached rows instead of migrating them, whatever the old and new versions; the
		// tables refill only when the add methods run again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAIRY_DETAILS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DASHBOARD);
		onCreate(db);
	}

	/********************************************************************
	 *  * CRUD Operations of Table_USER*
	 ********************************************************************
	 */

	public boolean addUser(User user) {
		// Returns true on every path, whether user is null or the insert fails, since insert's
		// returned row id isn't checked. A null user leaves the table as it was and the database
		// open.
		SQLiteDatabase db = this.getWritableDatabase();
		if (user != null) {
			// Clearing first keeps at most one user row. Delete and insert run as separate
			// statements with no transaction, so a failed insert leaves the table empty.
			db.execSQL("delete from table_user");
			ContentValues values = new ContentValues();
			values.put(COLUMN_USER_ID, user.getId());
			values.put(COLUMN_USER_EMAIL, user.getEmail());
			values.put(COLUMN_USER_FIRST_NAME, user.getFirstName());
			values.put(COLUMN_USER_LAST_NAME, user.getLastName());
			values.put(COLUMN_USER_MOBILE, user.getMobile());
			values.put(COLUMN_USER_PROFILE_PHOTO, user.getProfilePhoto());
			values.put(COLUMN_USER_COVER_PHOTO, user.getCoverPhoto());
			values.put(COLUMN_USER_FACEBOOK_ID, user.getFacebookId());
			values.put(COLUMN_USER_GOOGLE_ID, user.getGoogleId());
			values.put(COLUMN_USER_ABOUT_ME, user.getAboutMe());
			values.put(COLUMN_USER_ADDRESS1, user.getAddress1());
			values.put(COLUMN_USER_ADDRESS2, user.getAddress2());
			values.put(COLUMN_USER_CITY, user.getCity());
			values.put(COLUMN_USER_STATE, user.getState());
			values.put(COLUMN_USER_PINCODE, user.getPincode());
			values.put(COLUMN_USER_DAIRY_ID, user.getDairyId());
			values.put(COLUMN_USER_ROLE_ID, user.getRoleId());
			values.put(COLUMN_USER_STATUS, user.getStatus());
			values.put(COLUMN_USER_UPDATED_AT, user.getUpdatedAt());

			db.insert(TABLE_USER, null, values);
			// After this close, the next getWritableDatabase call reopens the database.
			db.close();
		}
		return true;
	}

	// And here, we get the actual details

	public User getUserDetails(){
		// Opens for writing although it only reads.
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "Select * from " + TABLE_USER;

		Cursor cursor = db.rawQuery(query, null);

		// Returns only the first row; the cursor is closed on both paths. Indexes 15 to 17 are read
		// as int from TEXT columns (dairyId, roleId, status), so non-numeric text reads as 0.
		User user = null;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			user = new User(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4),
					cursor.getString(5), cursor.getString(6),
					cursor.getString(7), cursor.getString(8),
					cursor.getString(9), cursor.getString(10),
					cursor.getString(11), cursor.getString(12),
					cursor.getString(13), cursor.getString(14),
					cursor.getInt(15), cursor.getInt(16), cursor.getInt(17),
					cursor.getString(18));
		}
		cursor.close();
		return user;
	}

	// deleting the user data
	public void deleteUserData() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Unlike addUser, this leaves the database open after deleting.
		db.delete(TABLE_USER, null, null);
	}

	/********************************************************************
	 *  * CRUD Operations of Table_DAIRY*
	 ********************************************************************
	 **/

	/*Add the Data in the Dairy Table
	 */

	public Boolean addDairy(Dairy dairy) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (dairy != null) {
			// The same replace-all step as addUser keeps at most one dairy row. The method returns
			// a boxed true on every path.
			db.execSQL("delete from table_dairy_details");
			ContentValues values = new ContentValues();
			values.put(COLUMN_DAIRY_ID, dairy.getId());
			values.put(COLUMN_DAIRY_NAME, dairy.getName());
			values.put(COLUMN_DAIRY_PHONE, dairy.getPhone());
			values.put(COLUMN_DAIRY_ADDRESS1, dairy.getAddress1());
			values.put(COLUMN_DAIRY_ADDRESS2, dairy.getAddress2());
			values.put(COLUMN_DAIRY_CITY, dairy.getCity());
			values.put(COLUMN_DAIRY_STATE, dairy.getState());
			values.put(COLUMN_DAIRY_PINCODE, dairy.getPincode());
			values.put(COLUMN_DAIRY_TYPEID, dairy.getTypeId());
			values.put(COLUMN_DAIRY_STARTDATE, dairy.getStartDate());
			values.put(COLUMN_DAIRY_NOTES, dairy.getNotes());
			values.put(COLUMN_DAIRY_COVERPHOTO, dairy.getCoverPhoto());
			values.put(COLUMN_DAIRY_USERID, dairy.getDairyUserId());

			db.insert(TABLE_DAIRY_DETAILS, null, values);

			// The database is closed only when a dairy was given; a null argument leaves it open.
			db.close();
		}
		return true;
	}

	// And here, we get the actual details

	public Dairy getDairy() {
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "select * from " + TABLE_DAIRY_DETAILS;

		Cursor cursor = db.rawQuery(query, null);

		Dairy dairy = null;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			// Positions 0, 8 and 12 (dairy_id, typeId, dairyUserId) are read as int from TEXT
			// columns, so stored text "7" reads as 7 and non-numeric text as 0. Only the first row
			// is used.
			dairy = new Dairy(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7),
					cursor.getInt(8), cursor.getString(9),
					cursor.getString(10), cursor.getString(11),
					cursor.getInt(12));
		}
		cursor.close();
		return dairy;
	}

	/*Add the Data in the Dashboard table
	 */
	public boolean addDashboard(Dashboard dashboard) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (dashboard != null) {
			// Replaces the single dashboard row; true is returned whatever the insert yields, and
			// a null dashboard changes nothing.
			db.execSQL("delete from table_dashboard");
			ContentValues values = new ContentValues();
			values.put(COLUMN_DASHBOARD_FIRST_NAME, dashboard.getFirstName());
			values.put(COLUMN_DASHBOARD_LAST_NAME, dashboard.getLastName());
			values.put(COLUMN_DASHBOARD_PROFILE_PHOTO,
					dashboard.getProfilePhoto());
			values.put(COLUMN_DASHBOARD_DAIRY_NAME, dashboard.getDairyName());
			values.put(COLUMN_DASHBOARD_CUSTOMER_COUNT,
					dashboard.getCustomerCount());
			values.put(COLUMN_DASHBOARD_PAYMENT_COUNT,
					dashboard.getPaymentCount());
			values.put(COLUMN_DASHBOARD_ORDER_COUNT, dashboard.getOrderCount());
			values.put(COLUMN_DASHBOARD_MILKCOLLECTION_COUNT,
					dashboard.getMilkCollectionCount());
			values.put(COLUMN_DASHBOARD_MESSAGE_COUNT,
					dashboard.getMessageCount());
			db.insert(TABLE_DASHBOARD, null, values);
			db.close();
		}
		return true;
	}

	// And here, we get the actual details
	public Dashboard getDashboardDetails() {
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "Select * from " + TABLE_DASHBOARD;
		Cursor cursor = db.rawQuery(query, null);
		Dashboard dashboard = null;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			// Positions 4 to 8 are the customer, payment, order, milk collection and message
			// counts. Payment and milk collection are read as double, the others as int; for
			// example, a stored "12.5" payment count reads back as 12.5.
			dashboard = new Dashboard(cursor.getString(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getInt(4),
					cursor.getDouble(5), cursor.getInt(6), cursor.getDouble(7),
					cursor.getInt(8));
		}
		// The cursor is closed on both paths, including an empty table, while the database stays
		// open.
		cursor.close();
		return dashboard;
	}
}
