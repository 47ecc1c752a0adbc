package android.databinding;

/**
 * The app declares no @BindingAdapter methods, so there is nothing for a component to provide.
 */
public interface DataBindingComponent {
}
