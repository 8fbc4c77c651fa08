/*
 * A base LinearLayout for level selectors that implements SubmitableView with default hooks:
 * submitting is always allowed, and show, hide and submit do nothing. It keeps the context, an
 * inflater built from it, and the Select that subclasses use to turn clicks into results.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvitor.android.widgets.fullScreenSelector.select.Select;
import com.lanvitor.android.widgets.fullScreenSelector.view.SubmitableView;

public abstract class AbstractLevelSelector<K, V> extends LinearLayout implements SubmitableView{
    public static final int LEVEL_ONE = 0;
    public static final int LEVEL_TWO = 1;
    public static final int LEVEL_THREE = 2;

    public Context mContext;
    public LayoutInflater inflater;
    public Select<K, V> select;

    public AbstractLevelSelector(Context context, int level, Select select) {
        super(context);
        this.mContext = context;
        this.select = select;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Subclasses build their own child views here.
     */
    public abstract void initView();

    @Override
    public boolean isCanSubmit() {
        return true;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void submit(){

    }
}
