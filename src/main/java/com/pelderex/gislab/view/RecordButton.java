/*
 * Records audio while the button is held: touch-down creates and starts a MediaRecorder that
 * writes to the stored path, and touch-up or cancel stops and releases it. The listener is told
 * only when stopping succeeded, and it gets the path set before the press, so setSavePath must be
 * called first.
 */
package com.pelderex.gislab.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * description: 按住录音、松开结束的按钮，录音用MediaRecorder保存到setSavePath给出的路径
 */
public class RecordButton extends Button {
    /** 录音结束的回调 */
    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }

    private String savePath;
    private MediaRecorder recorder;
    private OnFinishedRecordListener finishedListener;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        finishedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super handles the pressed state and clicks. Returning true in every case keeps this view
        // receiving the UP or CANCEL that ends the recording.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stopRecording() && finishedListener != null) {
                    finishedListener.onFinishedRecord(savePath);
                }
                break;
        }
        return true;
    }

    private void startRecording() {
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs these calls in this order: source, format, encoder, output file,
            // prepare, start. Any failure releases the recorder and leaves it null, so
            // stopRecording reports false.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("RecordButton", "录音失败", e);
            recorder.release();
            recorder = null;
        }
    }

    /** 停止录音，返回是否录到了文件 */
    private boolean stopRecording() {
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            // stop throws a RuntimeException when no valid audio was captured, such as after a
            // very short press. The recorder is released in either case.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        return ok;
    }
}
