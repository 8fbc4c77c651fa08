package com.lanvitor.android.maze;

/**
 * 截屏事件监听
 */
public interface OnScreenShotListener {
    /**
     * @param imagePath 新截屏图片的路径
     */
    void onShot(String imagePath);
}
