/*
 * Builds names from a level number, zero-padding numbers below 10 to two digits. One method gives
 * the display title "Level 03". The others give lowercase keys such as "level03Score",
 * "level03Level" and "level03NROFPHOTOS", and the bare "level03" for the assets folder.
 */
package com.selvizo.dogquiz.utils;

public class StringUtils {

    public static String getLevelTitleFromNr(int levelNr) {
        String title;
        // Padding only prepends a "0" below 10. For example, 3 gives "Level 03" and 12 gives
        // "Level 12", while 100 gives "Level 100" and -1 gives "Level 0-1".
        if (levelNr < 10) {
            title = "Level " + "0";
        } else {
            title = "Level ";
        }
        title += levelNr;
        return title;
    }

    public static String getLevelResScore(int levelNr) {
        String title;
        if (levelNr < 10) {
            title = "level" + "0";
        } else {
            title = "level";
        }
        // The int is joined to the suffix first, so level 5 becomes "5Score" and the full result
        // is "level05Score".
        title += levelNr + "Score";
        return title;
    }

    public static String getLevelResLevel(int levelNr) {
        String title;
        if (levelNr < 10) {
            title = "level" + "0";
        } else {
            title = "level";
        }
        title += levelNr + "Level";
        return title;
    }

    public static String getLevelNrOFPhotos(int levelNr) {
        String title;
        if (levelNr < 10) {
            title = "level" + "0";
        } else {
            title = "level";
        }
        title += levelNr + "NROFPHOTOS";
        return title;
    }

    public static String getLevelAssetsFolder(int levelNr) {
        String title;
        if (levelNr < 10) {
            title = "level" + "0";
        } else {
            title = "level";
        }
        title += levelNr;
        return title;
    }
}
