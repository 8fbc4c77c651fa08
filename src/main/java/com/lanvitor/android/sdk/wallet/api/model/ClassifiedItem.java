/*
 * An Option that also belongs to a named catalog and carries an attached object of any type. clone
 * makes a shallow copy, so the copy shares obj and all strings with the original.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import java.io.Serializable;

/**
 * 分类筛选项
 * @param <T> 关联对象中的其他信息
 */
public class ClassifiedItem<T> extends Option implements Serializable, Cloneable{


    public String catalog;//从属于catalog分类
    public T obj;//附属对象

    @Override
    public Object clone() {
        ClassifiedItem o = null;
        try {
            // Object.clone copies the fields one by one; Cloneable is declared, so the catch
            // should not run, and if it did the method would return null.
            o = (ClassifiedItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }


}
