/*
 * Shows one question. The view_question layout is inflated into this view, and setQuestion writes
 * the numbered stem, then builds one letter button per option in a RadioGroup beside a matching
 * text row in a LinearLayout. Choosing a button writes its option index into the question's answer
 * field, and getAnswer returns that same Question object. A question whose answer is not -1 is
 * shown with that choice checked and every button disabled.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.bean.Question;
import com.garsarel.qujiang.utils.DensityUtil;

import java.util.List;

public class QuestionView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {

	private static final int OPTION_HEIGHT = DensityUtil.dip2px(22);
	private static final int OPTION_MARGIN = DensityUtil.dip2px(7);

	private Context mContext;
	private TextView content;

	private RadioGroup option;

	private LinearLayout optionContent;

	private Question mQuestion;

	public QuestionView(Context context) {
		this(context, null);
	}

	public QuestionView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public QuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_question, this);
		initView();
	}

	private void initView() {
		content = (TextView) findViewById(R.id.content);
		option = (RadioGroup) findViewById(R.id.option);
		
		option.setOnCheckedChangeListener(this);
		optionContent = (LinearLayout) findViewById(R.id.option_content);
	}
	public void setQuestion(Question question) {
		if (question != null) {
			// mQuestion is set before any button is built, because onCheckedChanged writes into
			// it.
			mQuestion = question;
			int answer = question.answer;
			content.setText(question.index + "、" + question.content);
			// Buttons are square, and the text rows share their height and margins so each option
			// text lines up with its letter; one params object serves every row.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(OPTION_HEIGHT, OPTION_HEIGHT);
			params.setMargins(0, OPTION_MARGIN, 0, OPTION_MARGIN);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, OPTION_HEIGHT);
			textParams.setMargins(0, OPTION_MARGIN, 0, OPTION_MARGIN);
			
			List<String> options = question.options;
			ColorStateList stateList =  mContext.getResources().getColorStateList(R.color.option_btn_text_color_selector);
			for (int i = 0; i < options.size(); i++) {
				RadioButton radioButton = new RadioButton(mContext);
				// The id equals the option index, so onCheckedChanged can store checkedId directly
				// as the answer.
				radioButton.setId(i);
				radioButton.setGravity(Gravity.CENTER);
				radioButton.setTextSize(15);
				radioButton.setTextColor(stateList);
				radioButton.setText(getOptionText(i));
				radioButton.setBackgroundResource(R.drawable.option_btn_single_selector);
				// A drawable with no bitmap replaces the radio circle, leaving only the background
				// selector visible.
				radioButton.setButtonDrawable(new BitmapDrawable((Bitmap)null));
				if (answer != -1) {
					radioButton.setEnabled(false);
				}
				if (answer == i) {
					radioButton.setChecked(true);
				}
				option.addView(radioButton,params);
				
				TextView tv = new TextView(mContext);
				tv.setTextSize(15);
				tv.setText(options.get(i));
				tv.setGravity(Gravity.CENTER_VERTICAL);
				optionContent.addView(tv,textParams);
			}
		}
	}

	private String getOptionText(int i) {
		return String.valueOf((char) ('A' + i));
	}
	public Question getAnswer() {
		return mQuestion;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mQuestion.answer = checkedId;
	}
}
