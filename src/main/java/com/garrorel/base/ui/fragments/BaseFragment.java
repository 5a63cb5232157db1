package com.garrorel.base.ui.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garrorel.animeradio.base.R;

/**
 * Base of the framework (android.app) screens: inflates the layout, binds its views, hands the saved state on, and
 * reaches the hosting activity's title, bars and fragments through framework calls. The tab bar and the player
 * controls are the activity's views bottomNav and playerPanel; new screens replace this one in its container.
 */
public abstract class BaseFragment extends Fragment {

	private Unbinder unbinder;

	protected abstract int getLayoutResource();

	protected abstract void initFragment(Bundle savedInstanceState);

	protected abstract void releaseFragment();

	protected abstract void saveState(Bundle outState);

	protected abstract void restoreState(Bundle savedState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(getLayoutResource(), container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// State is restored before initFragment, and only when there is some, so initFragment sees
		// the restored fields.
		if (savedInstanceState != null)
			restoreState(savedInstanceState);
		initFragment(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

	@Override
	public void onDestroyView() {
		// Runs before unbind, while the bound views are still set.
		releaseFragment();
		unbinder.unbind();
		super.onDestroyView();
	}

	protected void setTitle(String title) {
		getActivity().setTitle(title);
	}

	protected void setTitle(int resId) {
		getActivity().setTitle(resId);
	}

	protected void showToolbar() {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null)
			actionBar.show();
	}

	protected void showTabs() {
		setViewVisible(R.id.bottomNav, true);
	}

	protected void hideTabs() {
		setViewVisible(R.id.bottomNav, false);
	}

	protected void showControls() {
		setViewVisible(R.id.playerPanel, true);
	}

	/**
	 * A missing view is ignored, so hosts without bottomNav or playerPanel work.
	 */
	private void setViewVisible(int id, boolean visible) {
		View view = getActivity().findViewById(id);
		if (view != null)
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Puts the fragment in this one's place, in the same container. */
	protected void showFragment(Fragment fragment, boolean addToBackStack) {
		// getId() is the id of the container this fragment was added to, so the new fragment takes
		// its place.
		FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(getId(), fragment);
		if (addToBackStack)
			transaction.addToBackStack(null);
		transaction.commit();
	}
}
