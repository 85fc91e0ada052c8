// Stand-in for the in-app updater library's manager (not served; Play in-app update answers none): the app only declares a field of this type.
package at.allaboutapps.inappupdater;

public class InAppUpdateManager {
    private InAppUpdateManager() {
    }
}
