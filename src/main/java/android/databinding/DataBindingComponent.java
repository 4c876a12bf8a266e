package android.databinding;

/**
 * Written by hand: the data binding compiler, which makes this, does not run under Maven. The
 * app's layouts use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
