package com.garleto.near.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;

/**
 * 语音气泡（对方发的）：点击用MediaPlayer播放语音，再点停止；同时只播放一条
 */
public class PlayBubble extends LinearLayout {
	private static MediaPlayer sPlayer;
	private static PlayBubble sPlayingBubble;

	private View mBubble;
	private ImageView mWave;
	private View mPreparing;
	private View mError;
	private TextView mTime;
	private String mUrl;
	private int mFrame;

	private final Runnable mWaveRunnable = new Runnable() {
		@Override
		public void run() {
			int[] frames = getWaveResIds();
			mWave.setImageResource(frames[mFrame++ % frames.length]);
			postDelayed(this, 300);
		}
	};

	public PlayBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
		mBubble = findViewById(R.id.layout_bubble_main);
		mWave = (ImageView) findViewById(R.id.img_bubble_wave);
		mPreparing = findViewById(R.id.progressbar_audio_prepareing);
		mError = findViewById(R.id.img_audio_error);
		mTime = (TextView) findViewById(R.id.text_bubble_time);
		mBubble.setBackgroundResource(getBubbleResId());
		mBubble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		showIdle();
	}

	protected int getLayoutResId() {
		return R.layout.audio_bubble;
	}

	protected int getBubbleResId() {
		return R.drawable.bg_bubble;
	}

	protected int getNormalResId() {
		return R.drawable.ic_bubble_normal;
	}

	protected int[] getWaveResIds() {
		return new int[] { R.drawable.ic_bubble_1, R.drawable.ic_bubble_2, R.drawable.ic_bubble_3 };
	}

	/**
	 * @param url 语音地址
	 * @param duration 时长(秒),0表示未知,播放时显示
	 */
	public void setAudioUrl(String url, int duration) {
		if (sPlayingBubble == this && !url.equals(mUrl)) {
			stopPlaying();
		}
		mUrl = url;
		mTime.setText(duration > 0 ? duration + "''" : "");
		mError.setVisibility(View.GONE);
	}

	private void play() {
		boolean playing = sPlayingBubble == this;
		stopPlaying();
		if (playing || mUrl == null) {
			return;
		}
		sPlayingBubble = this;
		mError.setVisibility(View.GONE);
		mPreparing.setVisibility(View.VISIBLE);
		sPlayer = new MediaPlayer();
		sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPreparing.setVisibility(View.GONE);
				mTime.setText(Math.max(1, (mp.getDuration() + 500) / 1000) + "''");
				mp.start();
				post(mWaveRunnable);
			}
		});
		sPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
			}
		});
		sPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showError();
				return true;
			}
		});
		try {
			sPlayer.setDataSource(mUrl);
			sPlayer.prepareAsync();
		} catch (Exception e) {
			showError();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (sPlayingBubble == this) {
			stopPlaying();
		}
		super.onDetachedFromWindow();
	}

	private void showError() {
		stopPlaying();
		mError.setVisibility(View.VISIBLE);
	}

	private void showIdle() {
		removeCallbacks(mWaveRunnable);
		mFrame = 0;
		mPreparing.setVisibility(View.GONE);
		mWave.setImageResource(getNormalResId());
	}

	private static void stopPlaying() {
		if (sPlayer != null) {
			sPlayer.release();
			sPlayer = null;
		}
		if (sPlayingBubble != null) {
			sPlayingBubble.showIdle();
			sPlayingBubble = null;
		}
	}
}
