/*
 * Runs the settings screen, where the player signs in with Google through Firebase, changes their
 * displayed name, mutes music or effects and switches between English and French. Every setting
 * lives in the static SettingsManager and is written to shared preferences in onStop. onCreate
 * sets labels, button visibility and icons from those values. The sign-in button opens the Google
 * intent, whose result goes through onActivityResult to firebaseAuth, which stores the login and
 * creates a score record at scores/<uid> when no record with that playerId exists. Mute and
 * language taps apply only when their zoom animation ends, and a language change restarts the
 * activity.
 */
package com.fr.brickbreaker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.manager.SettingsManager;
import com.fr.brickbreaker.model.ScoreDB;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;

/**
 * Keeps the views whose visibility changes between the signed-in, signed-out and name-editing
 * states, so the click handlers can switch them without looking them up again.
 */
public class SettingsActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private SignInButton signInButton;
    private Button signOutButton;
    private EditText editPseudoPlayer;
    private TextView pseudoPlayer;
    private View editPseudoBtn;
    private View confirmEditBtn;

    /**
     * The variable of the response code
     */
    private int RC_SIGN_IN = 1;

    /**
     * Method that create the SettingsActivity Page
     *
     * @param savedInstanceState of the saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        editPseudoPlayer = findViewById(R.id.settings_edit_pseudo);
        pseudoPlayer = findViewById(R.id.settings_pseudo);
        editPseudoBtn = findViewById(R.id.editPseudoBtn);
        confirmEditBtn = findViewById(R.id.confirmPseudoBtn);
        signInButton = findViewById(R.id.signin_google_btn);
        signOutButton = findViewById(R.id.logoff_btn);
        mAuth = FirebaseAuth.getInstance();
        // An empty stored name is treated as signed out, so the label shows the not-connected text
        // and the edit button is hidden. Otherwise the name fills both the label and the edit
        // field, so the field already holds it when editing starts.
        if (!SettingsManager.getPseudoPlayer().isEmpty()) {
            pseudoPlayer.setText(SettingsManager.getPseudoPlayer());
            editPseudoPlayer.setText(SettingsManager.getPseudoPlayer());
        } else {
            pseudoPlayer.setText(R.string.settings_not_connected);
            editPseudoBtn.setVisibility(View.INVISIBLE);
        }
        // firebaseAuth builds its Firebase credential from the ID token requested here for the web
        // client id, and requestEmail asks for the account email as well.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build());
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInGoogle();
            }
        });
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs out of both Google and Firebase, clears the login flag, name and id, and
                // puts the buttons and label back into the signed-out state that onCreate shows.
                // The cleared values reach disk at the next onStop.
                mGoogleSignInClient.signOut();
                mAuth.signOut();
                SettingsManager.setIsUserLogin(false);
                SettingsManager.setPseudoPlayer("");
                SettingsManager.setIdPlayer("");
                signInButton.setVisibility(View.VISIBLE);
                signOutButton.setVisibility(View.INVISIBLE);
                editPseudoBtn.setVisibility(View.INVISIBLE);
                pseudoPlayer.setText(R.string.settings_not_connected);
            }
        });
        // The button state comes from the stored login flag, not from a live Firebase check. When
        // the flag is false, the layout's own visibility is kept.
        if(SettingsManager.getIsUserLogin()){
            signOutButton.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.INVISIBLE);
        }
        // Only French needs work here. The flag icon is switched, and setLanguage applies the
        // locale to this activity's resources and stores "fr" again. Any other value keeps the
        // layout's defaults.
        if(SettingsManager.getLang().equals("fr")){
            findViewById(R.id.changeLangBtn).setBackground(getDrawable(R.drawable.ic_fr_flag));
            setLanguage("fr");
        }
        // Only the muted case changes an icon. An unmuted flag keeps the background the layout
        // gives the button.
        if(SettingsManager.getIsMusicMuted()){
            findViewById(R.id.muteMusicBtn).setBackground(getDrawable(R.drawable.ic_mute));
        }
        if(SettingsManager.getIsEffectMuted()){
            findViewById(R.id.muteEffectBtn).setBackground(getDrawable(R.drawable.ic_mute));
        }
    }

    /**
     * Applies the fade transition when leaving the page
     */
    @Override
    protected void onPause() {
        super.onPause();
        // onPause also runs when this page finishes or starts another activity, so leaving it and
        // the restart after a language change both use the fade pair.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Override the lifecycle for saving the settings before closing the page
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Settings are written to disk when this activity stops, which includes leaving it and the
        // restart after a language change. The file name must match the one the settings are read
        // from.
        SharedPreferences sharedPreferences = getSharedPreferences(SettingsManager.PREFERENCES_KEY, Context.MODE_PRIVATE);
        SettingsManager.saveSettings(sharedPreferences);
    }

    /**
     * Method that starts the Google sign-in screen
     */
    public void signInGoogle(){
        // The sign-in result comes back to onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Called when the user comes back from the Google sign-in screen.
     * On success, authenticates the account with Firebase.
     * @param requestCode the code the activity was started with
     * @param resultCode the result of the sign-in screen
     * @param data the returned intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. When sign-in fails, getResult throws ApiException,
        // which shows the failure toast and leaves the screen signed out.
        if(requestCode == RC_SIGN_IN){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuth(account);
            } catch(ApiException e){
                Toast.makeText(this, R.string.connection_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Method that authenticate the user and creates his score entry if it does not exist yet.
     * @param account is the object with user information
     */
    private void firebaseAuth(GoogleSignInAccount account){
        // Turns the Google ID token into a Firebase credential. The second argument, an access
        // token, is passed as null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // The display name is read from the last signed-in Google account, not
                        // from the Firebase result. Nothing changes on screen unless the task
                        // succeeded and that account is not null.
                        GoogleSignInAccount signAccount = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
                        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("scores");
                        if (task.isSuccessful() && signAccount != null){
                                signOutButton.setVisibility(View.VISIBLE);
                                signInButton.setVisibility(View.INVISIBLE);
                                SettingsManager.setIsUserLogin(true);
                                SettingsManager.setPseudoPlayer(signAccount.getDisplayName());
                                // The Firebase uid becomes the player id, and it is also the key
                                // under which a new score record is written below.
                                SettingsManager.setIdPlayer(mAuth.getUid());
                                // Looks up score records whose playerId child equals the uid. A
                                // single read is enough because the answer only decides whether to
                                // create a record.
                                Query q = dbRef.orderByChild("playerId").equalTo(SettingsManager.getIdPlayer());
                                q.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        // No match means this uid has no score yet. A ScoreDB
                                        // built from the id, the name and 0 is written at
                                        // scores/<uid>, so the next sign-in finds it and leaves
                                        // the existing score alone.
                                        if(!snapshot.exists()) {
                                            FirebaseDatabase.getInstance().getReference("scores").child(SettingsManager.getIdPlayer()).setValue(new ScoreDB(SettingsManager.getIdPlayer(), SettingsManager.getPseudoPlayer(), 0));
                                        }
                                        Log.d("brickbreaker", "IS EXIST : " + snapshot.exists());
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });
                            // These run as soon as the query is started, without waiting for its
                            // result.
                            editPseudoBtn.setVisibility(View.VISIBLE);
                            pseudoPlayer.setText(SettingsManager.getPseudoPlayer());
                        }
                    }
                });
    }

    /**
     * Method sent when the user click the back arrow to go back to
     * the home page
     *
     * @param view is the current view
     */
    public void backToHome(View view) {
        // finish still runs onPause and onStop, so leaving through the back arrow uses the fade
        // and saves the settings.
        finish();
    }

    /**
     * Method which toggles the music mute setting
     */
    public void clickMusic(View view){
        // The flag and icon flip in onAnimationEnd, so a tap takes effect only after the zoom
        // finishes. For example, unmuted becomes muted with ic_mute, and the next tap reads the
        // new flag and flips it back.
        Animation a = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_in_out_animation);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(!SettingsManager.getIsMusicMuted()) {
                    SettingsManager.setIsMusicMuted(true);
                    findViewById(R.id.muteMusicBtn).setBackground(getDrawable(R.drawable.ic_mute));
                } else {
                    SettingsManager.setIsMusicMuted(false);
                    findViewById(R.id.muteMusicBtn).setBackground(getDrawable(R.drawable.ic_not_mute));
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        findViewById(R.id.muteMusicBtn).startAnimation(a);
    }

    /**
     * Method which toggles the effects mute setting
     */
    public void clickEffect(View view){
        // Works like clickMusic but toggles the effects flag and the effects button icon.
        Animation a = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_in_out_animation);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(!SettingsManager.getIsEffectMuted()) {
                    SettingsManager.setIsEffectMuted(true);
                    findViewById(R.id.muteEffectBtn).setBackground(getDrawable(R.drawable.ic_mute));
                } else {
                    SettingsManager.setIsEffectMuted(false);
                    findViewById(R.id.muteEffectBtn).setBackground(getDrawable(R.drawable.ic_not_mute));
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        findViewById(R.id.muteEffectBtn).startAnimation(a);
    }

    /**
     * Method which change the language and restart the page
     */
    public void clickLang(View view){
        Animation a = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_in_out_animation);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Anything other than "en" switches to "en", so the button alternates between en
                // and fr. The icon shown afterwards is the flag of the new language.
                if(SettingsManager.getLang().equals("en")) {
                    findViewById(R.id.changeLangBtn).setBackground(getDrawable(R.drawable.ic_fr_flag));
                    setLanguage("fr");
                    reloadApp();
                } else {
                    findViewById(R.id.changeLangBtn).setBackground(getDrawable(R.drawable.ic_uk_flag));
                    setLanguage("en");
                    reloadApp();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        findViewById(R.id.changeLangBtn).startAnimation(a);
    }

    /**
     * Method which refresh the page to show the texts translated
     */
    private void reloadApp(){
        // Finishing and restarting with the same intent inflates the layout again under the new
        // locale. The old instance's onStop then saves the new language.
        finish();
        // getIntent reuses the intent that opened this page, so the new instance starts the same
        // way. Its onCreate then reads the changed language from SettingsManager.
        startActivity(getIntent());
    }

    /**
     * Method which change the configuration to change the text
     * @param code the language code to apply
     */
    public void setLanguage(String code) {
        // Locale.setDefault changes the default for the whole process. A new Configuration that
        // carries only this locale is then applied to the base context's resources, so strings
        // loaded after this come from the matching language. SettingsManager stores the code
        // before the resources change.
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        SettingsManager.setLang(code);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Make the pseudo listed invisible and show the editText
     * @param view the clicked view
     */
    public void editPseudo(View view){
        // Hides the label and edit button and shows the text field and confirm button.
        // confirmEditPseudo does the reverse swap.
        this.editPseudoBtn.setVisibility(View.INVISIBLE);
        this.pseudoPlayer.setVisibility(View.INVISIBLE);
        this.editPseudoPlayer.setVisibility(View.VISIBLE);
        this.confirmEditBtn.setVisibility(View.VISIBLE);
        this.editPseudoPlayer.requestFocus();
        this.editPseudoPlayer.setFocusableInTouchMode(true);
        // Puts the cursor after the current text, which onCreate or the last confirm filled with
        // the stored name.
        this.editPseudoPlayer.setSelection(this.editPseudoPlayer.length());
        // A failure to show the keyboard is only logged, and the field stays visible and focused.
        try {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(this.editPseudoPlayer, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            Log.d("brickbreaker", "Issues with showing keyboard after click.");
        }
    }

    /**
     * Make the editText invisible and show the pseudo updated
     * @param view the clicked view
     */
    public void confirmEditPseudo(View view){
        this.editPseudoBtn.setVisibility(View.VISIBLE);
        this.pseudoPlayer.setVisibility(View.VISIBLE);
        this.editPseudoPlayer.setVisibility(View.INVISIBLE);
        this.confirmEditBtn.setVisibility(View.INVISIBLE);
        // The field's text is stored as it is, empty text included. It is then copied back into
        // both views, so the label and the field match the stored name.
        SettingsManager.setPseudoPlayer(String.valueOf(editPseudoPlayer.getText()));
        this.pseudoPlayer.setText(SettingsManager.getPseudoPlayer());
        this.editPseudoPlayer.setText(SettingsManager.getPseudoPlayer());
        // Writes only the playerName child of scores/<id>, so the score in the same record is not
        // touched. The name reaches local preferences at the next onStop.
        FirebaseDatabase.getInstance().getReference("scores").child(SettingsManager.getIdPlayer()).child("playerName").setValue(SettingsManager.getPseudoPlayer());
        try {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard that editPseudo opened, using the window token of the clicked
            // confirm button.
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.d("brickbreaker", "Issues with closing keyboard.");
        }
    }
}
