/*
 * Single-button screen that toggles between recording from the microphone into an AAC file in the
 * cache directory and stopping to upload that file. recorder being null is the state flag. The
 * first tap creates and starts it. The next tap stops it, releases it and clears it, then posts
 * the file and finishes the activity once the server replies.
 */
package com.zenlemex.chatapp.record;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.http.ApiObserver;

import java.io.File;
import java.io.IOException;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;

/** 录一段语音介绍：按一下开始，再按一下结束并上传（user/uploadVoice） */
public class RecordVoiceActivity extends AppCompatActivity {
    private MediaRecorder recorder;
    private File voice;

    public static void start(Activity activity, int from) {
        activity.startActivity(new Intent(activity, RecordVoiceActivity.class).putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button record = new Button(this);
        record.setText(R.string.main_record);
        record.setOnClickListener(v -> {
            if (recorder == null) startRecording();
            else upload();
        });
        setContentView(record);
    }

    private void startRecording() {
        // Every recording uses the same cache file name, so a new recording overwrites the
        // previous file.
        voice = new File(getCacheDir(), "voice.aac");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(voice.getPath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            // On failure recorder goes back to null, so the next tap tries to record again instead
            // of stopping a recorder that never started.
            recorder = null;
        }
    }

    private void upload() {
        // stop has to come before release; the output file is only finalized by stop.
        recorder.stop();
        recorder.release();
        recorder = null;
        VoiceRequest request = new VoiceRequest();
        request.voice = voice;
        HttpClient.post("user/uploadVoice", request, BaseResponse.class).subscribe(new ApiObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                finish();
            }
        });
    }

    static class VoiceRequest extends BaseRequest {
        @Upload("voice")
        File voice;
    }
}
