/*
 * Callback interface receiving the long-pressed view, its position and that item's data.
 */
package com.dalsato.vip.module.video.listener;

import android.view.View;

/**
 * 长按回调
 */
public interface OnItemLongClickListener<T> {
    void onItemLongClick(View view, int position, T data);
}
