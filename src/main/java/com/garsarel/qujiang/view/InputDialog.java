/*
 * Wraps a bottom-anchored comment dialog with an input field, a cancel button and a send button.
 * Callers use show rather than the inner Dialog so that the window is stretched to full width and
 * the keyboard opens. Send trims the text and hands it to OnSendListener, then the button stays
 * disabled until the caller runs restoreSend. A text watcher warns once the text reaches 500
 * characters.
 */
package com.garsarel.qujiang.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garsarel.qujiang.R;

public class InputDialog implements View.OnClickListener{

	private String content;
	private Context mContext;
	private Dialog dialog;
	private TextView send;
	private EditText commentContent;
	
	public InputDialog(Context context){
		mContext = context;
		dialog = new Dialog(context, R.style.transparentDialogSytle);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
		send = (TextView) contentView.findViewById(R.id.send);
		send.setOnClickListener(this);
		commentContent = (EditText) contentView.findViewById(R.id.comment_content);
		commentContent.addTextChangedListener(textWatcher);

		dialog.setContentView(contentView);
	}
	
	public void show(){
		// Window attributes are applied before every show, so the full width and bottom gravity
		// hold each time.
		setWindowAttributes();
		dialog.show();
	}

	/** 
	* Stretches the dialog to the screen width at the bottom and shows the keyboard.
	*/
	private void setWindowAttributes() {
		Window window = dialog.getWindow();   
        WindowManager m = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);   
        Display d = m.getDefaultDisplay(); 
        WindowManager.LayoutParams p = window.getAttributes();   
        p.width = d.getWidth();
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(p);  
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
        		WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.send:
			sendComment();
			break;
		}
	}

	private void sendComment() {
		// Trimming means text made only of spaces counts as empty and gets the prompt toast
		// instead.
		content = commentContent.getText().toString().trim();
		if(checkContent()){
			// Disabling send blocks a second send of the same text while the listener works;
			// restoreSend re-enables it.
			send.setEnabled(false);
			if(mOnSendListener != null)
				mOnSendListener.onSend(content);
		} else {
			Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean checkContent() {
		return content != null && content.length() > 0;
	}

	public interface OnSendListener{
		public void onSend(String content);
	}
	
	private OnSendListener mOnSendListener;
	
	public InputDialog setOnSendListener(OnSendListener listener){
		this.mOnSendListener = listener;
		// Returns this so the setter can be chained after the constructor.
		return this;
	}

	public void clearContent(){
		commentContent.setText("");
	}
	
	public void restoreSend(){
		send.setEnabled(true);
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = commentContent.getText().toString();
			// Only warns; the text is not cut, and every further edit at or over 500 characters
			// shows the warning again.
			if(content.length() >= 500) {
				showToast("已超出字数上限");
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	private Toast mToast;
	protected void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			// One Toast is kept and its text replaced, so repeated warnings update a single
			// message instead of queueing new ones.
			if (mToast == null) {
				mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
			} else {
				mToast.setText(text);
			}
			mToast.show();
		}
	}
	
}
