/*
 * Receives leaderboard scores loaded by Google Play Games services and forwards each score entry
 * to GameServices.OTAndroidGooglePlayGamesLeaderboardResults, tagged with the first leaderboard's
 * ID. Both buffers are closed on each of the three exit paths: error, no leaderboards, or after
 * the loop.
 */
package com.AlriNia;

import android.util.Log;

import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

public final class PublicLeaderboardScoresListener implements OnLeaderboardScoresLoadedListener
{
    final GameServices services;

    public PublicLeaderboardScoresListener(GameServices a_services)
    {
        services = a_services;
    }

    public void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer lbBuffer, LeaderboardScoreBuffer scoreBuffer)
    {
        // Any nonzero statusCode is treated as an error and the scores are discarded; only zero
        // goes on.
        if (statusCode != 0)
        {
            Log.w("OT_ANDROID", "GoogleGameServices: onLeaderboardScoresLoaded returned error: " + statusCode);
            lbBuffer.close();
            scoreBuffer.close();
            return;
        }
        // Without at least one leaderboard there is no ID to attach to the scores, so they are
        // dropped.
        if (lbBuffer.getCount() <= 0)
        {
            Log.w("OT_ANDROID", "GoogleGameServices: onLeaderboardScoresLoaded returned no leaderboards");
            lbBuffer.close();
            scoreBuffer.close();
            return;
        }

        // Only the first leaderboard's ID is used, and every score in scoreBuffer is reported
        // under it.
        String leaderBoardID = lbBuffer.get(0).getLeaderboardId();

        Log.i("OT_ANDROID", "GoogleGameServices: Public: leaderboard: " + leaderBoardID);
        // Entries are forwarded in buffer order, one call each, with the display text, rank and
        // raw numeric score as the service gave them.
        for (int loop = 0; loop < scoreBuffer.getCount(); loop++)
        {
            LeaderboardScore currentScore = scoreBuffer.get(loop);
            String player;
            player  = currentScore.getScoreHolderDisplayName();
            String DisplayScore;
            DisplayScore = currentScore.getDisplayScore();
            long rank;
            rank    = currentScore.getRank();
            long RawScore;
            RawScore= currentScore.getRawScore();
            Log.i("OT_ANDROID", "GoogleGameServices: PublicLeaderboard: player: " + player + ", DisplayScore: "+ DisplayScore +", RawScore=" + RawScore);
            // The first argument is passed as false for every entry from this listener.
            GameServices.OTAndroidGooglePlayGamesLeaderboardResults(false, leaderBoardID, player, rank, DisplayScore, RawScore);
        }

        // Closing waits until after the loop because the entries read by get() belong to their
        // buffers.
        lbBuffer.close();
        scoreBuffer.close();
    }
}
