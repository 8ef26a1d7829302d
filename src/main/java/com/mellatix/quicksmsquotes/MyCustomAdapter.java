/*
 * Feeds an ExpandableListView from a list of Parent entries: each Parent is one group shown by its
 * title, and its string list supplies that group's children. The list passed in is held itself,
 * not copied, so edits to it change what the adapter reports. Both view methods reuse a recycled
 * view when one is given and inflate a layout only when it is null, then always rewrite its text.
 */
package com.mellatix.quicksmsquotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyCustomAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<Parent> mParent;

	public MyCustomAdapter(Context context, ArrayList<Parent> parent,
			ExpandableListView expandableListView) {
		mParent = parent;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return mParent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A Parent whose child list was never set has a null list, so asking for its count throws
		// NullPointerException.
		return mParent.get(groupPosition).getArrayChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParent.get(groupPosition).getTitle();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mParent.get(groupPosition).getArrayChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so child ids repeat across groups: child 0 of every group has
		// id 0.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup viewGroup) {
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_parent, viewGroup, false);
		}
		TextView textView = (TextView) view.findViewById(R.id.list_item_text_view);
		textView.setText((String) getGroup(groupPosition));
		// Only the left drawable is set: arrow_down while expanded, arrow_right while collapsed.
		// It is rewritten on every call so a recycled view never keeps the arrow of the group it
		// showed before.
		textView.setCompoundDrawablesWithIntrinsicBounds(
				isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right, 0, 0, 0);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_child, viewGroup, false);
		}
		TextView textView = (TextView) view.findViewById(R.id.list_item_text_child);
		// getChild returns the stored String, so the cast holds for any list the Parent was given.
		textView.setText((String) getChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
