/*
 * Robolectric tests for the voice-recording flow that SMOSmRecordModule.record opens over
 * MainActivity: an overlay with a record button, a controller strip with left and right targets, a
 * chronometer, a hint and preview controls. Helpers deliver touches through the activity's window
 * at positions inside views, advance the main looper's clock, and answer the runtime permission
 * request as the platform would. Every callback result is collected in answers, and answer()
 * checks that a flow produced exactly one result and removed the overlay. The tests cover the
 * send, cancel, permission and destroyed-activity results and what the views show during recording
 * and preview playback.
 */
package com.reactlibrary.sm_record;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import com.chatinput.record.RecordVoiceButton;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.velrilor.smoone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMOSmRecordModuleTest {
    /**
     * Each callback call appends its first argument, so a flow that answered twice would fail the
     * size check in answer().
     */
    private final List<ReadableMap> answers = new ArrayList<>();
    private final Callback callback = args -> answers.add((ReadableMap) args[0]);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SMOSmRecordModule module;

    @Before
    public void startHost() {
        // As on a device, the activity's window is shown, so the chronometer ticks.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        module = activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(SMOSmRecordModule.class);
    }

    @After
    public void clearProperty() {
        // Cleared so the setting does not carry over into other test classes run in the same JVM.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    private void idle(long ms) {
        // idleFor advances the looper clock by ms and runs the delayed tasks that fall due, such
        // as chronometer ticks; idle(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private void open() {
        // Granting both permissions first lets record open the overlay at once, with no permission
        // dialog.
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        module.record(Arguments.createMap(), callback);
        idle(0);
    }

    /** A finger at (x, y) in v, delivered through the activity's window as on a device. */
    private void touch(View v, int action, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates are the view's location plus the local offset, so the activity routes
        // the event to whatever view is drawn there, the overlay included; the last argument is
        // the meta state.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger on the record button, dx from its centre. */
    private void touch(int action, int dx) {
        View button = view(R.id.aurora_rvb_recordvoice_record);
        // The finger lands at the button's centre, moved dx pixels horizontally.
        touch(button, action, button.getWidth() / 2f + dx, button.getHeight() / 2f);
    }

    /** Taps a view once the window has laid it out. */
    private void tap(int id) {
        // Idling first lets layout give the view a real size; with a width and height of 0 the tap
        // would land on its top-left corner.
        idle(0);
        View v = view(id);
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
        idle(0);
    }

    /** Presses the record button. Robolectric's MediaRecorder writes nothing: lays down the bytes a device would record. */
    private File press() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 0);
        // The record file can only be read after ACTION_DOWN has started recording.
        File file = ((RecordVoiceButton) view(R.id.aurora_rvb_recordvoice_record)).getRecordFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 zero bytes give the file real content, so the exists checks after send or cancel
            // mean something.
            out.write(new byte[64]);
        }
        return file;
    }

    /** Slides as far as half the controller strip: onto its left (-1) or right (+1) target. */
    private void slide(int action, int side) {
        // Integer arithmetic: a strip 401 pixels wide gives 1 * 401 / 2 = 200 to the right, or
        // -401 / 2 = -200 to the left, since division truncates toward zero.
        touch(action, side * view(R.id.aurora_rcv_recordvoice_controller).getWidth() / 2);
    }

    /** The single answer since the last call; the overlay is gone. */
    private ReadableMap answer() {
        assertEquals(1, answers.size());
        // Once the overlay is removed, findViewById finds no background view and returns null.
        assertNull(view(R.id.aurora_rl_recordvoice_bg));
        return answers.remove(0);
    }

    /** Answers the permission dialog the module opened as on a device: the dialog pauses the activity, Android
     *  delivers the answer to it, then it resumes. */
    private void answerPermissions(int... results) {
        PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE}, ask.requestedPermissions);
        // These extras carry the permission names and results; each result lines up by position
        // with the name at the same index.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Pausing before the result and resuming after copies the lifecycle a permission dialog
        // causes on a device.
        controller.pause();
        // The result is delivered for the intent the permission request started, so the shadow can
        // match it to that request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        controller.resume();
        idle(0);
    }

    private void assertCancel(ReadableMap answer) {
        assertFalse(answer.getBoolean("success"));
        assertEquals("Cancel", answer.getString("error"));
    }

    @Test
    public void withoutActivityAnswersActivityDestroy() {
        // With the activity destroyed, record has no activity to open the overlay on.
        controller.pause().stop().destroy();
        module.record(Arguments.createMap(), callback);
        idle(0);
        ReadableMap answer = answer();
        assertFalse(answer.getBoolean("success"));
        assertEquals("activity destroy", answer.getString("error"));
    }

    @Test
    public void asksForBothPermissionsDeniedErrsGrantedOpens() {
        module.record(Arguments.createMap(), callback);
        // One denied result is enough to give the permission error.
        answerPermissions(PERMISSION_GRANTED, PERMISSION_DENIED);
        assertEquals("Permission error", answer().getString("error"));

        module.record(Arguments.createMap(), callback);
        // The dialog answer alone does not change the shadow's granted permissions, so they are
        // granted here to match the GRANTED results.
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        answerPermissions(PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertTrue(view(R.id.aurora_rl_recordvoice_bg).isShown());
        // While the overlay is open, no answer has been sent yet.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void overlayCoversActivityAndPressRecordsIntoVoiceFolder() {
        open();
        ViewGroup content = view(android.R.id.content);
        View overlay = (View) view(R.id.aurora_rl_recordvoice_bg).getParent();
        // As the last child of the content view, the overlay is drawn over everything else and
        // matches the content view's size.
        assertSame(overlay, content.getChildAt(content.getChildCount() - 1));
        assertEquals(content.getWidth(), overlay.getWidth());
        assertEquals(content.getHeight(), overlay.getHeight());

        touch(MotionEvent.ACTION_DOWN, 0);
        File file = ((RecordVoiceButton) view(R.id.aurora_rvb_recordvoice_record)).getRecordFile();
        assertEquals(new File(activity.getFilesDir(), "voice"), file.getParentFile());
        assertTrue(file.getParentFile().isDirectory());
        // The name must match four digits, an underscore, four digits, an underscore, six digits
        // and ".aac".
        assertTrue(file.getName(), file.getName().matches("\\d{4}_\\d{4}_\\d{6}\\.aac"));
        assertEquals(View.VISIBLE, view(R.id.aurora_chronometer_recordvoice).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.aurora_tv_recordvoice_hint).getVisibility());
    }

    @Test
    public void liftSendsSlideRightCancelsPreviewSendsOrCancelsCoverCancelsEachOnce() throws Exception {
        open();
        File file = press();
        // Lifting at the centre sends the recording, and the file is kept.
        touch(MotionEvent.ACTION_UP, 0);
        ReadableMap sent = answer();
        assertTrue(sent.getBoolean("success"));
        assertEquals(file.getAbsolutePath(), sent.getString("voicePath"));
        assertTrue(file.exists());

        open();
        file = press();
        slide(MotionEvent.ACTION_MOVE, 1);
        slide(MotionEvent.ACTION_UP, 1);
        // Releasing on the right target cancels and deletes the recorded file.
        assertCancel(answer());
        assertFalse(file.exists());

        open();
        file = press();
        slide(MotionEvent.ACTION_MOVE, -1);
        slide(MotionEvent.ACTION_UP, -1);
        // Releasing on the left target opens the preview, whose send button answers with the path
        // and keeps the file.
        tap(R.id.aurora_btn_recordvoice_send);
        assertEquals(file.getAbsolutePath(), answer().getString("voicePath"));
        assertTrue(file.exists());

        open();
        file = press();
        slide(MotionEvent.ACTION_MOVE, -1);
        slide(MotionEvent.ACTION_UP, -1);
        tap(R.id.aurora_btn_recordvoice_cancel);
        assertCancel(answer());
        assertFalse(file.exists());

        open();
        // A touch at (5, 5) of the overlay root, away from every control, cancels before any
        // recording exists.
        touch((View) view(R.id.aurora_rl_recordvoice_bg).getParent(), MotionEvent.ACTION_DOWN, 5, 5);
        assertCancel(answer());
    }

    @Test
    public void slideHintsPreviewAndPlayPauseResume() throws Exception {
        open();
        TextView hint = view(R.id.aurora_tv_recordvoice_hint);
        Chronometer chronometer = view(R.id.aurora_chronometer_recordvoice);
        TextView play = view(R.id.aurora_pb_recordvoice_play_audio);
        press();
        idle(3500);
        // After 3.5 seconds of looper time the chronometer shows whole seconds, 00:03.
        assertEquals("00:03", chronometer.getText().toString());
        slide(MotionEvent.ACTION_MOVE, -1);
        assertEquals(View.INVISIBLE, chronometer.getVisibility());
        assertEquals(activity.getString(R.string.preview_play_audio_hint), hint.getText().toString());
        slide(MotionEvent.ACTION_MOVE, 1);
        assertEquals(activity.getString(R.string.cancel_record_voice_hint), hint.getText().toString());
        // Back at the centre the chronometer returns and the hint hides again.
        touch(MotionEvent.ACTION_MOVE, 0);
        assertEquals(View.VISIBLE, chronometer.getVisibility());
        assertEquals(View.INVISIBLE, hint.getVisibility());
        slide(MotionEvent.ACTION_MOVE, -1);
        slide(MotionEvent.ACTION_UP, -1);
        assertTrue(play.isShown());
        assertEquals(View.GONE, view(R.id.aurora_ll_recordvoice_content_container).getVisibility());
        // The play label shows elapsed and total seconds: 0 of the 3 whole seconds recorded.
        assertEquals("播放 0/3\"", play.getText().toString());

        // Robolectric's MediaPlayer needs media info for any source it plays: a 3800 ms clip with
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3800, 0));
        tap(R.id.aurora_pb_recordvoice_play_audio);
        idle(1500);
        assertEquals("00:01", chronometer.getText().toString());
        // After 1.5 seconds of playback the label shows 1 of 3 and its pause wording.
        assertEquals("暂停 1/3\"", play.getText().toString());
        tap(R.id.aurora_pb_recordvoice_play_audio);
        idle(1000);
        // While paused, another second passes and neither the chronometer nor the label moves.
        assertEquals("00:01", chronometer.getText().toString());
        assertEquals("播放 1/3\"", play.getText().toString());
        tap(R.id.aurora_pb_recordvoice_play_audio);
        idle(3000);
        // Playback has run 1.5 + 3 seconds, past the 3800 ms clip, so it has ended: the label is
        // back to 0 and the chronometer reads 00:03.
        assertEquals("00:03", chronometer.getText().toString());
        assertEquals("播放 0/3\"", play.getText().toString());
    }
}
