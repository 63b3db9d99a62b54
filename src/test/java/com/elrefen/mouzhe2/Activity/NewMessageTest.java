/*
 * Checks the local article news list: rows are written straight into the SQLite table
 * table_article_dynamic, then NewMessageActivity is opened for one catId. It must list only that
 * category's rows, open the tapped row's article and, by the time it is destroyed, have deleted
 * that category's rows while leaving other categories' rows alone.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;

import com.elrefen.mouzhe2.DB.DBHelper;
import com.elrefen.mouzhe2.DB.DBOpenHelper;
import com.elrefen.mouzhe2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 文章动态消息 (本地表)
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {

    /** A row as the push of an article's news stores it. */
    private static void stored(SQLiteDatabase db, String articleId, String catId, String actionType, String title) {
        // Only articleId, catId, actionType and title vary; the other columns are fixed, and
        // actionTime is the current time in milliseconds as a string.
        ContentValues values = new ContentValues();
        values.put("userId", "10002");
        values.put("userName", "老李");
        values.put("company", "某公司");
        values.put("position", "产品");
        values.put("articleId", articleId);
        values.put("catId", catId);
        values.put("title", title);
        values.put("actionType", actionType);
        values.put("actionTime", String.valueOf(System.currentTimeMillis()));
        values.put("parentUserId", "0");
        db.insert("table_article_dynamic", null, values);
    }

    @Test
    public void rowsOfOneCategoryOpenTheArticleAndAreDeleted() {
        // The database is opened on the application context and closed before the activity starts,
        // so the activity reads rows already committed.
        SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        stored(db, "5", "32", "digup", "");
        stored(db, "6", "32", "comment", "写得好");
        stored(db, "7", "43", "share", "");
        db.close();

        ActivityController<NewMessageActivity> controller = Robolectric.buildActivity(NewMessageActivity.class,
                new Intent().putExtra("catId", "32")).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.rv_new_message);
        // Two rows: the "43" share row belongs to another category and is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        // Article 6, inserted after article 5, stands first. A comment row shows its title as the
        // description, and a digup row shows a fixed text.
        assertEquals("写得好", text(row(list, 0), R.id.tv_description));
        assertEquals("赞了文章", text(row(list, 1), R.id.tv_description));

        row(list, 0).findViewById(R.id.root_layout).performClick();
        Intent article = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MzqArticleTextActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("6", article.getStringExtra("artid"));
        // Tapping opened article 6 and deleted just that row, so one row of category "32" is left.
        assertEquals(1, DBHelper.getInstance().queryArticleDynamicList(controller.get(), "32").size());

        controller.pause().stop().destroy();
        // Destroying the activity deletes the rest of category "32" but not the "43" row.
        assertEquals(0, DBHelper.getInstance().queryArticleDynamicList(controller.get(), "32").size());
        assertEquals(1, DBHelper.getInstance().queryArticleDynamicList(controller.get(), "43").size());
    }
}
