/*
 * Shows a confirm dialog with a title, a message and two ripple buttons, and reports which button
 * was pressed. newInstance stores the title and message in static fields that onCreateDialog
 * reads, so it must run before the dialog is created, and a later call changes the text of every
 * instance. Both buttons dismiss the dialog first and then call the listener, if one is set.
 */
package com.velritec.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velritec.milk.R;
import com.velritec.view.MaterialRippleLayout;

/**
 * Targets API 11, the level where the framework DialogFragment appeared.
 */
@TargetApi(11)
public class MaterialDialogFragment extends DialogFragment {
	private static String mTitle;
	private static String mMessage;
	private MaterialRippleLayout mrl_cancle;
	private MaterialRippleLayout mrl_ok;
	private OnResultListener onResultListener;

	static MaterialDialogFragment materialDialogFragment;

	/**
	 * Creates the fragment but returns nothing; it is kept only in the static
	 * materialDialogFragment field, which is how callers in this package reach it.
	 */
	public static void newInstance(String title, String message) {
		materialDialogFragment = new MaterialDialogFragment();
		mTitle = title;
		mMessage = message;
	}

	public OnResultListener getOnResultListener() {
		return onResultListener;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set in onCreate, before onCreateDialog runs, so the panel theme reaches the
		// dialog.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_Panel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.material_dialog, null);
		mrl_cancle = (MaterialRippleLayout) view.findViewById(R.id.mrl_cancle);
		mrl_ok = (MaterialRippleLayout) view.findViewById(R.id.mrl_ok);
		builder.setTitle(mTitle);
		builder.setMessage(mMessage);
		builder.setView(view);
		mrl_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (onResultListener != null) {
					onResultListener.onCancleClicked();
				}
			}
		});
		mrl_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (onResultListener != null) {
					onResultListener.onOkClicked();
				}
			}
		});
		return builder.create();
	}
	
	public interface OnResultListener{
		public void onCancleClicked();
		public void onOkClicked();
	}
}
