/*
 * Shows the quiz levels as a list and opens the game screen for the level the user taps. A
 * CursorLoader runs one raw SQL query through QuizContent.RAW_QUERY_URI, and the resulting cursor
 * is swapped into AdapterLevelSelect. The adapter reports taps back through LevelSelectListener.
 * handleClick then packs the level id and name into a Bundle and asks the host DispatcherActivity
 * to show Screen.GAME. The fragment is retained across configuration changes and locks the screen
 * to portrait.
 */
package com.selvizo.dogquiz.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.selvizo.dogquiz.DispatcherActivity;
import com.selvizo.dogquiz.R;
import com.selvizo.dogquiz.dbs.QuizContent;
import com.selvizo.dogquiz.helpers.adapters.AdapterLevelSelect;
import com.selvizo.dogquiz.helpers.pojos.Screen;

import java.text.MessageFormat;

public class ListFragmentLevelSelect extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterLevelSelect.LevelSelectListener {

    // *********************************************
    // ************* INSTANCE VARIABLES
    // *********************************************

    private AdapterLevelSelect levelSelectAdapter;
    private DispatcherActivity activity;
    private ListView listView;

    // *********************************************
    // ************* Fragment MOTHODS
    // *********************************************

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the adapter, activity and list references alive across
        // configuration changes instead of rebuilding the fragment.
        this.setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a DispatcherActivity. The stored
        // reference is used later as the loader context and for screen navigation.
        this.activity = (DispatcherActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.layout_level_select, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set up list adapter
        levelSelectAdapter = new AdapterLevelSelect(this, null);
        setListAdapter(levelSelectAdapter);
        // The fragment registers itself as the click listener, so taps reach handleClick below.
        levelSelectAdapter.setLevelSelectListener(this);

        listView = getListView();


        //modify load state
        Loader<Cursor> loader = getLoaderManager().getLoader(-1);

        // Loader id -1 is used everywhere in this class. If no loader exists yet, or it was reset,
        // initLoader creates one. Otherwise restartLoader discards the existing one, so the query
        // runs again instead of redelivering the earlier cursor.
        boolean initLoader = loader == null || loader.isReset();
        if(initLoader) {//be sure to load data on first execution
            getLoaderManager().initLoader(-1, null, this);
        } else {//load data on subsequent executions
            getLoaderManager().restartLoader(-1, null, this);
        }
    }

    // *********************************************
    // ************* AVD LOADER MOTHODS
    // *********************************************

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The query returns one row per level with its id, name, right, wrong and unlocked
        // columns, the asset count as total_assets, and the group name as group_name, ordered by
        // group name. MessageFormat fills the numbered slots, so {0}.{1} becomes "levels."
        // followed by the level id column name. Because both joins are inner joins, a level with
        // no matching group or no assets produces no row.
        CursorLoader cursorLoader = new CursorLoader(activity, QuizContent.RAW_QUERY_URI, // URI
                null, MessageFormat.format("select {0}.{1}, {0}.{2}, {0}.{3}, {0}.{4}, {0}.{5}, count({6}.{7}) as {8}, {9}.{10} as {11}  from {0}  inner join {9} on {0}.{12} = {9}.{13} inner JOIN {6} on {0}.{1} = {6}.{14} group by {0}.{1} order by {9}.{10} asc",

                "levels",//0
                QuizContent.Levels.Columns.ID.getName(),//1
                QuizContent.Levels.Columns.NAME.getName(),//2
                QuizContent.Levels.Columns.RIGHT.getName(),//3
                QuizContent.Levels.Columns.WRONG.getName(),//4
                QuizContent.Levels.Columns.UNLOCKED.getName(),//5

                "assets",//6
                QuizContent.Assets.Columns.ID.getName(),//7
                "total_assets",//8

                "groups",//9
                QuizContent.Groups.Columns.NAME.getName(),//10
                "group_name",//11

                QuizContent.Levels.Columns.GROUP_ID.getName(),//12
                QuizContent.Groups.Columns.ID.getName(),//13
                QuizContent.Assets.Columns.LEVEL_ID.getName())//14
                , null, null); // selection args, sort order
        // The projection, selection args and sort order are null because the whole statement,
        // including ordering, is carried in the selection string.
        return cursorLoader;
    }

    /**
     * The adapter starts with a null cursor and gets data only here, each time the loader delivers
     * a new result.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newData) {
        // update the adapter
        levelSelectAdapter.swapCursor(newData);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // gets called just before the end of destruction of the loader -- and
        // then null out our own reference to the cursor
        levelSelectAdapter.swapCursor(null);
    }

    // *********************************************
    // ************* LevelSelectListener methods
    // *********************************************

    @Override
    public void handleClick(int levelId, String levelName) {
        // GameFragment reads these two keys, so the bundle carries both the id and the display
        // name of the tapped level.
        Bundle data = new Bundle();
        data.putInt(GameFragment.LEVEL_ID, levelId);
        data.putString(GameFragment.LEVEL_NAME, levelName);
        activity.showScreen(Screen.GAME, data);
    }

}
