/*
 * Connects the script layer to Google Play Games: handleCommand turns a string array of command,
 * first and second argument into sign-in, sign-out, score, achievement and leaderboard calls.
 * Sign-in takes two steps: signIn starts the sign-in activity with signInRequestCode, and only
 * onActivityResult, called with that code, reads the result, sets up the games popups and reports
 * the profile. Score, achievement and leaderboard calls use the account from
 * getLastSignedInAccount and return with no action or event when there is none. Sign-in and
 * sign-out outcomes go back through NativePlugins.sendClientWithThread as
 * JS_TYPE_GAMECENTER_START, with the action name, the result and any detail.
 */
package org.cocos2dx.ninda.billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.plugin.DefineConst;
import org.cocos2dx.plugin.NativePlugins;

public class GameCenter {
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static GameCenter instance;
    /**
     * Request codes passed to startActivityForResult; onActivityResult acts only on
     * signInRequestCode, so the leaderboard and achievement screens report nothing to the script
     * side.
     */
    private final int signInRequestCode = 9002;
    private final int achievementsRequestCode = 9003;
    private final int leaderboardRequestCode = 9004;
    /**
     * Base options for Play Games sign-in; signIn extends them and signOut uses them as they are.
     */
    private final GoogleSignInOptions gamesSignInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;


    public static GameCenter getInstance() {
        if (instance == null) {
            instance = new GameCenter();
        }
        return instance;
    }

    public GameCenter() {

    }

    /**
     * First starts a sign-out on the games client without waiting for it to finish. Then it asks
     * for email, id, profile and an id token for the client id that DefineConst.getString reads
     * from default_web_client_id. No result is returned here; it arrives in onActivityResult.
     */
    public void signIn() {
        GoogleSignIn.getClient(DefineConst.mContext,
                gamesSignInOptions).signOut();

        final GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(gamesSignInOptions)
                    .requestEmail()
                    .requestId().requestProfile()
                    .requestIdToken(  DefineConst.getString("default_web_client_id"))
                    .build();

        GoogleSignInClient signInClient =
                GoogleSignIn.getClient(DefineConst.mContext,
                        signInOptions);

        Intent intent = signInClient.getSignInIntent();
        ((Activity)DefineConst.mContext).startActivityForResult(intent, signInRequestCode);
    }

    /**
     * True when GoogleSignIn has no last signed-in account stored for the context.
     */
    public boolean isSignedOut() {
        return getSignedInAccount() == null;
    }

    public GoogleSignInAccount getSignedInAccount() {
        return GoogleSignIn.getLastSignedInAccount(DefineConst.mContext);
    }

    private void signOut() {
        // The completion listener is registered against the activity; a successful task sends
        // SignOut onSuccess, and any other outcome sends SignOut onError.
        GoogleSignIn.getClient(DefineConst.mContext,
                gamesSignInOptions).signOut()
                .addOnCompleteListener((Activity) DefineConst.mContext,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_GAMECENTER_START,
                                            new String[]{"SignOut", "onSuccess"});
                                } else {
                                    NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_GAMECENTER_START,
                                            new String[]{"SignOut", "onError"});
                                }
                            }
                        });
    }

    public void onDestroy() {}

    // handler game commands
    public String handleCommand(String[] params) {
        // Missing elements read as empty strings. The score and incremental commands parse the
        // second element with Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException out of this method. For example, insertpoint with a table id and
        // 1500 submits 1500 to that leaderboard. Every command returns an empty string; results
        // come back as events.
        String cmd = params.length > 0 ? params[0] : "";
        String first = params.length > 1 ? params[1] : "";
        String second = params.length > 2 ? params[2] : "";

        switch (cmd) {
            case "progress_gamecenter_login":
                this.signIn();
                break;
            case "progress_gamecenter_signout":
                this.signOut();
                break;
            case "progress_gamecenter_showleaderboard":
                this.showLeaderboards(first);
                break;
            case "progress_gamecenter_showachievement":
                this.showAchievements();
                break;
            case "progress_gamecenter_insertpoint":
                this.submitScore(first, Integer.parseInt(second));
                break;
            case "progress_gamecenter_unlockachievement":
                this.unlockAchievement(first);
                break;
            case "progress_gamecenter_unlockincremental":
                this.incrementAchievement(first, Integer.parseInt(second));
                break;
        }
        return "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the sign-in request code is handled; other codes fall through with no effect.
            if (requestCode == signInRequestCode) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

                if (result.isSuccess()) {
                    GoogleSignInAccount account = result.getSignInAccount();

                    // Play Games popups are drawn in the activity's frame layout, centered at the
                    // top, before the profile is reported.
                    if (account != null) {
                        Games.getGamesClient(DefineConst.mContext,
                                account).setViewForPopups(((AppActivity) DefineConst.mContext).getFrameLayout());
                        Games.getGamesClient(DefineConst.mContext, account)
                                .setGravityForPopups(Gravity.TOP | Gravity.CENTER);
                    }

                    notifySignInResult(account);
                } else {
                    // Any failed result, including the user backing out, is sent as onCancel with
                    // the status message.
                    NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_GAMECENTER_START,
                            new String[]{"SignIn", "onCancel", result.getStatus().getStatusMessage()});
                }
            }
    }

    /**
     * Sends the profile as a JSON string with name, id, token, email and image_url, where a
     * missing photo becomes an empty image_url. A null account yields onError with the fixed text
     * No infor.
     */
    private void notifySignInResult(GoogleSignInAccount account) {
        if (account != null) {
            String name = account.getDisplayName();
            String email = account.getEmail();
            String id = account.getId();
            Uri url = account.getPhotoUrl();
            String token = account.getIdToken();
            JsonObject prof = new JsonObject();
            prof.addProperty("name", name);
            prof.addProperty("id", id);
            prof.addProperty("token", token);
            prof.addProperty("email", email);
            prof.addProperty("image_url", url != null ? url.toString() : "");
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_GAMECENTER_START,
                    new String[]{"SignIn", "onSuccess", prof.toString()});
        } else {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_GAMECENTER_START,
                    new String[]{"SignIn", "onError", "No infor"});
        }
    }


    /**
     * Like the other Play Games calls below, returns silently when nobody is signed in, so no
     * event reaches the script side.
     */
    private void submitScore(String tableId, int score) {
        if (isSignedOut()) {
            return;
        }
        Games.getLeaderboardsClient(DefineConst.mContext, getSignedInAccount())
                .submitScore(tableId, score);
    }

    private void showLeaderboards(String tableId) {
        if (isSignedOut()) {
            return;
        }
        // A null or empty table id opens the list of all leaderboards; any other value opens that
        // one board.
        if ((tableId == null) || (tableId.length() == 0)) {
            Games.getLeaderboardsClient(DefineConst.mContext,
                    getSignedInAccount()).getAllLeaderboardsIntent().addOnSuccessListener(
                    new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            launchIntent(intent);
                        }

                        public void launchIntent(Intent intent) {
                            ((Activity)DefineConst.mContext).startActivityForResult(intent,
                                    leaderboardRequestCode);
                        }
                    });
        } else {
            Games.getLeaderboardsClient(DefineConst.mContext,
                    getSignedInAccount())
                    .getLeaderboardIntent(tableId)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            launchIntent(intent);
                        }

                        public void launchIntent(Intent intent) {
                            ((Activity)DefineConst.mContext).startActivityForResult(intent,
                                    leaderboardRequestCode);
                        }
                    });
        }
    }

    /**
     * Opens the achievements screen with achievementsRequestCode once the intent task succeeds.
     */
    private void showAchievements() {
        if (isSignedOut()) {
            return;
        }
        Games.getAchievementsClient(DefineConst.mContext,
                getSignedInAccount()).getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        launchIntent(intent);
                    }

                    public void launchIntent(Intent intent) {
                        ((Activity)DefineConst.mContext).startActivityForResult(intent, achievementsRequestCode);
                    }
                });
    }

    /**
     * Unlocks the achievement for the signed-in account without waiting for or reporting the
     * result.
     */
    private void unlockAchievement(String achievementID) {
        if (isSignedOut()) {
            return;
        }
        Games.getAchievementsClient(DefineConst.mContext,
                getSignedInAccount()).unlock(achievementID);
    }

    /**
     * Adds step to the achievement's progress for the signed-in account, with no result reported
     * back.
     */
    private void incrementAchievement(String achievementID, int step) {
        if (isSignedOut()) {
            return;
        }
        Games.getAchievementsClient(DefineConst.mContext,
                getSignedInAccount()).increment(achievementID, step);
    }

}
