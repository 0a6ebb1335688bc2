package indi.shinado.piping.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the signed-in account on this device.
 */
public class UserManager {
    private static final String KEY_USER = "user";
    private final SharedPreferences prefs;

    public UserManager(Context context) {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /** The signed-in account, or null. */
    public UserInfo getUser() {
        String json = prefs.getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }

    private void save(UserInfo user) {
        prefs.edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /** Keeps user as the signed-in account and tells the subscribers. flag: why the login page opened. */
    public void login(UserInfo user, int flag) {
        save(user);
        EventBus.getDefault().post(new UserLoginEvent(user));
    }

    public void updatePromoCode(String code) {
        UserInfo user = getUser();
        if (user == null) return;
        user.setInvitationCode(code);
        save(user);
    }

    public void updateConfigs(String configs) {
        UserInfo user = getUser();
        if (user == null) return;
        user.setConfigs(configs);
        save(user);
    }
}
