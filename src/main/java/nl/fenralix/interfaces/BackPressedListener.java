package nl.fenralix.interfaces;

/**
 * A fragment that wants the first say on a back press.
 */
public interface BackPressedListener {

    /**
     * @return true when the back press was handled, false to let the activity handle it.
     */
    boolean performOnBackPressed();
}
