/*
 * A custom-styled dialog with a title, a message and one or two text buttons, whose button set is
 * fixed by the mode given at construction. The constructor inflates dialog_prompt and wires
 * clicks, the setters then fill in texts and listeners, and onClick routes each tap to a listener
 * or to a default action.
 */
package com.zalvonex.iting.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvonex.iting.R;

public class PromptDialog extends Dialog implements View.OnClickListener{

    /**
     * PROMPT hides cancel, and confirm dismisses by default; OPERATION shows cancel, and confirm
     * does nothing by default.
     */
    public enum PromptMode {
        PROMPT,OPERATION
    }

    public interface OnPromptCancelListener {
        void onCancelPrompt(View view);
    }
    public interface OnPromptConfirmListener {
        void onConfirmPrompt(View view);
    }

    private PromptMode promptMode;
    private OnPromptCancelListener onPromptCancelListener;
    private OnPromptConfirmListener onPromptConfirmListener;

    private TextView titleText;
    private TextView messageText;
    private TextView cancelText;
    private TextView confirmText;

    private View rootView;

    public PromptDialog(Context context, PromptMode promptMode) {
        super(context, R.style.customDialog);
        // initView reads promptMode, so the mode must be stored before it runs.
        this.promptMode = promptMode;
        initView();
    }

    void initView() {
        setContentView(R.layout.dialog_prompt);

        titleText = (TextView) findViewById(R.id.prompt_title_text);
        messageText = (TextView) findViewById(R.id.prompt_message_text);
        cancelText = (TextView) findViewById(R.id.prompt_cancel_text);
        confirmText = (TextView) findViewById(R.id.prompt_confirm_text);

        // A null mode throws NullPointerException here, since a switch cannot take a null enum.
        switch (promptMode) {
            case PROMPT:
                cancelText.setVisibility(View.GONE);
                break;
            case OPERATION:
                cancelText.setVisibility(View.VISIBLE);
                // Only OPERATION registers the cancel click, so in PROMPT mode onClick never
                // receives the cancel id.
                cancelText.setOnClickListener(this);
                break;
        }
        confirmText.setOnClickListener(this);
    }

    /**
     * The views exist from the constructor onward, so these setters work before or after show().
     */
    public void setTitleText(String title) {
        titleText.setText(title);
    }
    public void setMessageText(String message) {
        messageText.setText(message);
    }
    public void setCancelText(String cancelText) {
        this.cancelText.setText(cancelText);
    }
    public void setConfirmText(String confirmText) {
        this.confirmText.setText(confirmText);
    }
    /**
     * A cancel listener replaces the default dismiss, so the listener must dismiss the dialog
     * itself if it should close.
     */
    public void setOnPromptCancelListener(OnPromptCancelListener onPromptCancelListener) {
        this.onPromptCancelListener = onPromptCancelListener;
    }
    public void setOnPromptConfirmListener(OnPromptConfirmListener onPromptConfirmListener) {
        this.onPromptConfirmListener = onPromptConfirmListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prompt_cancel_text:
                if (onPromptCancelListener != null) {
                    onPromptCancelListener.onCancelPrompt(view);
                } else {
                    dismiss();
                }
                break;
            case R.id.prompt_confirm_text:
                if (onPromptConfirmListener != null) {
                    onPromptConfirmListener.onConfirmPrompt(view);
                } else {
                    // In OPERATION mode with no confirm listener, tapping confirm leaves the
                    // dialog open.
                    switch (promptMode) {
                        case  PROMPT:
                            dismiss();
                            break;
                    }
                }
                break;
        }
    }
}
