/*
 * Builds the dialog from dialog_xj, reusing the prompt view ids, and shows or hides the cancel
 * button by mode. Callers then set texts and listeners, and onClick sends each tap to the matching
 * listener or to the default action. The constructor must store the mode before initView, because
 * initView branches on it.
 */
package com.zalvonex.iting.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvonex.iting.R;

/**
 * Same button behaviour as PromptDialog, on the dialog_xj layout. Its title and message stay
 * hidden until they are given.
 */
public class ShowXJDialog extends Dialog implements View.OnClickListener{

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

    public ShowXJDialog(Context context, PromptMode promptMode) {
        super(context, R.style.customDialog);
        this.promptMode = promptMode;
        initView();
    }

    void initView() {
        // The layout must contain views with all four ids, because cancel and confirm are used
        // right after lookup and a missing one would throw.
        setContentView(R.layout.dialog_xj);

        titleText = (TextView) findViewById(R.id.prompt_title_text);
        messageText = (TextView) findViewById(R.id.prompt_message_text);

        cancelText = (TextView) findViewById(R.id.prompt_cancel_text);

        confirmText = (TextView) findViewById(R.id.prompt_confirm_text);

        // A null mode throws NullPointerException; PROMPT leaves cancel hidden and unwired,
        // OPERATION shows it and listens for taps.
        switch (promptMode) {
            case PROMPT:
                cancelText.setVisibility(View.GONE);
                break;
            case OPERATION:
                cancelText.setVisibility(View.VISIBLE);
                cancelText.setOnClickListener(this);
                break;
        }
        confirmText.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
        // Calling this setter is the only thing that reveals the title; once shown, nothing hides
        // it again.
        titleText.setVisibility(View.VISIBLE);
    }
    public void setMessageText(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }
    /**
     * In PROMPT mode the text is set, but the cancel button stays hidden.
     */
    public void setCancelText(String cancelText) {
        this.cancelText.setText(cancelText);
    }
    public void setConfirmText(String confirmText) {
        this.confirmText.setText(confirmText);
    }
    /**
     * A listener replaces the default dismiss, so the caller must dismiss the dialog itself when
     * it should close.
     */
    public void setOnPromptCancelListener(OnPromptCancelListener onPromptCancelListener) {
        this.onPromptCancelListener = onPromptCancelListener;
    }
    public void setOnPromptConfirmListener(OnPromptConfirmListener onPromptConfirmListener) {
        this.onPromptConfirmListener = onPromptConfirmListener;
    }

    @Override
    public void onClick(View view) {
        // Only the cancel and confirm ids are handled; taps from any other view are ignored.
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
                    // dialog open; only PROMPT dismisses.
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
