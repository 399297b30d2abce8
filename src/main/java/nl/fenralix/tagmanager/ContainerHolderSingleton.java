/*
 * Holds one container holder in a static field for the process. It stays null until
 * setContainerHolder is called, and each call replaces the last.
 */
package nl.fenralix.tagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the loaded container holder for the whole process.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder sContainerHolder;

    private ContainerHolderSingleton() {
    }

    public static ContainerHolder getContainerHolder() {
        return sContainerHolder;
    }

    public static void setContainerHolder(ContainerHolder containerHolder) {
        sContainerHolder = containerHolder;
    }
}
