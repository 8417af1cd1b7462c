/*
 * Shows any objects in a ListView sorted by their toString() under a Chinese-locale Collator, and
 * narrows the shown rows to those whose text contains the trimmed filter text. setDataSource
 * copies and sorts the full list into dataSource, and filter() rebuilds the adapter from it, both
 * then and after every edit of the box. The adapter therefore only ever holds the current filtered
 * subset. A click hands the listener the filtered item at that row, not an index into the source
 * list.
 */
package com.library.sortlistview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.sortlistview.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 排序列表：按toString()的拼音顺序显示，输入框过滤，点击回调该项
 */
public class SortListView extends LinearLayout {
	/**
	 * Full sorted list; it starts empty, so no rows appear until setDataSource is called.
	 */
	private List<Object> dataSource = new ArrayList<Object>();
	private ArrayAdapter<Object> adapter;
	private EditText filterEdit;
	private onItemClickListener onItemClickListener;

	public interface onItemClickListener {
		void onClick(Object o);
	}

	public SortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_sort_list, this, true);
		filterEdit = (EditText) findViewById(R.id.filter_edit);
		ListView listView = (ListView) findViewById(R.id.country_lvcountry);
		adapter = new ArrayAdapter<Object>(context, R.layout.view_sort_list_item, R.id.title, new ArrayList<Object>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onItemClickListener != null) {
					onItemClickListener.onClick(adapter.getItem(position));
				}
			}
		});
		filterEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter();
			}
		});
	}

	public void setOnItemClickListener(onItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setDataSource(List<?> list) {
		// The list is copied, so later changes to the caller's list are not seen, and null gives
		// an empty list. Elements must be non-null, because the sort and filter() both call
		// toString on every one.
		dataSource = list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(dataSource, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return collator.compare(o1.toString(), o2.toString());
			}
		});
		filter();
	}

	//只显示包含输入内容的项
	private void filter() {
		String key = filterEdit.getText().toString().trim();
		// Adds below do not refresh one by one; the single notifyDataSetChanged at the end redraws
		// once.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		for (Object o : dataSource) {
			// An empty key matches every item, since contains("") is true, so clearing the box
			// shows the whole list.
			if (o.toString().contains(key)) {
				adapter.add(o);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
