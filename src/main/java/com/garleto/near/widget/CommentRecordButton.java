package com.garleto.near.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话的录音按钮：按下开始录音，松开结束并回调录音文件路径
 */
public class CommentRecordButton extends Button {

	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath);
	}

	/** 最短录音时间 */
	private static final int MIN_INTERVAL_TIME = 1000;

	private String mFileName;
	private OnFinishedRecordListener mFinishedListener;
	private MediaRecorder mRecorder;
	private long mStartTime;
	private CharSequence mNormalText;

	public CommentRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSavePath(String path) {
		mFileName = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		mFinishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			finishRecord();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelRecord();
			break;
		}
		super.onTouchEvent(event);
		return true;
	}

	private void startRecording() {
		if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			((Activity) getContext()).requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
			return;
		}
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mFileName);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		mStartTime = System.currentTimeMillis();
		mNormalText = getText();
		setText("松开 结束");
	}

	private boolean stopRecording() {
		boolean ok = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		mRecorder.release();
		mRecorder = null;
		setText(mNormalText);
		return ok;
	}

	private void finishRecord() {
		if (mRecorder == null) {
			return;
		}
		boolean ok = stopRecording();
		if (!ok || System.currentTimeMillis() - mStartTime < MIN_INTERVAL_TIME) {
			Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			new File(mFileName).delete();
			return;
		}
		if (mFinishedListener != null) {
			mFinishedListener.onFinishedRecord(mFileName);
		}
	}

	private void cancelRecord() {
		if (mRecorder != null) {
			stopRecording();
			new File(mFileName).delete();
		}
	}
}
