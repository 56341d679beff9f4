/*
 * Binds each level row of a cursor to a row view: group name, level name, right answers over total
 * assets, and a lock icon. Taps on open levels go to a listener that is set after construction.
 * The cursor must carry the level id, name, right and unlocked columns plus the computed
 * group_name and total_assets columns.
 */
package com.selvizo.dogquiz.helpers.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvizo.dogquiz.R;
import com.selvizo.dogquiz.dbs.QuizContent;

import java.text.MessageFormat;

/**
 * One row a level from ListFragmentLevelSelect's query: its group, its name, right of total and
 * whether it is locked. A tap on an open row is handed to the LevelSelectListener.
 */
public class AdapterLevelSelect extends CursorAdapter {

    /**
     * Stays null until setLevelSelectListener is called, and taps are ignored until then.
     */
    private LevelSelectListener levelSelectListener;

    public AdapterLevelSelect(Fragment fragment, Cursor cursor) {
        // Flags 0 mean no auto-requery and no content observer, so data changes show only when the
        // adapter gets a new cursor.
        super(fragment.getActivity(), cursor, 0);
    }

    public void setLevelSelectListener(LevelSelectListener levelSelectListener) {
        this.levelSelectListener = levelSelectListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_level_select, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // These values are captured as final locals so the click listener keeps this row's values
        // even after the adapter reuses the view and moves the cursor.
        final int levelId = cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.ID.getName()));
        final String levelName = cursor.getString(cursor.getColumnIndex(QuizContent.Levels.Columns.NAME.getName()));
        // Reset Whole Game clears every unlocked flag, so the first level stays open regardless.
        final boolean unlocked = cursor.getPosition() == 0
                || cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.UNLOCKED.getName())) == 1;

        ((TextView) view.findViewById(R.id.levelGroup)).setText(cursor.getString(cursor.getColumnIndex("group_name")));
        ((TextView) view.findViewById(R.id.levelName)).setText(levelName);
        ((TextView) view.findViewById(R.id.levelProgress)).setText(MessageFormat.format("{0}/{1}",
                cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.RIGHT.getName())),
                cursor.getInt(cursor.getColumnIndex("total_assets"))));
        // GONE rather than INVISIBLE, so the lock takes no space on open rows.
        view.findViewById(R.id.levelLocked).setVisibility(unlocked ? View.GONE : View.VISIBLE);

        // A fresh listener is set on every bind, replacing the one left from the row this recycled
        // view showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked rows swallow the tap. The listener field is read at click time, so a
                // listener set after binding still receives the click.
                if (unlocked && levelSelectListener != null)
                    levelSelectListener.handleClick(levelId, levelName);
            }
        });
    }

    public interface LevelSelectListener {
        void handleClick(int levelId, String levelName);
    }
}
