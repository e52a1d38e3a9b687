/*
 * Calls a presenter makes on its screen: messages, loading state, Context.
 */
package com.talnora.tc.modules.base;

import android.content.Context;

public interface BaseView {
    void toast(CharSequence msg);
    void showLoading();
    void hideLoading();
    Context getViewContext();
}
