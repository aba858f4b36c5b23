/*
 * Builds a loading dialog from a layout that holds a tip text view, dims the screen behind it by
 * half and sizes the window to its content. setTipTxt shows the tip for a non-empty string or a
 * non-zero resource id and hides it otherwise.
 */
package com.mf.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mf.col.R;

public class LoadDialog extends Dialog {

	private TextView loading_tip_tv;

	public LoadDialog(Context context) {
		super(context);
		this.getContext().setTheme(android.R.style.Theme_InputMethod);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View loadingView = layoutInflater.inflate(
				R.layout.layout_dialog_loading, null);
		loading_tip_tv = (TextView) loadingView
				.findViewById(R.id.loading_tip_tv);
		setContentView(loadingView);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		// Plain assignment replaces every existing window flag with dim-behind alone.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.5f;

		window.setAttributes(layoutParams);

		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setLayout(layoutParams.width, layoutParams.height);
	}

	public void setTipTxt(String txt) {
		// Null counts as empty here, so passing null also hides the tip.
		if (!TextUtils.isEmpty(txt)) {
			loading_tip_tv.setVisibility(View.VISIBLE);
			loading_tip_tv.setText(txt);
		} else {
			loading_tip_tv.setText("");
			loading_tip_tv.setVisibility(View.GONE);
		}
	}

	public void setTipTxt(int txt) {
		loading_tip_tv.setVisibility(View.VISIBLE);
		// Zero is not a valid resource id, so the tip is cleared and hidden instead of loading a
		// string.
		if (txt != 0) {
			loading_tip_tv.setText(txt);
		} else {
			loading_tip_tv.setText("");
			loading_tip_tv.setVisibility(View.GONE);
		}
	}

}
