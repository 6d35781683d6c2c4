package com.mivavo.learningkorean.fragment.test;

import android.app.Fragment;

/**
 * Base of the quiz cards shown by TestActivity (TestNativeKoreanFragment,
 * TestListeningPronounceFragment): a framework fragment, as the activities use the framework
 * fragment manager.
 */
public class BaseFragment extends Fragment {
}
