/*
 * Keeps a single first-launch flag in a private SharedPreferences file; isFirstTimeLaunch reports
 * true until setFirstTimeLaunch stores a value.
 */
package com.bridetix.rakernas;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "androidhive-welcome";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public PrefManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is created here and reused by every setFirstTimeLaunch call.
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean firstTime){
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, firstTime);
        // commit writes synchronously, so the stored flag is on disk before the method returns.
        editor.commit();
    }

    public boolean isFirstTimeLaunch(){
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

}
