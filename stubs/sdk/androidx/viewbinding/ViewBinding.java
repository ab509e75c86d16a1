// Stand-in for androidx.viewbinding.ViewBinding (the one-interface viewbinding artifact, not fetched
// here): what a generated layout binding gives, its root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
