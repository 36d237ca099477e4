/*
 * Pages a query for subclasses: a first pass counts the rows of the entity's SQL, then that SQL is
 * rewritten in place with a limit clause and run through SqliteUtils.select, whose callback passes
 * each row to getDataList before getDataListCompleted runs. The entity and action sit in fields
 * for the callback to read, and SqliteUtils.query closes the database passed in once it gets a
 * cursor.
 */
package android.slcore.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.entitys.SqlitePageEntity;
import android.util.Log;

public abstract class SqliteListPage {
	private SqlitePageEntity currpageentity = null;
	private int curractionvlaue = 0;

	protected abstract void getDataList(Cursor cur, int action, SqlitePageEntity model);

	protected abstract void getDataListCompleted(int action);

	public void getPageList(final Context context, final SQLiteDatabase sqlitedb, SqlitePageEntity model,final int actionvlaue) {
		try {
			Cursor rec = sqlitedb.rawQuery(model.SqlStr, model.SqlWhere);
			rec.moveToLast();
			model.RecordCount = rec.getCount();
			rec.close();

			if (model.PageIndex < 1)
				model.PageIndex = 1;

			if (model.RecordCount > 0 && model.PageSize > 0) {
				// Rounds the page count up: 25 rows at 10 per page gives 25/10+1 = 3 pages, while
				// 20 rows gives exactly 2.
				if (model.RecordCount % model.PageSize == 0) {
					model.PageNum = (model.RecordCount / model.PageSize);
				} else {
					model.PageNum = (model.RecordCount / model.PageSize) + 1;
				}
				// Clamps to the last page: index 5 with 3 pages loads page 3.
				if (model.PageIndex > model.PageNum)
					model.PageIndex = model.PageNum;

				// Skips earlier pages: page 3 at size 10 yields limit 10 offset 20.
				model.SqlStr = String.format("%1$s limit %2$d offset %3$d", model.SqlStr, model.PageSize, (model.PageIndex - 1) * model.PageSize);

				
				currpageentity = model;
				curractionvlaue = actionvlaue;
				SqliteUtils sqliteu = SqliteUtils.getInstance();
				sqliteu.select(context,sqlitedb, model.SqlStr, model.SqlWhere, new ActionEntrust<Cursor>() {
					@Override
					public void execute(Cursor t) {
						if (t != null) {
							while (t.moveToNext()) {
								getDataList(t, curractionvlaue, currpageentity);
							}							
						}
					}
				});

				// select and query catch their own exceptions, so this runs even if the page query
				// fails.
				getDataListCompleted(actionvlaue);
			}
		} catch (Exception ex) {
			Log.e("SqliteListPage.getPageList", "获取分页列表异常" + ex);

		}

	}
	

	public void getPageListEx(final Context context,final SQLiteDatabase sqlitedb, SqlitePageEntity model,final int actionvlaue) {
		try {
			Cursor rec =  sqlitedb.rawQuery(model.SqlStr, model.SqlWhere);
			rec.moveToLast();
			model.RecordCount = rec.getCount();
			rec.close();

			if (model.PageIndex < 1)
				model.PageIndex = 1;

			if (model.RecordCount > 0 && model.PageSize > 0) {
				if (model.RecordCount % model.PageSize == 0) {
					model.PageNum = (model.RecordCount / model.PageSize);
				} else {
					model.PageNum = (model.RecordCount / model.PageSize) + 1;
				}
				if (model.PageIndex > model.PageNum)
					model.PageIndex = model.PageNum;

				// Unlike getPageList, this loads every row from the first page through the current
				// one: page 3 at size 10 yields limit 30 offset 0.
				model.SqlStr = String.format("%1$s limit %2$d offset %3$d", model.SqlStr, (model.PageIndex)
						* model.PageSize, 0);

				
				currpageentity = model;
				curractionvlaue = actionvlaue;
				SqliteUtils sqliteu = SqliteUtils.getInstance();
				sqliteu.select(context,sqlitedb, model.SqlStr, model.SqlWhere, new ActionEntrust<Cursor>() {
					@Override
					public void execute(Cursor t) {
						if (t != null) {
							while (t.moveToNext()) {
								getDataList(t, curractionvlaue, currpageentity);
							}
							t.close();
						}
					}
				});

				getDataListCompleted(actionvlaue);
			}
		} catch (Exception ex) {
			Log.e("SqliteListPage.getPageList", "获取分页列表异常" + ex);

		}

	}

}
