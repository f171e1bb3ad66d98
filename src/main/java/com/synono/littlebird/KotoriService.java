/*
 * Each start command waits a random whole number of seconds from minSec to maxSec inclusive, then
 * plays one tone on the music stream and stops itself for that start id. The tone type is picked
 * at random among types whose checkTypeN extra is true, and its volume comes from seekTypeN.
 * Nothing plays when the current hour is listed in except or no type is checked, but the stop
 * still happens. Both delayed steps run on one Handler that all start commands share.
 */
package com.synono.littlebird;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class KotoriService extends Service{
	private static final String TAG ="KotoriService";
    /** The tone of each type 1-3; checkTypeN and seekTypeN pick and set TONES[N - 1]. */
    private static final int[] TONES = {
        ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_ACK, ToneGenerator.TONE_PROP_BEEP2};
    private static final int TONE_MS = 500;
    private final Random random = new Random();
    private final Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Missing extras default to 0, so an intent without them sings at once.
        final int minSec = intent.getIntExtra("minSec", 0);
        final int maxSec = intent.getIntExtra("maxSec", 0);
        // Inclusive range: minSec 1 and maxSec 3 give nextInt(3), so 1, 2 or 3 seconds; maxSec
        // must be at least minSec.
        final int waitSec = minSec + random.nextInt(maxSec - minSec + 1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ToneGenerator tone = sing(intent);
                // The release waits TONE_MS so the tone started in sing can finish before its
                // generator is freed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tone != null) {
                            tone.release();
                        }
                        // Runs whether or not a tone played.
                        stopSelf(startId);
                    }
                }, TONE_MS);
            }
        }, waitSec * 1000L);
        // A killed service is not restarted, so a pending song is dropped.
        return START_NOT_STICKY;
    }

    /** Plays one tone of a checked type, unless this hour is listed in except; null if none. */
    private ToneGenerator sing(Intent intent) {
        // Hour has no leading zero, e.g. "7", so except entries must use that form.
        final String hour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        if (Arrays.asList(intent.getStringArrayExtra("except")).contains(hour)) {
            return null;
        }
        List<Integer> types = new ArrayList<Integer>();
        for (int i = 1; i <= TONES.length; ++i) {
            if (intent.getBooleanExtra("checkType" + i, false)) {
                types.add(i);
            }
        }
        if (types.isEmpty()) {
            return null;
        }
        // Uniform among checked types: with only type 2 checked this is 2, which plays TONES[1].
        final int type = types.get(random.nextInt(types.size()));
        ToneGenerator tone =
            new ToneGenerator(AudioManager.STREAM_MUSIC, intent.getIntExtra("seekType" + type, 0));
        tone.startTone(TONES[type - 1], TONE_MS);
        Log.d(TAG, "sing type " + type);
        return tone;
    }
}
