/*
 * Maps a score to a localized rank title by testing ascending thresholds in order. Each later
 * match overwrites the earlier one, so the highest threshold passed wins.
 */
package no.cylevia.android.bugsplat.util;

import android.content.Context;

import no.cylevia.android.bugsplat.R;

public class TextUtil {
  
  public static String getRankStringFromScore(Context context, int score) {
    
    // Negative scores pass no test and keep rank_0.
    int rank = R.string.rank_0;
    
    if(score >= 0)        rank = R.string.rank_0;
    // Exactly 20,000 stays rank_0 and 20,001 gives rank_1. A score of 150,000 passes the 100,000
    // test but not 200,000, so it gets rank_5.
    if(score > 20000)     rank = R.string.rank_1;
    if(score > 40000)     rank = R.string.rank_2;
    if(score > 60000)     rank = R.string.rank_3;
    if(score > 80000)     rank = R.string.rank_4;

    if(score > 100000)    rank = R.string.rank_5;
    if(score > 200000)    rank = R.string.rank_6;
    if(score > 300000)    rank = R.string.rank_7;
    if(score > 400000)    rank = R.string.rank_8;
    if(score > 500000)    rank = R.string.rank_9;

    if(score > 600000)    rank = R.string.rank_10;
    if(score > 700000)    rank = R.string.rank_11;
    if(score > 800000)    rank = R.string.rank_12;
    if(score > 900000)    rank = R.string.rank_13;
    if(score > 1000000)   rank = R.string.rank_14;
    
    // Tests switch from > to >= after this line: exactly 1,250,000 stays rank_14, while exactly
    // 1,500,000 is already rank_16.
    if(score > 1250000)   rank = R.string.rank_15;    
    if(score >= 1500000)   rank = R.string.rank_16;
    if(score >= 1750000)   rank = R.string.rank_17;
    if(score >= 2000000)   rank = R.string.rank_18;
    if(score >= 2500000)   rank = R.string.rank_19;
    
    if(score >= 3000000)   rank = R.string.rank_20;
    if(score >= 4000000)   rank = R.string.rank_21;
    if(score >= 5000000)   rank = R.string.rank_22;
    if(score >= 6000000)   rank = R.string.rank_23;
    if(score >= 7000000)   rank = R.string.rank_24;

    if(score >= 8000000)   rank = R.string.rank_25;
    if(score >= 9000000)   rank = R.string.rank_26;
    // 10,000,000 and above gets the top rank, rank_27.
    if(score >= 10000000)   rank = R.string.rank_27;
    
    return context.getResources().getString(rank);
  }

}
