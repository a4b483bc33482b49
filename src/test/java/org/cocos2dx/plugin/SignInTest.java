package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class SignInTest extends AppTest {

    /** Hands the started screen's result to AppActivity, as Android does. */
    private void finishScreen(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    private void signInToGames() {
        send(16384, "progress_gamecenter_login");
        finishScreen(Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("displayName", "Ann")
                .putExtra("email", "ann@example.com").putExtra("idToken", "jwt"));
    }

    @Test
    public void gamesSignInReportsTheProfileOrTheFailure() {
        send(16384, "progress_gamecenter_login");
        assertEquals(9002, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        finishScreen(Activity.RESULT_CANCELED, new Intent().putExtra("statusMessage", "Network error"));
        assertEquals("16384 SignIn onCancel Network error", heard().get(1));

        signInToGames();
        String[] call = heard().get(2).split(" ", 4);
        assertEquals("SignIn onSuccess", call[1] + " " + call[2]);
        assertEquals(JsonParser.parseString("{\"name\":\"Ann\",\"id\":\"g-1\",\"token\":\"jwt\","
                + "\"email\":\"ann@example.com\",\"image_url\":\"\"}"), JsonParser.parseString(call[3]));

        send(16384, "progress_gamecenter_signout");
        assertEquals("16384 SignOut onSuccess", heard().get(3));
    }

    @Test
    public void boardsAndAchievementsReachTheGamesClientOnlyWhenSignedIn() {
        send(16384, "progress_gamecenter_insertpoint", "board-1", "10");
        send(16384, "progress_gamecenter_showleaderboard", "board-1");
        send(16384, "progress_gamecenter_showachievement");
        assertNull(nextStarted());

        signInToGames();
        nextStarted();
        send(16384, "progress_gamecenter_insertpoint", "board-1", "1200");
        send(16384, "progress_gamecenter_showleaderboard", "board-1");
        Intent board = nextStarted();
        assertEquals("board-1", board.getStringExtra("leaderboardId"));
        assertEquals(1200, board.getLongExtra("score", 0));
        send(16384, "progress_gamecenter_showleaderboard", "");
        assertEquals(1200, nextStarted().getLongExtra("board-1", 0));

        send(16384, "progress_gamecenter_unlockachievement", "first-win");
        send(16384, "progress_gamecenter_unlockincremental", "ten-wins", "3");
        send(16384, "progress_gamecenter_unlockincremental", "ten-wins", "2");
        send(16384, "progress_gamecenter_showachievement");
        Intent achievements = nextStarted();
        assertTrue(achievements.getBundleExtra("unlocked").getBoolean("first-win"));
        assertEquals(5, achievements.getBundleExtra("steps").getInt("ten-wins"));
    }

    @Test
    public void facebookDoesNothingBeforeItIsCreated() {
        send(4096, "progress_login_facebook");
        send(4096, "progress_share_link", "https://example.com/game");
        assertNull(nextStarted());
    }

    @Test
    public void facebookLoginReportsProfileCancelOrError() {
        send(4096, "progress_create_facebook");
        send(4096, "progress_login_facebook");
        finishScreen(Activity.RESULT_CANCELED, null);
        send(4096, "progress_login_facebook");
        finishScreen(Activity.RESULT_OK, new Intent().putExtra("error", "App not set up"));
        assertEquals("false", send(4096, "is_login_facebook"));

        send(4096, "progress_login_facebook");
        finishScreen(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token")
                .putExtra("user_id", "fb-7").putExtra("expires", System.currentTimeMillis() + 3600_000L));
        assertEquals(Arrays.asList("4096 LoginResult onCancel", "4096 LoginResult onError App not set up",
                "4096 LoginResult onSuccess {\"id\":\"fb-7\",\"token\":\"fb-token\"}"), heard().subList(1, heard().size()));
        assertEquals("true", send(4096, "is_login_facebook"));

        send(4096, "progress_login_facebook");
        finishScreen(Activity.RESULT_OK, new Intent().putExtra("access_token", "old")
                .putExtra("user_id", "fb-7").putExtra("expires", System.currentTimeMillis() - 1000L));
        assertEquals("false", send(4096, "is_login_facebook"));
        assertEquals("4096 LoginResult onError Error validating access token: Session has expired",
                heard().get(heard().size() - 1));
    }

    @Test
    public void facebookShareReportsPostCancelOrError() {
        send(4096, "progress_create_facebook");
        send(4096, "progress_share_link", "https://example.com/game");
        assertEquals("https://example.com/game",
                shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra("link"));
        finishScreen(Activity.RESULT_OK, new Intent().putExtra("postId", "post-9"));
        send(4096, "progress_share_link", "https://example.com/game");
        finishScreen(Activity.RESULT_CANCELED, null);
        send(4096, "progress_share_link", "https://example.com/game");
        finishScreen(Activity.RESULT_OK, new Intent().putExtra("error", "Offline"));
        assertEquals(Arrays.asList("4096 ShareDialog onSuccess post-9", "4096 ShareDialog onCancel",
                "4096 ShareDialog onError Offline"), heard().subList(1, heard().size()));
    }
}
