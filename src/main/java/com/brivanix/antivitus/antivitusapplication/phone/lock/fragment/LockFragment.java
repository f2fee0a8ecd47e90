package com.brivanix.antivitus.antivitusapplication.phone.lock.fragment;

import android.support.v4.app.Fragment;

/**
 * Contains a common behavior of a lock screen
 */
public class LockFragment extends Fragment {

    /**
     * Does nothing by default; subclasses override it to restyle their own view.
     */
    public void applyWhiteTheme() {

    }
}
