package com.selvizo.dogquiz.dbs;

import android.net.Uri;

/**
 * Definitions of contracts in the Quiz database.
 */
public class QuizContent {

    public static final Uri CONTENT_URI = Uri.parse("content://" + QuizProvider.AUTHORITY);
    public static final String RAW_QUERY = "RAW_QUERY";
    /**
     * Uri.toString is concatenated here, so this gives the base URI followed by "/RAW_QUERY". The
     * provider also notifies this URI after changes so that raw-query cursors are refreshed.
     */
    public static final Uri RAW_QUERY_URI = Uri.parse(CONTENT_URI + "/" + RAW_QUERY);

    /**
     * The private constructor stops outside code from creating instances, while the nested classes
     * can still extend this class.
     */
    private QuizContent() {
    }

    public static final class Groups extends QuizContent {

        /**
         * The dir type describes the whole-table URI, and the item type describes a single row
         * addressed by a trailing numeric id.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/quiz-groups";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/quiz-groups";
        public static final String TABLE_NAME = "groups";

        public enum Columns implements ColumnMetadata {
            ID("_id"),
            NAME("name");

            private final String mName;

            Columns(String name) {
                this.mName = name;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

        }

        public static final Uri CONTENT_URI = Uri.parse(QuizContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * The entries follow declaration order, so ID.getIndex() is 0 and NAME.getIndex() is 1,
         * which matches cursor positions for this projection.
         */
        public static final String[] PROJECTION = {Columns.ID.getName(), Columns.NAME.getName()};

        private Groups() {
        }
    }

    public static final class Levels extends QuizContent {

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/quiz-levels";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/quiz-levels";
        public static final String TABLE_NAME = "levels";

        public enum Columns implements ColumnMetadata {
            /**
             * Reordering these constants changes what getIndex returns for each one.
             */
            ID("_id"), GROUP_ID("group_id"), NAME("name"), RIGHT("right"),
            WRONG("wrong"), TIME_LEFT("time_left"), UNLOCKED("unlocked");

            private final String mName;

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            Columns(String name) {
                this.mName = name;
            }
        }

        public static final Uri CONTENT_URI = Uri.parse(QuizContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * Only the first three columns are listed. RIGHT (index 3) and the columns after it have
         * no slot in a cursor built from this projection.
         */
        public static final String[] PROJECTION = {Columns.ID.getName(),Columns.GROUP_ID.getName(),
            Columns.NAME.getName()};

        private Levels() {
        }
    }

    public static final class Assets extends QuizContent {

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/quiz-assets";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/quiz-assets";
        public static final String TABLE_NAME = "assets";

        public enum Columns implements ColumnMetadata {
            ID("_id"), LEVEL_ID("level_id"), NAME("name"), TYPE("type"), STATE("state");

            private final String mName;

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            Columns(String name) {
                this.mName = name;
            }
        }

        public static final Uri CONTENT_URI = Uri.parse(QuizContent.CONTENT_URI + "/" +
                TABLE_NAME);

        /**
         * The positions noted beside each entry equal the ordinals, so Columns.X.getIndex() can be
         * used directly as the cursor column index.
         */
        public static final String[] PROJECTION = {Columns.ID.getName(),                //0
            Columns.LEVEL_ID.getName(), //1
            Columns.NAME.getName(),     //2
            Columns.TYPE.getName(),     //3
            Columns.STATE.getName()};   //4

        private Assets() {
        }
    }

}
