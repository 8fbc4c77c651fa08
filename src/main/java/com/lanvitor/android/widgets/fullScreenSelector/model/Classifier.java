package com.lanvitor.android.widgets.fullScreenSelector.model;

/**
 * Turns a raw value into the row a classified list shows.
 */
public interface Classifier<T> {
    ClassifiedItem<T> classify(T object);
}
