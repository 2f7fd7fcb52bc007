// Stand-in for Fragmentation's me.yokeyword.fragmentation.ISupportActivity (library not served): the
// host activity of a Fragmentation stack.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {

    SupportActivityDelegate getSupportDelegate();

    ExtraTransaction extraTransaction();

    /** Default animator of the fragments started in this activity. */
    FragmentAnimator onCreateFragmentAnimator();

    /** Called when no fragment handled the back press. */
    void onBackPressedSupport();

    void post(Runnable runnable);
}
