/*
 * Keeps scanned items as History rows, along with their courses, in the database that
 * DatabaseHelper creates. One shared instance holds a single writable connection. Reads join
 * History to Course and map each row through parseInformation, which depends on the column
 * positions of that join. saveInformation either adds an item with null attachments or refreshes
 * the scan time of a matching stored one; updateInformation overwrites an item's details, writes
 * attachments as JSON through JsonUtil and, for our own items, adds or renames the course.
 * deleteInformation also removes a course that no item refers to any more, keeping the seeded
 * "other" course.
 */
package com.midenia.milktea_android.scan;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.midenia.common.NetworkUtil;
import com.midenia.milktea_android.model.Course;
import com.midenia.milktea_android.model.Enums.InformationType;
import com.midenia.milktea_android.model.Information;
import com.midenia.milktea_android.model.InformationAttachment;
import com.midenia.milktea_android.model.InformationCollection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InformationStore {

	/**
	 * Both are set once in the constructor and used by every method; the database stays open for
	 * the life of the instance.
	 */
	private DatabaseHelper helper;
	private SQLiteDatabase database;

	/**
	 * Built on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static InformationStore instance = null;

	/**
	 * Getting the writable database creates the file and runs DatabaseHelper.onCreate on first
	 * use.
	 */
	private InformationStore(Context context) {
		helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();
	}

	public static InformationStore getInstance(Context context) {
		if (instance == null) {
			instance = new InformationStore(context);
		}
		return instance;
	}

	@Override
	protected void finalize() {
		if (database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Maps the cursor's current row by position: columns 0 to 8 follow the History table's
	 * declared order and column 9 is the joined course name, so callers must select h.* followed
	 * by c.Name. The cursor must already sit on a row; null comes back only when the cursor has no
	 * rows.
	 */
	private Information parseInformation(Cursor cursor) {
		Information info = null;
		if (cursor.getCount() == 0) {
			return info;
		}
		info = new Information();
		info.setCode(cursor.getString(0));
		info.setTitle(cursor.getString(1));
		info.setContent(cursor.getString(2));
		// Attachments hold JSON text; a null or empty column yields a null array.
		info.setAttachmentsByArray(JsonUtil.arrayFromJsonString(cursor.getString(3),
				InformationAttachment.class));
		info.setUpdateDate(cursor.getString(4));
		info.setType(cursor.getShort(5));
		info.setStatus(cursor.getShort(6));
		String scanTime = cursor.getString(7);
		// Scan times are written by datetime() with seconds; this pattern reads up to the minutes
		// and ignores the rest, and text it cannot read becomes the current time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			info.setScanTime(sdf.parse(scanTime));
		} catch (ParseException e1) {
			info.setScanTime(new Date());
		}
		info.setCourseCode(cursor.getString(8));
		info.setCourseName(cursor.getString(9));
		return info;
	}

	/**
	 * Returns one page of items, newest scan first, plus the total count under the same filter; a
	 * null or empty courseCode means all courses. pageIndex is zero-based: pageIndex 2 with
	 * pageSize 10 gives "limit 20, 10", rows 21 to 30.
	 */
	public InformationCollection getInformationPage(String courseCode, int pageIndex, int pageSize) {
		InformationCollection infoCollection = new InformationCollection();
		infoCollection.setPageIndex(pageIndex);
		infoCollection.setPageSize(pageSize);

		String where = "";
		String[] whereArgs = null;
		if (courseCode != null && !courseCode.equals("")) {
			where = " Where CourseCode = ?";
			whereArgs = new String[] { courseCode };
		}

		// A Count query returns exactly one row, so moving to it is enough before reading the
		// total.
		Cursor recordReader = database.rawQuery("Select Count(*) From History" + where, whereArgs);
		recordReader.moveToLast();
		infoCollection.setTotalRecords(recordReader.getInt(0));
		recordReader.close();

		// The inner join leaves out items whose CourseCode has no Course row, while the count
		// above has no join. The limit numbers are built into the SQL text; only the course code
		// is bound.
		String sql = "Select h.*, c.Name as CourseName From History h Join Course c on h.CourseCode = c.Code "
				+ where
				+ " order by ScanTime desc limit "
				+ pageIndex
				* pageSize
				+ ", "
				+ pageSize
				+ ";";
		recordReader = database.rawQuery(sql, whereArgs);
		recordReader.moveToFirst();
		while (!recordReader.isAfterLast()) {
			Information info = parseInformation(recordReader);
			infoCollection.add(info);
			recordReader.moveToNext();
		}
		recordReader.close();
		return infoCollection;
	}

	/**
	 * Lists courses oldest first by ScanTime; the seeded "other" course has an early fixed time,
	 * so it sorts ahead of courses stamped with the current time by updateInformation.
	 */
	public List<Course> getCourses() {
		List<Course> entities = new ArrayList<Course>();
		Cursor cursor = database.rawQuery("SELECT * FROM Course order by ScanTime", null);
		while (cursor.moveToNext()) {
			Course bean = new Course();
			bean.setCode(cursor.getString(0));
			bean.setName(cursor.getString(1));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				bean.setScanTime(sdf.parse(cursor.getString(2)));
			} catch (ParseException e1) {
				bean.setScanTime(new Date());
			}
			entities.add(bean);
		}
		cursor.close();
		return entities;
	}

	/**
	 * Stores a newly scanned item, or only refreshes the ScanTime of a matching stored one, which
	 * moves it to the front of getInformationPage. Returns false only when the write transaction
	 * below fails with SQLException.
	 */
	public boolean saveInformation(Information info) {
		boolean result = true;

		// The match uses Type and Content alone; the incoming code plays no part in this check.
		if (info.getType() == InformationType.ThirdParty.value()) {
			//对于第三方信息，直接查看内容是否相同，避免重复
			Cursor recordReader = database.rawQuery(
					"Select Code From History Where Type = ? And Content = ? ",
					new String[] { String.valueOf(InformationType.ThirdParty.value()),
							info.getContent() });
			if (recordReader.getCount() > 0) {
				//表示已经存在
				recordReader.moveToFirst();
				String code = recordReader.getString(0);
				database.execSQL("Update History Set ScanTime = datetime('now','localtime') Where Code = ?",
						new Object[] { code });
				recordReader.close();
				return true;
			}
			recordReader.close();
		} else if (info.getType() == InformationType.OurInformation.value()) {
			Cursor recordReader = database.rawQuery(
					"Select * From History Where Code = ? And Type = ?",
					new String[] { info.getCode(),
							String.valueOf(InformationType.OurInformation.value()) });
			if (recordReader.getCount() > 0) {
				database.execSQL("Update History Set ScanTime = datetime('now','localtime') Where Code = ?",
						new Object[] { info.getCode() });
				recordReader.close();
				return true;
			}
			recordReader.close();
		}
		// From here a new row is written. If a third-party row already uses this code, that row is
		// moved to a fresh random code so the new item can take the code.
		int existingCount = 0;
		//先查出是第三方信息
		Cursor recordReader = database.rawQuery("Select Count(1) From History where Code = ? And Type = ?",
				new String[] { info.getCode(), String.valueOf(InformationType.ThirdParty.value()) });
		recordReader.moveToFirst();
		boolean needCheck = false;
		Information existingInformation = null;
		String code = null;
		if (recordReader.getInt(0) > 0) {
			//表示编号相同，则需要重新生成一个编号
			needCheck = true;
			// repeat starts at 3 and drops on every attempt, so at most four random codes of
			// length 6 are tried. existingCount is set only if repeat stays above 0, which holds
			// when the first or second code is unused.
			int repeat = 3;
			while (recordReader.getInt(0) > 0) {
				recordReader.close();
				code = NetworkUtil.randomAlphanumeric(6);
				recordReader = database.rawQuery("Select Count(1) From History where code = ?",
						new String[] { code });
				recordReader.moveToFirst();
				if (repeat-- == 0) {
					break;
				}
			}
			if (repeat > 0) {
				existingCount = 1;
			}
		}
		recordReader.close();
		try {
			// The delete, the insert and the re-insert of the moved row commit together; without
			// setTransactionSuccessful, endTransaction rolls them all back.
			database.beginTransaction();
			if (needCheck) {
				if (existingCount > 0) {
					// The old row is read before the delete below removes it.
					existingInformation = getInformation(info.getCode());
					// The third-party row moves to the new code, so the saved item keeps its own.
					existingInformation.setCode(code);
				}
				database.execSQL("Delete From History Where Code = ?",
						new Object[] { info.getCode() });
			}
			// New rows start with null Attachments and the current local time. If a row already
			// holds the code, this insert does nothing and the method still returns true.
			database.execSQL(
					"Insert or Ignore Into History VALUES(?, ?, ?, ?, ?, ?, ?, datetime('now','localtime'), ?)",
					new Object[] { info.getCode(), info.getTitle(), info.getContent(),
							null, info.getUpdateDate(), info.getType(), info.getStatus(),
							info.getCourseCode(), });
			if (needCheck && existingCount > 0) {
				// The moved row keeps its old ScanTime, but the seconds come back as 00 because
				// parseInformation read only to the minute; its attachments are written as null.
				// This is a plain Insert, so a clash raises SQLException and rolls everything
				// back.
				database.execSQL("Insert Into History VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[] { existingInformation.getCode(),
								existingInformation.getTitle(),
								existingInformation.getContent(),
								null,
								existingInformation.getUpdateDate(),
								existingInformation.getType(),
								existingInformation.getStatus(),
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(existingInformation.getScanTime()),
								existingInformation.getCourseCode(), });
			}
			database.setTransactionSuccessful();
		} catch (SQLException ex) {
			result = false;
		} finally {
			database.endTransaction();
		}
		return result;
	}

	/**
	 * 删除信息
	 */
	public boolean deleteInformation(String code) {
		// Deletes the item, then its course if no item refers to it any more, skipping the "other"
		// course and null or empty codes. The course code is read first because the row is gone
		// after the delete. The result reflects the item delete, or the course delete when one is
		// tried.
		boolean result = true;
		//先查到课程
		Cursor reader = database.rawQuery("Select CourseCode From History Where code = ?",
				new String[] { code });
		reader.moveToFirst();
		String courseCode = reader.getString(0);
		reader.close();

		if (database.delete("History", "code = ?", new String[] { code }) > 0) {
			result = true;
		} else {
			result = false;
		}

		if (result && courseCode != null && !courseCode.equals("other") && !courseCode.equals("")) {
			//判断该课程是否还有信息
			reader = database.rawQuery("Select Count(*) From History Where CourseCode = ?",
					new String[] { courseCode });
			reader.moveToFirst();
			if (reader.getInt(0) == 0) {
				//删除课程
				if (database.delete("Course", "code = ?", new String[] { courseCode }) > 0) {
					result = true;
				} else {
					result = false;
				}
			}
			reader.close();
		}
		return result;
	}

	/**
	 * 查询单个信息
	 */
	public Information getInformation(String code) {
		// Returns null when no row matches, including an item whose CourseCode has no Course row,
		// since the join is inner.
		Cursor cursor = database.rawQuery(
				"Select h.*, c.Name as CourseName From History h Join Course c on h.CourseCode = c.Code  Where h.Code = ?",
				new String[] { code });
		cursor.moveToFirst();
		Information info = parseInformation(cursor);
		cursor.close();
		return info;
	}

	/**
	 * 更新课程和信息状态
	 */
	public void updateInformation(Information info) {
		// For our own items the course is written first: Insert or Replace adds it or renames it.
		// The ifnull subquery keeps an existing course's ScanTime, so its place in getCourses
		// stays, while a new course gets the current time.
		if (info.getType() == InformationType.OurInformation.value()) {
			//只有在公司的信息时，更新课程信息
			database.execSQL("Insert or Replace Into Course VALUES(?, ?, ifnull((select ScanTime From course where code = ?), datetime('now','localtime')))",
					new Object[] { info.getCourseCode(), info.getCourseName(), info.getCourseCode() });
		}
		// Overwrites the listed History columns and leaves Type and ScanTime as they are;
		// attachments are stored as the JSON text from JsonUtil.toJson.
		database.execSQL("Update History Set Title = ?, Content = ?, Attachments = ?, UpdateDate = ?, CourseCode = ? ,Status = ? Where Code = ?",
				new Object[] { info.getTitle(),
						info.getContent(), JsonUtil.toJson(info.getAttachments()),
						info.getUpdateDate(), info.getCourseCode(), info.getStatus(), info.getCode() });
	}
}
