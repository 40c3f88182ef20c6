/*
 * Callback interface receiving the clicked view, its position and that item's data.
 */
package com.dalsato.vip.module.video.listener;

import android.view.View;

/**
 * item点击回调
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
