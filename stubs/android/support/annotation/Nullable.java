/* Stand-in for the Android support library's annotation, which no reachable registry serves. */
package android.support.annotation;

public @interface Nullable {
}
