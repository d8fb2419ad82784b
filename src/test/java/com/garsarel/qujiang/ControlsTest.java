/*
 * Robolectric tests that drive standalone widgets through their public calls: the input dialog,
 * the image grid with its add button, the flow layout, an option button and both scenic pickers.
 * They share one Activity built per test instance. Each test checks what a caller would see, such
 * as listener calls, child counts and child positions.
 */
package com.garsarel.qujiang;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsarel.qujiang.bean.ScenicBean;
import com.garsarel.qujiang.view.DynamicAddImageView;
import com.garsarel.qujiang.view.InputDialog;
import com.garsarel.qujiang.view.MyFlowLayout;
import com.garsarel.qujiang.view.OptionItemButton;
import com.garsarel.qujiang.view.ScenicListPop;
import com.garsarel.qujiang.view.ScenicListPop2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.garsarel.qujiang.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The controls that no screen uses yet, each used as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * Built and set up through its lifecycle. Tests that need views attached to a window set them
     * as its content.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void inputDialogSendsTrimmedTextOnceAndAsksForTextWhenBlank() {
        final List<String> sent = new ArrayList<>();
        InputDialog input = new InputDialog(host).setOnSendListener(sent::add);
        input.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, dialog.getWindow().getAttributes().gravity);
        EditText content = dialog.findViewById(R.id.comment_content);
        View send = dialog.findViewById(R.id.send);

        // Text that is only spaces is treated as empty: a toast asks for input and the listener is
        // not called.
        content.setText("   ");
        send.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        content.setText("  好  ");
        send.performClick();
        // The sent text is trimmed. Send then stays disabled until restoreSend, so a second tap
        // cannot send again.
        assertEquals(Arrays.asList("好"), sent);
        assertFalse(send.isEnabled());
        input.restoreSend();
        assertTrue(send.isEnabled());

        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dynamicAddImageViewShowsItsAddButtonAndReportsTags() {
        DynamicAddImageView grid = new DynamicAddImageView(host);
        host.setContentView(grid, new ViewGroup.LayoutParams(400, 400));
        // The grid only has its add button after being attached and laid out, so the test waits
        // for that single child.
        waitFor(() -> grid.getChildCount() == 1);
        final List<Integer> clicks = new ArrayList<>();
        grid.setOnAddButtonClickListener(() -> clicks.add(-1));
        grid.setOnItemClickListener(clicks::add);

        // Tracing the clicks: child 0 is first the add button, giving -1. After addImage, the
        // image is at index 0 and reports tag 0, and the add button moves to index 1, giving -1
        // again. The list is therefore -1, 0, -1.
        grid.getChildAt(0).performClick();
        grid.addImage(new File("/data/a.jpg"));
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals(Arrays.asList(-1, 0, -1), clicks);

        // After removeAllImages the add button is back alone, so one new image again makes two
        // children.
        grid.removeAllImages();
        grid.addImage(new File("/data/b.jpg"));
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void flowLayoutWrapsItsTextsOntoNewLines() {
        MyFlowLayout flow = new MyFlowLayout(host);
        // Padding of 60 above and below makes the last check show that the measured height
        // includes the bottom padding.
        flow.setPadding(0, 60, 0, 60);
        for (String word : new String[]{"地面烟头", "垃圾桶满溢", "厕所无纸"}) {
            TextView text = new TextView(host);
            text.setText(word);
            text.setWidth(120);
            flow.addView(text);
        }
        // At an exact width of 300, two 120-wide texts fit on the first row with a gap between
        // them. The third does not fit, so it wraps below at the same left edge.
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());
        View first = flow.getChildAt(0);
        View second = flow.getChildAt(1);
        View third = flow.getChildAt(2);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getRight());
        assertTrue(third.getTop() > first.getBottom());
        assertEquals(first.getLeft(), third.getLeft());
        assertTrue(flow.getMeasuredHeight() >= third.getBottom() + flow.getPaddingBottom());
    }

    @Test
    public void optionItemButtonShowsItsLetterAndState() {
        OptionItemButton option = new OptionItemButton(host);
        // Index 2 is shown as C, counting A from 0. The two flags come back as isEnabled false and
        // isChecked true.
        option.render(2, false, true);
        assertEquals("C", option.getText().toString());
        assertFalse(option.isEnabled());
        assertTrue(option.isChecked());
    }

    /**
     * level1_name and level2_name are the two parent levels the pickers show above each
     * scenic_name, as the clicks below rely on.
     */
    private static ScenicBean spot(int sid, String name, String level1, String level2) {
        ScenicBean bean = new ScenicBean();
        bean.sid = sid;
        bean.scenic_name = name;
        bean.level1_name = level1;
        bean.level2_name = level2;
        return bean;
    }

    @Test
    public void scenicListPopsHandTheChosenSpotOn() {
        View anchor = new LinearLayout(host);
        host.setContentView(anchor);
        final List<ScenicBean> chosen = new ArrayList<>();

        ScenicListPop pop = new ScenicListPop(host);
        pop.setOnItemClickListener(chosen::add);
        pop.update(new ArrayList<>(Arrays.asList(spot(1, "北广场音乐喷泉", "大雁塔景区", "北广场"))));
        pop.showAsDropDown(anchor, 0, 0);
        ViewGroup content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.content);
        // ScenicListPop lists groups in an ExpandableListView. Row 0 is the group; once it is
        // open, row 1 is its child, and a click on that child hands the bean on.
        ExpandableListView groups = (ExpandableListView) content.getChildAt(0);
        groups.performItemClick(null, 0, 0);
        assertTrue(groups.isGroupExpanded(0));
        groups.performItemClick(null, 1, 0);
        assertEquals(1, chosen.get(0).sid);
        pop.dismiss();

        ScenicListPop2 pop2 = new ScenicListPop2(host);
        pop2.setOnItemClickListener(chosen::add);
        pop2.update(new ArrayList<>(Arrays.asList(spot(2, "南广场玄奘像", "大雁塔景区", "南广场"))));
        pop2.showAsDropDown(anchor, 0, 0);
        ListView tree = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.treeview);
        // ScenicListPop2 is a flat tree. Opening rows 0 and 1 gives three rows, one per level, and
        // clicking the leaf at row 2 hands the bean on. Closing row 0 folds everything under it,
        // leaving one row.
        tree.performItemClick(null, 0, 0);
        tree.performItemClick(null, 1, 0);
        assertEquals(3, tree.getAdapter().getCount());
        tree.performItemClick(null, 2, 0);
        assertEquals(2, chosen.get(1).sid);
        tree.performItemClick(null, 0, 0);
        assertEquals(1, tree.getAdapter().getCount());
    }
}
