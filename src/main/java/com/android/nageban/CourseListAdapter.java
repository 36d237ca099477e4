/*
 * Adapts a family's child course records to rows that show attendance counts, a comment action and
 * a child-name header, and keeps a pinned header in step while the list scrolls. getView shows the
 * header only where the child name changes from the previous row, so the data is expected to be
 * grouped by child. onScroll applies the same comparison to the top visible rows and drives the
 * TitleScrollListView header. Both the comment label and the CommentClick target depend on whether
 * the record's comment has any Happy or Star value.
 */
package com.android.nageban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.nageban.enties.GetFamilyChildCourseListItem;
import com.android.nageban.views.TitleScrollListView;

import java.util.List;

public class CourseListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private Context context;
	private List<GetFamilyChildCourseListItem> datas;
	/**
	 * Scratch reference reused across getView calls; it holds the holder of the row being filled.
	 */
	private ViewHolder holder = null;

	public CourseListAdapter(Context context, List<GetFamilyChildCourseListItem> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetFamilyChildCourseListItem item = (GetFamilyChildCourseListItem) getItem(position);
		// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			convertView = GlobalUtils.getLayoutByResId(context, R.layout.childrencourse_item);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.title.setText(item.ChildName);
		holder.classname.setText(item.ClassName);
		holder.coursename.setText(item.CourseName);
		// Happy and Star both 0 means no comment yet, so the label offers commenting. A first
		// comment without CommentContent2 offers an addition, and anything else offers viewing.
		if (item.Comment.Happy == 0 && item.Comment.Star == 0)
			holder.comment.setText(context.getString(R.string.comment));
		else if (ObjectJudge.isNullOrEmpty(item.Comment.CommentContent2))
			holder.comment.setText(context.getString(R.string.addcomment));
		else
			holder.comment.setText(context.getString(R.string.checkcomment));
		holder.time.setText(item.Time);
		holder.organization.setText(item.OrgAreaName);
		// Counts are shown with a 次 suffix; for example, LeaveCount 3 shows "3次".
		holder.invalidcount.setText(String.format("%s次", item.InValidCount));
		holder.leavedays.setText(String.format("%s次", item.LeaveCount));
		holder.beLateCount.setText(String.format("%s次", item.BeLateCount));
		holder.arrivedays.setText(String.format("%s次", item.CheckInCount));
		holder.remaintime.setText(String.format("%s次", item.RemainTime));
		holder.totalcourse.setText(String.format("%s次", item.TotalTime));
		holder.isappendcount.setText(String.format("%s次", item.IsAppendCount));
		// A new listener per bind captures this row's position, so a recycled view acts on the
		// item it currently shows.
		holder.comment.setOnClickListener(new CommentClick(position));
		// The header shows on the first row and wherever the child name differs from the previous
		// row; for example, names A, A, B show it on rows 0 and 2 only.
		if (position == 0)
			holder.title.setVisibility(View.VISIBLE);
		else if (position < getCount()) {
			String prevtitle = datas.get(position - 1).ChildName;
			if (!item.ChildName.equals(prevtitle))
				holder.title.setVisibility(View.VISIBLE);
			else
				holder.title.setVisibility(View.GONE);
		} else
			holder.title.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		private TextView title; // 孩子姓名
		private TextView classname; // 班级名字
		private TextView coursename; // 课程名字
		private TextView invalidcount; // 无效
		private TextView comment; // 评论
		private TextView time; // 时间
		private TextView organization; // 机构
		private TextView leavedays; // 已请假天数
		private TextView beLateCount; // 迟到
		private TextView arrivedays; // 已到天数
		private TextView remaintime; // 课时余额
		private TextView totalcourse; // 总课时
		private TextView isappendcount; // 已补课天数

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.title);
			classname = (TextView) view.findViewById(R.id.class_name);
			coursename = (TextView) view.findViewById(R.id.course_name);
			invalidcount = (TextView) view.findViewById(R.id.invalidcount);
			comment = (TextView) view.findViewById(R.id.comment);
			time = (TextView) view.findViewById(R.id.time);
			organization = (TextView) view.findViewById(R.id.organization);
			leavedays = (TextView) view.findViewById(R.id.leavedays);
			beLateCount = (TextView) view.findViewById(R.id.belatecount);
			arrivedays = (TextView) view.findViewById(R.id.arrivedays);
			remaintime = (TextView) view.findViewById(R.id.remaintime);
			totalcourse = (TextView) view.findViewById(R.id.totalcourse);
			isappendcount = (TextView) view.findViewById(R.id.isappendcount);
		}
	}

	class CommentClick implements View.OnClickListener {
		private int position;

		CommentClick(int pos) {
			position = pos;
		}

		public void onClick(View v) {
			GetFamilyChildCourseListItem item = datas.get(position);
			Intent _intent = new Intent();
			// This uses the same no-comment test as the label: a new comment goes to TakeComment
			// and an existing one to ClassComment, and both receive the whole item as JSON. The
			// context must be an Activity for the result launch.
			if (item.Comment.Happy == 0 && item.Comment.Star == 0) {
				_intent.setClass(context.getApplicationContext(), TakeComment.class);
				_intent.putExtra("b37f98c38259d5c964326afd3dc1292e", BaseGsonEntity.ToJson(item));
			} else {
				_intent.setClass(context.getApplicationContext(), ClassComment.class);
				_intent.putExtra("b37f98c38259d5c964326afd3dc1292e", BaseGsonEntity.ToJson(item));
			}
			((Activity) context).startActivityForResult(_intent, 0);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// When the top visible row is the last of its child group, the pinned header is pushed
		// along via moveTitle, and at the very top it also shows the first name. Within a group
		// the header just shows the current child's name. The bounds check skips the final row,
		// which has no following row to compare.
		if (firstVisibleItem + 1 < datas.size())
			if (!datas.get(firstVisibleItem).ChildName.equals(datas.get(firstVisibleItem + 1).ChildName)) {
				((TitleScrollListView) view).moveTitle();
				if (firstVisibleItem == 0)
					((TitleScrollListView) view).updateTitle(datas.get(firstVisibleItem).ChildName);
			} else
				((TitleScrollListView) view).updateTitle(datas.get(firstVisibleItem).ChildName);
	}
}
