/*
 * Defines how an action is contributed for each activity. getFunction returns a Function that
 * pairs a display label with a click callback, and that callback later receives the screenshot's
 * file path.
 */
package com.lanvitor.android.maze;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * 截屏快捷处理item
 */

public interface MazeItem {

    /**
     * 获取当前Activity对应的截屏处理项
     *
     * @param activity 当前Activity，可能为空
     * @return 处理项，为空则不显示
     */
    Function getFunction(@Nullable Activity activity);

    /**
     * A null label is shown as empty text, and a null callback means a click only closes the
     * popup.
     */
    class Function {
        /**
         * 这个item显示项目
         */
        private String item;
        /**
         * 点击item回调
         */
        private ItemCallBack itemCallBack;

        public String getItem() {
            return item;
        }

        public ItemCallBack getItemCallBack() {
            return itemCallBack;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setItemCallBack(ItemCallBack itemCallBack) {
            this.itemCallBack = itemCallBack;
        }
    }


    interface ItemCallBack {
        /**
         * 点击某一个item回调
         *
         * @param imagePath 这是上一次截屏显示哪张图片的路径
         */
        void onItemClick(String imagePath);
    }

}
