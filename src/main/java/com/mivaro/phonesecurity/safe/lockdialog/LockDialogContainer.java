/*
 * Builds the lock screen's password-recovery dialogs and swaps them inside one LinearLayout that
 * acts as a modal overlay. Dialog views are identified by type 0–7, inflated once in the
 * constructor and cached, and showDialog places one at a time in the layout as currentView. The
 * listener and callback classes in this package keep a reference back to this object and drive the
 * flow through showDialog, showMessage and dismissDialog, reading context, phoneNumber and
 * fallbackEnabled as they go. Visibility is handled apart from the current dialog: showContainer
 * or resumeDialog make the layout visible, and dismissDialog or hideContainer hide it.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.safe.activity.SNLockPhoneExperience;
import com.mivaro.phonesecurity.safe.activity.SNNormalLockphone;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

/**设置对话框容器*/
public final class LockDialogContainer {
	/**对话框视图*/
	private View forgotPwdView; 
	/**回答问题对话框视图*/
	private View answerQuestionView; 
	/**重置密码对话框视图*/
	private View resetPwdView; 
	/**设置密码对话框*/
	private View newPwdView; 
	/**等待对话框*/
	View waitingView; 
	/**发送短信对话框*/
	private View sendSmsView; 
	/**重置密码完成对话框*/ 
	private View resetResultView;
	/**被动发送密码完成对话框*/
	private View resetResultView2;
	/**当前设置对话框*/
	View currentView; 
	/**等待对话框动画*/
    private ImageView waitingImage;
    /**活动*/
	private Activity activity;
	/**当前设置对话框容器*/
    private LinearLayout container;
    /**布局解析器*/
    private LayoutInflater inflater; 
    /**是否存在多卡*/
    boolean fallbackEnabled;
    /**上下文*/
    Context context;
    /**用户所拨的加锁手机电话号码*/
    String phoneNumber;
    
    /**
     * 对话框容器
     * @param activity
     * @param container
     */
	public LockDialogContainer(Activity activity, LinearLayout container) {
		// The activity is kept for inflation, for the finishing check in showDialog, for toasts
		// and for loading the waiting animation.
		this.activity = activity;
		this.container = container;
		this.inflater = activity.getLayoutInflater();
		// fallbackEnabled comes from SimCardManager.detectSimMode and lets the send callbacks
		// retry once on the default SIM after a first failure.
		fallbackEnabled = SimCardManager.detectSimMode(activity);
		this.context = activity;
		container.setOnClickListener(new ContainerClickListener(this));
		// Every dialog is built up front, so its listeners are wired before the first showDialog
		// call and later calls only look up the cache.
		initDialogs();
	}

	/**隐藏点击对话框监听*/
    private final View.OnClickListener dismissListener = new HideClickListener(this);

	/**
	 * Returns the cached view for a dialog type, inflating and wiring it on first use: 0
	 * forgot-password menu, 1 security question, 2 reset confirmation, 3 new password, 4 waiting,
	 * 5 send SMS, 6 reset success, 7 reset failure. A type outside 0–7 falls through the switch
	 * and yields null.
	 */
	private View getDialogView(int type) {
		View view = null;
		switch (type) {
			case 0: 
				if (forgotPwdView == null) {
					forgotPwdView = inflater.inflate(R.layout.dialog_lock_forgot_pwd, null);
					TextView findPassword = (TextView)forgotPwdView.findViewById(R.id.dialog_line1);
					TextView resetPassword = (TextView)forgotPwdView.findViewById(R.id.dialog_line2);
					findPassword.setOnClickListener(new ForgotPwdClickListener(this));
					resetPassword.setOnClickListener(new ResetPwdClickListener(this));
					Button cancel = (Button)forgotPwdView.findViewById(R.id.btn_cancel);
					cancel.setOnClickListener(dismissListener);
				}
				view = forgotPwdView;
				break;
			case 1: 
				if (answerQuestionView == null) {
					answerQuestionView = inflater.inflate(R.layout.dialog_lock_answer_question, null);
					EditText question = (EditText)answerQuestionView.findViewById(R.id.setting_forgetpw_question_edit);
					EditText answer = (EditText)answerQuestionView.findViewById(R.id.setting_forgetpw_answer_edit);
					String q = PreferenceHelper.getStringPreference(context, "tipquestion");
					// The stored question is shown read-only and is read once, when this view is
					// first built.
					question.setEnabled(false);
					question.setText(q);
					// Field contents are set only at first inflation. Because the view is reused,
					// later showings keep whatever text was last left in the fields.
					answer.setText("");
					answer.requestFocus();
					View.OnClickListener checkAnswer = new AnswerCheckClickListener(this, answer);
					Button cancel = (Button)answerQuestionView.findViewById(R.id.btn_cancel);
					Button ok = (Button)answerQuestionView.findViewById(R.id.btn_ok);
					cancel.setOnClickListener(dismissListener);
					ok.setOnClickListener(checkAnswer);
				}
				view = answerQuestionView;
				break;
			case 2: 
				if (resetPwdView == null) {
					resetPwdView = inflater.inflate(R.layout.dialog_lock_resetpwd, null);
					Button cancel = (Button)resetPwdView.findViewById(R.id.btn_cancel);
					Button ok = (Button)resetPwdView.findViewById(R.id.btn_ok);
					cancel.setOnClickListener(dismissListener);
					ok.setOnClickListener(new SimCheckClickListener(this));
				}
				view = resetPwdView;
				break;
			case 3: 
				if (newPwdView == null) {
					newPwdView = inflater.inflate(R.layout.dialog_lock_input_new_password, null);
					EditText password = (EditText)newPwdView.findViewById(R.id.new_password);
					EditText passwordAgain = (EditText)newPwdView.findViewById(R.id.new_password_second);
					password.requestFocus();
					password.setText("");
					passwordAgain.setText("");
					Button cancel = (Button)newPwdView.findViewById(R.id.btn_cancel);
					Button ok = (Button)newPwdView.findViewById(R.id.btn_ok);
					cancel.setOnClickListener(dismissListener);
					ok.setOnClickListener(new NewPasswordClickListener(this, password, passwordAgain));
				}
				view = newPwdView;
				break;
			case 4:
				if (waitingView == null) {
					waitingView = inflater.inflate(R.layout.dialog_lock_sendsms_waiting, null);
				}
				// The image reference is refreshed on every call, including the one from
				// initDialogs, so updateWaitingAnimation and hideContainer can act on it as soon
				// as the constructor has run.
				waitingImage = (ImageView)waitingView.findViewById(R.id.waiting);
				view = waitingView;
				break;
			case 5: 
				if (sendSmsView == null) {
					sendSmsView = inflater.inflate(R.layout.dialog_lock_inputsend_sms, null);
					EditText content = (EditText)sendSmsView.findViewById(R.id.send_sms_content);
					TextView prompt = (TextView)sendSmsView.findViewById(R.id.word_number);
					// Initial counter text; SmsLengthWatcher overwrites it whenever the content
					// changes.
					prompt.setText("160/1");
					content.addTextChangedListener(new SmsLengthWatcher(this, content, prompt));
					// Scrolling movement lets a long message scroll inside the field.
					content.setMovementMethod(ScrollingMovementMethod.getInstance());
					// Setting text after the watcher is attached runs its onTextChanged, which
					// installs the length filter and refreshes the counter.
					content.setText(R.string.empty_string);
					content.requestFocus();
					Button cancel = (Button)sendSmsView.findViewById(R.id.btn_cancel);
					Button ok = (Button)sendSmsView.findViewById(R.id.btn_ok);
					cancel.setOnClickListener(dismissListener);
					ok.setOnClickListener(new SendSmsClickListener(this, content));
				}
				view = sendSmsView;
				break;
			case 6: 
				if (resetResultView == null) {
					resetResultView = inflater.inflate(R.layout.dialog_lock_resetpwd_result, null);
					TextView message = (TextView)resetResultView.findViewById(android.R.id.text1);
					message.setText(R.string.send_password_result_success);
					Button ok = (Button)resetResultView.findViewById(R.id.btn_ok);
					ok.setOnClickListener(dismissListener);
				}
				view = resetResultView;
				break;
			case 7: 
				if (resetResultView2 == null) {
					// This uses the same layout as type 6, with the failure text.
					resetResultView2 = inflater.inflate(R.layout.dialog_lock_resetpwd_result, null);
					TextView message = (TextView)resetResultView2.findViewById(android.R.id.text1);
					message.setText(R.string.send_password_result_failed);
					Button ok = (Button)resetResultView2.findViewById(R.id.btn_ok);
					ok.setOnClickListener(dismissListener);
				}
				view = resetResultView2;
				break;
		}
		return view;
	}
	
	/**
	 * 根据不同的对话框，设置不同的按钮点击监听
	 */
	private void initDialogs() {
		// Eight types, 0 through 7, matching the switch cases in getDialogView.
		int count = 8;
		for(int i = 0; i < count; i++) {
			getDialogView(i);
		}
	}

	/**
	 * Spins the waiting image only while the waiting dialog is current and stops it otherwise. It
	 * does nothing while the waiting image is still null.
	 */
	private void updateWaitingAnimation() {
		if (waitingImage != null) {
			if (currentView == waitingView) {
				Animation animation = AnimationUtils.loadAnimation(activity, R.drawable.sn1_snwaiting_spinner);
				// A linear interpolator keeps the spin at a constant speed.
				animation.setInterpolator(new LinearInterpolator());
				waitingImage.startAnimation(animation);
			} else {
				waitingImage.clearAnimation();
			}
		}
	}
	
	/**
	 * 隐藏当前对话框
	 */
	public final void dismissDialog() {
		// Clearing currentView makes the next showDialog add its view even if it is the same one
		// shown before, and makes resumeDialog do nothing.
		currentView = null;
		hideContainer();
	}
	
	/**
	 * 显示设置对话框
	 * @param dialogType 对话框类型
	 */
	public final void showDialog(int dialogType) {
		// Calls made while the activity is finishing are ignored.
		if (activity != null && !activity.isFinishing()) {
			View view = getDialogView(dialogType);
			// The dialog's own listener consumes taps inside it, so they never reach the layout's
			// dismiss listener.
			view.setOnClickListener(new NoopClickListener(this));
			// Re-showing the current dialog leaves the layout untouched and does not restart the
			// spinner. This method never changes visibility, so showContainer or resumeDialog is
			// needed to make the layout visible.
			if (currentView == null || currentView != view) {
				container.removeAllViews();
				container.addView(view);
				currentView = view;
				updateWaitingAnimation();
			}
		}
	}
	
	/**
	 * 保存用户所拨的加锁手机电话号码
	 * @param number 电话号码
	 */
	public final void setPhoneNumber(String number) {
		// Empty input is stored as null, which SendSmsClickListener takes as a cue to use the
		// saved number instead.
		if (TextUtils.isEmpty(number)) {
			phoneNumber = null;
		} else {
			phoneNumber = number;
		}
	}

	/**
	 * Hides the layout and stops the spinner but keeps currentView, so resumeDialog can bring back
	 * the same dialog.
	 */
	public final void hideContainer() {
		container.setVisibility(View.GONE);
		if (waitingImage != null) {
			waitingImage.clearAnimation();
		}
	}
	
	/**
	 * 显示吐司
	 * @param resource
	 */
	public final void showMessage(int resource) {
		// Toasts only when the activity is SNLockPhoneExperience or SNNormalLockphone; with any
		// other activity the message is dropped.
		if(activity instanceof SNLockPhoneExperience) {
			((SNLockPhoneExperience)activity).showToast(activity, resource);
		} else if(activity instanceof SNNormalLockphone) {
			((SNNormalLockphone)activity).showToast(activity, resource);
		}
	}
	
	/**
	 * Makes the layout visible whether or not a dialog is current, and starts the spinner if the
	 * waiting dialog is current.
	 */
	public final void showContainer() {
		if(container.getVisibility() != View.VISIBLE) {
			container.setVisibility(View.VISIBLE);
			updateWaitingAnimation();
		}
	}
		
	/**
	 * Works like showContainer but acts only when a dialog is current, so after dismissDialog the
	 * layout stays hidden.
	 */
	public final void resumeDialog() {
		if(currentView != null) {
			if(container.getVisibility() != View.VISIBLE) {
				container.setVisibility(View.VISIBLE);
				updateWaitingAnimation();
			}
		}
	}
}
