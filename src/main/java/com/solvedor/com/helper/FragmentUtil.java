/*
 * Wraps common fragment transactions. The replace methods always target
 * R.id.activity_wizard_container and tag the fragment with its simple class name. The add methods
 * take a container id and do nothing when the manager or the fragment is null.
 */
package com.solvedor.com.helper;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solvedor.com.R;

/**
 * FragmentUtil class for manage simple operations with fragment
 */
public abstract class FragmentUtil {

    /**
     * Together with abstract, the private constructor means the class can't be created and is used
     * only through its static methods.
     */
    private FragmentUtil() {
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment) {
        // The simple class name is both the tag and the back-stack name, so two instances of one
        // class get the same name.
        String fragmentTag = fragment.getClass().getSimpleName();

        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction
                .replace(R.id.activity_wizard_container, fragment, fragmentTag)
                .addToBackStack(fragmentTag);

        // After the state is saved, commit() throws IllegalStateException. commitAllowingStateLoss
        // lets the replace run, but it can be lost if the activity is recreated.
        if (fragmentManager.isStateSaved()) {
            mFragmentTransaction.commitAllowingStateLoss();
        } else {
            mFragmentTransaction.commit();
        }
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment,
                                       boolean withBackStack) {
        if (withBackStack) {
            replaceFragment(fragmentManager, fragment);
        } else {
            replaceFragmentWithoutBackStack(fragmentManager, fragment);
        }
    }

    /**
     * No back-stack entry is added, so Back does not return to the previous fragment. This path
     * always uses commit(), so it must run before the activity's state is saved.
     */
    public static void replaceFragmentWithoutBackStack(FragmentManager fragmentManager, Fragment fragment) {
        String fragmentTag = fragment.getClass().getSimpleName();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction
                .replace(R.id.activity_wizard_container, fragment, fragmentTag)
                .commit();
    }

    /**
     * add places the fragment over whatever is already in the container instead of removing it;
     * the fade animations apply to this add and to its pop.
     */
    public static void addFragmentWithFade(FragmentManager fragmentManager, Fragment fragment,
                                           @IdRes int container, boolean addToBackStack) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            mFragmentTransaction.add(container, fragment);
            if (addToBackStack) {
                mFragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            mFragmentTransaction.commit();
        }
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment,
                                   @IdRes int container, boolean addToBackStack) {
        // Same as addFragmentWithFade without animations; the fragment gets no tag, only a
        // back-stack name.
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.add(container, fragment);
            if (addToBackStack) {
                mFragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            mFragmentTransaction.commit();
        }
    }
}
