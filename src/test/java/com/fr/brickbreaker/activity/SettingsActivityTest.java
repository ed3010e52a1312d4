/*
 * Robolectric tests for the settings screen: Google sign-in, sign-out, renaming, the mute toggles,
 * the language switch and saving on leave. signIn simulates sign-in end to end: it sends the app's
 * request through the library's own hub activity, with an account built by account, and hands the
 * hub's result back. Database entries are read back through stored. signedIn sets
 * SettingsManager's static state directly for tests that start already logged in.
 */
package com.fr.brickbreaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.manager.SettingsManager;
import com.fr.brickbreaker.model.ScoreDB;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file SettingsManager loads from and saves to, read back by the
     * assertions.
     */
    private final SharedPreferences settings = context.getSharedPreferences(SettingsManager.PREFERENCES_KEY, Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // A fixed English default lets the language test start from a known locale.
        Locale.setDefault(Locale.ENGLISH);
        SettingsManager.loadSettings(settings);
        // Empties the scores node so the creation check sees only what sign-in writes.
        FirebaseDatabase.getInstance().getReference("scores").setValue(null);
    }

    @After
    public void tearDown() {
        // Google sign-in state lives on in the library between tests.
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    @Test
    public void googleSignInConnectsAndCreatesTheScoreEntryOnlyOnce() throws InterruptedException {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // First sign-in creates the entry with score 0 and a player id equal to the Firebase auth
        // uid.
        signIn(activity, account("Ann", "token-ann"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoff_btn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.signin_google_btn).getVisibility());
        assertEquals("Ann", text(activity, R.id.settings_pseudo));
        String id = SettingsManager.getIdPlayer();
        assertEquals(FirebaseAuth.getInstance().getUid(), id);
        // The entry is read back as a map, and numbers come back as Long, so score is compared as
        // 0L.
        assertEquals(Map.of("playerId", id, "playerName", "Ann", "score", 0L), stored(id));

        // Changing the stored score and signing in again checks that an existing entry is not
        // overwritten.
        FirebaseDatabase.getInstance().getReference("scores").child(id).child("score").setValue(12);
        signIn(activity, account("Ann", "token-ann"));
        assertEquals(12L, stored(id).get("score"));
    }

    @Test
    public void cancelledSignInShowsAToastAndStaysNotConnected() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.signin_google_btn)).getChildAt(0).performClick();
        // Clicking the button's first child starts the sign-in request for a result. Answering it
        // with RESULT_CANCELED takes the failure path.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, new Intent());

        // A cancelled result shows the connection_failed toast and leaves the screen in its
        // not-connected state.
        assertEquals(activity.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.logoff_btn).getVisibility());
        assertEquals(activity.getString(R.string.settings_not_connected), text(activity, R.id.settings_pseudo));
        assertFalse(SettingsManager.getIsUserLogin());
    }

    @Test
    public void signOutReturnsToNotConnected() {
        // Starts logged in without going through Google, so the log-off button is visible from the
        // first frame.
        signedIn("p1", "Ann");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoff_btn).getVisibility());
        activity.findViewById(R.id.logoff_btn).performClick();

        assertEquals(activity.getString(R.string.settings_not_connected), text(activity, R.id.settings_pseudo));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signin_google_btn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.logoff_btn).getVisibility());
        assertFalse(SettingsManager.getIsUserLogin());
        assertEquals("", SettingsManager.getIdPlayer());
    }

    @Test
    public void confirmedPseudoIsKeptAndWrittenToTheDatabase() {
        signedIn("p1", "Ann");
        // The stored score 3 must survive the rename; only playerName changes.
        FirebaseDatabase.getInstance().getReference("scores").child("p1").setValue(new ScoreDB("p1", "Ann", 3));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The edit button reveals the text field, and the confirm button hides it again.
        activity.findViewById(R.id.editPseudoBtn).performClick();
        EditText edit = activity.findViewById(R.id.settings_edit_pseudo);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("Bob");
        activity.findViewById(R.id.confirmPseudoBtn).performClick();

        assertEquals("Bob", text(activity, R.id.settings_pseudo));
        assertEquals(View.INVISIBLE, edit.getVisibility());
        assertEquals("Bob", SettingsManager.getPseudoPlayer());
        assertEquals(Map.of("playerId", "p1", "playerName", "Bob", "score", 3L), stored("p1"));
    }

    @Test
    public void muteButtonsToggleTheirSettingAndIconAfterTheirAnimation() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View music = activity.findViewById(R.id.muteMusicBtn);
        // The setting flips only after the button's animation ends. It is unchanged right after
        // the click, and 700 ms of looper time applies it and swaps the icon.
        music.performClick();
        assertFalse(SettingsManager.getIsMusicMuted());
        animate();
        assertTrue(SettingsManager.getIsMusicMuted());
        // getCreatedFromResId tells which drawable resource the background was loaded from.
        assertEquals(R.drawable.ic_mute, shadowOf(music.getBackground()).getCreatedFromResId());
        music.performClick();
        animate();
        assertFalse(SettingsManager.getIsMusicMuted());
        assertEquals(R.drawable.ic_not_mute, shadowOf(music.getBackground()).getCreatedFromResId());

        // The effect button follows the same click-then-animate pattern.
        activity.findViewById(R.id.muteEffectBtn).performClick();
        animate();
        assertTrue(SettingsManager.getIsEffectMuted());
        assertEquals(R.drawable.ic_mute, shadowOf(activity.findViewById(R.id.muteEffectBtn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void languageButtonRestartsThePageInTheOtherLanguageAndKeepsIt() {
        ActivityController<SettingsActivity> english = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The switch finishes the page and starts it again with an intent, and switchLanguage
        // builds the new page from that intent.
        ActivityController<SettingsActivity> french = switchLanguage(english);
        assertEquals("fr", SettingsManager.getLang());
        assertEquals("fr", settings.getString(SettingsManager.SETTINGS_LANG, null));
        assertEquals("Retour", text(french.get(), R.id.settingsBackBtn));
        // The restarted page shows French strings, and the choice is already in preferences.
        assertEquals("Non connecté", text(french.get(), R.id.settings_pseudo));

        // Switching a second time goes back to English.
        ActivityController<SettingsActivity> back = switchLanguage(french);
        assertEquals("en", settings.getString(SettingsManager.SETTINGS_LANG, null));
        assertEquals("Back", text(back.get(), R.id.settingsBackBtn));
    }

    @Test
    public void backArrowReturnsAndLeavingSavesTheSettings() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The music setting is changed and the back arrow finishes the page. The value is in
        // preferences once the lifecycle reaches destroy.
        controller.get().findViewById(R.id.muteMusicBtn).performClick();
        animate();
        controller.get().findViewById(R.id.settingsBackBtn).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(settings.getBoolean(SettingsManager.SETTINGS_IS_MUSIC_MUTED, false));
    }

    private ActivityController<SettingsActivity> switchLanguage(ActivityController<SettingsActivity> page) {
        // Clicks, lets the animation finish and expects the page to finish and start its
        // replacement. The old page is destroyed before the new one is built, so only one is live.
        page.get().findViewById(R.id.changeLangBtn).performClick();
        animate();
        assertTrue(page.get().isFinishing());
        Intent restart = shadowOf(page.get()).getNextStartedActivity();
        page.pause().stop().destroy();
        return Robolectric.buildActivity(SettingsActivity.class, restart).setup();
    }

    /**
     * Sets SettingsManager's static values before the activity is built, as if a sign-in had
     * already happened.
     */
    private void signedIn(String id, String pseudo) {
        SettingsManager.setIsUserLogin(true);
        SettingsManager.setIdPlayer(id);
        SettingsManager.setPseudoPlayer(pseudo);
    }

    private void animate() {
        // 700 ms of looper time is enough for the button animations to end and their end actions
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Plays Google's account screen: the library's hub takes the app's request and gets the account back. */
    private void signIn(SettingsActivity activity, SignInAccount account) throws InterruptedException {
        ((ViewGroup) activity.findViewById(R.id.signin_google_btn)).getChildAt(0).performClick();
        // This is the app's request, which the hub must receive.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Without Play services on this device the request says NO_IMPL; Google's screen answers GOOGLE_SIGN_IN.
        Intent googleRequest = new Intent(request).setAction("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        // The hub runs as an activity built from the rewritten intent and starts its own account
        // picker for a result.
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, googleRequest).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(hub).getNextStartedActivityForResult();
        // The assertion confirms that the hub started its picker with the request code it uses for
        // that.
        assertEquals(40962, picker.requestCode);
        // The picker answers OK with the built account under the signInAccount extra, which the
        // hub reads.
        shadowOf(hub).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("signInAccount", account));
        // The hub finishes once its background loader has stored the account.
        for (int i = 0; i < 200 && !hub.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The hub's result code and data go back as the answer to the app's original request, and
        // the looper then runs the app's handling of it.
        shadowOf(activity).receiveResult(request, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a GoogleSignInAccount's fields into a Parcel by field number and reads them back
     * through its CREATOR. It then wraps that account in a second parcel read as a SignInAccount.
     * The field numbers must match the library's parcel layout.
     */
    private static SignInAccount account(String name, String idToken) {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, "google-" + name, false);
        SafeParcelWriter.writeString(parcel, 3, idToken, false);
        SafeParcelWriter.writeString(parcel, 4, name + "@example.com", false);
        SafeParcelWriter.writeString(parcel, 5, name, false);
        SafeParcelWriter.writeLong(parcel, 8, 4102444800L);
        SafeParcelWriter.writeString(parcel, 9, "obfuscated-" + name, false);
        SafeParcelWriter.writeTypedList(parcel, 10, new ArrayList<Scope>(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewinds the parcel so that CREATOR reads from the start.
        parcel.setDataPosition(0);
        GoogleSignInAccount google = GoogleSignInAccount.CREATOR.createFromParcel(parcel);

        parcel = Parcel.obtain();
        header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 4, name + "@example.com", false);
        // The outer account carries the inner one as field 7, alongside the same two strings used
        // as fields 4 and 2 of the inner account.
        SafeParcelWriter.writeParcelable(parcel, 7, google, 0, false);
        SafeParcelWriter.writeString(parcel, 8, "google-" + name, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        return SignInAccount.CREATOR.createFromParcel(parcel);
    }

    /**
     * Returns right after adding the listener, so it only sees a value if onDataChange has already
     * run; otherwise it returns null. The whole entry comes back as a map of child names to
     * values, with numbers as Long.
     */
    private static Map<?, ?> stored(String player) {
        Map<?, ?>[] stored = new Map<?, ?>[1];
        FirebaseDatabase.getInstance().getReference("scores").child(player).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = (Map<?, ?>) snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return stored[0];
    }
}
