/*
 * A full-screen popup that lists scenic spots as a tree in a flat ListView. update groups beans by
 * level1_name and, inside each group, by non-empty level2_name. formatData then turns the groups
 * into Element rows: top-level rows go into element and all deeper rows into elementList, and both
 * are handed to TreeViewAdapter2. A click passes through the TreeViewItemClickListener set up in
 * initView, which calls onItemClick with the Element, and the bean it carries is forwarded to the
 * outside listener.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.adapter.TreeViewAdapter2;
import com.garsarel.qujiang.bean.Element;
import com.garsarel.qujiang.bean.ScenicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScenicListPop2 implements TreeViewItemClickListener.OnItemClickListener {
	private OnItemClickListener mOnItemClickListener;
	private LayoutInflater mInflater;
	private SupportPopupWindow scenicListPop;
	private TreeViewAdapter2 adapter2;
	private ListView treeview;
	private ArrayList<Element> element;// 第一层的景点分类
	private ArrayList<Element> elementList;// 下层的景点分类及景点列表

	public ScenicListPop2(Context context) {
		initPopWin(context);
	}

	private void initPopWin(Context context) {
		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.popwin_sceinc_list2, null, false);
		scenicListPop = new SupportPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		treeview = (ListView) view.findViewById(R.id.treeview);
		this.initView();
	}

	/** 初始化页面组件 */
	private void initView() {
		adapter2 = new TreeViewAdapter2(mInflater);
		treeview.setAdapter(adapter2);
		TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(adapter2);
		treeViewItemClickListener.setOnItemClickListener(this);
		treeview.setOnItemClickListener(treeViewItemClickListener);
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
		HashMap<String, Map<String, List<ScenicBean>>> endData = new HashMap<String, Map<String, List<ScenicBean>>>();
		Map<String, List<ScenicBean>> tempData = new HashMap<String, List<ScenicBean>>();
		for (ScenicBean info : data) {
			// 按照level1_name分组
			List<ScenicBean> list = tempData.get(info.level1_name);
			if (list == null) {
				list = new ArrayList<ScenicBean>();
				list.add(info);
				tempData.put(info.level1_name, list);
			} else {
				list.add(info);
			}
		}

		// 取出所有key
		Set<String> keys = tempData.keySet();
		// In the second grouping, beans without a level2_name are left out, and a level1 group
		// with no remaining beans is not put into endData.
		for (String key : keys) {
			List<ScenicBean> scenicBeanList = tempData.get(key);
			Map<String, List<ScenicBean>> map = new HashMap<String, List<ScenicBean>>();
			for (ScenicBean info : scenicBeanList) {
				String level = info.level2_name;
				if (level != null && !level.isEmpty()) {
					List<ScenicBean> list = map.get(level);
					if (list == null) {
						list = new ArrayList<ScenicBean>();
						list.add(info);
						map.put(level, list);
					} else {
						list.add(info);
					}
				}
			}
			if (map != null && map.size() > 0) {
				endData.put(key, map);
			}
		}
		// If any level1 group has subgroups, the three-level form is built; otherwise the
		// two-level form is built from tempData. The overload is picked by static type: a HashMap
		// of maps versus a Map of lists.
		if (endData != null && endData.size() != 0) {
			formatData(endData);
		} else {
			formatData(tempData);
		}
		adapter2.update(element, elementList);
	}

	private void formatData(HashMap<String, Map<String, List<ScenicBean>>> data) {
		element = new ArrayList<Element>();
		elementList = new ArrayList<Element>();
		// 取出所有key
		Set<String> keys = data.keySet();
		// index is one running counter over all levels and is raised before each row, so every row
		// gets its own value. For example, one category holding one subgroup with two spots is
		// numbered 1, 2, 3, 4.
		int index = 0;
		for (String key : keys) {
			Map<String, List<ScenicBean>> map = data.get(key);
			index++;
			// -1 marks a top-level row. The boolean after it is always true here, because update
			// only keeps non-empty maps.
			Element e1 = new Element(key, null, 0, index, -1, map.size() > 0, false);
			element.add(e1);// 第一层的景点分类
			Set<String> mapKeys = map.keySet();
			for (String mapKey : mapKeys) {
				List<ScenicBean> scenicBeanList = map.get(mapKey);
				index++;
				if (scenicBeanList != null && scenicBeanList.size() != 0) {
					// e1.getId() links this row to its category, and the true flag marks that spot
					// rows lie beneath it.
					Element e2 = new Element(mapKey, null, 1, index, e1.getId(), true, false);
					elementList.add(e2);// 第二层的景点分类
					for (ScenicBean info : scenicBeanList) {
						index++;
						// Leaf rows carry the bean that a click forwards, and their flag is false.
						Element e3 = new Element(info.scenic_name, info, 2, index, e2.getId(), false, false);
						elementList.add(e3);// 第三层的景点列表
					}
				} else {
					Element e2 = new Element(mapKey, null, 1, index, e1.getId(), false, false);
					elementList.add(e2);// 第二层的景点分类
				}

			}
		}
	}

	private void formatData(Map<String, List<ScenicBean>> data) {
		element = new ArrayList<Element>();
		elementList = new ArrayList<Element>();
		// 取出所有key
		Set<String> mapKeys = data.keySet();
		// Numbering works as in the three-level form, one level shallower: a category with two
		// spots gets 1, 2, 3.
		int index = 0;
		for (String mapKey : mapKeys) {
			List<ScenicBean> scenicBeanList = data.get(mapKey);
			index++;
			if (scenicBeanList != null && scenicBeanList.size() != 0) {
				Element e1 = new Element(mapKey, null, 0, index, -1, true, false);
				element.add(e1);// 第一层的景点分类
				for (ScenicBean info : scenicBeanList) {
					index++;
					Element e2 = new Element(info.scenic_name, info, 1, index, e1.getId(), false, false);
					elementList.add(e2);// 第二层的景点列表
				}
			} else {
				Element e1 = new Element(mapKey, null, 0, index, -1, false, false);
				element.add(e1);// 第一层的景点分类
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(ScenicBean info);
	}

	@Override
	public void onItemClick(Element ele) {
		// 获取到点击的项的信息
		// Category elements were built with a null bean, so the listener may receive null.
		ScenicBean info = ele.getScenicBean();
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(info);
		}
	}
}
