/*
 * Wraps a full-screen popup holding a ListView that shows scenic spots as a tree of up to three
 * levels. The constructor inflates the layout and wires a TreeViewAdapter2 and a
 * TreeViewItemClickListener to the list. A call to update groups the given beans by level1_name
 * and then level2_name, flattens the groups into two Element lists and hands them to the adapter.
 * Clicks come back through onItemClick, which forwards the clicked element's ScenicBean to the
 * listener registered with setOnItemClickListener.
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
import com.garsarel.qujiang.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 实现三级目录
 */

public class ScenicListPop3 implements TreeViewItemClickListener.OnItemClickListener {
    /**
     * Group key used for beans whose level2_name is null or empty; formatData checks for it and
     * attaches those beans straight under their level-one row.
     */
    private static final String HIDE_LEVEL = "hide_level";
    private SupportPopupWindow scenicListPop;
    private static final String TAG = ScenicListPop3.class.getSimpleName();
    private ListView treeview;
    private LayoutInflater mInflater;
    private TreeViewAdapter2 adapter2;

    /**
     * Holds the top-level rows only, while elementList holds every deeper row; formatData replaces
     * both lists on each call.
     */
    private ArrayList<Element> element;
    private ArrayList<Element> elementList;




    public ScenicListPop3(Context context) {
        initPopWin(context);
    }

    private void initPopWin(Context context) {
        mInflater = LayoutInflater.from(context);
        View contentView = mInflater.inflate(R.layout.popwin_sceinc_list2, null, false);
        scenicListPop = new SupportPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        treeview = (ListView) contentView.findViewById(R.id.treeview);
        // Runs after mInflater and treeview are assigned, because the adapter needs the inflater
        // and the list needs the adapter.
        initView();
    }

    private void initView() {
        adapter2 = new TreeViewAdapter2(mInflater);
        treeview.setAdapter(adapter2);
        // The click listener wraps the adapter and reports back to this class as its
        // OnItemClickListener.
        TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(adapter2);
        treeViewItemClickListener.setOnItemClickListener(this);
        treeview.setOnItemClickListener(treeViewItemClickListener);
    }


    public void dismiss() {
        if (scenicListPop != null) {
            scenicListPop.dismiss();
        }
    }


    public void showAsDropDown(View view, int xoff, int yoff) {
        if (scenicListPop != null) {
            scenicListPop.showAsDropDown(view, xoff, yoff);
        }
    }

    public boolean isShowing() {
        if (scenicListPop != null) {
            return scenicListPop.isShowing();
        }

        return false;
    }

    public void update(ArrayList<ScenicBean> data){
        // Groups the beans in two passes, and LinkedHashMap keeps each group in the order its
        // first bean appeared in data. For beans A (level1 X, empty level2) and B (level1 X,
        // level2 Y) the result is {X: {hide_level: [A], Y: [B]}}.
        Map<String,Map<String,List<ScenicBean>>> endData = new LinkedHashMap<>();
        Map<String,List<ScenicBean>> tempData = new LinkedHashMap<>();
        for (ScenicBean info:data){
            List<ScenicBean> list = tempData.get(info.level1_name);
            if (list == null){
                list = new ArrayList<>();
                list.add(info);
                tempData.put(info.level1_name,list);
            }else {
                list.add(info);
            }
        }

        // The second pass splits each level-one group by level2_name.
        Set<String> keys = tempData.keySet();
        for (String key:keys){
            List<ScenicBean> scenicBeanList = tempData.get(key);
            Map<String,List<ScenicBean>> map = new LinkedHashMap<>();
            for (ScenicBean info:scenicBeanList){
                String level = info.level2_name;
                if (level == null || level.isEmpty()){
                    level = HIDE_LEVEL;
                }
                List<ScenicBean> list = map.get(level);
                if (list == null){
                    list = new ArrayList<>();
                    list.add(info);
                    map.put(level,list);
                }else {
                    list.add(info);
                }
            }

            if (map!= null && map.size() >0){
                endData.put(key,map);
            }
        }

        // formatData must run first so that element and elementList are built before the adapter
        // receives them.
        formatData(endData);
        adapter2.update(element,elementList);

    }

    /**
     * Flattens the grouped map depth-first, numbering rows with one running index so that each row
     * gets a distinct id and children pass their parent's getId(). With the example from update, X
     * gets index 1 and parent -1. A gets 2 at level 1 under X, Y gets 3 at level 1 with the
     * children flag true, and B gets 4 at level 2 under Y.
     */
    private void formatData(Map<String,Map<String,List<ScenicBean>>> data){
        element = new ArrayList<>();
        elementList = new ArrayList<>();

        Set<String> keys = data.keySet();

        int index = 0;
        for (String key:keys){
            LogUtils.d(TAG,key);
            Map<String,List<ScenicBean>> map = data.get(key);
            index++;
            Element e1 = new Element(key,null,0,index,-1,map.size()>0,false);
            element.add(e1);

            Set<String> mapKeys = map.keySet();
            for (String mapKey:mapKeys){
                LogUtils.d(TAG,mapKey);
                List<ScenicBean> scenicBeanList = map.get(mapKey);
                // Beans without a second-level name skip the middle row and become level-1 leaves
                // that carry their bean.
                if (mapKey.equals(HIDE_LEVEL)){
                    for (ScenicBean info:scenicBeanList){
                        index++;
                        Element e2 = new Element(info.scenic_name,info,1,index,e1.getId(),false,false);
                        elementList.add(e2);
                    }

                }else {
                    // Second-level rows are built with a null bean; only leaf rows hold a
                    // ScenicBean.
                    index++;
                    if (scenicBeanList == null || scenicBeanList.size() == 0){
                        Element e2 = new Element(mapKey,null,1,index,e1.getId(),false,false);
                        elementList.add(e2);
                    }else {
                        Element e2 = new Element(mapKey,null,1,index,e1.getId(),true,false);
                        elementList.add(e2);

                        for (ScenicBean info :scenicBeanList){
                            index++;
                            Element e3 = new Element(info.scenic_name,info,2,index,e2.getId(),false,false);
                            elementList.add(e3);
                        }
                    }
                }
            }

        }
    }


    @Override
    public void onItemClick(Element element) {
        // For a group row built with null this is null, so the listener receives null.
        ScenicBean info = element.getScenicBean();
        if (mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(info);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called, so clicks before then are dropped.
     */
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener{
        void onItemClick(ScenicBean info);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }
}
