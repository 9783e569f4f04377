package com.im.namazReminder.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.im.namazReminder.R;

/**
 * Same position handling as About, but inflates R.layout.prefer.
 */
public class Background extends Fragment {
    static final String ARG_POSITION = "position";

    /**
     * -1 means no position has been set.
     */
    int mCurrentPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If activity recreated (such as from screen rotate), restore the previous position set by onSaveInstanceState().
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.prefer, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // During startup, check if arguments are passed to the fragment.
        // onStart is a good place to do this because the layout has already been
        // applied to the fragment.
        Bundle args = getArguments();
        // Arguments take precedence over restored state.
        if (args != null) {
            // Set position based on argument passed in
            updateArticleView(args.getInt(ARG_POSITION));
        } else if (mCurrentPosition != -1) {
            // Set position based on saved instance state restored during onCreateView
            updateArticleView(mCurrentPosition);
        }
    }

    public void updateArticleView(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Prefer is a framework fragment, so it lives in the activity's framework FragmentManager
        // and must leave it with this view, or the next inflate of R.layout.prefer finds its id taken.
        android.app.FragmentManager fragmentManager = getActivity().getFragmentManager();
        android.app.Fragment prefer = fragmentManager.findFragmentById(R.id.prefer);
        if (prefer != null && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(prefer).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Saves -1 when no position was ever set, so onStart skips the restore.
        outstate.putInt(ARG_POSITION, mCurrentPosition);
    }

}
