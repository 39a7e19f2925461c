/*
 * Marker type for a rating dimension; it declares no methods here.
 */
package javax.tv.service;

public interface RatingDimension {
}
