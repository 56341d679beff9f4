/*
 * Keeps one process-wide instance that bundles the network check, sound player and data access
 * helpers with preferences for sound and promote timing. The first getInstance call creates the
 * helpers, and every later call re-points them at the given context's application context.
 * getPromoteTimeFromServer decides whether a fetch is due by comparing the stored time of the last
 * fetch with a wait taken from resources. setPromoteTimeFromServerAsGot and
 * resetGetPromoteTimeFromServer record or clear that time.
 */
package com.selvizo.dogquiz.context;

import android.content.Context;

import com.selvizo.dogquiz.R;
import com.selvizo.dogquiz.utils.SharedPreferencesUtils;

public class SharedContext {

    //region -- fields --

    private static SharedContext sharedContext;

    private Context baseContext;
    private Internet internet;
    private SoundPlayer soundPlayer;
    private DAL dal;

    //endregion

    //region -- ctor --

    private SharedContext() {
    }

    public static SharedContext getInstance(Context context) {
        if (SharedContext.sharedContext == null) {
            SharedContext.sharedContext = new SharedContext();
            SharedContext.sharedContext.initNew(context);
        }
        else
            SharedContext.sharedContext.init(context);

        return SharedContext.sharedContext;
    }

    //endregion

    //region -- if and prop --

    public DAL getDAL() {
        return dal;
    }

    //endregion

    //region -- init --

    public void init(Context context) {
        // Only the application context is kept, here and in the helpers, so no screen that passed
        // its own context is held after it closes.
        this.baseContext = context.getApplicationContext();
        internet.init(baseContext);
        soundPlayer.init(baseContext);
        dal.init(baseContext);
    }

    /**
     * The helpers are created before init, since init passes the context to each of them.
     */
    public void initNew(Context context) {
        internet = new Internet();
        soundPlayer = new SoundPlayer();
        dal = new DAL();

        init(context);
    }

    //endregion

    //region -- public methods --

    //region - internet -

    public boolean isInternetAvailable() {
        return internet.isConnected();
    }

    //endregion

    //region - sound -

    public void playSound(int soundNum) {
        soundPlayer.play(soundNum);
    }

    public void stopSound() {
        soundPlayer.stop();
    }

    //endregion

    //region - get placements info from server -


    public synchronized Boolean getPromoteTimeFromServer() {
        // When offline, this always answers false, whatever the stored time.
        if(!isInternetAvailable())
            return false;

        long crntTime = System.currentTimeMillis();
        // A missing stored time reads as 0, so the first check while online is true.
        long lastTimeGetPromoteTimeFromServer = SharedPreferencesUtils.getLongPreference(baseContext.getResources().getString(R.string.KEY_LAST_TIME_GET_PROMOTE_TIME), 0L, baseContext);
        // The wait resource is parsed as milliseconds to match currentTimeMillis; e.g. a wait of
        // 3600000 with the last fetch 4000000 ms ago gives true.
        return (crntTime - lastTimeGetPromoteTimeFromServer) > Long.parseLong(baseContext.getResources().getString(R.string.max_time_wait_get_promote_time));
    }

    public synchronized void setPromoteTimeFromServerAsGot() {
        long crntTime = System.currentTimeMillis();
        SharedPreferencesUtils.setLongPreference(baseContext.getResources().getString(R.string.KEY_LAST_TIME_GET_PROMOTE_TIME), crntTime, baseContext);
    }

    public synchronized void resetGetPromoteTimeFromServer() {
        // Storing 0 makes the next online check true.
        SharedPreferencesUtils.setLongPreference(baseContext.getResources().getString(R.string.KEY_LAST_TIME_GET_PROMOTE_TIME), 0L, baseContext);
    }

    //endregion

    //region - sound shared preferences -

    public boolean isSoundUnMuted() {
        // Sound counts as muted until a value is stored.
        return SharedPreferencesUtils.getBooleanPreference(baseContext.getResources().getString(R.string.KEY_SOUND_UNMUTED), false, baseContext);
    }

    public void setSoundUnMuted(boolean isSoundUnmuted) {
        SharedPreferencesUtils.setBooleanPreference(baseContext.getResources().getString(R.string.KEY_SOUND_UNMUTED), isSoundUnmuted, baseContext);
    }

    public void setCrntPromoteTime (long promoteTime) {
        SharedPreferencesUtils.setLongPreference(baseContext.getResources().getString(R.string.KEY_CRNT_PROMOTE_TIME), promoteTime, baseContext);
    }

    public long getCrntPromoteTime () {
        // Reads 0 when no promote time has been stored.
        return SharedPreferencesUtils.getLongPreference(baseContext.getResources().getString(R.string.KEY_CRNT_PROMOTE_TIME), 0L, baseContext);
    }

    public void enableCustomAds() {
        SharedPreferencesUtils.setBooleanPreference("disable_open", false, baseContext);
    }

    //endregion

    //endregion
}
