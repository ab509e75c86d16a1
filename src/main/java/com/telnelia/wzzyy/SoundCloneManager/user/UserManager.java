/*
 * Holds a single shared object whose public fields are rewritten from UserProfile each time
 * getInstance is called. isLoggedIn ignores those fields and asks the profile directly, so its
 * answer never depends on when the fields were last loaded.
 */
package com.telnelia.wzzyy.SoundCloneManager.user;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.UserProfile;

/**
 * The signed-in user as the screens read it: id, session token, names and avatar. The values
 * come from UserProfile, which keeps the account in a file on the device, so a log-in made
 * before a restart is still in force after it. Every getInstance reads the profile again, so the
 * fields always show the account as it is now.
 */
public class UserManager {

    /**
     * Created lazily inside the synchronized getInstance, so only one object is ever made.
     */
    private static UserManager instance;

    public String userId = "";
    /** Session id the server gave at log-in; empty while nobody is logged in. */
    public String token = "";
    public String nickName = "";
    /** Name of the log-in account (phone, e-mail or third-party name). */
    public String userName = "";
    /** Log-in account, the same value as userName. */
    public String account = "";
    public String headUrl = "";
    public String avatarUrl = "";
    /** Cover the server configures for works of users without an avatar. */
    public String defaultAvatar = "";
    /** Distribution channel the app was built for. */
    public String channelName = "";

    private UserManager() {
        // Set once when the object is built; load never changes it.
        channelName = AppUtils.getUmengChannel();
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        // Every caller gets the same object. A reference kept from an earlier call therefore sees
        // the values of the latest load as well.
        instance.load(UserProfile.getInstance(MyApplication.getContext()));
        return instance;
    }

    private void load(UserProfile profile) {
        userId = profile.userId;
        // The session token is the profile's sid.
        token = profile.sid;
        nickName = profile.name;
        userName = profile.authName;
        // userName and account are both filled from authName, so they always match.
        account = profile.authName;
        headUrl = profile.photo;
        // headUrl and avatarUrl both take the profile photo.
        avatarUrl = profile.photo;
        // Read from ConfigManager on every load, so a cover changed in the configuration shows up
        // on the next getInstance.
        defaultAvatar = ConfigManager.getInstance(MyApplication.getContext()).getCoverUrl();
    }

    /**
     * True while the profile holds both a user id and a session id.
     */
    public boolean isLoggedIn() {
        return UserProfile.getInstance(MyApplication.getContext()).isLoggedIn();
    }

    /**
     * Same answer as isLoggedIn.
     */
    public boolean isLogin() {
        return isLoggedIn();
    }
}
