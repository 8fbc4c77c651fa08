/*
 * Extends an option with a generic payload object and a catalog string, and lets callers copy an
 * item through clone.
 */
package com.lanvitor.android.widgets.fullScreenSelector.model;

import java.io.Serializable;

public class ClassifiedItem<T> extends Option implements Serializable,Cloneable{
    public T obj;
    public String catalog;

    /**
     * Object.clone makes a shallow copy, so obj, catalog and the inherited Option fields are
     * shared with the copy. Because the class implements Cloneable, the catch branch and its null
     * return are not reached.
     */
    public Object clone(){
        ClassifiedItem o = null;
        try {
            o = (ClassifiedItem)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getCatalog() {
        return catalog;
    }

    public T getObj() {
        return obj;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }


}
