package androidx.databinding;

/**
 * What the data binding compiler would generate: the app has no binding adapters that need a component.
 */
public interface DataBindingComponent {
}
