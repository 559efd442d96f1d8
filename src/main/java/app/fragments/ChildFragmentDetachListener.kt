package app.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

/**
 * Handles only attach events for fragments whose tag host still lists as pending; others are
 * ignored.
 */
class ChildFragmentDetachListener(val host: FragmentHost) : FragmentOnAttachListener {

    override fun onAttachFragment(fm: FragmentManager, f: Fragment) {
        // Only a child whose tag is still pending is handled, and only once
        if (host.pendingChildTags.remove(f.tag)) {
            // Every matched child gets the same host-owned observer, not one of its own.
            f.lifecycle.addObserver(host.childObserver)
        }
    }
}
