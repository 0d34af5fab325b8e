/*
 * Decides whether a GDPR consent prompt is needed and records the user's answer. Each public entry
 * point first stores an application context, then reads the persisted state code from private
 * preferences and combines it with an EEA country check. showDialog loads the partner entries from
 * assets and opens the consent dialog on the UI thread. When the user chooses, the new state is
 * saved before complete() reports to the delegate. complete() recomputes the state and the
 * collection flag from preferences, so the delegate sees the stored value rather than the button
 * pressed. The context held in appContext is shared by all calls and set at most once.
 */
package app.gdpr.partner.provider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.gdpr.partner.ui.GdprPartnerAdapter;
import app.gdpr.partner.ui.GdprPartnerDialog;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.utils.LocaleUtil;
import com.weltaria.route.privacy.GDPRProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The GDPR provider the router hands to GDPRHelper. It shows the consent dialog with the grid of
 * partners listed in the asset gdpr_partners.json, keeps the user's choice in preferences and
 * answers the other questions from that choice and from the device's country.
 * The delegate gets (state code, 1 if data may be collected else 0, message).
 * State codes: 0 no choice yet, 1 agreed, 2 refused.
 */
public class GdprProviderImpl implements GDPRProvider {
    private static final String TAG = "GdprProvider";

    public static final int STATE_NONE = 0;
    public static final int STATE_AGREED = 1;
    public static final int STATE_REFUSED = 2;

    /**
     * Preference file and key for the state code, so the answer survives restarts and is read
     * fresh on every query.
     */
    private static final String PREFS_NAME = "gdpr_consent";
    private static final String KEY_STATE = "gdpr_state";
    private static final String PARTNERS_ASSET = "gdpr_partners.json";

    /**
     * The countries of the European Economic Area (EU members, Iceland, Liechtenstein, Norway).
     */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    /**
     * The first non-null context passed in wins and is never replaced; later calls with another
     * context keep reading the same preferences.
     */
    private Context appContext;

    @Override
    public void init(Context context) {
        keepContext(context);
    }

    /**
     * At launch the dialog is shown only to a user in (or possibly in) the EEA who has not chosen
     * yet; everyone else is completed at once.
     */
    @Override
    public void showGDPRInLauncher(Context context, NewGDPRDelegate delegate) {
        keepContext(context);
        // Either condition completes without a dialog. A returning EEA user who refused earlier
        // gets (2, 0, msg); a user outside the EEA with no choice gets (0, 1, msg).
        if (!locationInEeaOrUnknown() || getState() != STATE_NONE) {
            complete(delegate, "GDPR choice not needed");
            return;
        }
        showDialog(context, null, delegate);
    }

    /**
     * In the app the dialog is always shown, so the user can change the choice. The code is only
     * logged.
     */
    @Override
    public void showGDPRInApp(Context context, int code, String title, NewGDPRDelegate delegate) {
        keepContext(context);
        Log.d(TAG, "showGDPRInApp code:" + code + ", title:" + title);
        // A null or empty title leaves the dialog's own title text in place.
        showDialog(context, title, delegate);
    }

    @Override
    public boolean canCollectDataInEEA(Context context) {
        keepContext(context);
        // Outside the EEA the stored state is ignored, so a user who refused but is outside still
        // gets true.
        return !locationInEeaOrUnknown() || getState() == STATE_AGREED;
    }

    /**
     * The country comes from the SIM, then the mobile network, then the device locale; when none
     * names a country the answer is true (unknown).
     */
    @Override
    public boolean locationInEeaOrUnknown() {
        Context context = getContext();
        // With no context the country is empty, which counts as unknown and therefore as EEA.
        String country = context == null ? "" : LocaleUtil.getCountryCode(context);
        if (TextUtils.isEmpty(country)) {
            return true;
        }
        // Upper-casing with a fixed English locale lets "de" match "DE" without a locale-specific
        // case mapping changing the letters.
        return EEA_COUNTRIES.contains(country.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Satisfied when no consent is needed or the user has answered either way.
     */
    @Override
    public boolean isSatisfiedGDPREngagement() {
        // Unlike canCollectDataInEEA, a refusal counts here: an EEA user with state 2 gives true
        // here but false there.
        return !locationInEeaOrUnknown() || getState() != STATE_NONE;
    }

    @Override
    public int getGDPRStateCode(Context context) {
        keepContext(context);
        return getState();
    }

    private void showDialog(Context context, String title, final NewGDPRDelegate delegate) {
        // The dialog needs a live Activity. An application context or a finishing activity
        // completes at once with the stored state, so the delegate still hears back.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Log.d(TAG, "no activity to show the GDPR dialog on");
            complete(delegate, "GDPR dialog not shown");
            return;
        }
        final Activity activity = (Activity) context;
        // The asset is read on the calling thread before posting; only the dialog itself is built
        // on the UI thread.
        final List<GdprPartnerAdapter.PartnerItem> partners = loadPartners(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GdprPartnerDialog.show(activity, title, partners, new GdprPartnerDialog.ChoiceListener() {
                    @Override
                    public void onChoice(boolean agreed) {
                        // The state is saved before complete(), which reads it back. apply()
                        // updates the in-memory preferences immediately, so that read already sees
                        // the new value.
                        saveState(agreed ? STATE_AGREED : STATE_REFUSED);
                        complete(delegate, agreed ? "GDPR agreed" : "GDPR refused");
                    }
                });
            }
        });
    }

    private void complete(NewGDPRDelegate delegate, String msg) {
        int state = getState();
        // Same rule as canCollectDataInEEA, applied to the freshly read state.
        boolean canCollect = !locationInEeaOrUnknown() || state == STATE_AGREED;
        Log.d(TAG, msg + " state:" + state + ", canCollect:" + canCollect);
        // A null delegate is allowed; the outcome is then only logged.
        if (delegate != null) {
            delegate.onComplete(state, canCollect ? 1 : 0, msg);
        }
    }

    /**
     * Reads the partners from the asset: a JSON array of objects with "text" (the label in the
     * grid) and "title". A missing or broken file gives an empty grid.
     */
    static List<GdprPartnerAdapter.PartnerItem> loadPartners(Context context) {
        List<GdprPartnerAdapter.PartnerItem> partners = new ArrayList<>();
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(PARTNERS_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the whole asset in 4096-byte chunks before parsing, because JSONArray needs
            // the complete text.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // An exception partway through the array leaves the entries added so far in the
            // returned list.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                GdprPartnerAdapter.PartnerItem item = new GdprPartnerAdapter.PartnerItem();
                // optString gives "" for a missing key, so an item never holds null text or title.
                item.setText(object.optString("text"));
                item.setTitle(object.optString("title"));
                partners.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "partners could not be read from " + PARTNERS_ASSET, e);
        }
        return partners;
    }

    private void keepContext(Context context) {
        if (context != null && appContext == null) {
            // Keeps the application context so no Activity is held past its life. It falls back to
            // the given context when that returns null.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private Context getContext() {
        if (appContext == null) {
            // When no caller has passed a context yet (e.g. isSatisfiedGDPREngagement before
            // init), the context from UserAppHelper.curApp() is used.
            keepContext(UserAppHelper.curApp());
        }
        return appContext;
    }

    private SharedPreferences getPrefs() {
        Context context = getContext();
        // Null when no context is known; getState then reports STATE_NONE and saveState writes
        // nothing.
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private int getState() {
        SharedPreferences prefs = getPrefs();
        return prefs == null ? STATE_NONE : prefs.getInt(KEY_STATE, STATE_NONE);
    }

    private void saveState(int state) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putInt(KEY_STATE, state).apply();
        }
    }
}
