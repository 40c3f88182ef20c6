/*
 * Maps a video file name to a raw resource id and to an android.resource Uri for playback. The two
 * arrays are parallel: the name at index i in mp4String matches the id at index i in resources.
 * Entries must therefore be added or removed in both arrays at the same position. getUri needs
 * setContext to have been called first, because it reads the package name from the stored context.
 */
package com.dalsato.vip.image;

import android.content.Context;
import android.net.Uri;

import com.dalsato.mylibrary.log.RLog;
import com.dalsato.vip.R;

public class Mp4Resource {
    Context context = null;
    int [] resources = {
            R.raw.dh1,
            R.raw.dh2,
            R.raw.dh3_3_1_3,
            R.raw.dh3_3_1_7,
            R.raw.dh3_3_1_8,
            R.raw.dh3_3_2_16,
            R.raw.dh3_3_2_4,
            R.raw.dh3_4_1_11,
            R.raw.dh3_4_1_13,
            R.raw.dh3_4_1_14,
            R.raw.dh3_4_1_4,
            R.raw.dh3_4_1_8,
            R.raw.dh3_4_1_9,
            R.raw.dh3_4_2_11,
            R.raw.dh3,
            R.raw.dh4_1_2_5,
            R.raw.dh4_1_2_8,
            R.raw.dh4_2_2_2,
            R.raw.dh4,
            R.raw.dh5,
            R.raw.dh6,
            R.raw.dh7,
            R.raw.dh8,
            R.raw.kms_1,
            R.raw.kms_2,
            R.raw.kms_3,
            R.raw.kms_3_3_1_3,
            R.raw.kms_3_3_1_7,
            R.raw.kms_3_3_1_8,
            R.raw.kms_3_3_2_4,
            R.raw.kms_3_3_2_16,
            R.raw.kms_3_4_1_4,
            R.raw.kms_3_4_1_8,
            R.raw.kms_3_4_1_9,
            R.raw.kms_3_4_1_11,
            R.raw.kms_3_4_1_13,
            R.raw.kms_3_4_1_14,
            R.raw.kms_3_4_2_11,
            R.raw.kms_4,
            R.raw.kms_4_1_2_5,
            R.raw.kms_4_1_2_8,
            R.raw.kms_4_2_2_2,
            R.raw.kms_5,
            R.raw.kms_6,
            R.raw.kms_7,
            R.raw.kms_8,
    };

    String[] mp4String =
            {
            "dh1",
            "dh2",
            "dh3_3_1_3",
            "dh3_3_1_7",
            "dh3_3_1_8",
            "dh3_3_2_16",
            "dh3_3_2_4",
            "dh3_4_1_11",
            "dh3_4_1_13",
            "dh3_4_1_14",
            "dh3_4_1_4",
            "dh3_4_1_8",
            "dh3_4_1_9",
            "dh3_4_2_11",
            "dh3",
            "dh4_1_2_5",
            "dh4_1_2_8",
            "dh4_2_2_2",
            "dh4",
            "dh5",
            "dh6",
            "dh7",
            "dh8",
            "kms_1",
            "kms_2",
            "kms_3",
            "kms_3_3_1_3",
            "kms_3_3_1_7",
            "kms_3_3_1_8",
            "kms_3_3_2_4",
            "kms_3_3_2_16",
            "kms_3_4_1_4",
            "kms_3_4_1_8",
            "kms_3_4_1_9",
            "kms_3_4_1_11",
            "kms_3_4_1_13",
            "kms_3_4_1_14",
            "kms_3_4_2_11",
            "kms_4",
            "kms_4_1_2_5",
            "kms_4_1_2_8",
            "kms_4_2_2_2",
            "kms_5",
            "kms_6",
            "kms_7",
            "kms_8",
    };

    public Mp4Resource(){

    }
    public void setContext(Context c)
    {
        this.context = c;
    }

    /**
     * Returns 0 when no name matches, and a 0 here means not found. The search is linear and stops
     * at the first match.
     */
    public int getMp4Resource(String mp4file){
        int rtn = 0;
        RLog.d("mp4file="+mp4file);

        String s = mp4file.replace(".flv", "").replace(".mp4", "").replace(".","_");
        RLog.d("mp4file="+s);
        for (int i=0;i<this.mp4String.length;i++){
            if( this.mp4String[i].equals(s)){
                rtn = this.resources[i];
                break;
            }
        }

        return rtn;
    }

    public Uri getUri(String mp4file){
        Uri rtnUri = null;
        int resource = getMp4Resource(mp4file);
        // Only a found id yields a Uri, built from the package name and the numeric id. An unknown
        // name returns null.
        if ( resource > 0) {
            rtnUri =Uri.parse("android.resource://" + context.getPackageName() + "/" + resource);
        }
        return rtnUri;
    }

}
