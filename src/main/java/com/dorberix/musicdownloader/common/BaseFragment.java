/*
 * Empty abstract Fragment base that adds no behavior of its own.
 */
package com.dorberix.musicdownloader.common;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
