/*
 * Drives a panel of dialog-style views inside a LinearLayout on the lock activity. The views are
 * forgot-password choices, an SMS wait spinner, a free-text SMS form, success, failure and test
 * results, and a push message. createView inflates each view type 0–6 once and caches it in a
 * field, and showView swaps the cached view into the container and points currentView at it.
 * Listeners in this package read activity, context, currentView, sendWaitingView and simSupported
 * directly. dismiss clears currentView and hides the container; show and showCurrent make it
 * visible again and start or stop the spinner to match currentView.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.Activity;
import android.content.ContentResolver;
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
import com.mivaro.phonesecurity.tools.PreferenceHelper;

public final class LockDialogContainer {
	/**
	 * Text shown by view type 5, set through setContactInfo, where empty input is stored as null.
	 */
	private String lostInfo;
	Activity activity;
	Context context;
	private View forgotPwdView;
	private View inputSmsView;
	private View sendFailView;
	private View sendSuccessView;
	/**
	 * Compared by identity with currentView to decide whether the spinner runs and whether
	 * backdrop taps may dismiss the container.
	 */
	View sendWaitingView;
	private View testPromptView;
	private String phoneNumber;
	private LinearLayout container;
	private LayoutInflater inflater;
	/**
	 * The view now attached to the container, or null after dismiss; showView rebuilds the
	 * container only when this changes.
	 */
	View currentView;
	private View pushMsgView;
	/**
	 * Result of SimCardManager.detectSimMode at construction; FirstSendResultCallback retries on a
	 * chosen SIM only when this is true.
	 */
	boolean simSupported;
	/**
	 * Spinner image inside sendWaitingView, looked up whenever view type 1 is built; it stays null
	 * until then.
	 */
	private ImageView waitingIcon;
	/**
	 * A single instance is shared by every cancel, OK and close button in the panel.
	 */
	private View.OnClickListener closeListener = new ContainerCloseListener(this);

	/**
	 * The activity must be a FindPhoneLockphone, because prepareViews builds view type 0 at once
	 * and that case casts it. The container's own click listener lets a tap outside the shown view
	 * dismiss the panel.
	 */
	public LockDialogContainer(Activity paramActivity,
			LinearLayout linearLayout) {
		this.activity = paramActivity;
		this.container = linearLayout;
		this.inflater = this.activity.getLayoutInflater();
		this.simSupported = SimCardManager.detectSimMode(paramActivity);
		this.context = paramActivity;
		this.container.setOnClickListener(new ContainerClickListener(this));
		prepareViews();
	}

	/**
	 * Shows the waiting view, then sends str as a multipart SMS to the number stored under setting
	 * "unm". A missing number, or a false return from sendMultipartSms, ends the flow at once with
	 * a failure toast and dismiss. Otherwise FirstSendResultCallback finishes the flow, possibly
	 * after a retry on the default SIM.
	 */
	static void sendSmsToAccount(LockDialogContainer paramLockDialogContainer,
			String str) {
		paramLockDialogContainer.showView(1);
		ContentResolver contentResolver = paramLockDialogContainer.context
				.getContentResolver();
		String snNum = SettingsDb.getSetting(contentResolver, "unm");
		if (TextUtils.isEmpty(snNum)) {
			paramLockDialogContainer.showMessage(R.string.send_fail);
			paramLockDialogContainer.dismiss();
			return;
		}
		if (!PreferenceHelper.sendMultipartSms(paramLockDialogContainer.context,
				snNum, str, new FirstSendResultCallback(
						paramLockDialogContainer, snNum, str))) {
			paramLockDialogContainer.showMessage(R.string.send_fail);
			paramLockDialogContainer.dismiss();
		}
	}

	/**
	 * Returns the cached view for viewType, inflating and wiring it on first use. Types outside
	 * 0–6 return null.
	 */
	private View createView(int viewType) {
        View ret = null;
        switch (viewType) {
            case 0:
                // 显示遗忘密码
            	TextView dialog_line2 = null;
            	// Account mode and binding are read on every call, so the second line's text
            	// follows the current state even when the view is cached.
            	Boolean isModeAccount = ((FindPhoneLockphone) this.activity).isInAccountMode();
                Boolean isAccountBound = SettingsDb.isAccountBound(((FindPhoneLockphone) this.activity)
                        .getContentResolver());
                if (this.forgotPwdView == null) {
                    this.forgotPwdView = this.inflater.inflate(R.layout.dialog_lock_forgot_pwd, null);
                    TextView dialog_line1 = (TextView) this.forgotPwdView.findViewById(R.id.dialog_line1);
                    dialog_line1.setText(R.string.findphone_get_password1);
                    // This runs only when the view is first inflated, so binding an account later
                    // does not make the line visible again.
                    if (!isAccountBound) {
                        dialog_line1.setVisibility(View.GONE);
                    }

                    dialog_line2 = (TextView) this.forgotPwdView.findViewById(R.id.dialog_line2);
                    // 设置取回密码监听
                    dialog_line1.setOnClickListener(new SendPasswordClickListener(this));
                    // 设置切换密码方式监听
                    dialog_line2.setOnClickListener(new TogglePasswordClickListener(this));
                    Button button = (Button) this.forgotPwdView.findViewById(R.id.btn_cancel);
                    // 设置取消按钮监听
                    button.setOnClickListener(this.closeListener);
                }
                // dialog_line2 is set above only on first inflation, so cached calls look it up
                // again here.
                if (dialog_line2 == null) {
                    dialog_line2 = (TextView) this.forgotPwdView.findViewById(R.id.dialog_line2);
                }
                // Four texts cover bound or unbound combined with account mode or the other mode.
                // For example, a bound account in account mode gives findphone_get_password3.
                if (!isAccountBound) {
                    if (isModeAccount) {
                        dialog_line2.setText(R.string.findphone_get_password5);
                    } else {
                        dialog_line2.setText(R.string.findphone_get_password4);
                    }
                } else if (isModeAccount) {
                    dialog_line2.setText(R.string.findphone_get_password3);
                } else {
                    dialog_line2.setText(R.string.findphone_get_password2);
                }
                ret = this.forgotPwdView;
                break;
            case 1:
                // 显示等待发送短信界面
                if (this.sendWaitingView == null) {
                    this.sendWaitingView = this.inflater.inflate(R.layout.dialog_lock_sendsms_waiting, null);
                }
                // Looked up on every call, so waitingIcon refers to the image inside the cached
                // waiting view.
                this.waitingIcon = (ImageView) this.sendWaitingView.findViewById(R.id.waiting);
                ret = this.sendWaitingView;
                break;
            case 2:
                if (this.inputSmsView == null) {
                    this.inputSmsView = this.inflater.inflate(R.layout.dialog_lock_inputsend_sms, null);
                    EditText sms_content_edit = (EditText) this.inputSmsView.findViewById(R.id.send_sms_content);
                    TextView word_number_text = (TextView) this.inputSmsView.findViewById(R.id.word_number);
                    // Initial counter text; SmsLengthWatcher replaces it with its own counter
                    // whenever the text changes.
                    word_number_text.setText("160/1");
                    SmsLengthWatcher lengthWatcher = new SmsLengthWatcher(this, sms_content_edit, word_number_text);
                    sms_content_edit.addTextChangedListener(lengthWatcher);
                    sms_content_edit.setMovementMethod(ScrollingMovementMethod.getInstance());
                    // Setting the text here fires SmsLengthWatcher, which installs the length
                    // filter and rewrites the counter.
                    sms_content_edit.setText(R.string.empty_string);
                    // 设置焦点
                    sms_content_edit.requestFocus();
                    Button button = (Button) this.inputSmsView.findViewById(R.id.btn_cancel);
                    // 设置编辑短信取消按钮的点击监听
                    button.setOnClickListener(this.closeListener);
                    Button button2 = (Button) this.inputSmsView.findViewById(R.id.btn_ok);
                    // 设置发送短信按钮的点击监听
                    button2.setOnClickListener(new SendSmsClickListener(this, sms_content_edit));
                }
                ((EditText) this.inputSmsView.findViewById(R.id.send_sms_content)).setText("");
                ret = this.inputSmsView;
                break;
            case 3:
                // 显示发送成功界面
                if (this.sendSuccessView == null) {
                    // Types 3, 4 and 6 inflate the same result layout as separate views, differing
                    // only in their text.
                    this.sendSuccessView = this.inflater.inflate(R.layout.dialog_lock_resetpwd_result, null);
                    TextView success_text = (TextView) this.sendSuccessView.findViewById(android.R.id.text1);
                    success_text.setText(R.string.send_password_result_success);
                    Button ok_button = (Button) this.sendSuccessView.findViewById(R.id.btn_ok);
                    ok_button.setOnClickListener(this.closeListener);
                }
                ret = this.sendSuccessView;
                break;
            case 4:
                if (this.sendFailView == null) {
                    this.sendFailView = this.inflater.inflate(R.layout.dialog_lock_resetpwd_result, null);
                    TextView fail_text = (TextView) this.sendFailView.findViewById(android.R.id.text1);
                    fail_text.setText(R.string.send_fail);
                    Button ok_button2 = (Button) this.sendFailView.findViewById(R.id.btn_ok);
                    ok_button2.setOnClickListener(this.closeListener);
                }
                ret = this.sendFailView;
                break;
            case 5:
                // 显示推送消息界面
                if (this.pushMsgView == null) {
                    this.pushMsgView = this.inflater.inflate(R.layout.view_pushmsg_display, null);
                }
                // The listener and the lost-info text are reapplied on every call, so the view
                // shows the latest setContactInfo value; a null value shows empty text.
                this.pushMsgView.findViewById(R.id.close).setOnClickListener(this.closeListener);
                ((TextView) this.pushMsgView.findViewById(R.id.lost_info)).setText(lostInfo);
                ret = this.pushMsgView;
                break;
            case 6:
                // 显示测试界面
                if (this.testPromptView == null) {
                    this.testPromptView = this.inflater.inflate(R.layout.dialog_lock_resetpwd_result, null);
                    TextView test_prompt_text = (TextView) this.testPromptView.findViewById(android.R.id.text1);
                    test_prompt_text.setText(R.string.mima_test_prompt);
                    ((Button) this.testPromptView.findViewById(R.id.btn_ok)).setOnClickListener(this.closeListener);
                }
                ret = this.testPromptView;
                break;
		}
		return ret;
	}

    /**
     * Builds all seven view types once at construction, so later showView calls reuse the cached
     * views.
     */
    private void prepareViews() {
        for (int viewType = 0; viewType < 7; viewType++) {
            createView(viewType);
        }
    }

    /**
     * Starts a linear spinning animation on the waiting icon only when the waiting view is
     * current, and clears it otherwise. It is called whenever the current view or the visibility
     * changes.
     */
    private void updateWaitingAnimation() {
        if (this.waitingIcon != null) {
            if (this.currentView == this.sendWaitingView) {
                Animation waiting_animation = AnimationUtils.loadAnimation(this.activity, R.drawable.sn1_snwaiting_spinner);
                waiting_animation.setInterpolator(new LinearInterpolator());
                this.waitingIcon.startAnimation(waiting_animation);
            } else {
                this.waitingIcon.clearAnimation();
            }
        }
    }

    /**
     * Clearing currentView means the next showView re-adds a view, and showCurrent does nothing
     * until then.
     */
    public final void dismiss() {
        this.currentView = null;
        hide();
    }

    /**
     * Empty strings are stored as null, so later readers see null for both missing and empty
     * values.
     */
    public final void setContactInfo(String phoneNumber, String lostInfo) {
        if (TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumber = null;
        } else {
            this.phoneNumber = phoneNumber;
        }
        if (TextUtils.isEmpty(lostInfo)) {
            this.lostInfo = null;
        } else {
            this.lostInfo = lostInfo;
        }
    }

    /**
     * 显示给定视图
     * 
     * @param viewType
     *            视图类型
     */
    public final void showView(int viewType) {
        // Nothing changes once the activity is finishing.
        if (this.activity != null && !this.activity.isFinishing()) {
            View view = createView(viewType);
            // 防止穿透
            view.setOnClickListener(new NoOpClickListener(this));
            // Requesting the view that is already current leaves the container and the running
            // animation untouched. showView never changes visibility; show or showCurrent must
            // make the container visible.
            if (this.currentView == null || this.currentView != view) {
                this.container.removeAllViews();
                this.container.addView(view);
                this.currentView = view;
                updateWaitingAnimation();
            }
        }
    }

    /**
     * 隐藏当前视图
     **/
    public final void hide() {
        // Unlike dismiss, hide keeps currentView, so showCurrent can bring the same view back; the
        // spinner is stopped while the container is hidden.
        this.container.setVisibility(View.GONE);
        if (this.waitingIcon != null) {
            this.waitingIcon.clearAnimation();
        }
    }

    /**
     * 显示消息
     * 
     * @param msgId
     *            消息Id
     */
    public final void showMessage(int msgId) {
        // A toast appears only when the activity is a FindPhoneLockphone; otherwise the message is
        // dropped.
        if ((this.activity instanceof FindPhoneLockphone)) {
            ((FindPhoneLockphone) this.activity).showToast(this.activity, msgId);
        }
    }

	public final void show() {
		// getVisibility() returning 0 means View.VISIBLE. The container is shown even when
		// currentView is null, and the spinner is updated to match.
		if (this.container.getVisibility() != 0) {
			this.container.setVisibility(View.VISIBLE);
			updateWaitingAnimation();
		}
	}

	public final void showCurrent() {
		// Same as show, except that it does nothing after dismiss, while currentView is null.
		if (this.currentView != null && this.container.getVisibility() != 0) {
			this.container.setVisibility(View.VISIBLE);
			updateWaitingAnimation();
		}
	}
}
