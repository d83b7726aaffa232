/*
 * Base fragment that keeps its host activity as context from onAttach onward. onCreateView returns
 * whatever x.view().inject gives for this fragment, inflater and container.
 */
package com.velvoto.other;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public class BaseFragment extends Fragment {
	public Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here so subclasses can use context in onCreateView and in later callbacks.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}
}
