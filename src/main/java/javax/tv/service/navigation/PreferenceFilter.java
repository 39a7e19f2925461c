package javax.tv.service.navigation;

import javax.tv.service.Service;

/**
 * The PreferenceFilter class provides a ServiceFilter for selecting services
 * by favourite service preference.
 */
public final class PreferenceFilter extends ServiceFilter {
    /**
     * Obtain an array of the names of the world wide favorite service groups. 
     * @return a zero-length array, as there are no named preferences.
     */
    static public FavoriteServicesName[] listPreferences() {
        // A new empty array on each call, never null.
        return new FavoriteServicesName[0];
    }

    /**
     * Constructs a PreferenceFilter which filters to accept any service
     * referenced by a Locator in the given named locator group. 
     * @param favoriteServicesName the name of the world wide favorite service group to be used.
     * @exception IllegalArgumentException
     *          - always, as no preferences are defined
     * @exception NullPointerException
     *          - If favoriteServicesName is null 
     */
    public PreferenceFilter(FavoriteServicesName favoriteServicesName) {
        // Null is checked first, so it gets NullPointerException rather than
        // IllegalArgumentException.
        if (favoriteServicesName == null) {
            throw new NullPointerException();
        }
        // Always thrown. No instance of this class can exist, so accept and getFilterValue never
        // run.
        throw new IllegalArgumentException();
    }

    public boolean accept(Service service) {
        return false;
    }
    
    /** Get the filterValue of this filter
     * @return null
     */
    public FavoriteServicesName getFilterValue() {
        return null;
    }
}
