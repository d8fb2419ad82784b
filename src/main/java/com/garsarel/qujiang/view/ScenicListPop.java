/*
 * A full-screen popup holding an expandable list of scenic spots. update groups the given beans by
 * level2_name and hands the group names and child lists to TreeViewAdapter. It also keeps the
 * child lists, so onChildClick can turn a group and child position back into a bean for the
 * registered listener. update must run before any child is clicked, because the child lists are
 * null until then.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.adapter.TreeViewAdapter;
import com.garsarel.qujiang.bean.ScenicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScenicListPop implements ExpandableListView.OnChildClickListener {
	private OnItemClickListener mOnItemClickListener;
	private Context mContext;
	private LayoutInflater mInflater;
	private SupportPopupWindow scenicListPop;
	private TreeViewAdapter adapter;
	/** 子条目项数据 */
	private List<List<ScenicBean>> mChildrenInfo;
	private LinearLayout content;
	private TreeView floorList;
	private LinearLayout.LayoutParams lp_fw;

	public ScenicListPop(Context context) {
		initPopWin(context);
	}

	private void initPopWin(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.popwin_sceinc_list, null, false);
		content = (LinearLayout) view.findViewById(R.id.content);
		scenicListPop = new SupportPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.initView();
	}

	/** 初始化页面组件 */
	private void initView() {
		lp_fw = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		floorList = new TreeView(mContext);

		floorList.setGroupIndicator(null);
		floorList.setDivider(null);
		adapter = new TreeViewAdapter(mContext, floorList);
		floorList.setAdapter(adapter);
		// The header is inflated against floorList only to get its layout parameters; it is not
		// attached there and is set through setHeaderView instead.
		floorList.setHeaderView(mInflater.inflate(R.layout.list_head_view, floorList, false));
		floorList.setOnChildClickListener(this);
		content.addView(floorList, lp_fw);

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// 获取到点击的项的信息
		ScenicBean info = mChildrenInfo.get(groupPosition).get(childPosition);
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(info);
		}
		// Returning true marks the click as handled.
		return true;
	}

	public void dismiss() {
		if (scenicListPop != null) {
			scenicListPop.dismiss();
		}
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (scenicListPop != null) {
			scenicListPop.showAsDropDown(anchor, xoff, yoff);
		}
	}

	public boolean isShowing() {
		return scenicListPop != null && scenicListPop.isShowing();
	}

	public void update(ArrayList<ScenicBean> data) {

		// Beans keep their input order within a group; a null level2_name is a valid HashMap key
		// and forms its own group.
		Map<String, List<ScenicBean>> tempData = new HashMap<String, List<ScenicBean>>();
		for (ScenicBean info : data) {
			List<ScenicBean> list = tempData.get(info.level2_name);
			if (list == null) {
				list = new ArrayList<ScenicBean>();
				list.add(info);
				tempData.put(info.level2_name, list);
			} else {
				list.add(info);
			}
		}
		// Group order follows HashMap iteration, not input order. Names and child lists are added
		// in the same loop, so position i in one list matches position i in the other.
		Set<String> keys = tempData.keySet();
		// 组条目项数据
		List<String> mChildren = new ArrayList<String>();
		mChildrenInfo = new ArrayList<List<ScenicBean>>();
		for (String key : keys) {
			mChildren.add(key);
			mChildrenInfo.add(tempData.get(key));
		}
		adapter.update(mChildren, mChildrenInfo);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(ScenicBean info);
	}
}
