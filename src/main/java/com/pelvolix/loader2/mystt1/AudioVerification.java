/*
 * Runs cloud speech dictation and text-to-speech for the app's tab screens. After the constructor
 * stores a context, Init must be called once to create the recognizer. startListening then resets
 * the shared result text, applies the recognition settings, creates a speech engine if none exists
 * and starts a session. Partial results are appended to mResultString, and the last one puts the
 * text into the edit field of whichever of three tab screens is on top. Errors stop each tab's
 * running animation, stopListening ends the session and shuts the engine down, and cancel only
 * drops the session.
 */
package com.pelvolix.loader2.mystt1;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.pelvolix.loader2.ORMLite.main.MainActivity;
import com.pelvolix.loader2.ORMLite.main.TabHost01;
import com.pelvolix.loader2.ORMLite.main.TabHost04;
import com.pelvolix.loader2.ORMLite.main.TabHost06;

import java.util.List;
import java.util.Locale;

public class AudioVerification {

	/** 自然语言运行状态参数 */
	public final static int VOICE_CALLBACK_PARAM_RESULT = 7;
	public final static int VOICE_CALLBACK_PARAM_SWITCH = 8;

	/**
	 * Shared by every instance; startListening resets it to an empty string so onResult can append
	 * to it without a null check.
	 */
	public static String mResultString = null;

	Context mContext = null;
	private SpeechRecognizer mVsr = null;

	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			System.out.println("pat ===> audio reconiger Init");
		}
	};

	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		private long tMyPrecTimeTick = 0;
		private int tMyVal = 0;

		@Override
		public void onVolumeChanged(int v, byte[] data) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			// Each partial result is parsed from JSON and appended, so the field holds the joined
			// text of the whole session.
			mResultString += text;

			if (isLast) {

				// The first task returned is the most recent one, and the class name of its top
				// activity picks which tab's field gets the text.
				ActivityManager am = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> runningTasks = am
						.getRunningTasks(Integer.MAX_VALUE);
				ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks
						.get(0);
				ComponentName cn = runningTaskInfo.topActivity;
				String tCurAppTaskClassName = cn.getClassName();
				// Removes the first character of the joined text, e.g. "abc" becomes "bc"; an
				// empty string is left unchanged.
				if (mResultString != null && mResultString.length() > 0) {
					mResultString = mResultString.substring(1);
				}
				// Matching is by substring of the class name, checked in this order; if no listed
				// tab is on top, the text is only logged.
				if (tCurAppTaskClassName.contains("TabHost04")) {
					TabHost04.th04_et.setText(mResultString);
				} else if (tCurAppTaskClassName.contains("TabHost01")) {
					TabHost01.th01_et.setText(mResultString);
				} else if (tCurAppTaskClassName.contains("TabHost06")) {
					TabHost06.th06_et.setText(mResultString);
				}

				Log.i("jdoesp", "pat ===> mResultString = " + mResultString);
			}
		}

		@Override
		public void onEvent(int type, int id, int offset, Bundle extra) {
		}

		@Override
		public void onError(SpeechError errCode) {
			// Each tab's animation is stopped only when it exists and is running, so an error
			// leaves no tab animating.
			if (TabHost06.animationDrawable != null) {
				if (TabHost06.animationDrawable.isRunning()) {
					TabHost06.animationDrawable.stop();
				}
			}
			if (TabHost01.animationDrawable != null) {
				if (TabHost01.animationDrawable.isRunning()) {
					TabHost01.animationDrawable.stop();
				}
			}
			if (TabHost04.animationDrawable != null) {
				if (TabHost04.animationDrawable.isRunning()) {
					TabHost04.animationDrawable.stop();
				}
			}
			Log.i("jdoesp", "pat ===> error of speech");
		}

		@Override
		public void onEndOfSpeech() {
			System.out.println("pat ===> end of speech");
		}

		@Override
		public void onBeginOfSpeech() {
			System.out.println("pat ===> begin of speech");
		}
	};

	private TextToSpeech tts = null;

	public AudioVerification(Context mainContext) {
		mContext = mainContext;
	}

	/**
	 * Must run before startListening, stopListening or cancel, because mVsr is assigned only here.
	 */
	public void Init() {
		SpeechUtility.createUtility(mContext, "appid=YOUR_APP_ID");
		mVsr = SpeechRecognizer.createRecognizer(mContext, mInitListener);
	}

	public void startListening() {
		setParam();
		mResultString = "";
		createTTS();
		Log.i("jdoesp", "pat ===> createTTS");
		mVsr.startListening(mRecognizerListener);
		Log.i("jdoesp", "pat ===> star tts");
	}

	public void stopListening() {
		// The recognizer is stopped only while it is listening, but the speech engine is shut down
		// in every case.
		if (mVsr.isListening()) {
			mVsr.stopListening();
		}
		destoryTTS();
	}

	public void cancel() {
		mVsr.cancel();
	}

	private void setParam() {
		// Clearing PARAMS first drops settings left from an earlier session, so each session
		// starts from the same set; each session's audio is saved as a WAV file under
		// MainActivity.DBFilePath.
		if (mVsr != null) {
			// 清空参数
			mVsr.setParameter(SpeechConstant.PARAMS, null);
			// 设置听写引擎
			mVsr.setParameter(SpeechConstant.ENGINE_TYPE,
					SpeechConstant.TYPE_CLOUD);
			// 设置返回结果格式
			mVsr.setParameter(SpeechConstant.RESULT_TYPE, "json");

			// 设置语言
			mVsr.setParameter(SpeechConstant.LANGUAGE, "en_us");

			// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理

			mVsr.setParameter(SpeechConstant.VAD_BOS, "4000");
			// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
			mVsr.setParameter(SpeechConstant.VAD_EOS, "1000");

			// 设置标点符号，设置为"0"返回结果无标点，设置为"1"返回结果有标点
			mVsr.setParameter(SpeechConstant.ASR_PTT, "0");

			// 设置音频保存格式和路径
			mVsr.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
			String datapath = MainActivity.DBFilePath + "/msc/iat.wav";
			mVsr.setParameter(SpeechConstant.ASR_AUDIO_PATH, datapath);
		}
	}

	/**
	 * Called once the engine started by createTTS has finished binding, which happens after its
	 * constructor returns.
	 */
	class MyOnInitialListener implements TextToSpeech.OnInitListener {

		/**
		 * The status code is not checked, so the language is set even if the engine failed to
		 * start. tts is null when binding fails inside its constructor or stopListening ran first.
		 */
		@Override
		public void onInit(int status) {

			// 设置朗读的语言

			if (tts != null) {
				tts.setLanguage(Locale.ENGLISH);
			}

		}

	}

	public void createTTS() {
		// Reuses an existing engine, so repeated startListening calls create only one until
		// destoryTTS clears it.
		if (tts == null) {
			tts = new TextToSpeech(mContext, new MyOnInitialListener());
		}
	}

	public void speak(String tInputText) {
		if (tts != null && tInputText != null) {
			// QUEUE_FLUSH drops any speech still queued; calls made with no engine or with null
			// text do nothing.
			tts.speak(tInputText, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	public void destoryTTS() {
		if (tts != null) {
			// Nulling the field after shutdown lets the next createTTS build a fresh engine.
			tts.shutdown();
			tts = null;
		}
	}

}
