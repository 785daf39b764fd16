/*
 * Receives loaded leaderboard scores from the Play Games client and sends each entry to native
 * code. On success the ID comes from the first leaderboard in the buffer, and every score in the
 * score buffer is passed with that ID through
 * GameServices.OTAndroidGooglePlayGamesLeaderboardResults. An error status or an empty leaderboard
 * buffer is only logged. Both buffers are closed at the end of every path.
 */
package com.AlriNia;

import android.util.Log;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

public final class LeaderboardScoresListener implements OnLeaderboardScoresLoadedListener 
{ 
    final GameServices gameServices; 

    public LeaderboardScoresListener(final GameServices gameService) 
    { 
        super(); 
        gameServices = gameService; 
    } 
    
    // Callback once the scores are loaded
    @Override    
    public final void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer data, LeaderboardScoreBuffer scoreBuffer ) 
    {    
        // 0 is success
        if (statusCode != 0)
        {
            // Any non-zero status skips all native calls, but the buffers are still closed below.
            Log.w("OT_ANDROID", "GoogleGameServices: onLeaderboardScoresLoaded returned error: " + statusCode );
        }
        else
        {
            // pull leaderboard ID
            if (data.getCount() > 0)
            {
                // pull the first one
                Leaderboard lb = data.get(0);
                
                // get the leaderboardID
                String LeaderboardID = lb.getLeaderboardId();
                
                // ok
                Log.i("OT_ANDROID", "GoogleGameServices: Social: leaderboard: " + LeaderboardID);
                
                // iterate scores
                for (int i = 0; i < scoreBuffer.getCount(); i++)
                {
                    // Each entry's holder name, display text, rank and raw value go to native code
                    // with the first board's ID, so a score buffer of 3 entries gives 3 native
                    // calls with success true.
                    LeaderboardScore Score = scoreBuffer.get(i);
                    
                    String PlayerName = Score.getScoreHolderDisplayName();
                    String DisplayScore = Score.getDisplayScore();
                    long Rank = Score.getRank();
                    long RawScore = Score.getRawScore();
                    
                    // dump
                    Log.i("OT_ANDROID", "GoogleGameServices: FriendsLeaderboard: player: " + PlayerName + ", DisplayScore: " + DisplayScore + ", RawScore="+RawScore);
 
                    // pass over to c++
                    GameServices.OTAndroidGooglePlayGamesLeaderboardResults(true, LeaderboardID, PlayerName, Rank, DisplayScore, RawScore);
                }
            }
            else
            {
                // With no leaderboard there is no ID, so no scores are forwarded even if
                // scoreBuffer has entries.
                Log.w("OT_ANDROID", "GoogleGameServices: onLeaderboardScoresLoaded returned no leaderboards" );
            }
        }
        
        // Closing here, after every branch, releases both data buffers whether the load succeeded,
        // failed or was empty.
        data.close(); 
        scoreBuffer.close(); 
    } 
}
