/*
 * Adapter variant that builds its item list by passing each data element through the Classifier.
 * It produces exactly one classified item per element, in input order, and adds no sorting or
 * extra entries here; the rest of the list behaviour comes from the parent adapter.
 */
package com.lanvitor.android.widgets.fullScreenSelector.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;

import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;
import com.lanvitor.android.widgets.fullScreenSelector.model.Classifier;

import java.util.ArrayList;
import java.util.List;

public class SimplePCLClassifiedListAdapter<T> extends AbstractPCLClassifiedListAdapter<T> implements
		SectionIndexer, View.OnClickListener {
	public SimplePCLClassifiedListAdapter(Context context, List<T> dataList, Classifier<T> classifier) {
		super(context, dataList, classifier);
	}

	public SimplePCLClassifiedListAdapter(Context context, List<T> dataList, Classifier<T> classifier,
			int listItemLayoutResource) {
		super(context, dataList, classifier, listItemLayoutResource);
	}
	@Override
	public List<ClassifiedItem<T>> initClassifiedItemList(List<T> dataList) {
		List<ClassifiedItem<T>> classifiedItemList = new ArrayList<ClassifiedItem<T>>();
		if (mClassifier == null) {
			throw new IllegalArgumentException("no Classifier exists.");
		}
		for (T instance : dataList) {
			classifiedItemList.add(this.mClassifier.classify(instance));
		}
		return classifiedItemList;
	}

}
