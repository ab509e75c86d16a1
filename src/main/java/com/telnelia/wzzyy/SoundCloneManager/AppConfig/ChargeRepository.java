/*
 * Answers membership and free-use questions by combining three sources. ChargeManager gives the
 * membership and the product list. ConfigManager gives how many free uses a day a tool allows. A
 * private preferences file counts each tool's uses per day. Several public methods are other names
 * that route to the same check. A member's check passes without reading or changing the counts.
 */
package com.telnelia.wzzyy.SoundCloneManager.AppConfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.config.ConfigManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What the user has paid for: the membership the server last reported (kept by AppSettings
 * through ChargeManager, so it holds across restarts until the next sync changes it), the charge
 * products on offer, and the free daily uses of the paid tools that the server's configuration
 * gives users without a membership.
 * The work being produced is held here for the payment screens.
 */
public class ChargeRepository {

    private static final String PREFS_NAME = "charge_free_uses";

    /**
     * Prefixes of each tool's preference keys, for example "link_day" and "link_count".
     */
    private static final String TOOL_LINK = "link";
    private static final String TOOL_VIDEO = "video";
    private static final String TOOL_DELAY = "delay";

    /**
     * Built on the first getInstance call; the Context passed to later calls is not used.
     */
    private static ChargeRepository instance;

    private final Context context;
    private final SharedPreferences prefs;
    private AudioBean currentWork;

    ChargeRepository(Context context) {
        // The application context is kept where there is one, so the singleton does not hold on to
        // the Activity it was first created from.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ChargeRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ChargeRepository(context);
        }
        return instance;
    }

    public static ChargeRepository with(Context context) {
        return getInstance(context);
    }

    // Membership

    /**
     * A VIP or SVIP membership is active.
     */
    public boolean isVip() {
        ChargeManager charges = ChargeManager.getInstance(context);
        // Either flag counts, so isVip is true for SVIP as well.
        return charges.isVipEnabled() || charges.isNormalEnabled();
    }

    public boolean isVipUser() {
        return isVip();
    }

    /**
     * An SVIP membership is active.
     */
    public boolean isSvip() {
        return ChargeManager.getInstance(context).isNormalEnabled();
    }

    /**
     * 2 for SVIP, 1 for VIP, -1 without a membership.
     */
    public int getVipType() {
        // SVIP is checked first, because isVip is also true for it.
        if (isSvip()) {
            return 2;
        }
        return isVip() ? 1 : -1;
    }

    /**
     * Kind of limit the user's AI creations count against: the membership type, -1 when the
     * creations are counted on the device.
     */
    public int getLimit() {
        return getVipType();
    }

    /**
     * A trial membership; the server reports none, so only a paid membership counts.
     */
    public boolean isTrial() {
        return false;
    }

    public boolean isLoggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }

    // Free uses of the paid tools

    /**
     * Whether a link's text may be extracted; counts the use when a free one is taken.
     */
    public boolean hasRemainingCount() {
        // A call that returns true has already counted one use, so it should be made once per use,
        // not as a mere query.
        return takeFreeUse(TOOL_LINK);
    }

    /**
     * Whether a video's text may be extracted; counts the use when a free one is taken.
     */
    public boolean hasFreeTimes() {
        return takeFreeUse(TOOL_VIDEO);
    }

    /**
     * Whether a delayed audio may be saved; counts the use when a free one is taken.
     */
    public boolean hasQuota() {
        return takeFreeUse(TOOL_DELAY);
    }

    /**
     * Members always may. Others may while the tool's uses today are below the free uses the
     * server's configuration gives (none when it gives none); the count starts again each day.
     */
    synchronized boolean takeFreeUse(String tool) {
        if (isVip()) {
            return true;
        }
        // The day comes from the device clock and time zone, so each tool's count restarts at
        // local midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String dayKey = tool + "_day";
        String countKey = tool + "_count";
        // A stored day other than today means the count belongs to an earlier day, so it restarts
        // at 0.
        int used = today.equals(prefs.getString(dayKey, "")) ? prefs.getInt(countKey, 0) : 0;
        // With 2 free uses a day, used 0 and used 1 pass and store 1 and 2, and used 2 is refused.
        // With 0 configured, every check is refused.
        if (used >= ConfigManager.getInstance(context).getToolFreeTimes()) {
            return false;
        }
        // apply writes in the background. The method is synchronized so that two checks cannot
        // both read the same count and take one use twice.
        prefs.edit().putString(dayKey, today).putInt(countKey, used + 1).apply();
        return true;
    }

    // Products

    /**
     * The charge products last loaded, or null before any load.
     */
    public List<ChargeInfo> getChargeList() {
        return ChargeManager.getInstance(context).getCharges();
    }

    /** The character packages (productType "5") among the products the app has loaded. */
    public List<ChargeInfo> load() {
        List<ChargeInfo> packages = new ArrayList<>();
        // A null product list, which is what exists before any load, gives an empty result.
        for (ChargeInfo charge : getChargeList() == null ? new ArrayList<ChargeInfo>() : getChargeList()) {
            if ("5".equals(charge.productType)) {
                packages.add(charge);
            }
        }
        return packages;
    }

    // The work being produced

    /**
     * Marks a work as free to play when the user's membership covers it.
     */
    public void refreshAudio(AudioBean work) {
        // The flag is overwritten with the current membership, whether true or false.
        work.isVip = isVip();
    }

    public void setTtsData(AudioBean work) {
        // Replaces any work held before; saveAudio does the same.
        currentWork = work;
    }

    public void saveAudio(AudioBean work) {
        setTtsData(work);
    }
}
