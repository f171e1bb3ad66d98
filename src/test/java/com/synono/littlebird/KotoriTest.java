/*
 * Robolectric tests start KotoriService with built intents, then move the paused main looper
 * forward in virtual time. Played tones are read from ShadowToneGenerator. The widget tests click
 * a widget view and capture the service intent it starts. They then run that intent in a real
 * service to check that it sings. The other tests cover the wait bounds, type choice, silent cases
 * and the self stop.
 */
package com.synono.littlebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Looper;

import com.synono.kotori.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class KotoriTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void iconWidgetTapSings() {
        tapSings(KotoriIconWidget.class, R.layout.widget_kotori_icon, R.id.kotoriicon);
    }

    @Test
    public void transWidgetTapSings() {
        tapSings(KotoriTransWidget.class, R.layout.widget_kotori_trans, R.id.kotoritrans);
    }

    private void tapSings(Class<? extends AppWidgetProvider> widget, int layout, int view) {
        // Two widgets are created and the second is clicked, so the tap must work for an id other
        // than the first.
        int[] ids = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(widget, layout, 2);
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(ids[1]).findViewById(view).performClick();
        // Zero idle runs tasks already due without advancing the clock.
        idle(0);
        Intent started = shadowOf(app).getNextStartedService();
        // One tap must start exactly one service.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(KotoriService.class.getName(), started.getComponent().getClassName());
        assertEquals(80, started.getIntExtra("seekType3", 0));
        // One tone after idle(0) means the widget's intent yields a zero wait.
        start(started);
        idle(0);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void waitsFromMinSecThenSingsOnceAndStops() {
        // minSec and maxSec of 1 fix the wait at exactly 1000 ms; "none" matches no hour.
        KotoriService service = start(intent(1, 1, new String[] {"none"}, true, true, true));
        idle(999);
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        idle(1);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        // Release and stop come TONE_MS after the tone.
        idle(500);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void singsOnlyACheckedType() {
        // Only type 2 is checked, so its tone must be the one played.
        start(intent(0, 0, new String[] {"none"}, false, true, false));
        idle(0);
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(0).type());
    }

    @Test
    public void silentWithNoTypeCheckedOrAtAnExceptedHour() {
        // Hours 0 to 23 written like sing's hour string, so every hour is excepted.
        String[] everyHour = new String[24];
        for (int i = 0; i < 24; ++i) {
            everyHour[i] = String.valueOf(i);
        }
        // This service has no type checked; the next one has every type checked but every hour
        // excepted, and neither may play.
        KotoriService service = start(intent(0, 0, new String[] {"none"}, false, false, false));
        start(intent(0, 0, everyHour, true, true, true));
        idle(500);
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static Intent intent(int minSec, int maxSec, String[] except, boolean... checked) {
        Intent intent = new Intent().putExtra("minSec", minSec).putExtra("maxSec", maxSec)
            .putExtra("except", except);
        for (int i = 0; i < checked.length; ++i) {
            // Each type given a flag also gets volume 50.
            intent.putExtra("checkType" + (i + 1), checked[i]).putExtra("seekType" + (i + 1), 50);
        }
        return intent;
    }

    private static KotoriService start(Intent intent) {
        // Start id 1 is what the service later passes to stopSelf.
        return Robolectric.buildService(KotoriService.class, intent).create().startCommand(0, 1).get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
