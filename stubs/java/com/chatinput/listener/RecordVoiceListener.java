/* Stand-in for the chat-input widgets' RecordVoiceListener (a UI library that is not served): the calls
 * RecordVoiceButton makes as a recording starts, is finished or is cancelled. */
package com.chatinput.listener;

import java.io.File;

public interface RecordVoiceListener {
    /** The user pressed the record button; the listener names the file with setVoiceFilePath now. */
    void onStartRecord();

    /** The recording was kept: its file and its length in seconds. */
    void onFinishRecord(File file, int duration);

    /** The recording was thrown away (its file is deleted). */
    void onCancelRecord();
}
