/*
 * Runnable that asks the input method manager of ChatApp.currentChatActivity to show the soft
 * keyboard for one EditText. SHOW_IMPLICIT marks the request as not user-initiated, so the system
 * may decline it.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {
    final EditText input;
    ShowKeyboardRunnable(final EditText input) {
        this.input = input;
    }
    @Override
    // show keyboard
    public void run() {
        try {
            final InputMethodManager imm =
                    (InputMethodManager)ChatApp.currentChatActivity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        } catch (final Exception e) { }
    }
}
