/*
 * Shows a fixed set of help questions and answers in an ExpandableListView, with all content
 * coming from two static tables of string resource ids. HelpAdapter reads the tables by position:
 * GROUPS supplies each question, and the matching row of CHILDREN supplies its answers, each
 * turned into text only when a row is drawn. Question and answer rows are built by the same
 * helper, itemView, and differ only in the icon: an up or down arrow for questions and a dot for
 * answers.
 */
package com.telderix.qmsales.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助指南：常见问题（分组）及其解答（子项），点击分组展开/收起
 */
public class HelpGuideActivity extends Activity {

	private Context mContext = HelpGuideActivity.this;

	/**
	 * Each entry is the string id of one question; its index is the group position.
	 */
	private static final int[] GROUPS = { R.string.helpCenter_group1, R.string.helpCenter_group2,
			R.string.helpCenter_group3, R.string.helpCenter_group4, R.string.helpCenter_group5,
			R.string.helpCenter_group6, R.string.helpCenter_group7 };
	/**
	 * Row i holds the answer ids of GROUPS[i], so both tables need the same length and order:
	 * seven groups here, with 3, 2, 4, 6, 1, 1 and 1 answers. A group with no matching row would
	 * make getChildrenCount throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[][] CHILDREN = {
			{ R.string.helpCenter_group1_child1, R.string.helpCenter_group1_child2, R.string.helpCenter_group1_child3 },
			{ R.string.helpCenter_group2_child1, R.string.helpCenter_group2_child2 },
			{ R.string.helpCenter_group3_child1, R.string.helpCenter_group3_child2, R.string.helpCenter_group3_child3,
					R.string.helpCenter_group3_child4 },
			{ R.string.helpCenter_group4_child1, R.string.helpCenter_group4_child2, R.string.helpCenter_group4_child3,
					R.string.helpCenter_group4_child4, R.string.helpCenter_group4_child5, R.string.helpCenter_group4_child6 },
			{ R.string.helpCenter_group5_child }, { R.string.helpCenter_group6_child }, { R.string.helpCenter_group7_child } };

	@ViewInject(R.id.tv_common_title)
	private TextView title_tv;
	@ViewInject(R.id.lv_helpCenter_expandableListView)
	private ExpandableListView listView; // 问题列表

	@OnClick(R.id.im_common_backBtn)
	public void backBtnOnClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_helpguide);
		ViewUtils.inject(this);
		ExitApplication.getInstance().addActivity(this);
		title_tv.setText(getResources().getString(R.string.setting_helpCenter));
		listView.setAdapter(new HelpAdapter());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/*
	 * 分组和子项共用 common_expandablelistview_item：图标 + 文字
	 */
	private class HelpAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return GROUPS.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return CHILDREN[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Strings are looked up from resources on each call; nothing is cached.
			return getResources().getString(GROUPS[groupPosition]);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getResources().getString(CHILDREN[groupPosition][childPosition]);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids repeat across groups; they only need to be distinct within one group.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions in fixed tables, so they never change while the screen is open.
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// The group icon follows the expansion state: up when expanded, down when collapsed.
			return itemView(convertView, isExpanded ? R.drawable.helpcenteractivity_groupitem_up
					: R.drawable.helpcenteractivity_groupitem_down, (String) getGroup(groupPosition));
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return itemView(convertView, R.drawable.helpcenteractivity_childitem_point, (String) getChild(groupPosition, childPosition));
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Answer rows report themselves to the list as not selectable.
			return false;
		}

		/**
		 * Groups and children share one layout, so a recycled row of either kind can arrive here;
		 * the icon and text are both set every time, so nothing from the previous row remains.
		 */
		private View itemView(View convertView, int iconRes, String text) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.common_expandablelistview_item, null);
			}
			((ImageView) convertView.findViewById(R.id.common_expandableListitem_iv)).setImageResource(iconRes);
			((TextView) convertView.findViewById(R.id.common_expandableListitem_content)).setText(text);
			return convertView;
		}
	}
}
