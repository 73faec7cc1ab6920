package android.databinding;

/**
 * The app's binding adapters are all static, so no component instance has to supply any.
 */
public interface DataBindingComponent {
}
