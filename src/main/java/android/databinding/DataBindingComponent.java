package android.databinding;

/**
 * The binding component of this app, as the data-binding compiler writes it: the layouts use
 * static binding adapters only, so it has no adapter getters.
 */
public interface DataBindingComponent {
}
