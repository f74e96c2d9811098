// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime, not served by Maven Central):
// the type that the app's hand-written layout bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
